/*
 * Public static settings that the banner reads each time it builds a row or starts its timer, so
 * changes apply to later banners. The three key names are package-private and match those in
 * InboxCardDetailOptions, which the detail screens read.
 */
package com.pribelix.android.sdk.inbox.view;

public class InboxCardBannerOptions {

    public static String noContentText = "No offers available at this time";

    public static int bannerHeight = 50; // in Dps
    public static int bannerTextFontSize = 12; // in Sps
    public static int bannerImageHeight = 50; // in Dps
    public static int bannerImageWidth = 100; // in Dps
    public static int bannerAnimationTimeSeconds = 5;
    public static boolean autoScaleImage = true; // Scale image to fit the banner

    public static boolean forwardToDetail = true;

    public static Class inboxCardDetailActivity = InboxCardDetailActivity.class;
    public static Class inboxCardGridActivity = InboxCardGridActivity.class;

    static final String MESSAGE_DB_ID = "MESSAGE_DB_ID";
    static final String MESSAGE_ID = "MESSAGE_ID";
    static final String SOURCE_VIEW = "SOURCE_VIEW";

}
