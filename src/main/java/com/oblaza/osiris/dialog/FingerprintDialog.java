/*
 * Shows the fingerprint prompt message with one cancel button that hands control back to the
 * listener. The dialog does no authentication itself.
 */
package com.oblaza.osiris.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.oblaza.osiris.R;
import com.oblaza.osiris.interfaceHelper.FingerprintOnClickLitner;

/**
 * Asks for the fingerprint while the app is locked; cancel gives up.
 */
public class FingerprintDialog extends AlertDialog {

    public FingerprintDialog(Activity activity, final FingerprintOnClickLitner listener) {
        super(activity);
        setMessage(activity.getString(R.string.fingerprint_prompt));
        // Back and outside taps cannot dismiss it, so cancel is the user's only way out, and
        // pressing it tells the listener.
        setCancelable(false);
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancelFingerAuthentication();
            }
        });
    }
}
