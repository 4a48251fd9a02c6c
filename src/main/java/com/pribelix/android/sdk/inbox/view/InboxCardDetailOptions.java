/*
 * Static settings for the detail card; its key strings match those the banner writes into the
 * launch intent.
 */
package com.pribelix.android.sdk.inbox.view;

public class InboxCardDetailOptions {

    public static int cardSubjectFontSize = 21;

    public static boolean autoScaleImage = true;
    public static int cardImageHeight = 280;
    public static int cardImageWidth = 400;

    static final String MESSAGE_DB_ID = "MESSAGE_DB_ID";
    static final String SOURCE_VIEW = "SOURCE_VIEW";

}
