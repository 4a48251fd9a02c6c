package com.pribelix.android.sdk.internal.network;

import java.io.IOException;

/**
 * Failure callbacks shared by every HttpClient handler; a success goes to the subtype's onResponse.
 */
public interface HttpClientHandler {
    /**
     * The request got no response at all.
     */
    void onFailure(IOException e);

    /**
     * A response arrived but counts as an error; its body and status are passed on.
     */
    void onError(String body, int statusCode);
}
