/*
 * Single-method callback interface; implementers supply the retryButton action.
 */
package com.oblaza.osiris.interfaceHelper;

public interface ErrorMessageCallback {
    void retryButton();
}
