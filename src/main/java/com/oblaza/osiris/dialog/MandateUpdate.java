/*
 * Builds a non-cancelable update prompt whose two buttons only forward to the listener. The dialog
 * starts no download and closes no app itself, so the listener decides what update and later do.
 * OptionalUpdate reuses this and swaps only the message.
 */
package com.oblaza.osiris.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.oblaza.osiris.R;

/**
 * This version is below the minimum: update, or leave the app.
 */
public class MandateUpdate extends AlertDialog {

    public interface MandateUpdateListner {
        void onUpdateclicked();

        void onLaterclicked();
    }

    public MandateUpdate(Activity activity, final MandateUpdateListner listener) {
        super(activity);
        setMessage(activity.getString(R.string.mandatoryUpdate));
        // Back and outside taps do not dismiss it, so each way out goes through one of the two
        // listener calls.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onUpdateclicked();
            }
        });
        // AlertDialog dismisses itself after either button's click handler runs.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onLaterclicked();
            }
        });
    }
}
