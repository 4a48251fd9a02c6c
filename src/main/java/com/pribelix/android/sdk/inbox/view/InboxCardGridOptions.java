package com.pribelix.android.sdk.inbox.view;

/**
 * Global settings read when the card grid is built; changes apply to grids built afterwards.
 */
public class InboxCardGridOptions {

    /**
     * Colours are "#RRGGBB" strings, as in the default.
     */
    public static String gridBackgroundColour = "#EEEEEE";
    public static String noContentText = "No messages available at this time";

    /**
     * Divides the screen width, so it must never be 0.
     */
    public static int gridColumns = 3;
    /**
     * When true, the padding, spacing and card sizes below are worked out from the screen size.
     */
    public static boolean autoLayoutGrid = true;

    /**
     * The pixel values here take effect only when autoLayoutGrid is false.
     */
    public static int gridPaddingLeft = 10; // in pixels
    public static int gridPaddingTop = 10;
    public static int gridPaddingRight = 10;
    public static int gridPaddingBottom = 10;
    public static int cardVerticalSpacing = 10;
    public static int cardHorizontalSpacing = 10;

    public static int cardTextFontSize = 14; // in Sps
    public static int cardWidth = 300; // in pixels
    public static int cardHeight = 300;
    /**
     * The image fits inside the card: 280 of 300 pixels wide and 140 of 300 high.
     */
    public static int cardImageWidth = 280;
    public static int cardImageHeight = 140;

    public static Class inboxCardDetailActivity = InboxCardDetailActivity.class;

}
