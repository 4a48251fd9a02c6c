/*
 * On each broadcast, calls the application's CallValidSessionToken, but only when Prefs reports a
 * login.
 */
package com.oblaza.osiris.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblaza.osiris.OsirisApplication;
import com.oblaza.osiris.helper.Prefs;

public class SessionValidationReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent i) {
            // Any exception, such as the application context not being an OsirisApplication, is
            // printed and swallowed, so onReceive still returns normally.
            try {
                Prefs p=new Prefs(context);
                if(p.getisLogin())
                ((OsirisApplication)context.getApplicationContext()).CallValidSessionToken();
            }catch(Exception e){
                e.printStackTrace();
            }
    }

}
