// Stand-in for the SDK's production hosts: every SDK base URL points at the stand-in server.
package com.oblaza.standin;

import com.pribelix.android.sdk.internal.network.PribeLixUrls;

public class StandInUrls implements PribeLixUrls {
    private static final String BASE = StandInServer.BASE_URL + "sdk";

    @Override
    public String getConfigUrl() {
        return BASE;
    }

    @Override
    public String getDeviceTokenRegistrationUrl() {
        return BASE + "/v1/device";
    }

    @Override
    public String getEventUrl() {
        return BASE + "/0.8/register_app_event";
    }

    @Override
    public String getGeoConfigUrl() {
        return BASE + "/geoconfig";
    }

    @Override
    public String getGeoContentUrl() {
        return BASE + "/geocontent";
    }

    @Override
    public String getInboxGetMessageUrl() {
        return BASE + "/rich";
    }

    @Override
    public String getInterstitialUrl() {
        return BASE + "/interstitial";
    }

    @Override
    public String getMdnABTestingUrl() {
        return BASE + "/message/analytics";
    }

    @Override
    public String getChangeTrackingIdUrl() {
        return BASE + "/0.8/session/tracking_id";
    }

    @Override
    public String getSessionEndUrl() {
        return BASE + "/0.8/session/end";
    }

    @Override
    public String getSessionStartUrl() {
        return BASE + "/0.8/session";
    }

    @Override
    public String getTagUpdateUrl() {
        return BASE + "/tagsapi";
    }

    @Override
    public String getTagUrl() {
        return BASE + "/tags";
    }
}
