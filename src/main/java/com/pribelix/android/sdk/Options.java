package com.pribelix.android.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Configuration passed to PribeLix.init, which rejects a null or invalid appKey and a null
 * notificationActivity. The three icon fields start at -1, and session tracking starts enabled.
 */
public class Options {
    public String appKey;
    public int appIcon = -1;
    public int appIconSilhouette = -1;
    public int appIconBackgroundColor = -1;
    public Class<? extends Activity> notificationActivity;
    public Intent appOpenInterstitialIntent;
    public String notificationChannelId;
    public boolean automaticallyTrackSessions = true;
    public String trackingId;
    public String portfolioAppKey;
    public String portfolioTrackingId;
}
