package com.pribelix.android.sdk.internal.content.inbox;

import com.pribelix.android.sdk.inbox.InboxMessage;

/**
 * Receives one inbox message fetched from the server.
 */
public interface GetInboxMessageResponseHandler {
    void onSuccess(InboxMessage message);

    /**
     * No reason for the failure is passed; the call itself is the only signal.
     */
    void onFail();
}
