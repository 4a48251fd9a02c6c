/*
 * Hosts the site in a WebView and surrounds it with native controls: a header, a five-button
 * bottom bar, and a side menu holding footer links, a language picker, a ticket scanner and the
 * fingerprint switch. Native clicks go to the page through JSCallHelper. The page calls back
 * through SiteBridge to start login, forgot-password and logout requests, and their answers arrive
 * in LoginResponse, LogoutSuccess and the other public methods. The login flag in prefs decides
 * whether the header balance is shown, whether onResume refreshes the token and asks for the
 * fingerprint, and which menu CMSWeb loads. Two broadcasts are handled: one forces a logout, the
 * other shows a message while offline and reloads the page when the connection returns.
 */
package com.oblaza.osiris.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.oblaza.osiris.OsirisApplication;
import com.oblaza.osiris.R;
import com.oblaza.osiris.adapter.FootermenyRecyclerMenuAdapter;
import com.oblaza.osiris.adapter.LanguageCustomAdapter;
import com.oblaza.osiris.background.process.CMSWeb;
import com.oblaza.osiris.background.process.ForgotPasswordWeb;
import com.oblaza.osiris.background.process.LoginWeb;
import com.oblaza.osiris.background.process.LogoutWeb;
import com.oblaza.osiris.background.process.TokenLoginBackground;
import com.oblaza.osiris.dataset.FooterMenuObject;
import com.oblaza.osiris.dataset.LanguageObject;
import com.oblaza.osiris.dialog.SimpleMessage;
import com.oblaza.osiris.helper.AppData;
import com.oblaza.osiris.helper.BottomBarHelper;
import com.oblaza.osiris.helper.CommonsUtils;
import com.oblaza.osiris.helper.CurrencyHelper;
import com.oblaza.osiris.helper.FileUpLoaderWebChromeClient;
import com.oblaza.osiris.helper.JSCallHelper;
import com.oblaza.osiris.helper.Prefs;
import com.oblaza.osiris.interfaceHelper.FooterListItemClick;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The site in a WebView with the app's header, bottom bar and side menu. The site asks for login,
 * forgot password and logout through the "OsirisApp" JavaScript interface, and the background
 * calls answer here.
 */
public class DashBoardActivity extends BaseActivity implements FooterListItemClick {

    /**
     * Intent extra holding a URL to open instead of the base URL; it is read only once, when the
     * WebView is set up in onCreate.
     */
    public static final String URL_TO_OPEN_WEB_FROM_PUSH = "URL_TO_OPEN_WEB_FROM_PUSH";
    /**
     * Request code for the scanner activity; onActivityResult checks the file chooser's code
     * first, then this one.
     */
    private static final int SCAN_REQUEST = 2;
    private static final String ACCOUNT_PATH = "account";

    /**
     * The dashboard on screen, or null while there is none.
     */
    public static DashBoardActivity instance;

    /**
     * Public views and helper, all set in onCreate, so they are null before it runs.
     */
    public WebView mWebview;
    public View progress_webview;
    public ImageView IV_home_bottom_bar_nav;
    public ImageView IV_myBets_bottom_bar_nav;
    public ImageView IV_live_bottom_bar_nav;
    public ImageView IV_deposite_bottom_bar_nav;
    public ImageView IV_betslip_bottom_bar_nav;
    public BottomBarHelper mBottomBarHelper;

    private JSCallHelper mJSCallHelper;
    private FileUpLoaderWebChromeClient fileUpLoader;
    private TextView headerMenu;
    private TextView headerBalance;
    private View sideMenu;
    private FootermenyRecyclerMenuAdapter footerAdapter;
    private Switch fingerprintSwitch;
    private ArrayList<LanguageObject> languages;
    /**
     * Non-null exactly while the offline message is on screen, which lets networkReceiver tell a
     * repeat of the same state from a change.
     */
    private SimpleMessage netWorkMessage;

