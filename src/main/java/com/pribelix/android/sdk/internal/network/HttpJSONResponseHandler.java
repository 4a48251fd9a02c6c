package com.pribelix.android.sdk.internal.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives a successful response body parsed as a JSON object, or the parse error.
 */
public interface HttpJSONResponseHandler extends HttpClientHandler {
    void onResponse(JSONObject response);

    /**
     * Called instead of onResponse when the body does not parse as a JSON object.
     */
    void onJsonException(JSONException e);
}
