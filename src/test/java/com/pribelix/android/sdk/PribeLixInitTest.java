/*
 * Checks SDK initialisation: the app's own init stores the config for APP_KEY, matching the
 * server's data, and init rejects malformed keys with IllegalArgumentException while leaving the
 * SDK uninitialised.
 */
package com.pribelix.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.SharedPreferences;

import com.oblaza.osiris.activity.SplashScreen;
import com.oblaza.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PribeLixInitTest {
    /**
     * The key under which the server's data holds the app's config.
     */
    private static final String APP_KEY = "0fabf4db4fc9e28984e52b5d08b5f9df";

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void initLoadsTheConfigTheServerHolds() throws Exception {
        SharedPreferences stored = application.getSharedPreferences("CONFIGPREFERENCE", 0);
        // Waits until the app's init has stored the config fetched from the server.
        SdkTestSupport.waitUntil(() -> stored.contains("CONFIGKEY"));

        JSONObject expected = StandInServer.start().data().getJSONObject("sdk").getJSONObject("apps")
                .getJSONObject(APP_KEY).getJSONObject("config");
        // Both sides go through JSONObject.toString so they are compared in the same form.
        assertEquals(expected.toString(), new JSONObject(stored.getString("CONFIGKEY", null)).toString());
        assertEquals(APP_KEY, PribeLix.getInstance().getAppKey());
    }

    @Test
    public void anInvalidAppKeyIsRefused() {
        // Each key is refused: null, the same characters in upper case, and an eight-character
        // key.
        for (String key : new String[]{null, "0F1E2D3C4B5A69788796A5B4C3D2E1F0", "0f1e2d3c"}) {
            // Resets the SDK before every attempt, so a failed init is not masked by an earlier
            // one.
            SdkTestSupport.reset();
            Options options = new Options();
            options.appKey = key;
            options.notificationActivity = SplashScreen.class;
            try {
                PribeLix.init(application, options);
                fail("accepted " + key);
            } catch (IllegalArgumentException expected) {
                assertFalse(PribeLix.isInitialised());
            }
        }
    }
}
