/*
 * Hosts a ZXing camera scanner inside a frame of its layout and hands the first non-empty scan
 * back to the caller as its result. The language stored in Prefs is applied twice: to the base
 * context in attachBaseContext, and to the shared resource configuration in onCreate. The camera
 * runs only between onResume and onPause. Leaving by the cancel button or Back sets the
 * scanner-open flag and finishes without a result. Fingerprint fields from BaseActivity are
 * prepared on create and after a permission grant, and the user is prompted again on a resume that
 * follows a pause while logged in.
 */
package com.oblaza.osiris.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.oblaza.osiris.R;
import com.oblaza.osiris.helper.MyContextWrapper;
import com.oblaza.osiris.helper.Prefs;

import java.util.Locale;

import javax.crypto.Cipher;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class SimpleScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    LinearLayout cancelll;
    TextView canceltxt;
    /**
     * Defaults to 1, is replaced by the "cardtype" extra in onCreate, and is returned unchanged
     * with the scan so the caller can tell which card it was for.
     */
    int cardType = 1;
    FrameLayout scannerview;
    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        onNewIntent(getIntent());


        Resources resources = getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        prefs = new Prefs(SimpleScannerActivity.this);
        // This runs before setContentView, so the layout is inflated with strings in the stored
        // language.
        conf.locale = new Locale(prefs.getLanguageID());
        resources.updateConfiguration(conf, dm);


        // The view can only be added to scannerview after setContentView, because findViewById
        // finds nothing before the layout exists.
        mScannerView = new ZXingScannerView(this);


        setContentView(R.layout.simplescanneractivity);

        scannerview = (FrameLayout) findViewById(R.id.scannerview);
        cancelll = (LinearLayout) findViewById(R.id.cancelll);
        scannerview.addView(mScannerView);
        cardType = getIntent().getIntExtra("cardtype", 1);


        cancelll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult is called here, so the caller receives RESULT_CANCELED with no
                // data; onBackPressed does the same.
                prefs.setIsScannerOpen(true);
                finish();
            }
        });


        fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        checkDeviceFingerprintSupport();


        // Only one stream can play at a time; mSoundId is the handle that load returns for later
        // playback.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundId = mSoundPool.load(this, R.raw.klack, 1);


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, when the prefs field is still unset, so a separate Prefs is
        // built from newBase.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, new Locale(new Prefs(newBase).getLanguageID())));
    }


    @Override
    public void onBackPressed() {
        prefs.setIsScannerOpen(true);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        isApplicationInPause = false;
        // Coming back from the background: ask for the fingerprint again
        if (isOnPauseCalled) {
            isOnPauseCalled = false;
            if (prefs.getisLogin()) {
                isFingerprintNotRegisteredinDevice();
                displayFingerPrintDialog();
            }

        }
        // The handler is attached again on each resume, just before the camera starts.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The pool is set to null after release so a later release cannot repeat; any
            // exception thrown by release is swallowed.
            if (mSoundPool != null) {
                mSoundPool.release();
                mSoundPool = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void handleResult(Result result) {

        Log.v("scan", result.getText());
        Log.v("Prints the scan format", result.getBarcodeFormat().name());



        // A non-empty scan ends the activity with RESULT_OK. For example, a QR code reading "ABC"
        // returns scanresult "ABC" and scanresultType "QR_CODE", together with the cardtype the
        // activity was launched with.
        if (result.getText().length() > 0) {
            prefs.setIsScannerOpen(true);
            Intent in = new Intent();
            in.putExtra("scanresult", result.getText());
            in.putExtra("scanresultType", result.getBarcodeFormat().name());
            in.putExtra("cardtype", cardType);
            setResult(RESULT_OK, in);
            finish();
            return;
        }
        // Only an empty scan gets here; the camera goes on scanning.
        mScannerView.startCamera();

    }

    @Override
    public void onNewIntent(Intent intent) {
        intent.getExtras();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == FINGERPRINT_PERMISSION_REQUEST) {
            // Only the first grant result is checked; an empty array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkDeviceFingerprintSupport();
                generateFingerprintKeyStore();
                Cipher cipher = instantiateCipher();

                // Below API 23, or when instantiateCipher returns null, cryptoObject is left as it
                // was.
                if (cipher != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cryptoObject = new FingerprintManager.CryptoObject(cipher);
                }

            }
        }
    }

    /**
     * Cancelling the fingerprint returns to the caller, which closes the app.
     */
    @Override
    void onFingerprintCancelled() {
        // Below API 23 the method does nothing and the scanner stays open. The close request is
        // sent as RESULT_OK with a flag extra, not as a cancellation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent in = new Intent();
            in.putExtra("scanresultFalseWithAppClose", true);
            setResult(RESULT_OK, in);
            finish();
        }
    }


}
