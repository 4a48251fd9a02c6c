/*
 * Locks the app behind a fingerprint. It uses Android's FingerprintManager with a keystore-backed
 * cipher, or the Samsung Pass SDK on devices without standard fingerprint hardware.
 * checkDeviceFingerprintSupport records in prefs whether a fingerprint can be used.
 * displayFingerPrintDialog reads that flag and the user's lock setting before starting
 * authentication and showing the dialog. Results arrive through OnHardwareClick and
 * OnAuthenticationFailed, which dismiss the dialog or show a failure message, and onPause closes
 * any open dialog so the next prompt starts fresh.
 */
package com.oblaza.osiris.activity;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.media.SoundPool;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.oblaza.osiris.R;
import com.oblaza.osiris.dialog.FingerprintDialog;
import com.oblaza.osiris.helper.FingerprintHandler;
import com.oblaza.osiris.helper.Prefs;
import com.oblaza.osiris.interfaceHelper.FingerprintOnClickLitner;
import com.oblaza.osiris.interfaceHelper.OnFingerPrintOperation;
import com.samsung.android.sdk.SsdkVendorCheck;
import com.samsung.android.sdk.pass.SpassFingerprint;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The fingerprint lock and the touch sound shared by the app's screens. A subclass sets prefs,
 * the two managers and the sound before using them.
 */
public class BaseActivity extends Activity implements OnFingerPrintOperation {

    /**
     * Request code passed to requestPermissions; DashBoardActivity matches it in
     * onRequestPermissionsResult to rerun the support check once the permission is granted.
     */
    static final int FINGERPRINT_PERMISSION_REQUEST = 300;
    /**
     * Alias of the AES key in the Android keystore; generateFingerprintKeyStore creates it and
     * instantiateCipher looks it up by the same name, so both must agree.
     */
    private static final String KEY_NAME = "osiris_fingerprint_key";

    /**
     * Must be set before the support and lock methods run, since they read and write the lock
     * settings through it.
     */
    public Prefs prefs;
    /**
     * Null below API 23 or when the system offers no fingerprint service;
     * checkDeviceFingerprintSupport treats null as no support.
     */
    FingerprintManager fingerprintManager;
    KeyguardManager keyguardManager;
    SoundPool mSoundPool;
    int mSoundId;
    boolean isApplicationInPause;
    /**
     * Set in onPause and cleared by the subclass's onResume after it acts on it, so a resume
     * without a preceding pause does not prompt again.
     */
    boolean isOnPauseCalled;
    FingerprintDialog fingerprintDialog;
    /**
     * Guards against starting a second authentication and showing a second dialog while one is
     * open; cleared on success or when onPause dismisses the dialog.
     */
    boolean isFingerPrintDialogShown;
    /**
     * Failed attempts since the lock was last asked for.
     */
    int isFingerPrintLocked;
    /**
     * Built once and reused for later prompts; stays null when no cipher could be made, and is
     * then passed to startAuth as null.
     */
    FingerprintManager.CryptoObject cryptoObject;

