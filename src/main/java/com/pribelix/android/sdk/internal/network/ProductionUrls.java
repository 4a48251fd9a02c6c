/*
 * Supplies the fixed production base addresses behind the PribeLixUrls interface, one constant
 * string per service. Some are bare hosts that UrlBuilder extends with app key and tracking-id
 * segments. Others already carry a versioned path, such as the event and session endpoints. None
 * ends with a slash, so callers always add their own separator.
 */
package com.pribelix.android.sdk.internal.network;

public class ProductionUrls implements PribeLixUrls {
    @Override
    public String getConfigUrl() {
        return "https://config.sdkhost.example";
    }

    @Override
    public String getDeviceTokenRegistrationUrl() {
        return "https://ws.sdkhost.example/v1/device";
    }

    @Override
    public String getEventUrl() {
        // Has no query string of its own; UrlBuilder.getRegisterEventUrl appends "?app_key="
        // directly to this value.
        return "https://events-api.sdkhost.example/0.8/register_app_event";
    }

    @Override
    public String getGeoConfigUrl() {
        return "https://geoconfig.sdkhost.example";
    }

    @Override
    public String getGeoContentUrl() {
        return "https://geo-content.sdkhost.example";
    }

    @Override
    public String getInboxGetMessageUrl() {
        return "https://rich.sdkhost.example";
    }

    @Override
    public String getInterstitialUrl() {
        return "https://interstitial-content.sdkhost.example";
    }

    @Override
    public String getMdnABTestingUrl() {
        return "https://mdn.sdkhost.example/message/analytics";
    }

    @Override
    public String getChangeTrackingIdUrl() {
        return "https://api.sdkhost.example/0.8/session/tracking_id";
    }

    @Override
    public String getSessionEndUrl() {
        return "https://api.sdkhost.example/0.8/session/end";
    }

    @Override
    public String getSessionStartUrl() {
        // Session end and tracking-id change are sub-paths of this address, and UrlBuilder returns
        // all three unchanged.
        return "https://api.sdkhost.example/0.8/session";
    }

    @Override
    public String getTagUpdateUrl() {
        // Tag updates and tag reads or deletes use different hosts with different path layouts, so
        // keep this and getTagUrl in step with UrlBuilder.
        return "https://tagsapi.sdkhost.example/api/apps";
    }

    @Override
    public String getTagUrl() {
        return "https://tags.sdkhost.example/api";
    }
}
