package com.pribelix.android.sdk.internal.content.inbox;

import org.json.JSONObject;

import java.util.List;

/**
 * Receives the message states of an inbox sync; null means the server reported no change (304).
 */
public interface GetMessagesResponseHandler {
    /**
     * Implementations must handle a null list, which means no change, not an empty inbox.
     */
    void onSuccess(List<JSONObject> messages);

    void onFailure(String errorMessage);
}
