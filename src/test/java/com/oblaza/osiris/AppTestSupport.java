package com.oblaza.osiris;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.oblaza.standin.StandInServer;
import com.pribelix.android.sdk.SdkTestSupport;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

/**
 * Waits for what the app shows or starts, and plays the user's side at the stand-in server.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** The next activity the app starts of the given class; others started before it are passed over. */
    public static Intent waitForStarted(Class<?> activity) {
        // Compares the exact class name. An intent without a component never matches.
        return waitForStarted(intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName()));
    }

    /** The next activity the app starts that the test picks; others started before it are passed over. */
    public static Intent waitForStarted(Predicate<Intent> wanted) {
        // A one-element array so the lambda can hand the match out.
        Intent[] started = new Intent[1];
        SdkTestSupport.waitUntil(() -> {
            // getNextStartedActivity removes the intent from the queue, so non-matching intents
            // are lost to later calls.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && wanted.test(next)) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** The dialog of the given class once it shows. */
    public static <T extends Dialog> T waitForDialog(Class<T> type) {
        // Looks only at the latest dialog. An older dialog of this type that is still showing does
        // not count once another opens.
        SdkTestSupport.waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** A GET to the stand-in server, as a device other than the app's would make it. */
    public static JSONObject get(String path) throws Exception {
        // Sent with no headers or cookies from the app. An error status makes getInputStream
        // throw.
        HttpURLConnection connection = (HttpURLConnection) new URL(StandInServer.BASE_URL + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            // The body must be a UTF-8 JSON object; an array answer throws.
            return new JSONObject(body.toString(StandardCharsets.UTF_8));
        }
    }

    /** Logs a user in at the server from another device; returns the login answer. */
    public static JSONObject logInAtTheServer(String userName, String password) throws Exception {
        // start() returns the running server, and the API key comes from its seeded data.
        String key = StandInServer.start().data().getJSONObject("app").getString("apiKey");
        // Registers under the device id other-device, distinct from the app's own, and takes the
        // temporary token that login needs.
        String token = get("api/registerdevice?apikey=" + key + "&deviceuniqueid=other-device").getString("tempsessiontoken");
        // Values go into the query unencoded, so they must be URL-safe text.
        return get("api/login?apikey=" + key + "&deviceuniqueid=other-device&tempsessiontoken=" + token
                + "&username=" + userName + "&password=" + password);
    }
}