    private BroadcastReceiver changeDashBoardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The session was found invalid and the login is already cleared
            fingerprintSwitch.setChecked(false);
            // Unchecking the switch fires its listener, which also saves the lock as off.
            // callCMSForLogout then loads the logged-out menu, and CMSResponse completes the
            // logout through LogoutSuccess(true).
            callCMSForLogout();
        }
    };

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast reads the current state from AppData.isOnline rather than from the
            // intent.
            if (!AppData.isOnline(DashBoardActivity.this)) {
                // connectivity may report the same state twice, so the message shows once
                if (netWorkMessage == null) {
                    netWorkMessage = new SimpleMessage(DashBoardActivity.this, getString(R.string.lostNetworkConnection));
                    netWorkMessage.show();
                }
            } else if (netWorkMessage != null) {
                // A page reload happens only after an offline message was shown, so an online
                // broadcast with no message does nothing.
                netWorkMessage.dismiss();
                netWorkMessage = null;
                reLoadWebView();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published through the static field; onDestroy clears it only if it still points at this
        // activity.
        instance = this;
        // prefs must exist before the setUp methods and BaseActivity's fingerprint code read it.
        prefs = new Prefs(this);
        setContentView(R.layout.activity_dashboard);

        mWebview = (WebView) findViewById(R.id.webview);
        progress_webview = findViewById(R.id.progress_webview);
        IV_home_bottom_bar_nav = (ImageView) findViewById(R.id.IV_home_bottom_bar_nav);
        IV_myBets_bottom_bar_nav = (ImageView) findViewById(R.id.IV_myBets_bottom_bar_nav);
        IV_live_bottom_bar_nav = (ImageView) findViewById(R.id.IV_live_bottom_bar_nav);
        IV_deposite_bottom_bar_nav = (ImageView) findViewById(R.id.IV_deposite_bottom_bar_nav);
        IV_betslip_bottom_bar_nav = (ImageView) findViewById(R.id.IV_betslip_bottom_bar_nav);
        headerMenu = (TextView) findViewById(R.id.header_menu);
        headerBalance = (TextView) findViewById(R.id.header_balance);
        sideMenu = findViewById(R.id.side_menu);
        fingerprintSwitch = (Switch) findViewById(R.id.menu_fingerprint);

        mJSCallHelper = new JSCallHelper(this);
        // BottomBarHelper is given the JSCallHelper, so that helper is created first.
        mBottomBarHelper = new BottomBarHelper(this, mJSCallHelper);
        mBottomBarHelper.setBottomBarDefaultButtonSelected();
        fileUpLoader = new FileUpLoaderWebChromeClient(this);

        // Fills BaseActivity's manager; it may be null where the system has no fingerprint
        // service.
        fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        // A single stream is enough for the one touch click; load returns an id at once while the
        // sound is still loading.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundId = mSoundPool.load(this, R.raw.klack, 1);

        setUpWebView();
        setUpHeader();
        setUpBottomBar();
        setUpSideMenu();
        CommonsUtils.detectKeyboardStatus(mWebview, (RelativeLayout) findViewById(R.id.dashboard_root), findViewById(R.id.bottom_bar));
        // The receivers are registered only after fingerprintSwitch is found, since
        // changeDashBoardReceiver uses it.
        registerReceiver(changeDashBoardReceiver, new IntentFilter(AppData.ChangeDashBoard));
        registerReceiver(networkReceiver, new IntentFilter(AppData.NetworkChange));
    }

    private void setUpWebView() {
        // JavaScript must be on for the page and for the bridge added below; DOM storage lets the
        // site keep its local state.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        // The page reaches SiteBridge as window.OsirisApp, and only its @JavascriptInterface
        // methods can be called.
        mWebview.addJavascriptInterface(new SiteBridge(), "OsirisApp");
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress_webview.setVisibility(View.GONE);
                // Each finished page hides the loader and starts JSCallHelper's repeating check;
                // onDestroy stops it.
                mJSCallHelper.startRepeatingTaskToCheckJSStatus();
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // File inputs in the page are handed to the uploader, which gets the picked files
                // back through onActivityResult.
                return fileUpLoader.onShowFileChooser(filePathCallback, fileChooserParams);
            }
        });
        String pushUrl = getIntent().getStringExtra(URL_TO_OPEN_WEB_FROM_PUSH);
        progress_webview.setVisibility(View.VISIBLE);
        // A push URL takes precedence; without one, the stored base URL is loaded.
        mWebview.loadUrl(pushUrl != null ? pushUrl : prefs.getBaseUr());
    }

    private void setUpHeader() {
        headerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button toggles the side menu and marks itself selected while the menu
                // is open.
                if (sideMenu.getVisibility() == View.VISIBLE) {
                    HideMenu();
                } else {
                    sideMenu.setVisibility(View.VISIBLE);
                    headerMenu.setSelected(true);
                }
            }
        });
        findViewById(R.id.header_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mJSCallHelper.JsCallFroLogoClick();
            }
        });
        findViewById(R.id.header_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mJSCallHelper.JsCallForSearch();
            }
        });
        headerBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mJSCallHelper.JSCallForHeaderBalanceClick();
            }
        });
        findViewById(R.id.header_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mJSCallHelper.JSCallMyAccount(ACCOUNT_PATH);
            }
        });
        // Sets the balance from the stored login state when the screen opens.
        showBalance();
    }

    /**
     * The five buttons are positions 1 to 5 of the bottom bar, in layout order.
     */
    private void setUpBottomBar() {
        ImageView[] buttons = {IV_home_bottom_bar_nav, IV_myBets_bottom_bar_nav, IV_live_bottom_bar_nav,
                IV_deposite_bottom_bar_nav, IV_betslip_bottom_bar_nav};
        for (int i = 0; i < buttons.length; i++) {
            // Numbered from 1, so home is 1 and betslip is 5; final so each listener keeps its own
            // value.
            final int position = i + 1;
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonsUtils.playTouchSound(prefs, mSoundPool, mSoundId);
                    setBottomBarButtonStatus(position);
                }
            });
        }
    }

    private void setUpSideMenu() {
        RecyclerView footerList = (RecyclerView) findViewById(R.id.footer_list);
        footerList.setLayoutManager(new LinearLayoutManager(this));
        footerAdapter = new FootermenyRecyclerMenuAdapter(
                AppData.footerStaticMenuList != null ? AppData.footerStaticMenuList : new ArrayList<FooterMenuObject>(), this);
        footerList.setAdapter(footerAdapter);

        languages = AppData.languageArrayList != null ? AppData.languageArrayList : new ArrayList<LanguageObject>();
        final Spinner languageSpinner = (Spinner) findViewById(R.id.language_spinner);
        languageSpinner.setAdapter(new LanguageCustomAdapter(this, R.layout.language_row, languages, new ArrayList<Integer>()));
        // Selects the stored language; with no match the spinner keeps its first item. That
        // selection can fire onItemSelected later, so the listener compares with the stored code.
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).getLanguageCode().equals(prefs.getLanguageID())) {
                languageSpinner.setSelection(i);
            }
        }
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String code = languages.get(position).getLanguageCode();
                // Picking the language already stored does nothing.
                if (!code.equals(prefs.getLanguageID())) {
                    changeLanguage(code);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.menu_scanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScanner();
            }
        });

        // The switch is set before its listener is attached, so this initial state neither writes
        // prefs nor runs the support check.
        fingerprintSwitch.setChecked(prefs.getFingerPrintEnable());
        fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning it on rechecks support, but the choice is saved either way; the next
                // resume may switch it off through isFingerprintNotRegisteredinDevice.
                if (isChecked) {
                    checkDeviceFingerprintSupport();
                }
                prefs.setFingerPrintEnable(isChecked);
            }
        });
    }

    /**
     * Stores the language, applies it to the app and tells the site, then loads the menu in it.
     */
    private void changeLanguage(String code) {
        prefs.setLanguageID(code);
        getResources().getConfiguration().setLocale(new Locale(code));
        // updateConfiguration applies the locale to this app's resources, so strings loaded
        // afterwards use the new language.
        getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());
        mJSCallHelper.JsCallForChangeLanguage(code);
        // Reloads the menu for the new language; CMSResponse receives it with the change-language
        // action type.
        loadMenu(AppData.actionTypeChangeLanguage);
    }

    private void openScanner() {
        HideMenu();
        // Without camera permission the request is made first, and onRequestPermissionsResult
        // calls openScanner again once it is granted.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(this, SimpleScannerActivity.class), SCAN_REQUEST);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, AppData.CAMERA);
        }
    }

    private void loadMenu(String actionType) {
        // A new CMSWeb for each request; the answer arrives in CMSResponse with the same
        // actionType.
        CMSWeb cmsWeb = new CMSWeb(this, actionType);
        cmsWeb.setCMS(this);
    }

    private void showBalance() {
        // Shown only when logged in with a stored balance; the amount is rounded for the currency
        // and followed by that currency's symbol, for example the amount, a space, then the
        // symbol.
        if (prefs.getisLogin() && !TextUtils.isEmpty(prefs.getAccountBalance())) {
            headerBalance.setText(CurrencyHelper.balanceRoundOffFunction(prefs.getAccountBalance(), prefs.getCurrencyType())
                    + " " + CurrencyHelper.getCurrencySymbolUsingCurrencyCode(prefs.getCurrencyType()));
            headerBalance.setVisibility(View.VISIBLE);
        } else {
            headerBalance.setVisibility(View.GONE);
        }
    }

    private OsirisApplication application() {
        return (OsirisApplication) getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        isApplicationInPause = false;
        // Coming back from the background: refresh the session and ask for the fingerprint again
        if (isOnPauseCalled) {
            isOnPauseCalled = false;
            // The scanner flag marks a pause caused by the app's own scanner, so returning from it
            // neither re-logs in nor prompts.
            if (prefs.getIsScannerOpen()) {
                // back from the app's own scanner, not from the background
                prefs.setIsScannerOpen(false);
            } else if (prefs.getisLogin()) {
                // Refreshes the session with the stored token; the answer arrives in
                // tokenLoginResponse.
                TokenLoginBackground tokenLogin = new TokenLoginBackground(this);
                tokenLogin.setTokenLogin(this);
                // May turn the lock off when no fingerprint is usable any more; the switch then
                // mirrors the stored setting before the prompt.
                isFingerprintNotRegisteredinDevice();
                fingerprintSwitch.setChecked(prefs.getFingerPrintEnable());
                displayFingerPrintDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receivers registered in onCreate are unregistered here, so they no longer reach a
        // destroyed activity.
        unregisterReceiver(changeDashBoardReceiver);
        unregisterReceiver(networkReceiver);
        mJSCallHelper.stopRepeatingTaskToCheckJSStatus();
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        // Cleared only if no newer dashboard has replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file chooser's result goes to the uploader by its own request code.
        if (requestCode == FileUpLoaderWebChromeClient.file_req_code) {
            fileUpLoader.onActivityResultFileUploadWebChrome(requestCode, resultCode, data);
        } else if (requestCode == SCAN_REQUEST && resultCode == RESULT_OK && data != null) {
            // The scanner can ask to close the whole app instead of returning a code.
            if (data.getBooleanExtra("scanresultFalseWithAppClose", false)) {
                finishAffinity();
            } else if ("QR_CODE".equals(data.getStringExtra("scanresultType"))) {
                mJSCallHelper.JSCallForTIcketScanQR_CODE(data.getStringExtra("scanresult"));
            } else {
                mJSCallHelper.JSCallForTIcketScan(data.getStringExtra("scanresult"));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as for an interrupted request, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == AppData.CAMERA && granted) {
            openScanner();
        } else if (requestCode == FINGERPRINT_PERMISSION_REQUEST && granted) {
            checkDeviceFingerprintSupport();
        }
    }

    @Override
    public void listItenClick(int position, String itemType) {
        CommonsUtils.playTouchSound(prefs, mSoundPool, mSoundId);
        // The footer item's type is passed to the page, which handles the navigation.
        mJSCallHelper.JsCallForFooterMenu(itemType);
    }

    // ---- called by the helpers and the background calls ----

    public void APIrequest(String request) {
        // The request text is printed in the page's console, as APIresponse does for the answer.
        mJSCallHelper.JsCallToPrintInConsole("API request: " + request);
    }

    public void APIresponse(String response) {
        mJSCallHelper.JsCallToPrintInConsole("API response: " + response);
    }

    /**
     * A "200" login is kept: the session checks start, the site is told and the logged-in menu
     * is loaded. Other codes have already been shown to the user.
     */
    public void LoginResponse(String json, String code) {
        progress_webview.setVisibility(View.GONE);
        // The code is compared as text; with any other value the login stays off and only the
        // loader is hidden.
        if (code.equals("200")) {
            prefs.setisLogin(true);
            // Starts the periodic session check with the app's configured delay.
            application().setAlarm_LoginSessionValidation(this, AppData.Session_valid_time_delay);
            mJSCallHelper.JsCallfroLogin(json);
            showBalance();
            loadMenu(AppData.actionTypeLogin);
        }
    }

    /**
     * The logged-out menu is loaded before the rest of the login is cleared.
     */
    public void callCMSForLogout() {
        // The login flag is cleared at once, while the token, user id and login response are
        // cleared later in LogoutSuccess.
        prefs.setisLogin(false);
        loadMenu(AppData.actionTypeLogout);
    }

    /**
     * On success the login is cleared, the session checks stop and the site is told; a failure
     * leaves everything as it was.
     */
    public void LogoutSuccess(boolean isLoggedOut) {
        progress_webview.setVisibility(View.GONE);
        if (isLoggedOut) {
            prefs.setisLogin(false);
            // Empty strings, not null, mark these fields as cleared.
            prefs.setLoginSessionToken("");
            prefs.setUserId("");
            prefs.setLoginResponse("");
            // Stops the session check started at login.
            application().CancelSessionValidation();
            showBalance();
            mJSCallHelper.JSCallForLogout();
        }
    }

    public void forgotPasswordSuccess(boolean isSuccess) {
        // Only the loader is hidden; the outcome itself is not used here.
        progress_webview.setVisibility(View.GONE);
    }

    /**
     * After coming back: a "200" refreshes the site's login and the balance; anything else logs
     * out.
     */
    public void tokenLoginResponse(String json, String code) {
        if (code.equals("200")) {
            mJSCallHelper.JsCallfroLogin(json);
            showBalance();
        } else {
            // A failed token refresh ends the session locally by the same path as a forced logout.
            callCMSForLogout();
        }
    }

    public void CMSResponse(ArrayList<FooterMenuObject> footerMenuObject, String actionType) {
        // A null or empty menu keeps the current list.
        if (footerMenuObject != null && footerMenuObject.size() > 0) {
            AppData.footerStaticMenuList = footerMenuObject;
            footerAdapter.notiFyDatasetChanges(footerMenuObject);
        }
        // The logout menu's answer completes the logout, even when no menu came back.
        if (AppData.actionTypeLogout.equals(actionType)) {
            LogoutSuccess(true);
        }
    }

    public void HideMenu() {
        sideMenu.setVisibility(View.GONE);
        headerMenu.setSelected(false);
    }

    public void DeSelectMenu() {
        HideMenu();
    }

    public void reLoadWebView() {
        // Always the base URL, never a push URL the screen may have opened with.
        mWebview.loadUrl(prefs.getBaseUr());
    }

    public void setBottomBarButtonStatus(int position) {
        // BottomBarHelper applies the selection for the 1-based position.
        mBottomBarHelper.setBottomBarIconStatus(position);
    }

    /**
     * What the site may ask of the app; it is called on the WebView's own thread.
     */
    class SiteBridge {

        @JavascriptInterface
        public void login(final String userName, final String password) {
            // Views may be touched only on the UI thread, so the work is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress_webview.setVisibility(View.VISIBLE);
                    // The stored device id goes with the credentials; the answer comes back in
                    // LoginResponse.
                    LoginWeb loginWeb = new LoginWeb(DashBoardActivity.this, userName, password, prefs.getDeviveId());
                    loginWeb.setLogin(DashBoardActivity.this);
                }
            });
        }

        @JavascriptInterface
        public void forgotPassword(final String email) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress_webview.setVisibility(View.VISIBLE);
                    // The answer comes back in forgotPasswordSuccess.
                    ForgotPasswordWeb forgotPasswordWeb = new ForgotPasswordWeb(DashBoardActivity.this, email, prefs.getDeviveId());
                    forgotPasswordWeb.setDashboard(DashBoardActivity.this);
                }
            });
        }

        @JavascriptInterface
        public void logout() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress_webview.setVisibility(View.VISIBLE);
                    // Sends the stored user id with an empty second argument; the result returns
                    // to LogoutSuccess.
                    LogoutWeb logoutWeb = new LogoutWeb(DashBoardActivity.this, prefs.getUserId(), "", prefs.getDeviveId());
                    logoutWeb.setDashboard(DashBoardActivity.this);
                }
            });
        }
    }
}
