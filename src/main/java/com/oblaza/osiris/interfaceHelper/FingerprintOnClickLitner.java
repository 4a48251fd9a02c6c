/*
 * Single-method callback that implementers use to handle onCancelFingerAuthentication calls.
 */
package com.oblaza.osiris.interfaceHelper;

public interface FingerprintOnClickLitner {
     void onCancelFingerAuthentication();
}
