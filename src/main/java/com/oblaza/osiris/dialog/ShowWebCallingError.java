/*
 * Shows the server error message in a dialog that the user cannot dismiss. Its one button closes
 * it and hands control to the callback, which decides what retrying means.
 */
package com.oblaza.osiris.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.oblaza.osiris.R;
import com.oblaza.osiris.interfaceHelper.ErrorMessageCallback;

/**
 * Shown after repeated failed calls; the only way on is the retry button.
 */
public class ShowWebCallingError extends AlertDialog {

    public ShowWebCallingError(Context context, final ErrorMessageCallback callback) {
        super(context);
        setMessage(context.getString(R.string.serverError));
        // Without this, back would close the dialog with no retry.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, context.getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.retryButton();
            }
        });
    }
}
