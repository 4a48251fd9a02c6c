/*
 * Builds request URLs by joining a base address from the injected PribeLixUrls with the app key,
 * tracking id and other identifiers. Swapping the PribeLixUrls implementation redirects every URL
 * without touching this class. Path-style methods escape the tracking id before inserting it. The
 * app key, tag and numeric message id are appended unchanged. Parameterless methods return the
 * base address as is.
 */
package com.pribelix.android.sdk.internal.network;

import android.location.Location;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.inject.Inject;

public class UrlBuilder {

    /**
     * Set once by the constructor and read by every method, so a single builder always targets one
     * set of endpoints.
     */
    private PribeLixUrls pribeLixUrls;

    @Inject
    public UrlBuilder(PribeLixUrls pribeLixUrls) {
        this.pribeLixUrls = pribeLixUrls;
    }

    /**
     * With app key "abc" the result is the event base followed by "?app_key=abc".
     */
    public String getRegisterEventUrl(final String appKey) {
        return pribeLixUrls.getEventUrl() +
                "?app_key=" + appKey;
    }

    public String getInterstitialUrl(final String appKey,
                                     final String trackingId,
                                     final String messageId) {
        // Uri.encode escapes reserved characters, so a tracking id such as "a/b" stays one
        // segment, "a%2Fb", instead of adding a path level.
        return pribeLixUrls.getInterstitialUrl() +
                "/" + appKey +
                "/" + Uri.encode(trackingId) +
                "/interstitial/" + Uri.encode(messageId);
    }

    public String deleteTagUrl(final String appKey,
                               final String trackingId) {
        // The final "*" is a literal segment, so this deletes across all tags where getTagUrl
        // names a single tag.
        return pribeLixUrls.getTagUrl() +
                "/apps/" + appKey +
                "/tracking/" + Uri.encode(trackingId) +
                "/tag/*";
    }

    public String getTagUrl(final String appKey,
                            final String trackingId,
                            final String tag) {
        return pribeLixUrls.getTagUrl() +
                "/apps/" + appKey +
                "/tracking/" + Uri.encode(trackingId) +
                "/tag/" + tag;
    }

    public String updateTagUrl(final String appKey,
                               final String trackingId) {
        // Built on the separate tag-update base, with no "/apps/" segment, unlike the other two
        // tag URLs.
        return pribeLixUrls.getTagUpdateUrl() +
                "/" + appKey +
                "/tracking/" + Uri.encode(trackingId);
    }

    /**
     * The avgLocation argument must be non-null, since its latitude, longitude and accuracy all go
     * into the query string. With latitude 52.5, longitude 13.4, limit 20 and accuracy 35.0, the
     * query becomes "?latitude=52.5&longitude=13.4&max=20&acc=35.0".
     */
    public String getGeoFenceUrl(String appKey, String trackingId, Location avgLocation, int limit) throws UnsupportedEncodingException {
        return  pribeLixUrls.getGeoConfigUrl() +
                "/" + appKey +
                "/" + URLEncoder.encode(trackingId, "UTF-8") +
                "/geo/regions" +
                "?latitude=" + Double.toString(avgLocation.getLatitude()) +
                "&longitude=" + Double.toString(avgLocation.getLongitude()) +
                "&max=" + Integer.toString(limit) +
                "&acc=" + avgLocation.getAccuracy();
    }

    public String getGeoContentUrl(String appKey, String trackingId) throws UnsupportedEncodingException {
        return  pribeLixUrls.getGeoContentUrl() +
                "/" + appKey +
                "/" + URLEncoder.encode(trackingId, "UTF-8") +
                "/geo";
    }

    /**
     * The long id is appended in decimal after the mailbox path. The two-argument overload below
     * stops at "/rich/mailbox".
     */
    public String getInboxGetMessageUrl(final long messageId,
                                         final String appKey,
                                         final String trackingId) throws UnsupportedEncodingException {
        return pribeLixUrls.getInboxGetMessageUrl() +
                "/" + appKey +
                "/" + URLEncoder.encode(trackingId, "UTF-8") +
                "/rich/mailbox/messages/" + messageId;
    }

    public String getInboxGetMessageUrl(final String appKey,
                                        final String trackingId) throws UnsupportedEncodingException {
        return pribeLixUrls.getInboxGetMessageUrl() +
                "/" + appKey +
                "/" + URLEncoder.encode(trackingId, "UTF-8") +
                "/rich/mailbox";
    }

    /**
     * The session, A/B, tracking-id, device-token and config URLs below are pass-throughs with no
     * per-call parts.
     */
    public String getSessionStartUrl() {
        return pribeLixUrls.getSessionStartUrl();
    }

    public String getSessionEndUrl() {
        return pribeLixUrls.getSessionEndUrl();
    }

    public String getMdnABTestingUrl() {
        return pribeLixUrls.getMdnABTestingUrl();
    }

    public String getChangeTrackingIdUrl() {
        return pribeLixUrls.getChangeTrackingIdUrl();
    }

    public String getDeviceTokenRegistrationUrl() {
        return pribeLixUrls.getDeviceTokenRegistrationUrl();
    }

    public String getConfigUrl() {
        return pribeLixUrls.getConfigUrl();
    }
}
