package com.pribelix.android.sdk.inbox.view;

/**
 * Told before and after the inbox banner shows.
 */
public interface InboxCardBannerHandler {
    /**
     * Called before the banner shows; bannerDidDisplay follows once it has shown.
     */
    void willDisplayBanner();

    void bannerDidDisplay();
}
