/*
 * Drives the splash screen's start flow under Robolectric against the server started in setUp;
 * tests edit that server's JSON data before launch to shape its replies. Each test launches
 * SplashScreen, optionally with an intent, then waits for the dashboard to start or for a dialog,
 * and checks what the start stored in Prefs and AppData. The cases cover the first setup and
 * retries after failed configuration and registration. They also cover optional and mandatory
 * updates, restoring a stored login with a push URL, losing the network, and a developer config
 * file read from the downloads folder.
 */
package com.oblaza.osiris.activity;

import static com.oblaza.osiris.AppTestSupport.logInAtTheServer;
import static com.oblaza.osiris.AppTestSupport.waitForDialog;
import static com.oblaza.osiris.AppTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.oblaza.osiris.OsirisApplication;
import com.oblaza.osiris.R;
import com.oblaza.osiris.dialog.MandateUpdate;
import com.oblaza.osiris.dialog.OptionalUpdate;
import com.oblaza.osiris.dialog.ShowWebCallingError;
import com.oblaza.osiris.helper.AppData;
import com.oblaza.osiris.helper.Prefs;
import com.oblaza.osiris.helper.UrlS;
import com.oblaza.osiris.receiver.SessionValidationReceiver;
import com.oblaza.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Prefs prefs = new Prefs(app);
    /**
     * The app section of the server's data; tests change it before launch to shape the replies.
     */
    private JSONObject backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInServer.start().data().getJSONObject("app");
    }

    private static String message(Dialog dialog) {
        // Returns null for dialogs that are not AlertDialogs, so loseTheNetwork can check every
        // shown dialog without a failed cast.
        return dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
    }

    private SplashScreen launch(Intent intent) {
        return Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
    }

    @Test
    public void theStartLoadsTheBackendsSetupAndOpensTheDashboardLoggedOut() throws Exception {
        // the backend sends letters outside Latin-1 escaped, as the menu parser expects
        backend.getJSONObject("menus").getJSONObject("menu-logged-out").getJSONArray("pl")
                .getJSONObject(1).put("content", "Wyp\\u0142aty");

        // The loading text is the Polish one on a first launch.
        SplashScreen splash = launch(null);
        assertEquals(AppData.language_Polish_load, ((TextView) splash.findViewById(R.id.textProgressTV)).getText().toString());

        Intent dashboard = waitForStarted(DashBoardActivity.class);
        // Without a push intent the dashboard gets no URL to open.
        assertNull(dashboard.getStringExtra(DashBoardActivity.URL_TO_OPEN_WEB_FROM_PUSH));
        assertTrue(splash.isFinishing());
        assertEquals("1.0", prefs.getVersionName());
        assertEquals("phone", prefs.getDeviceType());
        assertEquals("pl", prefs.getLanguageID());
        assertEquals(UrlS.domainName, prefs.getBaseUr());
        // Compared with the token the server gives for the device id the app stored.
        assertEquals(StandInServer.start().tempSessionToken(prefs.getDeviveId()), prefs.getTempSessionToken());
        assertEquals("menu-logged-in", prefs.getcmsLoggedInMenuId());
        assertEquals(3, AppData.languageArrayList.size());
        assertEquals("Pomoc", AppData.footerStaticMenuList.get(0).getContent());
        assertEquals("Wypłaty", AppData.footerStaticMenuList.get(1).getContent());
    }

    @Test
    public void afterThreeFailedConfigurationsTheRetryDialogStartsAgain() {
        prefs.setLanguageID("xx"); // the backend has no configuration for it
        launch(null);

        // Configuration keeps failing for xx until the error dialog shows. Switching to en before
        // tapping retry lets the restarted flow reach the dashboard.
        ShowWebCallingError error = waitForDialog(ShowWebCallingError.class);
        prefs.setLanguageID("en");
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitForStarted(DashBoardActivity.class);
        assertFalse(error.isShowing());
        assertEquals("Help", AppData.footerStaticMenuList.get(0).getContent());
    }

    @Test
    public void anOptionalUpdateCanWait() throws Exception {
        // Server version 1.1 is newer than the app's 1.0, so an update is offered; declining it
        // goes on to the dashboard.
        backend.getJSONObject("nativeApp").put("android_current_version", "1.1");
        launch(null);

        waitForDialog(OptionalUpdate.class).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        waitForStarted(DashBoardActivity.class);
    }

    @Test
    public void anUpdateDownloadsTheNewApkAndInstallsItThroughTheFileProvider() throws Exception {
        backend.getJSONObject("nativeApp").put("android_current_version", "1.1");
        // Write permission lets the download be saved.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(null);

        waitForDialog(OptionalUpdate.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The install is an ACTION_VIEW intent for an APK, served through the app's FileProvider
        // from the external files folder. The file's length matches the size the server reports,
        // so the whole APK arrived.
        Intent install = waitForStarted(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.oblaza.osiris.provider/external_files/XTiPV3.apk", install.getData().toString());
        assertEquals(backend.getInt("apkSizeBytes"), new File(app.getExternalFilesDir(null), "XTiPV3.apk").length());
    }

    @Test
    public void aMandatoryUpdateLeavesTheAppWhenPutOff() throws Exception {
        prefs.setVersionName("1.9"); // 1.10 is the newer one
        // A minimum version equal to the current one makes the update mandatory. Versions compare
        // by number, so 1.9 is below 1.10; compared as text, 1.10 would sort first.
        backend.getJSONObject("nativeApp").put("android_current_version", "1.10").put("android_min_version", "1.10");
        launch(null);
        MandateUpdate update = waitForDialog(MandateUpdate.class);

        // Declining ends the JVM with status 1. A security manager that throws from checkExit
        // turns this into an exception the test can catch, and its empty checkPermission lets
        // every other action through.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("the app went on");
        } catch (SecurityException exit) {
            assertEquals("exit 1", exit.getMessage());
        } finally {
            // Restored in finally, so later tests run without the throwing manager.
            System.setSecurityManager(previous);
        }
        // The process is also killed through Process, which Robolectric records instead of
        // carrying out.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theThirdFailedRegistrationTellsTheUserWhoCanRetry() throws Exception {
        // The device id is the secure ANDROID_ID; listing it as blocked makes registration fail.
        String deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        backend.put("blockedDevices", new JSONArray().put(deviceId));
        launch(null);

        ShowWebCallingError error = waitForDialog(ShowWebCallingError.class);
        // The failed registration shows a toast as well as the error dialog.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // started again later, a registration that fails is told again
        error.dismiss();
        ((OsirisApplication) app).CallWebRegistrationDevice(false);
        error = waitForDialog(ShowWebCallingError.class);
        // Unblocking before the retry lets registration succeed, and the start ends with a token
        // for this device.
        backend.put("blockedDevices", new JSONArray());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitForStarted(DashBoardActivity.class);
        assertEquals(StandInServer.start().tempSessionToken(deviceId), prefs.getTempSessionToken());
    }

    @Test
    public void aLoggedInUserIsLoggedInAgainAndThePushUrlOpens() throws Exception {
        // The session is created at the server and stored in prefs, as an earlier run would leave
        // it.
        JSONObject login = logInAtTheServer("jan.kowalski", "tajne123");
        prefs.setisLogin(true);
        prefs.setLoginSessionToken(login.getString("sessiontoken"));
        prefs.setUserId(login.getString("userid"));
        // The push intent carries a URL extra and a p extra; the URL reaches the dashboard as
        // URL_TO_OPEN_WEB_FROM_PUSH.
        Intent push = new Intent(app, SplashScreen.class)
                .putExtra("URL", StandInServer.BASE_URL + "site/promotions").putExtra("p", "phash123");

        launch(push);

        Intent dashboard = waitForStarted(DashBoardActivity.class);
        assertEquals(StandInServer.BASE_URL + "site/promotions", dashboard.getStringExtra(DashBoardActivity.URL_TO_OPEN_WEB_FROM_PUSH));
        assertTrue(prefs.getisLogin());
        assertEquals("1234567", prefs.getAccountBalance());
        // Both sides are parsed and printed again, so differences in formatting do not fail the
        // comparison.
        assertEquals(login.toString(), new JSONObject(prefs.getLoginResponse()).toString());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(SessionValidationReceiver.class.getName(),
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aLoginTheServerNoLongerHoldsOpensTheDashboardLoggedOut() {
        // The server never issued this token. The start clears the login and the stored response,
        // then still opens the dashboard.
        prefs.setisLogin(true);
        prefs.setLoginSessionToken("expired-session");
        prefs.setUserId("1001");

        launch(null);

        waitForStarted(DashBoardActivity.class);
        assertFalse(prefs.getisLogin());
        assertEquals("", prefs.getLoginResponse());
    }

    /** The network goes; connectivity reports it twice. Returns the lost-network messages showing. */
    private List<Dialog> loseTheNetwork(ConnectivityManager connectivity) {
        // A null active network is how the shadow reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Idle after each broadcast lets the receiver run before the next one arrives. Sending the
        // broadcast twice checks that a repeated report does not add a second message.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> lost = new ArrayList<>();
        // Only dialogs still showing with the lost-network text are counted, so a size of one
        // means exactly one message is up.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && app.getString(R.string.lostNetworkConnection).equals(message(shown))) {
                lost.add(shown);
            }
        }
        return lost;
    }

    @Test
    public void aLostNetworkIsToldOnceAndTheStartOrTheSiteGoesOnWhenItIsBack() {
        // Built through a controller so the splash can be destroyed before the dashboard part of
        // the test.
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so the connection can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        List<Dialog> lost = loseTheNetwork(connectivity);
        assertEquals(1, lost.size());

        // Restoring the connection lets the start go on to the dashboard and closes the message.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent started = waitForStarted(DashBoardActivity.class);
        assertFalse(lost.get(0).isShowing());
        // Destroying the splash leaves only the dashboard to react to the second loss.
        splash.destroy();

        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, started).setup().get();
        // The dashboard is on another page when the network goes. Once it is back, the message
        // closes and the base domain is loaded again.
        dashboard.mWebview.loadUrl(StandInServer.BASE_URL + "site/live");
        lost = loseTheNetwork(connectivity);
        assertEquals(1, lost.size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lost.get(0).isShowing());
        assertEquals(UrlS.domainName, shadowOf(dashboard.mWebview).getLastLoadedUrl());
    }

    /** The developer's config file, read once the app may read the downloads. */
    private void readDeveloperConfig(SplashScreen splash, JSONObject developerConfig) throws Exception {
        // Writes the JSON as DevConfig.json in the public downloads folder. It then grants storage
        // and delivers the READ_EXST permission result by hand, which is what makes the splash
        // read the file.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        try (FileWriter config = new FileWriter(new File(downloads, "DevConfig.json"))) {
            config.write(developerConfig.toString());
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(AppData.READ_EXST, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void aDeveloperConfigFileSetsTheSiteFromItsBaseUrl() throws Exception {
        SplashScreen splash = launch(null);

        readDeveloperConfig(splash, new JSONObject().put("apiBaseUrl", StandInServer.BASE_URL + "dev-site/")
                .put("apiStartingUrl", StandInServer.BASE_URL + "api/"));

        // apiBaseUrl becomes the stored base URL and apiStartingUrl the API domain, and the start
        // still reaches the dashboard.
        assertEquals(StandInServer.BASE_URL + "dev-site/", prefs.getBaseUr());
        assertEquals(StandInServer.BASE_URL + "api/", prefs.getapiStaticDomain());
        assertNotNull(waitForStarted(DashBoardActivity.class));
    }

    @Test
    public void aConfigurationThatIsNotJsonCountsAsAFailedOne() throws Exception {
        SplashScreen splash = launch(null);
        // The normal start reaches the dashboard first, so the dialog below comes from the reload
        // that the config file triggers.
        waitForStarted(DashBoardActivity.class);

        // this backend address answers the configuration with the APK's bytes
        readDeveloperConfig(splash, new JSONObject().put("apiStartingUrl", StandInServer.BASE_URL + "api/osiris.apk?"));

        // A reply that is not JSON ends in the same error dialog as a failed configuration.
        waitForDialog(ShowWebCallingError.class);
    }
}
