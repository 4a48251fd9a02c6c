/*
 * Shows a caller-supplied message with an OK button and no further action.
 */
package com.oblaza.osiris.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.oblaza.osiris.R;

/**
 * A message with an OK button that closes it.
 */
public class SimpleMessage extends AlertDialog {

    public SimpleMessage(Context context, String message) {
        super(context);
        setMessage(message);
        // The cast picks the listener overload of setButton. A bare null would be ambiguous with
        // the Message overload.
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), (DialogInterface.OnClickListener) null);
    }
}
