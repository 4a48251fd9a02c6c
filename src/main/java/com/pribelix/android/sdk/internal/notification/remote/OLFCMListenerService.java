/*
 * A Firebase messaging service that logs each incoming message's data payload and passes the whole
 * message to the SDK's NotificationSender.
 */
package com.pribelix.android.sdk.internal.notification.remote;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.PribeLixImpl;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.notification.NotificationSender;

import javax.inject.Inject;

/**
 * Shows each push data message as a notification.
 */
public class OLFCMListenerService extends FirebaseMessagingService {

    @Inject
    NotificationSender notificationSender;

    @Override
    public void onCreate() {
        // notificationSender stays null until this inject runs. onMessageReceived depends on it
        // having run, which the service lifecycle ensures by calling onCreate first.
        super.onCreate();
        ((PribeLixImpl) PribeLix.getInstance()).getAppComponent().inject(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.d("FCMListener", "Push message received: " + remoteMessage.getData());
        notificationSender.sendNotification(remoteMessage);
    }
}
