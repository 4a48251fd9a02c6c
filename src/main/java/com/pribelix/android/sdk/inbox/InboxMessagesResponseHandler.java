package com.pribelix.android.sdk.inbox;

import java.util.List;

/**
 * Receives the inbox messages after a sync, or the reason the sync failed.
 */
public interface InboxMessagesResponseHandler {
    void onSuccess(List<InboxMessage> messages);

    /**
     * The failure arrives as a message string, not as an exception.
     */
    void onFailure(String errorMessage);
}
