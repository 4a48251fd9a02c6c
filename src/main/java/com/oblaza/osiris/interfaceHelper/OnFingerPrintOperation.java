/*
 * Callback pair: one receives a failure message, the other a Boolean flag with a
 * FingerprintManager.AuthenticationResult.
 */
package com.oblaza.osiris.interfaceHelper;

import android.hardware.fingerprint.FingerprintManager;

public interface OnFingerPrintOperation {
    void OnAuthenticationFailed(String message);
    void OnHardwareClick(Boolean isChecked,FingerprintManager.AuthenticationResult result);
}
