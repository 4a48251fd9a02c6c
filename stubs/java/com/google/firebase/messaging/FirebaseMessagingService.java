// Stand-in for Firebase Cloud Messaging: a service started with com.google.firebase.MESSAGING_EVENT
// for each push; the intent's string extras are the message data, handed to onMessageReceived on a
// worker thread as Firebase does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final RemoteMessage message = new RemoteMessage(intent.getExtras());
        new Thread(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(message);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
