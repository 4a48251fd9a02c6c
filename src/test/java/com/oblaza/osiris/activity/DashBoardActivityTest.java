/*
 * Drives the dashboard screen under Robolectric against the server started in setUp. The tests
 * cover the page bridge, the header and bottom bar, login and logout, session checks, language,
 * scanning, the fingerprint lock and file upload. Every test calls open, which runs the splash
 * screen and builds the dashboard from the intent the splash started, so controller, dashboard and
 * site are set only after it. The site field is the shadow of the dashboard's web view: tests read
 * the URLs and scripts it recorded and call the bridge it holds to act as the page would. The
 * helpers logIn, comeBackFromTheBackground and logOutElsewhere set up the account and lifecycle
 * states the later checks depend on.
 */
package com.oblaza.osiris.activity;

import static com.oblaza.osiris.AppTestSupport.get;
import static com.oblaza.osiris.AppTestSupport.waitForDialog;
import static com.oblaza.osiris.AppTestSupport.waitForStarted;
import static com.pribelix.android.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.oblaza.osiris.R;
import com.oblaza.osiris.ShadowSiteWebView;
import com.oblaza.osiris.dialog.FingerprintDialog;
import com.oblaza.osiris.dialog.ForgotPassword_success_Message;
import com.oblaza.osiris.dialog.SimpleMessage;
import com.oblaza.osiris.helper.AppData;
import com.oblaza.osiris.helper.FileUpLoaderWebChromeClient;
import com.oblaza.osiris.helper.Prefs;
import com.oblaza.osiris.helper.UrlS;
import com.oblaza.osiris.receiver.SessionValidationReceiver;
import com.oblaza.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same stored preferences the app writes, so assertions see the login, language and
     * lock state the dashboard left behind.
     */
    private final Prefs prefs = new Prefs(app);
    /**
     * Used to inspect and fire the alarm that a login schedules for the session check.
     */
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private StandInServer server;
    private String apiKey;
    private ActivityController<DashBoardActivity> controller;
    private DashBoardActivity dashboard;
    private ShadowSiteWebView site;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // The API key from the server's own data lets logOutElsewhere call the API directly,
        // without going through the app.
        apiKey = server.data().getJSONObject("app").getString("apiKey");
    }

    /** Opens the dashboard as the app does, after the splash flow. */
    private void open() {
        // The splash runs first so its start flow completes. waitForStarted then returns the
        // intent the splash launched, and the dashboard is built from that intent so it gets the
        // extras the app would pass.
        Robolectric.buildActivity(SplashScreen.class).setup();
        controller = Robolectric.buildActivity(DashBoardActivity.class, waitForStarted(DashBoardActivity.class)).setup();
        dashboard = controller.get();
        // Shadow.extract yields the ShadowSiteWebView that records loaded URLs and run scripts;
        // every check on the page goes through this field.
        site = Shadow.extract(dashboard.mWebview);
    }

    /** The site's side of the JavaScript bridge. */
    private DashBoardActivity.SiteBridge bridge() {
        // The bridge is looked up by the name OsirisApp; if another type were registered under
        // that name, the cast would throw.
        return (DashBoardActivity.SiteBridge) site.getJavascriptInterface("OsirisApp");
    }

    private void logIn() {
        // Logs in the way the page would, through the bridge rather than through the server.
        bridge().login("jan.kowalski", "tajne123");
        // Login counts as done once the page has been told and the footer menu holds three
        // entries. The logged-out menu has two, as the logout tests check, so the count shows the
        // logged-in menu has loaded.
        waitUntil(() -> site.ran("nativeapp.login(") && AppData.footerStaticMenuList.size() == 3);
    }

    private void comeBackFromTheBackground() {
        // This is the sequence an activity goes through when the user leaves and returns. The
        // tests use it to trigger the session refresh and the fingerprint prompt on return.
        controller.pause().stop().restart().start().resume();
    }

    /**
     * Ends the session at the server with the API key, so the app still holds a token the server
     * no longer knows.
     */
    private void logOutElsewhere(String sessionToken) throws Exception {
        get("api/logout?apikey=" + apiKey + "&sessiontoken=" + sessionToken);
    }

    private String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private int shownImage(ImageView view) {
        // Gives the resource id the current drawable was made from, so tests can tell a selected
        // icon from a deselected one.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theSiteShowsWithTheAppsHeaderBottomBarAndMenu() {
        open();
        // Before any login the page is the base domain and the header hides the balance.
        assertEquals(UrlS.domainName, site.getLastLoadedUrl());
        assertEquals(View.GONE, dashboard.findViewById(R.id.header_balance).getVisibility());

        // These header buttons do not navigate natively; each one only runs a nativeapp call in
        // the page.
        dashboard.findViewById(R.id.header_logo).performClick();
        dashboard.findViewById(R.id.header_search).performClick();
        dashboard.findViewById(R.id.header_account).performClick();
        assertTrue(site.ran("nativeapp.onLogoClick();"));
        assertTrue(site.ran("nativeapp.search();"));
        assertTrue(site.ran("nativeapp.navigate ('account');"));

        // Tapping a tab makes its icon the selected one, deselects home, tells the page and plays
        // the click sound.
        dashboard.IV_myBets_bottom_bar_nav.performClick();
        assertEquals(R.drawable.ic_bottom_bar_mybets_icon_selected, shownImage(dashboard.IV_myBets_bottom_bar_nav));
        assertEquals(R.drawable.ic_bottom_bar_home_icon_deselected, shownImage(dashboard.IV_home_bottom_bar_nav));
        assertTrue(site.ran("nativeapp.onMyBetsButtonClicked();"));
        assertTrue(shadowOf(dashboard.mSoundPool).wasResourcePlayed(R.raw.klack));

        dashboard.findViewById(R.id.header_menu).performClick();
        View menu = dashboard.findViewById(R.id.side_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The main looper is drained so the RecyclerView has laid out its rows before the first
        // one is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView firstItem = (TextView) ((RecyclerView) dashboard.findViewById(R.id.footer_list)).getChildAt(0);
        assertEquals("Pomoc", firstItem.getText().toString());
        // Choosing an entry tells the page its key and closes the side menu.
        firstItem.performClick();
        assertTrue(site.ran("nativeapp.dialogFooterMenu  ('help');"));
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void onceTheSiteIsReadyItIsToldTheLogin() {
        open();
        // A finished page load makes the dashboard ask the page whether window.nativeapp exists.
        site.getWebViewClient().onPageFinished(dashboard.mWebview, UrlS.domainName);
        assertEquals("(function() { return typeof window.nativeapp === 'object'; })()", site.getLastEvaluatedJavascript());
        // The test answers false first and advances the clock a second, then answers true on the
        // latest callback. The betslip call and icon that follow show the page was told its state
        // once it reported ready.
        site.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        site.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(site.ran("nativeapp.onBetslipClick();"));
        assertEquals(R.drawable.ic_bottom_bar_betslip_icon_selected, shownImage(dashboard.IV_betslip_bottom_bar_nav));

        // a page loaded anew is asked again before it is told anything
        site.scripts.clear();
        site.getWebViewClient().onPageFinished(dashboard.mWebview, UrlS.domainName);
        // After a new load the readiness check is the only script run, so nothing is sent to a
        // page not yet known to have nativeapp.
        assertEquals(List.of("(function() { return typeof window.nativeapp === 'object'; })()"), site.scripts);
    }

    @Test
    public void theKeyboardHidesTheBottomBar() {
        open();
        View root = dashboard.findViewById(R.id.dashboard_root);
        View decor = root.getRootView();
        View bottomBar = dashboard.findViewById(R.id.bottom_bar);
        int width = decor.getWidth();
        int height = decor.getHeight();

        decor.layout(0, 0, width, height * 2); // the visible frame is now half of the window
        // The dashboard reacts in a global layout listener, so the test fires it by hand after
        // each relayout.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, bottomBar.getVisibility());

        decor.layout(0, 0, width, height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        // The clock is advanced 100 ms before the check, so a bar shown after a short delay still
        // counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
    }

    @Test
    public void aLoginThroughTheSiteIsKeptAndTheSiteAndMenuFollow() throws Exception {
        open();
        logIn();

        // The stored login holds the user id the server returned and a session token the server
        // still knows.
        assertTrue(prefs.getisLogin());
        assertEquals("1001", prefs.getUserId());
        assertTrue(server.hasSession(prefs.getLoginSessionToken()));
        // The page is told the whole stored login response. The request is logged to the page
        // console, which the test matches up to the username.
        assertTrue(site.scripts.contains("nativeapp.login(" + prefs.getLoginResponse() + ");"));
        assertTrue(site.ran("console.log('API request: " + UrlS.baseUrlDomainName + "login?username=jan.kowalski"));
        // No script run in the page contains the password, neither the console log nor the login
        // call.
        assertFalse(site.scripts.toString().contains("tajne123"));
        TextView balance = (TextView) dashboard.findViewById(R.id.header_balance);
        assertEquals(View.VISIBLE, balance.getVisibility());
        // The text is matched as a regex: each plain dot matches any character and \D+ matches one
        // or more non-digits. So "12.345,67 zł" passes with an ordinary or a non-breaking space
        // before the currency.
        assertTrue(balance.getText().toString(), balance.getText().toString().matches("12.345,67\\D+zł"));
        // A login schedules an alarm whose pending intent targets SessionValidationReceiver; the
        // thirty-second test fires it.
        assertEquals(SessionValidationReceiver.class.getName(),
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        // The third footer entry exists only in the logged-in menu, and it is the account item.
        assertEquals("Moje konto", AppData.footerStaticMenuList.get(2).getContent());
    }

    @Test
    public void aRefusedLoginIsToldAndChangesNothing() {
        open();
        bridge().login("jan.kowalski", "wrong");
        // A wrong password is reported with the invalid-credentials string in a SimpleMessage.
        SimpleMessage refused = waitForDialog(SimpleMessage.class);
        assertEquals(app.getString(R.string.invalidUserNameOrPassword), message(refused));

        // A locked account gets its own message. waitUntil polls the latest dialog, because the
        // earlier one stays the latest until the reply arrives.
        bridge().login("anna.nowak", "haslo456");
        waitUntil(() -> message((AlertDialog) ShadowDialog.getLatestDialog())
                .equals(app.getString(R.string.accountlocked_login)));
        // Neither refusal stores a login or schedules a session check.
        assertFalse(prefs.getisLogin());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void aLogoutThroughTheSiteEndsTheSession() {
        open();
        logIn();
        // The token is saved first because the logout clears it from prefs.
        String sessionToken = prefs.getLoginSessionToken();

        bridge().logout();
        waitUntil(() -> site.ran("nativeapp.logout();"));

        assertFalse(prefs.getisLogin());
        // The cleared token is an empty string, not null.
        assertEquals("", prefs.getLoginSessionToken());
        assertFalse(server.hasSession(sessionToken));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        // The footer falls back to the two logged-out entries.
        assertEquals(2, AppData.footerStaticMenuList.size());
        // The test answers the last evaluated script with null. After that the page is back at the
        // base domain and home is selected.
        site.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(UrlS.domainName, site.getLastLoadedUrl());
        assertEquals(R.drawable.ic_bottom_bar_home_icon_selected, shownImage(dashboard.IV_home_bottom_bar_nav));
    }

    @Test
    public void aFailedLogoutKeepsTheLogin() throws Exception {
        open();
        logIn();
        // The server drops the session first, so the app's logout request is refused and shown as
        // a server error.
        logOutElsewhere(prefs.getLoginSessionToken());

        bridge().logout();

        assertEquals(app.getString(R.string.serverError), message(waitForDialog(SimpleMessage.class)));
        // A refused logout leaves the stored login, the page and the session alarm as they were.
        assertTrue(prefs.getisLogin());
        assertFalse(site.ran("nativeapp.logout();"));
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void aForgottenPasswordIsSentAndTheSiteGoesHome() {
        open();
        bridge().forgotPassword("nobody@example.com");
        // An unknown address gets a message naming that address.
        assertEquals("No account with the e-mail nobody@example.com", message(waitForDialog(SimpleMessage.class)));

        bridge().forgotPassword("jan.kowalski@example.com");
        ForgotPassword_success_Message sent = waitForDialog(ForgotPassword_success_Message.class);
        assertEquals(app.getString(R.string.forgot_password_success), message(sent));
        // The server records each reset request, and the list shows the known address was the only
        // one sent.
        assertEquals(List.of("jan.kowalski@example.com"), server.passwordResets());
        // Confirming the success dialog sends the page home; idle runs the work the click posted
        // before the check.
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(site.ran("nativeapp.onHomeButtonClicked();"));
    }

    @Test
    public void comingBackRefreshesTheSessionOrLogsOutWhenItIsGone() throws Exception {
        open();
        logIn();
        // Scripts are cleared so the checks below see only what the return does.
        site.scripts.clear();

        comeBackFromTheBackground();
        // When the server still holds the session, coming back tells the page about the login
        // again.
        waitUntil(() -> site.ran("nativeapp.login("));
        assertTrue(prefs.getisLogin());

        // Once the server has dropped the session, the next return logs out both in the page and
        // in prefs.
        logOutElsewhere(prefs.getLoginSessionToken());
        comeBackFromTheBackground();
        waitUntil(() -> site.ran("nativeapp.logout();"));
        assertFalse(prefs.getisLogin());
    }

    @Test
    public void theSessionIsCheckedEveryThirtySecondsAndAnInvalidOneLogsOut() throws Exception {
        open();
        logIn();
        // The lock is switched on here so the test can see that a forced logout also switches it
        // off.
        prefs.setFingerPrintEnable(true);

        // Firing the alarm's pending intent runs the session check at once instead of after thirty
        // seconds.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        // The check logs its response to the page console, which tells the test it has finished.
        waitUntil(() -> site.ran("console.log('API response: {\"validSession\":\"true\"}');"));
        // A new alarm is set after the check. A gap greater than 25000 ms and at most 30000 ms
        // from now shows a thirty-second delay, allowing for time spent since it was set.
        long next = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(String.valueOf(next), next > 25000 && next <= 30000);
        assertTrue(prefs.getisLogin());

        logOutElsewhere(prefs.getLoginSessionToken());
        // With the session gone at the server, the next check logs out, clears the lock, and
        // resets the menu and page as a manual logout does.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        waitUntil(() -> site.ran("nativeapp.logout();"));
        assertFalse(prefs.getisLogin());
        assertFalse(prefs.getFingerPrintEnable());
        assertEquals(2, AppData.footerStaticMenuList.size());
        site.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(UrlS.domainName, site.getLastLoadedUrl());
    }

    @Test
    public void aChosenLanguageIsKeptAndTheSiteAndMenuFollow() {
        open();
        ((Spinner) dashboard.findViewById(R.id.language_spinner)).setSelection(1);
        waitUntil(() -> "Help".equals(AppData.footerStaticMenuList.get(0).getContent()));

        assertEquals("en", prefs.getLanguageID());
        assertTrue(site.ran("nativeapp.changeLanguage('en');"));
        // The activity's own resources switch locale too, not only the page and the menu.
        assertEquals("en", dashboard.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void aScannedTicketGoesToTheSite() {
        open();
        dashboard.findViewById(R.id.menu_scanner).performClick();
        // The camera request must use AppData.CAMERA, because the test delivers the result under
        // that code.
        assertEquals((int) AppData.CAMERA, shadowOf(dashboard).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests by itself, so the test grants the
        // permission and calls the result handler.
        dashboard.onRequestPermissionsResult(AppData.CAMERA, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // A QR code reaches the page as qrCodeScan, and an EAN-13 code as ticketScan. The second
        // scan starts the scanner directly, because the permission is already granted.
        scan(new Result("QR-TICKET-42", null, null, BarcodeFormat.QR_CODE));
        assertTrue(site.ran("nativeapp.qrCodeScan ('QR-TICKET-42');"));

        dashboard.findViewById(R.id.menu_scanner).performClick();
        scan(new Result("5901234123457", null, null, BarcodeFormat.EAN_13));
        assertTrue(site.ran("nativeapp.ticketScan ('5901234123457');"));

        // locked while scanning: giving up the fingerprint closes the app
        prefs.setisLogin(true);
        prefs.setFingerPrintEnable(true);
        prefs.setEnrolledFingerprints(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        dashboard.findViewById(R.id.menu_scanner).performClick();
        // The scanner was started for a result. The test builds it from that intent and gives its
        // fingerprint manager hardware and one enrolled print so that the lock can ask.
        ShadowActivity.IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
        ActivityController<SimpleScannerActivity> scanner = Robolectric.buildActivity(SimpleScannerActivity.class, started.intent).setup();
        ((ShadowFingerprintManager) Shadow.extract(scanner.get().fingerprintManager)).setDefaultFingerprints(1);
        ((ShadowFingerprintManager) Shadow.extract(scanner.get().fingerprintManager)).setIsHardwareDetected(true);
        // Leaving the scanner and coming back raises the fingerprint prompt there.
        scanner.pause().stop().restart().start().resume();
        // Cancelling the prompt finishes the scanner. Passing its result back finishes the
        // dashboard as well, so the whole app closes.
        waitForDialog(FingerprintDialog.class).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.get().isFinishing());
        shadowOf(dashboard).receiveResult(started.intent, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        assertTrue(dashboard.isFinishing());
    }

    /**
     * Plays the scanner's side of one scan: it checks that the dashboard started
     * SimpleScannerActivity, builds it, hands it the result, and returns its code and intent to
     * the dashboard.
     */
    private void scan(Result result) {
        ShadowActivity.IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(SimpleScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        SimpleScannerActivity scanner = Robolectric.buildActivity(SimpleScannerActivity.class, started.intent).setup().get();
        scanner.handleResult(result);
        assertTrue(scanner.isFinishing());
        shadowOf(dashboard).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        comeBackFromTheBackground(); // back from the scanner, which is not the background
        // After the return, the scanner-open flag must be cleared.
        assertFalse(prefs.getIsScannerOpen());
    }

    @Test
    public void theFingerprintLockIsAskedForOnComingBackAndCancelClosesTheApp() {
        // Granted before open, so the permission is in place from the dashboard's first setup.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        open();
        ShadowFingerprintManager fingerprints = Shadow.extract(dashboard.fingerprintManager);
        fingerprints.setIsHardwareDetected(true);
        Switch lock = (Switch) dashboard.findViewById(R.id.menu_fingerprint);

        fingerprints.setDefaultFingerprints(1);
        // With one enrolled print, tapping the switch turns the lock on.
        lock.performClick();
        assertTrue(prefs.getFingerPrintEnable());
        logIn();

        comeBackFromTheBackground();
        // Coming back logged in with the lock on shows the prompt, and a matching print dismisses
        // it.
        FingerprintDialog asked = waitForDialog(FingerprintDialog.class);
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(asked.isShowing());

        // If the prints are removed while the app is away, the return switches the lock off in
        // prefs and in the switch instead of asking.
        fingerprints.setHasEnrolledFingerprints(false);
        comeBackFromTheBackground();
        assertFalse(prefs.getFingerPrintEnable());
        assertFalse(lock.isChecked());

        // With a print enrolled again and the lock back on, cancelling the prompt finishes the
        // dashboard.
        fingerprints.setDefaultFingerprints(1);
        lock.performClick();
        comeBackFromTheBackground();
        waitForDialog(FingerprintDialog.class).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void theSiteCanUploadAPickedFileOrAPhoto() {
        // Storage and camera are granted, the pictures folder exists, and a camera app resolves
        // ACTION_IMAGE_CAPTURE, so the chooser can offer a photo.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // MediaScanner is registered under the media authority so that a scan request for the
        // photo file gets an answer.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        open();
        // The one-slot array lets the lambda keep the URIs the page callback receives.
        Uri[][] chosen = new Uri[1][];

        // Returning true means the dashboard takes the request; it then opens a system chooser for
        // a result.
        assertTrue(site.getWebChromeClient().onShowFileChooser(dashboard.mWebview, value -> chosen[0] = value, chooserParams()));
        ShadowActivity.IntentForResult chooser = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A picked content URI comes back as the result's data and reaches the page unchanged.
        shadowOf(dashboard).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, chosen[0][0]);
        // a result that comes when no chooser waits, as after the screen was made anew, is dropped
        dashboard.onActivityResult(FileUpLoaderWebChromeClient.file_req_code, Activity.RESULT_CANCELED, null);
        assertEquals(picked, chosen[0][0]);

        site.getWebChromeClient().onShowFileChooser(dashboard.mWebview, value -> chosen[0] = value, chooserParams());
        chooser = shadowOf(dashboard).getNextStartedActivityForResult();
        // The first extra intent in the chooser is the camera capture.
        Intent takePhoto = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, takePhoto.getAction());
        // An OK result with no data counts as a taken photo. The page then gets a .jpg file in the
        // public pictures folder.
        shadowOf(dashboard).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        File photo = new File(chosen[0][0].getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getParentFile());
        assertTrue(photo.getName(), photo.getName().endsWith(".jpg"));
    }

    /** The device's media scanner, which Android asks for a content URI of the photo's file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + new File(arg).getName()));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Builds the parameters a page would send for one image: open mode, image types and no
     * capture. createIntent returns null, so the chooser intent the test checks comes from the
     * dashboard, not from these parameters.
     */
    private static WebChromeClient.FileChooserParams chooserParams() {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }
}
