package com.oblaza.osiris;

import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.oblaza.standin.StandInServer;
import com.oblaza.standin.StandInUrls;
import com.pribelix.android.sdk.GeoBroadcastReceiver;
import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.PribeLixImpl;
import com.pribelix.android.sdk.SdkTestSupport;

import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;

/**
 * The app as the tests and the start run it: against the stand-in server, freshly seeded for each
 * application Robolectric makes. The manifest's GeoBroadcastReceiver is injected as Android would
 * when a broadcast comes (see ShadowGeoBroadcastReceiver).
 */
public class StandInOsirisApplication extends OsirisApplication {

    @Override
    public void onCreate() {
        try {
            // Reset before the SDK starts, so each new application sees freshly seeded server
            // data. The IOException is wrapped because onCreate cannot throw it.
            StandInServer.start().reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Drops SDK state left by the previous test before super.onCreate builds it again.
        SdkTestSupport.reset();
        // Robolectric's device has no ANDROID_ID of its own
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "3b9f2c8e41d07a65");
        // Must come before super.onCreate, which starts the SDK against these URLs.
        PribeLixImpl.setPribeLixUrls(new StandInUrls());
        super.onCreate();
        // Runs after super.onCreate, once the SDK component exists. Each GeoBroadcastReceiver
        // Robolectric registered is injected once.
        for (ShadowApplication.Wrapper registered : shadowOf(this).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof GeoBroadcastReceiver) {
                ((PribeLixImpl) PribeLix.getInstance()).getAppComponent().inject((GeoBroadcastReceiver) registered.broadcastReceiver);
            }
        }
    }
}
