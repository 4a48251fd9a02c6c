package com.pribelix.android.sdk.internal.notification.remote;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.PribeLixImpl;
import com.pribelix.android.sdk.internal.log.Logger;

import javax.inject.Inject;

public class OLFCMInstanceIDListenerService extends FirebaseInstanceIdService {

    @Inject
    RemoteNotificationService remoteNotificationService;

    @Override
    public void onCreate() {
        // Injection has to happen before onTokenRefresh runs, because that method uses
        // remoteNotificationService. It needs the PribeLix singleton to be set up and of type
        // PribeLixImpl, otherwise the cast fails.
        super.onCreate();
        ((PribeLixImpl)PribeLix.getInstance()).getAppComponent().inject(this);
    }

    @Override
    public void onTokenRefresh() {
        // The token may be null; it is passed to registration as is.
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.d("InstanceIDListener", "Refreshed device token: " + refreshedToken);
        remoteNotificationService.registerDeviceWithToken(refreshedToken);
    }
}
