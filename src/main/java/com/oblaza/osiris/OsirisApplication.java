/*
 * Application class that runs at process start: it sets up the push, attribution and analytics
 * SDKs, refreshes the installed database against the bundled schema and stores the app version
 * name in Prefs. It then serves two server calls. Device registration saves a temporary session
 * token and reports success to the splash screen; on failure it retries itself until a failure
 * count is reached, then shows a retry dialog. Session validation either re-arms an alarm for the
 * next check or logs the user out. Registration calls share state through webCallingCount,
 * isfromOther and global, so setSplashScreen must be called before a registration that is not
 * fromOther.
 */
package com.oblaza.osiris;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.kochava.base.Tracker;
import com.pribelix.android.sdk.Options;
import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.internal.log.Logger;
import com.oblaza.osiris.DB.DbHelper;
import com.oblaza.osiris.activity.DashBoardActivity;
import com.oblaza.osiris.activity.SplashScreen;
import com.oblaza.osiris.dialog.ShowWebCallingError;
import com.oblaza.osiris.helper.AppData;
import com.oblaza.osiris.helper.Prefs;
import com.oblaza.osiris.helper.UrlS;
import com.oblaza.osiris.interfaceHelper.ErrorMessageCallback;
import com.oblaza.osiris.interfaceHelper.WebError;
import com.oblaza.osiris.receiver.SessionValidationReceiver;
import com.oblaza.osiris.updrade.DbUpgradeHelper;
import com.oblaza.osiris.updrade.NewDbHelper;
import com.oblaza.osiris.webhelper.GlobalWebCall;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OsirisApplication extends MultiDexApplication {


    private Calendar calendar;
    /**
     * Kept between calls so a later setAlarm_LoginSessionValidation or CancelSessionValidation can
     * cancel the pending session check; both stay null until the first alarm is set in this
     * process.
     */
    private AlarmManager alarmMgr_sessionvalid;
    private PendingIntent alarmIntent_sessionValid;
    /**
     * Passed to the AppsFlyer init below; none of its callbacks does anything with the attribution
     * data.
     */
    AppsFlyerConversionListener conversionDataListener;
    public static boolean firstLoad;

    /**
     * Used as keys in the registration body; they match the query parameter names built into the
     * registration URL.
     */
    public static final String KEY_API_KEY = "apikey";
    public static final String KEY_DEVICETOKEN = "devicetoken";
    public static final String KEY_DEVICE_TYPE = "devicetype";
    public static final String KEY_DEVICEUNIQUE_ID = "deviceuniqueid";
    public static final String KEY_OS = "os";
    /**
     * Splash screen that gets the registration result and hosts the error dialog for registrations
     * not started from elsewhere; it is null until setSplashScreen is called.
     */
    SplashScreen global;
    /**
     * Origin of the latest registration; retries and the error dialog read it, so a newer call
     * overwrites it for any retry still pending.
     */
    private boolean isfromOther = false;
    /**
     * Counts consecutive registration failures; it is reset to 0 on a 200 reply or by the dialog's
     * retry button, not by starting a new registration.
     */
    public int webCallingCount = 0;
    private boolean isCallingregisterweb = false;

    private DbHelper mDbHelper;
    private Prefs prefs;
    /**
     * Latest retry dialog; its retry callback dismisses it through this field.
     */
    private ShowWebCallingError showWebCallingError;

    @Override
    public void onCreate() {
        super.onCreate();
        // PribeLix is initialised before the other trackers so its SDK and log settings are in
        // place early in onCreate.
        initPribeLix();
        // Any failure inside is caught and only logged there, so the trackers below are configured
        // either way.
        upgradeInstalledDatabase();
        Tracker.configure(new Tracker.Configuration(getApplicationContext())
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")
                .setLogLevel(3)
        );
        try {

            // Stores the installed version name so registration URLs can send it as app-version; a
            // NameNotFoundException is only logged, and the stored version is then left as it was.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Prefs prefs = new Prefs(getApplicationContext());
            prefs.setVersionName(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAttributionFailure(String s) {

            }

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            }
        };

        // init, which takes the dev key and listener, must run before startTracking begins
        // tracking for this application.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);

    }

    public void setSplashScreen(SplashScreen global) {
        this.global = global;
    }

    /**
     * Registers the device with the server. fromOther true means a screen other than the splash
     * asked, so success is not reported to the splash screen, and the error dialog goes to
     * DashBoardActivity when one exists. Each failure raises webCallingCount and calls this method
     * again until the count reaches 3.
     */
    public void CallWebRegistrationDevice(final boolean fromOther) {


        isfromOther = fromOther;

        // Kept in the field because the success callback later saves the temporary session token
        // through it.
        prefs = new Prefs(getApplicationContext());

        // The same values also go into the query string, except devicetype: the URL takes it from
        // Build.DEVICE, while this body takes it from Prefs.
        ContentValues contentvalues = new ContentValues();

        contentvalues.put(KEY_DEVICETOKEN, prefs.getDeviceToken());
        contentvalues.put(KEY_OS, "android");
        contentvalues.put(KEY_DEVICE_TYPE, prefs.getDeviceType());
        contentvalues.put(KEY_API_KEY, UrlS.apiKey);
        contentvalues.put(KEY_DEVICEUNIQUE_ID, prefs.getDeviveId());


        String url = "";


        // An empty or null stored static domain falls back to the built-in base URL; otherwise the
        // stored domain is used as the prefix.
        if (TextUtils.isEmpty(prefs.getapiStaticDomain())) {
            url = UrlS.baseUrlDomainName + UrlS.registration_device +
                    "?&apikey=" + UrlS.apiKey +
                    "&devicetoken=" + new Prefs(getApplicationContext()).getDeviceToken() +
                    "&devicetype=" + Build.DEVICE +
                    "&deviceuniqueid=" + new Prefs(getApplicationContext()).getDeviveId() +
                    "&os=" + "android" +
                    "&app-version=" + new Prefs(getApplicationContext()).getVersionName();

        } else {
            url = prefs.getapiStaticDomain() + UrlS.registration_device +
                    "?&apikey=" + UrlS.apiKey +
                    "&devicetoken=" + new Prefs(getApplicationContext()).getDeviceToken() +
                    "&devicetype=" + Build.DEVICE +
                    "&deviceuniqueid=" + new Prefs(getApplicationContext()).getDeviveId() +
                    "&os=" + "android" +
                    "&app-version=" + new Prefs(getApplicationContext()).getVersionName();
        }


        Log.v("Register Device : ", url);

        // error() covers a failed request; the reply handler below also calls it for a reply that
        // is not JSON.
        new GlobalWebCall(
                url, contentvalues, getApplicationContext(), new WebError() {
            @Override
            public void error() {
                // The Registration flag in Prefs is false after every failed attempt and true only
                // after a 200 reply.
                new Prefs(getApplicationContext()).setBoolean("Registration", false);
                isCallingregisterweb = false;
                webCallingCount += 1;
                // From the third failure on the user is told, also when a registration started
                // again fails after an earlier run already counted three.
                if (webCallingCount >= 3) {
                    showMessage("Registration");
                } else {
                    // Retries at once with the same origin. Starting from 0, failures one and two
                    // raise the count to 1 and 2 and retry; the third raises it to 3 and shows the
                    // dialog, so three calls run in all.
                    CallWebRegistrationDevice(isfromOther);
                }
            }

            @Override
            public void apieresponse(String response) {

                isCallingregisterweb = false;
                try {
                    JSONObject admin = new JSONObject(response);
                    // The response carries a session token, so only its code is printed
                    System.out.println("Response" + admin.optString("Responsecode"));
                    // The code is compared as a string; optString gives an empty string when the
                    // key is missing, which falls to the last branch.
                    if (admin.optString("Responsecode").equals("200")) {
                        prefs.setTempSessionToken(admin.optString("tempsessiontoken"));
                        new Prefs(getApplicationContext()).setBoolean("Registration", true);
                        // Only a registration started from the splash screen reports back; global
                        // must be set by then or this call throws.
                        if (!fromOther) {
                            global.responseRegistration(true);
                        }
                        // A success clears the failure count, so the next registration gets three
                        // attempts again.
                        webCallingCount = 0;
                    } else if (admin.optString("Responsecode").equals("300")) {
                        // A 300 code is handled exactly like any other non-200 code.
                        new Prefs(getApplicationContext()).setBoolean("Registration", false);
                        webCallingCount += 1;
                        if (webCallingCount >= 3) {
                            showMessage("Registration");
                        } else {
                            CallWebRegistrationDevice(isfromOther);
                        }
                    } else {
                        new Prefs(getApplicationContext()).setBoolean("Registration", false);
                        webCallingCount += 1;
                        if (webCallingCount >= 3) {
                            showMessage("Registration");
                        } else {
                            CallWebRegistrationDevice(isfromOther);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // a reply that is not JSON is a failed registration
                    error();
                }

            }
        }
        );

    }

    /**
     * Tells the user on the screen that started the registration, which can retry it.
     */
    private void showMessage(String status_registration) {
        // The dashboard is used only when the registration came from elsewhere and a dashboard
        // instance exists; otherwise the splash screen is used, which may be null.
        Activity screen = isfromOther && DashBoardActivity.instance != null ? DashBoardActivity.instance : global;
        // Nothing is shown when there is no screen or it is finishing, since a dialog cannot be
        // attached to a finishing activity; the failure count keeps its value.
        if (screen == null || screen.isFinishing()) {
            return;
        }
        Toast.makeText(screen, "Something went wrong", Toast.LENGTH_LONG).show();
        showWebCallingError = new ShowWebCallingError(screen, new ErrorMessageCallback() {
            @Override
            public void retryButton() {
                // Resetting the count before the retry gives it three more attempts before the
                // dialog appears again.
                webCallingCount = 0;
                showWebCallingError.dismiss();
                CallWebRegistrationDevice(isfromOther);
            }
        });
        showWebCallingError.show();
    }


    /**
     * Checks the logged-in session with the server. Every outcome either schedules the next check
     * through the alarm or logs the user out, so checks keep repeating while the session stays
     * valid or the server cannot be reached.
     */
    public void CallValidSessionToken() {
        Log.e("sesseiontoken", "Validation");

        String url = "";
        if (TextUtils.isEmpty(new Prefs(getApplicationContext()).getapiStaticDomain())) {
            url = UrlS.baseUrlDomainName + UrlS.session_validation +
                    "deviceuniqueid=" + new Prefs(getApplicationContext()).getDeviveId() +
                    "&userid=" + new Prefs(getApplicationContext()).getUserId() +
                    "&sessiontoken=" + new Prefs(getApplicationContext()).getLoginSessionToken() +
                    "&apikey=" + UrlS.apiKey +
                    "&sessionId=" + new Prefs(getApplicationContext()).getSessionId();

        } else {
            url = new Prefs(getApplicationContext()).getapiStaticDomain() + UrlS.session_validation +
                    "deviceuniqueid=" + new Prefs(getApplicationContext()).getDeviveId() +
                    "&userid=" + new Prefs(getApplicationContext()).getUserId() +
                    "&sessiontoken=" + new Prefs(getApplicationContext()).getLoginSessionToken() +
                    "&apikey=" + UrlS.apiKey +
                    "&sessionId=" + new Prefs(getApplicationContext()).getSessionId();
        }


        // An open dashboard gets the request URL here and the raw response below.
        if (DashBoardActivity.instance != null) {
            DashBoardActivity.instance.APIrequest(url);
        }


        new GlobalWebCall(
                url, getApplicationContext(), new WebError() {
            @Override
            public void error() {

                // A failed request schedules another check after the standard delay instead of
                // logging out.
                setAlarm_LoginSessionValidation(getApplicationContext(), AppData.Session_valid_time_delay);
            }

            @Override
            public void apieresponse(String response) {

                try {
                    if (DashBoardActivity.instance != null) {
                        DashBoardActivity.instance.APIresponse(response);
                    }

                    JSONObject admin = new JSONObject(response);

                    // Only an explicit "true" or "false" in validSession decides; otherwise
                    // response codes 201 and 299 also log out, and any other reply checks again
                    // after the standard delay.
                    if (admin.optString("validSession").equals("true")) {
                        setAlarm_LoginSessionValidation(getApplicationContext(), AppData.Session_valid_time_delay);

                    } else if (admin.optString("validSession").equals("false")) {
                        clearAllData();
                    } else if (admin.optString("Responsecode").equals("201")) {
                        clearAllData();
                    } else if (admin.optString("Responsecode").equals("299")) {
                        clearAllData();
                    } else {
                        setAlarm_LoginSessionValidation(getApplicationContext(), AppData.Session_valid_time_delay);
                    }
                } catch (JSONException e) {
                    // A malformed reply is handled like an undecided one: check again later.
                    setAlarm_LoginSessionValidation(getApplicationContext(), AppData.Session_valid_time_delay);
                    e.printStackTrace();
                }
            }
        }
        );

    }

    /**
     * Logs the user out locally by clearing the login flag, session token, user id and fingerprint
     * setting, then broadcasts so the dashboard can refresh; this path sets no new validation
     * alarm.
     */
    private void clearAllData() {

        Prefs prefs = new Prefs(getApplicationContext());
        prefs.setisLogin(false);
        prefs.setLoginSessionToken("");
        prefs.setUserId("");
        prefs.setFingerPrintEnable(false);
        RestartDashBoard();
    }

    private void RestartDashBoard() {
        // Only receivers registered for the AppData.ChangeDashBoard action act on this broadcast.
        Intent intent = new Intent(AppData.ChangeDashBoard);
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Replaces the pending session check with one that fires valueTime milliseconds from now; for
     * example, a valueTime of 60000 fires about one minute later.
     */
    public void setAlarm_LoginSessionValidation(Context context, long valueTime) {

        // Cancels the check set by an earlier call in this process so that only one check stays
        // pending.
        if (alarmMgr_sessionvalid != null) {
            if (alarmIntent_sessionValid != null)
                alarmMgr_sessionvalid.cancel(alarmIntent_sessionValid);
        }
        alarmMgr_sessionvalid = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and flags 0 make every call build an equal PendingIntent for
        // SessionValidationReceiver, which is what cancel and set match on.
        alarmIntent_sessionValid = PendingIntent.getBroadcast(context, 0, new Intent(context, SessionValidationReceiver.class), 0);

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        calendar.set(Calendar.MINUTE, 12);
        // RTC uses wall-clock time and does not wake the device, so a check that falls due while
        // the device sleeps fires when it next wakes.
        alarmMgr_sessionvalid.set(AlarmManager.RTC, System.currentTimeMillis() + valueTime, alarmIntent_sessionValid);
    }

    /**
     * Cancels only an alarm set from this process; after a process restart both fields are null
     * and nothing is cancelled.
     */
    public void CancelSessionValidation() {
        if (alarmMgr_sessionvalid != null) {
            if (alarmIntent_sessionValid != null)
                alarmMgr_sessionvalid.cancel(alarmIntent_sessionValid);
        }
    }

    /**
     * The bundled database is copied afresh as the reference schema; the installed one, a copy of
     * it on the first start, gets the tables and columns that a newer bundle added.
     */
    private void upgradeInstalledDatabase() {
        try {
            // The reference copy is deleted first so createDataBase copies the current bundled
            // file instead of keeping an older one, and it is closed before the installed copy is
            // opened.
            NewDbHelper newDbHelper = new NewDbHelper(this);
            newDbHelper.deleteDb();
            newDbHelper.createDataBase();
            newDbHelper.close();
            mDbHelper = new DbHelper(this);
            mDbHelper.createDataBase();
            // Runs last, once both the fresh reference copy and the installed database exist.
            DbUpgradeHelper.upgrade(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPribeLix() {
        // Step 1. Prepare options object to pass into PribeLix.init();
        Options options = new Options();

        // Step 2. Add your App Key (provided in Pribelix Web Admin Panel).
        options.appKey = UrlS.OTHERLEVEL_KEY_MOBILEQS;

        //Step 3. Add a notification icon (will be displayed in the status bar).
        options.appIcon = R.mipmap.app_icon;

        // Step4. Add an activity which should be opened when the notification is tapped.
        options.notificationActivity = SplashScreen.class;

        // Step5. Initialize Pribelix SDK.
        PribeLix.init(this, options);

        // Keep error and info logs from the PribeLix SDK; disable debug, warning and verbose logs.
        Logger.errorLogEnabled = true;
        // These are static flags, so they affect PribeLix logging for the whole process, not
        // just this class.
        Logger.infoLogEnabled = true;
        Logger.debugLogEnabled = false;
        Logger.warningLogEnabled = false;
        Logger.verboseLogEnabled = false;

    }

}
