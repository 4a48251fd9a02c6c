/*
 * Runs the app's start-up screen: it prepares preferences (locale, device id and type, screen
 * size, push token), then asks for the server domain settings and waits for a series of replies
 * before opening DashBoardActivity. The order of steps is domain request, then
 * onSuccessWebCalling, which compares versions and may show an update dialog, then registerDevice,
 * responseRegistration, callCms, CMSResponse and holdView, and for a logged-in user a token login
 * whose tokenLoginResponse opens the dashboard. A network broadcast receiver shows an offline
 * message and restarts the domain request when the connection returns. An update is downloaded by
 * an AsyncTask into the app's external files folder and handed to the package installer. A
 * storage-permission grant either starts that download or loads server settings from a local JSON
 * file, depending on RequestReason.
 */
package com.oblaza.osiris.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pribelix.android.sdk.PribeLix;
import com.oblaza.osiris.OsirisApplication;
import com.oblaza.osiris.R;
import com.oblaza.osiris.background.process.CMSDashboardWeb;
import com.oblaza.osiris.background.process.DomainWeb;
import com.oblaza.osiris.background.process.TokenLogin;
import com.oblaza.osiris.customviews.ProgressWheel;
import com.oblaza.osiris.dataset.FooterMenuObject;
import com.oblaza.osiris.dialog.MandateUpdate;
import com.oblaza.osiris.dialog.OptionalUpdate;
import com.oblaza.osiris.dialog.SimpleMessage;
import com.oblaza.osiris.helper.AppData;
import com.oblaza.osiris.helper.Filereader;
import com.oblaza.osiris.helper.Prefs;
import com.oblaza.osiris.helper.UrlS;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's public methods are the steps that the start-up chain calls in turn; each one
 * starts its network step only when AppData.isOnline reports a connection, and otherwise shows the
 * no-internet message and stops there.
 */
public class SplashScreen extends Activity
{

    private ImageView imageView12;
    /**
     * The application object, read in onCreate; registerDevice and holdView use it to start device
     * registration and the session alarm.
     */
    private OsirisApplication globalVariable;
    AppsFlyerConversionListener conversionDataListener;
    private Boolean successState=false;


    RelativeLayout progressBarRL;
    ProgressWheel progressBarTwo;
    private TextView textProgressTV;
    /**
     * Built anew by each showProgDialog call; DownloadFileFromURL updates and dismisses whatever
     * dialog this holds, so showProgDialog must run before the task is executed.
     */
    private ProgressDialog pDialog;
    /**
     * Last percentage published by the download, reset to 0 on failure and after each download
     * ends.
     */
    private int progressStatus = 0;
    /**
     * Written on the background thread in doInBackground and read in onPostExecute; AsyncTask
     * makes that write visible on the UI thread.
     */
    private Boolean successStatus = false;

    /**
     * Created on the first callWebSerVices call and reused afterwards, so later calls only repeat
     * the request.
     */
    private DomainWeb wenDomain;
    /**
     * Created by the first callCms call, like wenDomain, and reused afterwards.
     */
    private CMSDashboardWeb cmsWeb;
    private Prefs prefs;
    /**
     * Holds the lost-connection dialog while it is shown, so the receiver can dismiss it when the
     * connection returns.
     */
    private SimpleMessage netWorkMessage=null;

     /**
      * UPDATE_APP and READ_FROM_LOCAL are the two values that RequestReason takes. A permission
      * result with RequestReason equal to UPDATE_APP starts the download; any other value,
      * including the starting 0, loads the local settings file.
      */
     int UPDATE_APP=1;
     int READ_FROM_LOCAL=2;
     int RequestReason=0;
     /**
      * Set from the "URL" extra of a launch or new intent and forwarded to the dashboard only
      * after a successful token login.
      */
     private String urlOpenToWebFromPush=null;

