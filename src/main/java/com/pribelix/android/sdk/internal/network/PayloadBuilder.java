/*
 * Builds the JSON bodies and parameter maps the SDK sends, reading identifiers from Settings,
 * device facts from PlatformDetails and app facts from AppDetails at the moment of each call. Most
 * builders share helpers: insertCommonPayloadData adds the portfolio ids, SDK version, session id
 * and app clean install time, and insertSessionIdAndPribeLixSDKVersion adds the same set without
 * the install time. Optional fields such as prev_tracking_id and old_devicetoken are added only
 * when they are non-empty. The builders fail in different ways: some throw JSONException, some
 * return null, and some return a partly filled object after logging. Key spellings also differ,
 * for example app_key in event payloads and appkey in register payloads.
 */
package com.pribelix.android.sdk.internal.network;

import android.content.pm.PackageManager;

import com.google.android.gms.location.Geofence;
import com.pribelix.android.sdk.internal.AppDetails;
import com.pribelix.android.sdk.internal.PlatformDetails;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.settings.Settings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder {

    private Settings settings;
    private PlatformDetails platformDetails;
    private AppDetails appDetails;

    @Inject
    public PayloadBuilder(Settings settings, PlatformDetails platformDetails, AppDetails appDetails) {
        this.settings = settings;
        this.platformDetails = platformDetails;
        this.appDetails = appDetails;
    }

    /**
     * status is "enter" only for GEOFENCE_TRANSITION_ENTER; every other value maps to "exit".
     * Device data goes into a nested deviceData object rather than at the top level.
     */
    public JSONObject constructGeoContentRequest(String segworksRegionId, int transitionType) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("getContent", true);
        JSONObject geoRegion = new JSONObject();
        geoRegion.put("segmentId", segworksRegionId);
        geoRegion.put("status", (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER ? "enter" : "exit"));
        payload.put("geoRegion", geoRegion);

        insertBasicDeviceData(payload);
        return payload;
    }

    /**
     * The interstitial object starts from a map holding only timezone, then gains portfolio fields
     * if a portfolio app key is set; no session or device fields are added. For example, with no
     * portfolio key the result is {getContent:true, interstitial:{timezone:<offset>}}.
     */
    public JSONObject constructGetInterstitialBodyContent() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("getContent", true);
        Map<Object, Object> params = new HashMap<Object, Object>();
        insertTimezone(params);
        JSONObject interstitial = new JSONObject(params);
        insertPortfolioAppKeyAndPortfolioTrackingId(interstitial);
        payload.put("interstitial", interstitial);
        return payload;
    }

    /**
     * A JSONException stops filling at the failing put and is logged as a warning, so callers may
     * get a partial object but never null. The platform name appears both at the top level and as
     * device.os_name.
     */
    public JSONObject constructPayloadObject(String phash, int sessionLength, int averageSessionLength) {
        JSONObject payload = new JSONObject();

        try {
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("os_name", platformDetails.getPlatformName());
            deviceJson.put("manufacturer", platformDetails.getManufacturer());
            deviceJson.put("type", platformDetails.getDeviceType());
            deviceJson.put("version", platformDetails.getDeviceVersion());
            deviceJson.put("os_version", platformDetails.getOsVersion());

            payload.put("platform", platformDetails.getPlatformName());
            payload.put("device", deviceJson);
            payload.put("phash", phash);
            payload.put("app_version", appDetails.getAppVersion());
            payload.put("app_build", appDetails.getAppVersionCode());
            payload.put("device_id", settings.getDeviceUuid());
            payload.put("app_key", settings.getAppKey());
            payload.put("tracking_id", settings.getTrackingId());
            // prev_tracking_id is left out when it is empty; a null value would throw
            // NullPointerException here, because equals is called on it.
            if (!settings.getPreviousTrackingId().equals("")) {
                payload.put("prev_tracking_id", settings.getPreviousTrackingId());
            }

            payload.put("app_name", appDetails.getAppName());
            payload.put("timezone", platformDetails.getUTCOffsetMillis());
            payload.put("language", platformDetails.getLanguage());

            payload.put("session_length", sessionLength);
            payload.put("average_session_length", averageSessionLength);
            // The install time is sent as a decimal string rather than as a number, and acit is
            // sent the same way.
            payload.put("lit", Long.toString(settings.getPribeLixSDKInstallTime()));

            insertCommonPayloadData(payload);

        } catch (JSONException ex) {
            Logger.w(ex.toString());
        }

        return payload;
    }

    /**
     * Returns null on a JSONException instead of a partial object.
     */
    public JSONObject constructAppEventPayloadObject(String eventType, String eventLabel, String phash) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("event_type", eventType);
            payload.put("event_label", eventLabel);
            payload.put("device_id", settings.getDeviceUuid());
            payload.put("app_key", settings.getAppKey());
            payload.put("phash", phash);

            payload.put("tracking_id", settings.getTrackingId());

            String previousTrackingId = settings.getPreviousTrackingId();
            if (!previousTrackingId.equals("")) {
                payload.put("prev_tracking_id", previousTrackingId);
            }

            insertCommonPayloadData(payload);

            return payload;
        } catch (JSONException ex) {
            return null;
        }
    }

    /**
     * oldDeviceToken must be non-null, and an empty string leaves out old_devicetoken. This
     * builder uses the keys appkey and trackingid, not the underscored forms used by event
     * payloads.
     */
    public JSONObject constructRegisterPayloadObject(String deviceToken, String oldDeviceToken, String phash) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("platform", platformDetails.getPlatformName());
            payload.put("appkey", settings.getAppKey());
            payload.put("devicetoken", deviceToken);

            if (!oldDeviceToken.equals("")) {
                payload.put("old_devicetoken", oldDeviceToken);
            }

            payload.put("trackingid", settings.getTrackingId());

            String previousTrackingId = settings.getPreviousTrackingId();
            if (!previousTrackingId.equals("")) {
                payload.put("prev_tracking_id", previousTrackingId);
            }

            payload.put("type", "register");
            payload.put("phash", phash);
            payload.put("device_id", settings.getDeviceUuid());

            insertCommonPayloadData(payload);

            return payload;
        } catch (JSONException ex) {
            return null;
        }
    }

    /**
     * Carries the same fields as the register payload, with type "unregister".
     */
    public JSONObject constructUnRegisterPayloadObject(String deviceToken, String oldDeviceToken, String phash) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("appkey", settings.getAppKey());
            payload.put("devicetoken", deviceToken);

            if (!oldDeviceToken.equals("")) {
                payload.put("old_devicetoken", oldDeviceToken);
            }

            payload.put("trackingid", settings.getTrackingId());

            String previousTrackingId = settings.getPreviousTrackingId();
            if (!previousTrackingId.equals("")) {
                payload.put("prev_tracking_id", previousTrackingId);
            }

            payload.put("type", "unregister");
            payload.put("platform", platformDetails.getPlatformName());
            payload.put("phash", phash);
            payload.put("device_id", settings.getDeviceUuid());

            insertCommonPayloadData(payload);

            return payload;
        } catch (JSONException ex) {
            return null;
        }
    }

    /**
     * Used only by the geo content request; it nests platform, timezone and language under
     * deviceData.
     */
    private void insertBasicDeviceData(JSONObject payload) throws JSONException {
        JSONObject deviceData = new JSONObject();
        deviceData.put("platform", platformDetails.getPlatformName());
        deviceData.put("timezone", platformDetails.getUTCOffsetMillis());
        deviceData.put("language", platformDetails.getLanguage());
        payload.put("deviceData", deviceData);
    }

    /**
     * Swallows both exceptions with a debug log, so fields put before a failure stay and later
     * ones are skipped. For example, if getAppCleanInstallTime throws NameNotFoundException, the
     * session and version fields are present but acit is not.
     */
    private void insertCommonPayloadData(JSONObject payload) {
        try {
            insertSessionIdAndPribeLixSDKVersion(payload);

            payload.put("acit", Long.toString(platformDetails.getAppCleanInstallTime()));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(e.toString());
        } catch (JSONException e) {
            Logger.d(e.toString());
        }
    }

    /**
     * Nothing is added when no portfolio app key is set. With one set, portfolio_tracking_id is
     * put even if it is null, which org.json's put treats as removing the key. The previous
     * portfolio id is checked for null, whereas the main previous tracking id is checked for an
     * empty string.
     */
    private void insertPortfolioAppKeyAndPortfolioTrackingId(JSONObject payload) throws JSONException{
        String portfolioAppKey = settings.getPortfolioAppKey();
        if (portfolioAppKey != null) {
            payload.put("portfolio_app_key", portfolioAppKey);
            payload.put("portfolio_tracking_id", settings.getPortfolioTrackingId());

            String prevTrackingId = settings.getPrevPortfolioTrackingId();
            if (prevTrackingId != null) {
                payload.put("prev_portfolio_tracking_id", prevTrackingId);
            }
        }
    }

    /**
     * Puts the portfolio fields first, then lv and sid.
     */
    private void insertSessionIdAndPribeLixSDKVersion(JSONObject payload) throws JSONException {
        insertPortfolioAppKeyAndPortfolioTrackingId(payload);
        payload.put("lv", settings.getPribeLixSDKVersion());
        payload.put("sid", settings.getSessionId());
    }


    /**
     * Writes into the caller's map, overwriting any entries already under tracking_id or appkey.
     */
    public void insertAppKeyAndTrackingId(Map<Object, Object> parameters) {
        parameters.put("tracking_id", settings.getTrackingId());
        parameters.put("appkey", settings.getAppKey());

    }

    /**
     * Puts the same offset value that the JSON payloads send as timezone.
     */
    public void insertTimezone(Map<Object, Object> parameters) {
        parameters.put("timezone", platformDetails.getUTCOffsetMillis());
    }


    /**
     * Adds the session and version fields but not acit. On a JSONException it logs at debug level
     * and returns whatever was filled so far.
     */
    public JSONObject constructSetTagPayloadObject(String tagName, String tagValue, String tagType, String phash) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("name", tagName);
            payload.put("value", tagValue);
            payload.put("type", tagType);

            payload.put("tracking_id", settings.getTrackingId());
            String prevTrackingId = settings.getPreviousTrackingId();
            if (!prevTrackingId.equals("")){
                payload.put("prev_tracking_id", prevTrackingId);
            }
            payload.put("phash", phash);
            payload.put("app_key", settings.getAppKey());

            insertSessionIdAndPribeLixSDKVersion(payload);

        } catch (JSONException e) {
            Logger.d(e.toString());
        }
        return payload;
    }

    /**
     * A null tagList leaves out tags, and each JSONObject in the list becomes one array element.
     * No session, version or portfolio fields are added, and a JSONException yields null.
     */
    public JSONObject constructBatchSetTagPayloadObject(List<JSONObject> tagList, String phash){
        try {
            JSONObject payload = new JSONObject();

            if(tagList != null){
                payload.put("tags", new JSONArray(tagList));
            }

            payload.put("tracking_id", settings.getTrackingId());
            String prevTrackingId = settings.getPreviousTrackingId();
            if (!prevTrackingId.equals("")){
                payload.put("prev_tracking_id", prevTrackingId);
            }
            payload.put("app_key", settings.getAppKey());
            payload.put("phash", phash);

            return payload;

        } catch (JSONException e) {
            return null;
        }
    }
}
