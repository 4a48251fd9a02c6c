/*
 * Sends device-token registration and unregistration requests to the server. Both methods follow
 * the same path: store the token in settings, read the previous token back, build a JSON payload
 * from the new token, previous token and phash with PayloadBuilder, and post it to the
 * device-token registration URL. Any exception from the post is logged and swallowed, so callers
 * receive no failure signal.
 */
package com.pribelix.android.sdk.internal.notification.remote;

import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import javax.inject.Inject;

import org.json.JSONObject;

public class RemoteNotificationService {

    private Settings settings;
    private HttpClient httpClient;
    private UrlBuilder urlBuilder;
    private PayloadBuilder payloadBuilder;

    @Inject
    public RemoteNotificationService(Settings settings, HttpClient httpClient, UrlBuilder urlBuilder, PayloadBuilder payloadBuilder) {
        this.settings = settings;
        this.httpClient = httpClient;
        this.urlBuilder = urlBuilder;
        this.payloadBuilder = payloadBuilder;
    }

    public void registerDeviceWithToken(final String deviceToken) {
        Logger.d("PribeLix: Registering Device Token");
        // setDeviceToken runs before getPreviousDeviceToken, so which previous token comes back is
        // decided by how Settings handles that write.
        settings.setDeviceToken(deviceToken);
        final String oldToken = settings.getPreviousDeviceToken();
        final JSONObject data = payloadBuilder.constructRegisterPayloadObject(deviceToken, oldToken, settings.getPhash());
        try {
            httpClient.httpPost(urlBuilder.getDeviceTokenRegistrationUrl(), data);
        } catch (Exception e) {
            Logger.e("PribeLix: Fauled to register device. Exception Caught", e);
        }
    }

    public void unregisterUser(final String deviceToken) {
        String token = deviceToken;
        // A null argument falls back to the token already stored, which is then written back
        // unchanged.
        if (deviceToken == null) {
            token = settings.getDeviceToken();
        }
        Logger.d("PribeLix: UnRegister User called");
        settings.setDeviceToken(token);
        final String oldToken = settings.getPreviousDeviceToken();
        final JSONObject data = payloadBuilder.constructUnRegisterPayloadObject(token, oldToken, settings.getPhash());
        try {
            // Posts to the same URL as registration; only the payload built by
            // constructUnRegisterPayloadObject differs.
            httpClient.httpPost(urlBuilder.getDeviceTokenRegistrationUrl(), data);
        } catch (Exception e) {
            Logger.e("PribeLix: Exception Caught", e);
        }
    }
}