    /**
     * Static, so it is shared by every instance of this activity and survives recreation. It is
     * cleared when the offline message is shown and set again when the connection returns, which
     * allows one message per lost connection.
     */
    private static boolean firstConnect=true;

    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast rechecks connectivity itself rather than reading the intent, so
            // offline and online are judged the same way as in the rest of the class.
            if(!AppData.isOnline(SplashScreen.this))
            {/*connectivity may report the same state twice, so show the message only once */
                if(netWorkMessage==null && firstConnect)
                {
                  // Cleared before the dialog is built so that a second offline broadcast arriving
                  // while it is still up is ignored.
                  firstConnect=false;
                  netWorkMessage=new SimpleMessage(SplashScreen.this, getResources().getString(R.string.lostNetworkConnection));
                  netWorkMessage.show();
                }
            }else
            {
               // Coming back online re-arms the offline message and restarts the domain request.
               // The dialog reference is nulled even when it was already dismissed, so the next
               // loss of connection can show a new one.
               firstConnect=true;
                if(netWorkMessage!=null){
                if(netWorkMessage.isShowing()){
                   netWorkMessage.dismiss();
                }
                netWorkMessage=null;}
                callWebSerVices(true);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // The launch intent goes through the same handler as later intents, so a push payload that
        // starts the app is read here as well.
        onNewIntent(getIntent());
        // Prefs must exist before setLocale, setdeviceId and deviceType, which all read or write
        // it. setLocale stores "pl" when no language is set, so the language checks below always
        // get a non-empty value.
        prefs = new Prefs(this);
        setLocale();
        prefs.setBaseUrl(UrlS.domainName);
        setdeviceId();
        // The stored device type is read by ScreenCalculation and by the splash image choice
        // below, so this call has to come before them.
        deviceType();

        prefs.setIsScannerOpen(false);

        progressBarTwo = (ProgressWheel) findViewById(R.id.progressBarTwo);
        progressBarTwo.startSpinning();
        progressBarRL = (RelativeLayout) findViewById(R.id.progressBarRL);
        progressBarRL.setVisibility(View.GONE);
        // The empty listener makes the overlay clickable, so touches on it are taken here and do
        // not reach the views beneath.
        progressBarRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Each time this screen is created, two AppsFlyer events are sent: one marking the splash
        // load and one with a fixed channel and currency.
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_splashload", "true");
        AppsFlyerLib.getInstance().trackEvent(this, "af_cpcustomevent", eventValues);

        Map<String, Object> eventValues1 = new HashMap<String, Object>();
        eventValues1.put("af_channel", 1200);
        eventValues1.put("af_currency", "JPY");
        AppsFlyerLib.getInstance().trackEvent(this, "af_purchase", eventValues1);


        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            try{
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // Clears the static domain, client starting URL and origin values at each start. Only the
        // domain reply or the local settings file can fill them again.
        prefs.setapiStaticDomain("");
        prefs.setclientStartingUrl("");
        prefs.setoriginheaderFile("");

        // When Firebase returns an empty or null token, the fixed string is stored instead. An
        // exception from Firebase is printed and leaves the stored token as it was.
        try{
            if(TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken())){
                prefs.setDeviceToke("123456789");
            }else{
                prefs.setDeviceToke(FirebaseInstanceId.getInstance().getToken());
            }

        }catch (Exception e){e.printStackTrace();}

        textProgressTV=(TextView) findViewById(R.id.textProgressTV);
        imageView12=(ImageView) findViewById(R.id.imageView12);
        globalVariable=(OsirisApplication) getApplicationContext();

        // The splash image and the stored screen size both depend on the current orientation.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            ScreenCalculation(Configuration.ORIENTATION_LANDSCAPE);
            landImageShow();
        }else{
            ScreenCalculation(Configuration.ORIENTATION_PORTRAIT);
            potImageShow();
        }

