/*
 * Passes fingerprint authentication results to an OnFingerPrintOperation listener. startAuth makes
 * a new CancellationSignal and, if USE_FINGERPRINT is granted, starts
 * FingerprintManager.authenticate with this object as the callback. Errors and rejected fingers
 * reach the listener's OnAuthenticationFailed with a message, and a match reaches OnHardwareClick
 * with the result. Help events are dropped.
 */
package com.oblaza.osiris.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;

import com.oblaza.osiris.R;
import com.oblaza.osiris.interfaceHelper.OnFingerPrintOperation;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
  private CancellationSignal cancellationSignal;
  private Context context;
  private OnFingerPrintOperation fingerPrintListener;

  public FingerprintHandler(Context mContext, OnFingerPrintOperation listener) {
    context = mContext;
    fingerPrintListener = listener;
  }

  public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {

    cancellationSignal = new CancellationSignal();

    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
        PackageManager.PERMISSION_GRANTED) {
      // Without the permission nothing is started and the listener hears nothing.
      return;
    }
    manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
  }

  @Override
  public void onAuthenticationError(int errMsgId, CharSequence errString) {
    // Only the numeric error code is passed on, as text, so code 7 arrives as "7" and errString is
    // dropped.
    this.update("" + errMsgId, false);
  }

  @Override
  public void onAuthenticationFailed() {
    this.update(context.getResources().getString(R.string.provide_fingerprint_permission), false);
  }

  @Override
  public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
  }

  @Override
  public void onAuthenticationSucceeded(
      FingerprintManager.AuthenticationResult result) {
    this.updateSuccess("", true, result);
  }

  /**
   * Only a false flag reaches the listener; true is ignored here because success goes through
   * updateSuccess.
   */
  public void update(String e, Boolean success) {
    if (!success) {
      fingerPrintListener.OnAuthenticationFailed(e);
    }
  }

  public void updateSuccess(String e, Boolean success, FingerprintManager.AuthenticationResult result) {

    if (success) {
      fingerPrintListener.OnHardwareClick(success, result);
    }
  }

}
