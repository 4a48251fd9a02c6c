package com.pribelix.android.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class serves as an object wrapper for the returned values of the split test notification.
 *
 * The pHash should be sent back to PribeLix for conversion tracking.
 * The notification content (for example the subject of an email, or the title of a push message) can be taken from the notificationText property, URL-decoded as UTF-8.
 * The message content can be found in the content property of the return object.
 */
public class SplitTestReturnObject {
    private String phash;
    /**
     * Starts as an empty string so that it is not null if decoding fails with
     * UnsupportedEncodingException.
     */
    private String notificationText = "";
    private String content;

    public SplitTestReturnObject(String phash, String notificationText, String content) {
        this.phash = phash;
        try {
            // Notification text arrives URL-encoded; "a%20b" and "a+b" both decode to "a b". A
            // null input throws NullPointerException, which is not caught here.
            this.notificationText = URLDecoder.decode(notificationText, "UTF-8");
        } catch (java.io.UnsupportedEncodingException ex) {
            // UTF-8 is always supported, so this branch should not run in practice.
            Logger.getLogger(SplitTestReturnObject.class.getName()).log(Level.SEVERE, null, ex);
        }

        this.content = content;
    }

    public String getPhash() {
        return phash;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public String getContent() {
        return content;
    }
}