        // "pl" and an empty language show the Polish loading text, "en" shows English and "de"
        // German. Any other code falls back to Polish.
        if(prefs.getLanguageID().equals("pl")||TextUtils.isEmpty(prefs.getLanguageID())){
            textProgressTV.setText(AppData.language_Polish_load);
        }else{
            if(prefs.getLanguageID().equals("en")){
                textProgressTV.setText(AppData.language_english_load);
            }else
                if(prefs.getLanguageID().equals("de")){
                    textProgressTV.setText(AppData.language_German_load);
                }else{
                    textProgressTV.setText(AppData.language_Polish_load);
                }
        }

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(networkReceiver, new IntentFilter(AppData.NetworkChange));
        setLocale();
        callWebSerVices(true);


    }


    @Override
    public void onNewIntent(Intent intent)
    {
        // Intents without extras are ignored, so an ordinary launch leaves urlOpenToWebFromPush
        // null.
        if(intent.getExtras()!=null) {
            PribeLix.getInstance().registerIntent(intent);
            customHandlePushPayload(intent);//handle push for payload
        }

    }

    /**
     * Asks only when the permission is missing. The result arrives in onRequestPermissionsResult,
     * whose branch depends on RequestReason, which this method leaves unchanged.
     */
    private void askForReadPhoneStatePermission(Integer READ_PHONE_STATE)
    {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE);
            }
    }

    /**
     * tag says what to do once storage access is available: UPDATE_APP downloads the update, and
     * any other value reads the local settings file. Without the permission, tag is saved in
     * RequestReason and the request is made; both rationale branches do the same thing, and the
     * work then continues in onRequestPermissionsResult. With the permission already granted, the
     * same work runs right away here.
     */
    private void askForReadWritePermission(Integer WRITE_EXTERNAL,int tag)
    {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
            {
                if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    RequestReason=tag;
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL);
                }else
                {
                    RequestReason=tag;
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL);
                }
            }else
            {
                if(tag==UPDATE_APP)
                {
                    RequestReason=UPDATE_APP;
                    if(AppData.isOnline(this))
                    {
                         showProgDialog(0);
                         new DownloadFileFromURL().execute(new Prefs(getApplicationContext()).getandroidCurrentDownloadUrl());

                    }else
                    {
                        SimpleMessage msgObj=new SimpleMessage(this, getResources().getString(R.string.noInternetConnection));
                        msgObj.show();
                    }

                }
                else// for only read file
                {
                    RequestReason = READ_FROM_LOCAL;
                    // An empty file content sends the start-up back to the normal domain request.
                    // A readable JSON object overrides the base URL, static domain, client URL and
                    // origin before that request; optString stores "" for any missing key.
                    String ReadfileString = Filereader.ReadFromfile(getApplicationContext());
                    if (TextUtils.isEmpty(ReadfileString))
                    {
                        callWebSerVices(true);
                    } else {
                        try {
                            JSONObject respObj = new JSONObject(ReadfileString);
                            prefs.setBaseUrl(respObj.optString("apiBaseUrl"));
                            prefs.setapiStaticDomain(respObj.optString("apiStartingUrl"));
                            prefs.setclientStartingUrl(respObj.optString("clientStartingUrl"));
                            prefs.setoriginheaderFile(respObj.optString("origin"));
                            callWebSerVices(true);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A file that cannot be parsed is reported with a toast, and the
                            // domain request still runs with the values already stored.
                            Toast.makeText(this, "Wrong JSON", Toast.LENGTH_LONG).show();
                            callWebSerVices(true);
                         }
                    }
                }
            }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLocale();
        setContentView(R.layout.splash_screen);
        setLocale();
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            ScreenCalculation(Configuration.ORIENTATION_LANDSCAPE);
            landImageShow();
        }else{
            ScreenCalculation(Configuration.ORIENTATION_PORTRAIT);
            potImageShow();
        }
    }

    private void setdeviceId(){
        // Stores Settings.Secure.ANDROID_ID as the device id.
        prefs.setDeviveId(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
        prefs.getDeviveId();
    }

    /**
     * Animates a view from height 0 to its measured height over 700 ms. With a measured height of
     * 300, the height is 150 halfway through. At the final frame the height becomes WRAP_CONTENT
     * instead of the fixed number, so later content changes can still resize it.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(700);
        v.startAnimation(a);}

    /**
     * Shrinks a view from its current measured height to 0 over 700 ms, then sets it GONE at the
     * final frame. For example, 300 px is 225 px at a quarter of the way through. A view that was
     * never laid out has a measured height of 0 and only disappears at the end.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }
            @Override
            public boolean willChangeBounds() { return true; }
        };
        a.setDuration(700);
        v.startAnimation(a); }

    /**
     * isRefresh is used only when the DomainWeb object is first created. Later calls, including
     * retries from onSuccessWebCalling, reuse that object through callWebDomain.
     */
    private void callWebSerVices(boolean isRefresh){
        if(AppData.isOnline(this)){
            if(wenDomain==null){wenDomain = new DomainWeb(this,"oblaza",isRefresh);
                wenDomain.setSplashScreen(this);
            }else{wenDomain.callWebDomain();}
        }else{
            SimpleMessage msgObj=new SimpleMessage(this, getResources().getString(R.string.noInternetConnection));
            msgObj.show();
        }
    }

    /**
     * On success, an available version (getandroidCurrentVersion) that is not newer than the
     * installed one leads straight to device registration after 200 ms. For example, available
     * "2.4" with installed "2.3" and minimum "2.3" gives the optional dialog, while a minimum of
     * "2.4" gives the mandatory one. On failure the domain request is repeated with isRefresh
     * false.
     */
    public void onSuccessWebCalling(boolean isSuccess){
        if(isSuccess){
            if(compareVersions(new Prefs(getApplicationContext()).getandroidCurrentVersion(), new Prefs(getApplicationContext()).getVersionName()) <= 0)
            {
                getWindow().getDecorView().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        registerDevice();
                    }
                },200);

            }else
            {
                String minVersion= new Prefs(getApplicationContext()).getandroidMinVersion();
                if (compareVersions(new Prefs(getApplicationContext()).getVersionName(), minVersion) < 0)
                {
                    MandateUpdate mandateUpdate = new MandateUpdate(SplashScreen.this, new MandateUpdate.MandateUpdateListner() {
                        @Override
                        public void onUpdateclicked() {
                            askForReadWritePermission(AppData.READ_EXST, UPDATE_APP);
                        }

                        @Override
                        public void onLaterclicked() {
                            // Choosing later on a mandatory update ends the app process instead of
                            // continuing the start-up.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(1);
                        }
                    });
                    mandateUpdate.show();
                }else
                {
                    OptionalUpdate optionalUpdate = new OptionalUpdate(SplashScreen.this, new OptionalUpdate.OptionalUpdateListner() {
                        @Override
                        public void onUpdateclicked() {
                            askForReadWritePermission(AppData.READ_EXST, UPDATE_APP);
                        }
                        @Override
                        public void onLaterclicked() {
                            // Choosing later on an optional update continues the start-up just as
                            // when no update exists.
                            getWindow().getDecorView().postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    registerDevice();
                                }
                            },200);

                        }
                    });
                    optionalUpdate.show();
                }
            }
        }else{
            callWebSerVices(isSuccess);
        }
    }

    /**
     * Compares version names part by part as numbers, so 1.10 comes after 1.9; a missing or
     * non-numeric part counts as 0.
     */
    private static int compareVersions(String first, String second) {
        // split ignores trailing empty parts and a missing part counts as 0, so "1.2" equals
        // "1.2.0". Long.compare makes the result -1, 0 or 1. For "1.10" against "1.9", the first
        // parts are equal and 10 against 9 returns 1.
        String[] firstParts = first.split("\\."), secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int difference = Long.compare(versionPart(firstParts, i), versionPart(secondParts, i));
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int index) {
        // Everything from the first non-digit on is removed, so "3beta" reads as 3 and "beta" as
        // 0. A part of more than 18 digits can overflow a long, in which case Long.parseLong
        // throws NumberFormatException.
        String digits = index < parts.length ? parts[index].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * The downloaded update, in the app's own folder, which other apps cannot write to.
     */
    private File updateApkFile() {
        return new File(getExternalFilesDir(null), "XTiPV3.apk");
    }

    /**
     * Passes this activity to the application object, then starts the registration there with
     * false. Offline, it shows the no-internet message and the chain stops until something calls
     * it again.
     */
    public void registerDevice()
    {
        if(AppData.isOnline(this))
        {
             globalVariable.setSplashScreen(this);
             globalVariable.CallWebRegistrationDevice(false);
        }else
        {
            SimpleMessage msgObj=new SimpleMessage(this, getResources().getString(R.string.noInternetConnection));
            msgObj.show();
        }

    }

    /**
     * A failed registration does nothing, so the screen stays on the splash with no retry from
     * here.
     */
    public void responseRegistration(boolean responseCode)
    {
        if(responseCode)
            {
                callCms();
            }
    }

    public void callCms(){

        // Uses the same create-once-then-repeat pattern as callWebSerVices, with setCMS connecting
        // the new object to this activity.
        if(AppData.isOnline(this)){
            if(cmsWeb==null){cmsWeb=new CMSDashboardWeb(this);
                cmsWeb.setCMS(this);}else{cmsWeb.CallWebCMS();}
        }else{
            SimpleMessage msgObj=new SimpleMessage(this, getResources().getString(R.string.noInternetConnection));
            msgObj.show();
        }
    }

    private void callOtherWeb()
    {
        holdView();
    }

    public void tokenLoginResponse(String json, String errorCode) {
        // Only the exact code "200" counts as success, and only then is the push URL forwarded.
        // Any other code clears the stored login flag and response before the dashboard opens.
        if(errorCode.equals("200")){
            Intent dashboardIntent=new Intent(this,DashBoardActivity.class);
            if (urlOpenToWebFromPush!=null) {
                dashboardIntent.putExtra(DashBoardActivity.URL_TO_OPEN_WEB_FROM_PUSH,urlOpenToWebFromPush);
            }
            // Both flags are set, and finish is called, so this screen is not left behind the
            // dashboard.
            dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dashboardIntent);
            finish();
        }else {
            prefs.setisLogin(false);
            prefs.setLoginResponse("");
            Intent dashboardIntent=new Intent(this,DashBoardActivity.class);
            dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dashboardIntent);
            finish();
        }

    }

    /**
     * A null or empty menu list leaves the screen waiting. A non-empty list becomes the shared
     * static footer menu before navigation continues.
     */
    public void CMSResponse(ArrayList<FooterMenuObject> footerMenuObject){
        if(footerMenuObject!=null && footerMenuObject.size()>0){
            AppData.footerStaticMenuList=footerMenuObject;
            holdView();
        }
    }

    private void callTokenLogin() {
        if(AppData.isOnline(this))
        {
            TokenLogin tokenLogin=new TokenLogin(this);
            tokenLogin.setTokenLogin(this);
        }
        else
        {
            SimpleMessage msgObj=new SimpleMessage(this, getResources().getString(R.string.noInternetConnection));
            msgObj.show();
        }
    }

    /**
     * A logged-in user gets the session-validation alarm and a token login, whose reply opens the
     * dashboard. Anyone else goes to the dashboard directly. An exception from either path is
     * printed, and the progress overlay is collapsed in every case.
     */
    private void holdView(){
        try {
            if(prefs.getisLogin()){
                ((OsirisApplication)getApplicationContext()).setAlarm_LoginSessionValidation(this,AppData.Session_valid_time_delay);
                callTokenLogin();
            }else{
                Intent dashboardIntent=new Intent(this,DashBoardActivity.class);
                dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dashboardIntent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();}

        final RelativeLayout ll = (RelativeLayout) findViewById(R.id.progressBarRL);
        collapse(ll);
    }

    /**
     * Changes the app's resource configuration to the stored language; it defaults to Polish when
     * none is stored. Resources loaded afterwards follow that locale.
     */
    public void setLocale(){if(TextUtils.isEmpty(prefs.getLanguageID())){prefs.setLanguageID("pl");}
        Locale locale = new Locale(prefs.getLanguageID());
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        Log.e("Language Code ======== ", prefs.getLanguageID());
        resources.updateConfiguration(configuration, displayMetrics);
    }

    private void deviceType(){
        // Stores "tablet" or "phone", the two strings that ScreenCalculation and the splash image
        // methods compare against.
        if(getResources().getBoolean(R.bool.isTablet))
        {prefs.setDeviceType("tablet");}else{prefs.setDeviceType("phone");}
    }

    /**
     * Maps the current display width to a pair of stored size labels, one portrait and one
     * landscape. A phone in portrait with width 1080 falls in the 721–1080 range and stores
     * "1080*1920" and "1920*1080". Any phone width outside the two ranges, including widths above
     * the upper limit, stores the 480*853 pair. Tablets always store the 800*1280 pair whatever
     * their width.
     */
    private void ScreenCalculation(int ScreenType){
        Display display = getWindowManager().getDefaultDisplay();
        // getting screen width and height
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        //calc port width
        if(prefs.getDeviceType().equals("phone")){
            if(ScreenType==Configuration.ORIENTATION_PORTRAIT){
                if(width>480 && (width<=720)){
                    prefs.setScreenSizePot("720*1280");prefs.setScreenSizeLand("1280*720");}else
                    if(width>720 && (width<=1080)){
                        prefs.setScreenSizePot("1080*1920");prefs.setScreenSizeLand("1920*1080");}else
                    {prefs.setScreenSizePot("480*853");prefs.setScreenSizeLand("853*480");}
            }else{
                if(width>853 && (width<=1280)){
                    prefs.setScreenSizePot("720*1280");prefs.setScreenSizeLand("1280*720");}else
                    if(width>1280 && (width<=1920)){
                        prefs.setScreenSizePot("1080*1920");prefs.setScreenSizeLand("1920*1080");}else
                    {prefs.setScreenSizePot("480*853");prefs.setScreenSizeLand("853*480");}
            }
        }else{
            prefs.setScreenSizePot("800*1280");prefs.setScreenSizeLand("1280*800");}

    }

    /**
     * Showing Dialog
     * */

    public void showProgDialog(int progressStatus )
    {
        // Horizontal, 0–100, and not cancelable, so the user cannot leave it while the download
        // runs; only onPostExecute dismisses it.
        pDialog = new ProgressDialog(SplashScreen.this);
        pDialog.setMessage("Downloading file. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(false);
        pDialog.setProgress(progressStatus);
        pDialog.show();
    }

    /**
     * Background Async Task to download file
     * */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Deletes any earlier download first, so the installer never gets an old or partial file.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            File f = updateApkFile();
            if (f.exists()) {
                f.delete();
            }
        }

        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Asks for unencoded bytes so that the reported content length matches the bytes
                // written. The length is -1 when the server does not send one.
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.setRequestProperty("Connection", "close");
                urlConnection.setConnectTimeout(20000);
                urlConnection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lengthOfFile = urlConnection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream
                output = new FileOutputStream(updateApkFile());

                // Percent is computed in long arithmetic so large files do not overflow. For
                // example, 512000 bytes of 2048000 publishes "25".
                byte data[] = new byte[1024];

                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called; without a length there is no percentage
                    if (lengthOfFile > 0) publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // Set only after every byte is written and both streams are closed. Any exception
                // leaves it false, so a partial file is never installed.
                successStatus=true;

            } catch (Exception e) {
                progressStatus=0;
                successStatus=false;
                Log.e("Error: ", String.valueOf(e));
            } finally {
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressStatus=Integer.parseInt(progress[0]);
            // The percentage travels as a string and is parsed back here on the UI thread.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /*
        * After completing background task
        * **/
        @Override
        protected void onPostExecute(String file_url) {
            if(successStatus)
            {
                File file = updateApkFile();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    Uri fileUri = FileProvider.getUriForFile(SplashScreen.this,"com.oblaza.osiris.provider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }else{
                    Uri data = Uri.fromFile(file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
            }else
            {
                // A failed download shows a server-error message and leaves the start-up at the
                // update dialog stage.
                SimpleMessage msgObj=new SimpleMessage(SplashScreen.this, getResources().getString(R.string.serverError));
                msgObj.show();
            }
            // Resetting both flags lets a later download start from a clean state.
            progressStatus=0;
            // dismiss the dialog after the file was downloaded
            pDialog.dismiss();
            successStatus=false;
        }

    }

    /**
     * Chooses the landscape splash drawable for the stored device type.
     */
    private void landImageShow(){
        if(((prefs.getDeviceType()).equals("tablet"))){
            ImageView vie = (ImageView) findViewById(R.id.imageView12);
            vie.setBackground(getResources().getDrawable(R.drawable.splash_land_tab));}else{
            ImageView vie = (ImageView) findViewById(R.id.imageView12);
            vie.setBackground(getResources().getDrawable(R.drawable.splash_land));}
    }

    /**
     * Chooses the portrait splash drawable for the stored device type.
     */
    private void potImageShow(){
        if(((prefs.getDeviceType()).equals("tablet"))){
            ImageView vie = (ImageView) findViewById(R.id.imageView12);
            vie.setBackground(getResources().getDrawable(R.drawable.splash_prot_tab));}else{
            ImageView vie = (ImageView) findViewById(R.id.imageView12);
            vie.setBackground(getResources().getDrawable(R.drawable.splash_prot));}

    }

    @Override
    protected void onDestroy() {       unregisterReceiver(networkReceiver);

        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Success is judged by checking the first permission again, not from grantResults. A
        // denial does nothing, so the start-up waits.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers empty arrays
        if(permissions.length>0 && ActivityCompat.checkSelfPermission(this,permissions[0])==PackageManager.PERMISSION_GRANTED)
        {
          // RequestReason, set in askForReadWritePermission, decides between starting the update
          // download and reading the local settings file, the same two paths as when the
          // permission was already granted.
          if(RequestReason==UPDATE_APP)
          {
              if(AppData.isOnline(this))
              {
                  showProgDialog(0);
                  new DownloadFileFromURL().execute(new Prefs(getApplicationContext()).getandroidCurrentDownloadUrl());
              }else
              {
                  SimpleMessage msgObj=new SimpleMessage(this, getResources().getString(R.string.noInternetConnection));
                  msgObj.show();
              }

          }
          else// for only read file 
          {
              // Handles an empty file or bad JSON the same way as askForReadWritePermission: the
              // domain request always runs afterwards.
              String ReadfileString=Filereader.ReadFromfile(getApplicationContext());
              if(TextUtils.isEmpty(ReadfileString))
              {
                callWebSerVices(true);
              }else
              {
                try {
                    JSONObject respObj=new JSONObject(ReadfileString);
                    prefs.setBaseUrl(respObj.optString("apiBaseUrl"));
                    prefs.setapiStaticDomain(respObj.optString("apiStartingUrl"));
                    prefs.setclientStartingUrl(respObj.optString("clientStartingUrl"));
                    prefs.setoriginheaderFile(respObj.optString("origin"));
                    callWebSerVices(true);

                } catch (JSONException e) {
                    Toast.makeText(this,"Wrong JSON",Toast.LENGTH_LONG).show();
                    callWebSerVices(true);
                    e.printStackTrace();
                }
              }
          }
        }
    }

    protected void customHandlePushPayload(Intent intent)    //  AttachURL push
    {
        // Only the "URL" string extra is read, and other payload keys are ignored. A later intent
        // without it keeps the URL already stored.
        String jsonObj=intent.getStringExtra("URL");
        if(jsonObj!=null)
        {
            try{
                urlOpenToWebFromPush=jsonObj;
            }catch (Exception e){
                Log.e("CashPoint", e.getMessage());
            }
        }
    }


}
