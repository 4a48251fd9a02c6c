package com.pribelix.android.sdk.internal.network;

/**
 * Receives a successful response body as text.
 */
public interface HttpResponseHandler extends HttpClientHandler {
    /**
     * The body is not parsed; the handler decides what it must be.
     */
    void onResponse(String body);
}