    /**
     * Going to the background: the fingerprint is asked for again on coming back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isApplicationInPause = true;
        isOnPauseCalled = true;
        // A dialog dismissed here also clears the guard, so displayFingerPrintDialog can show a
        // new one on return.
        if (fingerprintDialog != null) {
            if (fingerprintDialog.isShowing()) {
                fingerprintDialog.dismiss();
                isFingerPrintDialogShown = false;
            }
        }
        // The failure count starts afresh for the next prompt.
        isFingerPrintLocked = 0;

    }

    /**
     * Records whether a fingerprint can unlock the app; asks for the permission first.
     */
    void checkDeviceFingerprintSupport() {
        // The fingerprint API does not exist below API 23, so those devices, and devices with no
        // fingerprint service, are recorded as unsupported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || fingerprintManager == null) {
            prefs.setEnrolledFingerprints(false);
            return;
        }
        // Without USE_FINGERPRINT nothing can be checked yet, so the stored flag keeps its old
        // value until the permission result reruns this method.
        if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, FINGERPRINT_PERMISSION_REQUEST);
            return;
        }
        // A Samsung device with no standard sensor counts as supported on the vendor check alone;
        // otherwise the standard manager must have at least one enrolled print.
        boolean samsungPass = !fingerprintManager.isHardwareDetected() && SsdkVendorCheck.isSamsungDevice();
        prefs.setEnrolledFingerprints(samsungPass || fingerprintManager.hasEnrolledFingerprints());
    }

    /**
     * Turns the lock off when the device has no fingerprint left to unlock it with.
     */
    boolean isFingerprintNotRegisteredinDevice() {
        // Refreshes the flag first; if this only started a permission request, the previous value
        // is used.
        checkDeviceFingerprintSupport();
        if (!prefs.isEnrolledFingerprints()) {
            // Turns off the user's lock setting, so later prompts are skipped until the user turns
            // it on again.
            prefs.setFingerPrintEnable(false);
            return true;
        }
        return false;
    }

    void generateFingerprintKeyStore() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // load(null) initialises the AndroidKeyStore provider, which takes no stream or
            // password.
            keyStore.load(null);
            // An existing key is kept, so only the first call generates one and the same key
            // serves across restarts.
            if (keyStore.containsAlias(KEY_NAME)) {
                return;
            }
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // setUserAuthenticationRequired makes the key usable only after the user
            // authenticates, which binds the cipher to the fingerprint; CBC with PKCS7 must match
            // the transformation in instantiateCipher.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            // The failure is only logged; instantiateCipher then finds no key and returns null.
            Log.e("Fingerprint", "Cannot make the fingerprint key: " + e);
        }
    }

    /**
     * A cipher under the fingerprint key, or null when there is none.
     */
    Cipher instantiateCipher() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // A missing key makes init throw, which the catch turns into null; in ENCRYPT_MODE the
            // cipher generates its own IV.
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(KEY_NAME, null));
            return cipher;
        } catch (Exception e) {
            Log.e("Fingerprint", "Cannot use the fingerprint key: " + e);
            return null;
        }
    }

    void initializeFingerPrint() {
        // Only the first prompt builds the key and the cipher; later prompts reuse the same
        // CryptoObject.
        if (cryptoObject == null) {
            generateFingerprintKeyStore();
            Cipher cipher = instantiateCipher();
            if (cipher != null) {
                cryptoObject = new FingerprintManager.CryptoObject(cipher);
            }
        }
        // Starts listening for a finger with the shared CryptoObject, which may be null.
        new FingerprintHandler(this, this).startAuth(fingerprintManager, cryptoObject);
    }

    /**
     * Samsung devices without the standard fingerprint hardware identify through Samsung Pass.
     */
    void startIdentify() {
        // Samsung Pass returns no AuthenticationResult, so a success is passed on to
        // OnHardwareClick with null.
        new SpassFingerprint(this).startIdentify(new SpassFingerprint.IdentifyListener() {
            @Override
            public void onFinished(int eventStatus) {
                // Any other status, including a cancel, counts as a failed attempt and shows the
                // permission message.
                if (eventStatus == SpassFingerprint.STATUS_AUTHENTIFICATION_SUCCESS) {
                    OnHardwareClick(true, null);
                } else {
                    OnAuthenticationFailed(getString(R.string.provide_fingerprint_permission));
                }
            }
        });
    }

    /**
     * Asks for the fingerprint when the lock is on and the device has one.
     */
    void displayFingerPrintDialog() {
        // Below API 23 nothing is shown, which matches checkDeviceFingerprintSupport recording
        // those devices as unsupported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Both the user's lock setting and the device support recorded earlier must be true.
            if (prefs.getFingerPrintEnable()) {
                if (prefs.isEnrolledFingerprints()) {
                    // Samsung devices without standard fingerprint hardware use the Samsung SDK
                    if (!fingerprintManager.isHardwareDetected() && SsdkVendorCheck.isSamsungDevice()) {
                        startIdentify();
                    }


                    // Skipped while a dialog is already open, so repeated resumes do not stack
                    // dialogs.
                    if (!isFingerPrintDialogShown) {


                        if (!fingerprintManager.isHardwareDetected() && SsdkVendorCheck.isSamsungDevice()) {
                            startIdentify();
                        } else {
                            initializeFingerPrint();
                        }

                        // Cancelling from the dialog goes to onFingerprintCancelled rather than
                        // just closing the dialog.
                        fingerprintDialog = new FingerprintDialog(BaseActivity.this, new FingerprintOnClickLitner() {
                            @Override
                            public void onCancelFingerAuthentication() {
                                onFingerprintCancelled();
                            }
                        });
                        fingerprintDialog.show();
                        // Stays true until a success or onPause clears it.
                        isFingerPrintDialogShown = true;
                    }
                }
            }

        }
    }

    /**
     * Cancelling the fingerprint closes the app.
     */
    void onFingerprintCancelled() {
        // finishAffinity closes every activity of this task, not just this one.
        finishAffinity();
    }

    @Override
    public void OnAuthenticationFailed(String message) {
        // The dialog stays open with the message so the user can try again; the count is not
        // limited here.
        isFingerPrintLocked++;
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            fingerprintDialog.setMessage(message);
        }
    }

    /**
     * A recognised fingerprint unlocks the app.
     */
    @Override
    public void OnHardwareClick(Boolean isChecked, FingerprintManager.AuthenticationResult result) {
        // Clears the failure count and the guard, so the next return from the background can ask
        // again.
        isFingerPrintLocked = 0;
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            fingerprintDialog.dismiss();
        }
        isFingerPrintDialogShown = false;
    }
}
