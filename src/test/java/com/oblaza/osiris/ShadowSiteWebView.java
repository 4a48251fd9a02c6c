package com.oblaza.osiris;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's WebView keeps only the last script the app ran in the site; this one keeps them
 * all, so a test can see everything the app told the site and answer as the site. HTML handed to
 * it as data loads at once, as it needs no network, unless a test holds it back as a slow load.
 */
@Implements(WebView.class)
public class ShadowSiteWebView extends ShadowWebView {
    /**
     * Every script this WebView ran, in order. The list is never cleared.
     */
    public final List<String> scripts = new ArrayList<>();
    /** While a test sets it, the WebViews handed HTML as data wait here, loading. */
    public static List<WebView> loading;
    @RealObject
    private WebView webView;

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // Recorded first, then passed on, so the base shadow still keeps the last script as
        // before.
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // A held WebView gets no page-finished callbacks here; the test must fire them itself.
        if (loading != null) {
            loading.add(webView);
        } else {
            // The callbacks fire before the base class records the load.
            performSuccessfulPageLoadClientCallbacks();
        }
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /** Whether the app ran a script starting with this text. */
    public boolean ran(String start) {
        // A prefix match against every script run, oldest first.
        for (String script : scripts) {
            if (script.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
