package com.oblaza.osiris.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.oblaza.osiris.R;

/**
 * A newer version is available: update now, or go on with this one.
 */
public class OptionalUpdate extends AlertDialog {

    public interface OptionalUpdateListner {
        void onUpdateclicked();

        void onLaterclicked();
    }

    public OptionalUpdate(Activity activity, final OptionalUpdateListner listener) {
        super(activity);
        setMessage(activity.getString(R.string.optionalUpdate));
        setCancelable(false);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onUpdateclicked();
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onLaterclicked();
            }
        });
    }
}
