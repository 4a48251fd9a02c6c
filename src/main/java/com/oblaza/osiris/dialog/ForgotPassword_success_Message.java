package com.oblaza.osiris.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.oblaza.osiris.R;
import com.oblaza.osiris.activity.DashBoardActivity;

/**
 * Tells the user the password mail is on its way; OK takes the dashboard back to the site's home.
 */
public class ForgotPassword_success_Message extends AlertDialog {

    /**
     * Must be set through setDashboard before OK is pressed, because the click handler uses it
     * without a null check.
     */
    private DashBoardActivity dashboard;

    /**
     * This dialog stays cancelable, so back can close it without running the OK handler.
     */
    public ForgotPassword_success_Message(Context context, String message) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dashboard.setBottomBarButtonStatus(1);
            }
        });
    }

    public void setDashboard(DashBoardActivity dashboard) {
        this.dashboard = dashboard;
    }
}
