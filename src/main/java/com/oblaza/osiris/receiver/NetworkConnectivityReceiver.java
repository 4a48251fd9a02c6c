/*
 * On each broadcast received, sends a fresh AppData.NetworkChange broadcast through the same
 * context.
 */
package com.oblaza.osiris.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblaza.osiris.helper.AppData;

public class NetworkConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)  {

        // The incoming intent is never read, so every delivery produces exactly one relay.
        Intent intentBroadCastServer = new Intent(AppData.NetworkChange);
        context.sendBroadcast(intentBroadCastServer);
    }
}
