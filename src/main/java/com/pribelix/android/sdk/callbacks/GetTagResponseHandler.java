package com.pribelix.android.sdk.callbacks;

/**
 * Receives the value of a tag; called on success only.
 */
public interface GetTagResponseHandler {
    /**
     * A failure produces no call, so callers must not wait on this.
     */
    void onSuccess(String value);
}
