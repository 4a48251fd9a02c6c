package com.pribelix.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.oblaza.standin.StandInServer;
import com.oblaza.standin.StandInUrls;
import com.pribelix.android.sdk.internal.network.PribeLixUrls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PribeLixInitTest {
    private static final String APP_KEY = "0f1e2d3c4b5a69788796a5b4c3d2e1f0";

    private StandInServer server;
    private Application application;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        PribeLixImpl.setPribeLixUrls(new StandInUrls());
        SdkTestSupport.reset();
        application = RuntimeEnvironment.getApplication();
    }

    private Options options(String appKey) {
        Options options = new Options();
        options.appKey = appKey;
        options.notificationActivity = Activity.class;
        return options;
    }

    @Test
    public void initLoadsTheConfigTheServerHolds() throws Exception {
        PribeLix.init(application, options(APP_KEY));

        SharedPreferences stored = application.getSharedPreferences("CONFIGPREFERENCE", 0);
        SdkTestSupport.waitUntil(() -> stored.contains("CONFIGKEY"));
        JSONObject expected = server.data().getJSONObject("sdk").getJSONObject("apps").getJSONObject(APP_KEY).getJSONObject("config");
        assertEquals(expected.toString(), new JSONObject(stored.getString("CONFIGKEY", null)).toString());
        assertEquals(APP_KEY, PribeLix.getInstance().getAppKey());
    }

    @Test
    public void anInvalidAppKeyIsRefused() {
        for (String key : new String[]{null, "0F1E2D3C4B5A69788796A5B4C3D2E1F0", "0f1e2d3c"}) {
            try {
                PribeLix.init(application, options(key));
                fail("accepted " + key);
            } catch (IllegalArgumentException expected) {
                assertFalse(PribeLix.isInitialised());
            }
        }
    }
}
