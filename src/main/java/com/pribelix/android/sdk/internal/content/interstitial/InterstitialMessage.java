package com.pribelix.android.sdk.internal.content.interstitial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "message" object of an interstitial response: the HTML to show, its content and the phash.
 */
public class InterstitialMessage {
    private final String htmlContent;
    private final String messageContent;
    private final String phash;

    /**
     * Throws JSONException when the HTML is missing; content and phash may be absent.
     */
    public InterstitialMessage(JSONObject message) throws JSONException {
        this.htmlContent = message.getString("htmlContent");
        // optString gives "" for an absent key, so these two getters never return null; only
        // htmlContent is required.
        this.messageContent = message.optString("messageContent");
        this.phash = message.optString("phash");
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getPhash() {
        return phash;
    }
}
