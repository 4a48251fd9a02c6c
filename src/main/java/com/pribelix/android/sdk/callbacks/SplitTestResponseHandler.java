package com.pribelix.android.sdk.callbacks;

import com.pribelix.android.sdk.SplitTestReturnObject;

/**
 * Receives the result of a split test; the default text comes back when the test fails.
 */
public interface SplitTestResponseHandler {
    /**
     * Also called when the test fails, with the default text; there is no failure method.
     */
    void onSuccess(SplitTestReturnObject splitTestReturnObject);
}
