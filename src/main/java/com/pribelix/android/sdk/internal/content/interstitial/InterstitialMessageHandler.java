package com.pribelix.android.sdk.internal.content.interstitial;

/**
 * Receives the interstitial for a placement.
 */
public interface InterstitialMessageHandler {
    void onSuccess(InterstitialMessage message);

    /**
     * Gets the cause as a Throwable rather than as a message string.
     */
    void onFailure(Throwable t);
}
