package com.pribelix.android.sdk.internal.network;

/**
 * The server base URLs the SDK talks to; none ends with a slash.
 */
public interface PribeLixUrls {
    /**
     * Tests swap the whole set through PribeLixImpl.setPribeLixUrls before the SDK starts.
     */
    String getConfigUrl();

    String getDeviceTokenRegistrationUrl();

    String getEventUrl();

    String getGeoConfigUrl();

    String getGeoContentUrl();

    String getInboxGetMessageUrl();

    String getInterstitialUrl();

    String getMdnABTestingUrl();

    String getChangeTrackingIdUrl();

    String getSessionEndUrl();

    String getSessionStartUrl();

    String getTagUpdateUrl();

    String getTagUrl();
}
