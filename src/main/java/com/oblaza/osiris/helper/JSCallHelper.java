/*
 * Drives the JavaScript object window.nativeapp inside DashBoardActivity's WebView from native
 * code. Most public methods show the activity's progress_webview, evaluate one nativeapp call, and
 * hide the progress view in the ValueCallback once the script has run; several also close or
 * deselect the menu. A Runnable on a Handler polls once a second whether window.nativeapp exists,
 * and on seeing it stops and either replays the saved login response or sets bottom bar status 5.
 * Quoted arguments go through escapeJsString, while the login calls insert theirs as raw script.
 */
package com.oblaza.osiris.helper;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;

import com.oblaza.osiris.activity.DashBoardActivity;

/**
 * This class contains all javascript call
 */
public class JSCallHelper {

    /**
     * Activity owning the WebView, progress view, prefs, menu and bottom bar that the calls here
     * act on.
     */
    private DashBoardActivity mInstance;
    /**
     * True while a follow-up poll is queued on mHandler; startRepeatingTaskToCheckJSStatus does
     * nothing while it is set, which keeps a second polling chain from starting.
     */
    private boolean mIsRunning = false;
    /**
     * Last answer from the asynchronous nativeapp check, written from the WebView callback and
     * read by the poll.
     */
    private boolean isJSFullyInitialized;

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs
     * this helper.
     */
    private Handler mHandler = new Handler();
    private Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {

            // The answer seen here comes from a check started by an earlier run, because the
            // check's callback fires only after isJSFunctionAvailable has returned.
            if (isJSFunctionAvailable()) {
                mIsRunning = false;
                stopRepeatingTaskToCheckJSStatus();

                // A logged-in session is handed to the page again; otherwise the bottom bar goes
                // straight to status 5, which the login path also sets once the page has run the
                // login.
                if (mInstance.prefs.getisLogin()) {
                    JsCallfroLoginBetSlip(mInstance.prefs.getLoginResponse());
                } else {
                    mInstance.setBottomBarButtonStatus(5);
                }

            } else {
                mIsRunning = true;
                // Retries after 1000 ms; the chain ends only when a check reports true or
                // stopRepeatingTaskToCheckJSStatus removes the post.
                mHandler.postDelayed(mStatusChecker, 1000);
            }
        }
    };


    public JSCallHelper(DashBoardActivity mInstance) {
        this.mInstance = mInstance;
    }

    // Escapes a value so it stays inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        // Null gives null, which Java string concatenation turns into the text null, so the page
        // receives 'null'.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; for example it's becomes it\'s and a\b becomes a\\b.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Sends text to the page's console.log with cleaning that differs from escapeJsString:
     * backslashes are doubled but quotes, tabs and line breaks are deleted, so a'b followed by a
     * newline and c is logged as abc.
     */
    public void JsCallToPrintInConsole(String message) {

        message = message.replace("\\", "\\\\");
        message = message.replace("\n", "");
        message = message.replace("'", "");
        message = message.replace("\t", "");
        message = message.replace("\r", "");


        // Below KitKat nothing is sent and the progress view is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mInstance.mWebview.evaluateJavascript("console.log('" + message + "');", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    // Hides progress_webview even though this method never shows it.
                    mInstance.progress_webview.setVisibility(View.GONE);
                }
            });
        }
    }


    public void JsCallFroLogoClick() {
        // The progress view stays visible until the page has finished running the call and the
        // callback hides it; the other button calls below follow the same pattern.
        mInstance.progress_webview.setVisibility(View.VISIBLE);
        mInstance.mWebview.evaluateJavascript("nativeapp.onLogoClick();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                mInstance.progress_webview.setVisibility(View.GONE);
            }
        });
    }


    public void JsCallForBetslipPoints() {
        mInstance.progress_webview.setVisibility(View.VISIBLE);
        mInstance.mWebview.evaluateJavascript("nativeapp.onBetslipClick();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                mInstance.progress_webview.setVisibility(View.GONE);
            }
        });
    }

    public void JSCallForHeaderBalanceClick() {
        mInstance.progress_webview.setVisibility(View.VISIBLE);
        mInstance.mWebview.evaluateJavascript("nativeapp.onBalanceClicked();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                mInstance.progress_webview.setVisibility(View.GONE);
            }
        });
    }

    public void JSCallForOnHomeButtonClick() {
        mInstance.progress_webview.setVisibility(View.GONE);

        mInstance.progress_webview.setVisibility(View.VISIBLE);
        mInstance.mWebview.evaluateJavascript("nativeapp.onHomeButtonClicked();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                mInstance.progress_webview.setVisibility(View.GONE);
            }
        });

    }

    public void JSCallForOnMyBetsButtonClick() {
        // Closes the menu before the page is asked to show the bets.
        mInstance.HideMenu();
        mInstance.progress_webview.setVisibility(View.VISIBLE);
        mInstance.mWebview.evaluateJavascript("nativeapp.onMyBetsButtonClicked();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                mInstance.progress_webview.setVisibility(View.GONE);
            }
        });

    }

    public void JSCallForOnLiveButtonClick() {
        mInstance.progress_webview.setVisibility(View.VISIBLE);
        mInstance.mWebview.evaluateJavascript("nativeapp.onLiveButtonClicked();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                mInstance.progress_webview.setVisibility(View.GONE);
            }
        });
    }

    public void JSCallForOnDepositButtonClick() {
        mInstance.HideMenu();
        mInstance.progress_webview.setVisibility(View.VISIBLE);
        mInstance.mWebview.evaluateJavascript("nativeapp.onDepositButtonClicked();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                mInstance.progress_webview.setVisibility(View.GONE);
            }
        });
    }

    public void JSCallForLogout() {
        // No progress view is shown; once the page has logged out, the WebView is reloaded and the
        // bottom bar is reset to home, in that order.
        mInstance.mWebview.evaluateJavascript("nativeapp.logout();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                mInstance.progress_webview.setVisibility(View.GONE);
                mInstance.reLoadWebView();
                mInstance.mBottomBarHelper.setBottomBarHomeSelected();
            }
        });

    }

    public void JSCallForTIcketScan(String ticket) {
        mInstance.progress_webview.setVisibility(View.VISIBLE);
        // The ticket is escaped and passed as a quoted string; when the page is done, the menu is
        // closed and deselected.
        mInstance.mWebview.evaluateJavascript("nativeapp.ticketScan ('" + escapeJsString(ticket) + "');", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                mInstance.progress_webview.setVisibility(View.GONE);
                mInstance.HideMenu();
                mInstance.DeSelectMenu();

            }
        });

    }


    public void JSCallForTIcketScanQR_CODE(String ticket) {
        mInstance.progress_webview.setVisibility(View.VISIBLE);
        mInstance.mWebview.evaluateJavascript("nativeapp.qrCodeScan ('" + escapeJsString(ticket) + "');", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                mInstance.progress_webview.setVisibility(View.GONE);
                mInstance.HideMenu();
                mInstance.DeSelectMenu();
            }
        });

    }


    /**
     * The argument is placed unquoted, so it must already be valid script such as JSON object
     * text; {"id":1} becomes nativeapp.login({"id":1}).
     */
    public void JsCallfroLogin(String ticket) {
        mInstance.progress_webview.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mInstance.mWebview.evaluateJavascript("nativeapp.login(" + ticket + ");", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    mInstance.progress_webview.setVisibility(View.GONE);
                }
            });
        }
    }


    public void JsCallForSearch() {
        mInstance.progress_webview.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mInstance.mWebview.evaluateJavascript("nativeapp.search();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    mInstance.progress_webview.setVisibility(View.GONE);
                }
            });
        }
    }


    public void JsCallForFooterMenu(String id) {
        mInstance.progress_webview.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mInstance.mWebview.evaluateJavascript("nativeapp.dialogFooterMenu  ('" + escapeJsString(id) + "');", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    mInstance.progress_webview.setVisibility(View.GONE);
                }
            });
            // Deselects the menu as soon as the call is posted, without waiting for the page, and
            // only on KitKat or later.
            mInstance.DeSelectMenu();
        }
    }


    public void JsCallForChangeLanguage(String lang) {
        // No progress view here; the page's return value is only printed to standard output.
        mInstance.mWebview.evaluateJavascript("nativeapp.changeLanguage('" + escapeJsString(lang) + "');", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                System.out.println("Value" + s);
            }
        });

    }


    public void JSCallMyAccount(String path) {

        mInstance.progress_webview.setVisibility(View.VISIBLE);
        mInstance.mWebview.evaluateJavascript("nativeapp.navigate ('" + escapeJsString(path) + "');", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

                mInstance.progress_webview.setVisibility(View.GONE);
            }
        });
        // Runs right after posting, before the page has navigated.
        mInstance.DeSelectMenu();

    }

    /**
     * Starts an asynchronous typeof check and returns the stored flag at once. A run started by
     * startRepeatingTaskToCheckJSStatus, which resets the flag, therefore gets false from its own
     * check and can see true one poll later at the earliest.
     */
    private boolean isJSFunctionAvailable() {

        mInstance.mWebview.evaluateJavascript("(function() { return typeof window.nativeapp === 'object'; })()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

                try {
                    Log.d("JS_AVAILABILITY_CHECK", "js functions available:" + Boolean.parseBoolean(s));
                    // The typeof expression yields the text true or false, which parseBoolean
                    // turns into the flag; any other text gives false.
                    setJSFullyInitialized(Boolean.parseBoolean(s));
                } catch (Exception e) {
                    setJSFullyInitialized(false);
                }

            }
        });


        return isJSFullyInitialized();

    }

    public boolean isJSFullyInitialized() {
        return isJSFullyInitialized;
    }

    private void setJSFullyInitialized(boolean JSFullyInitialized) {
        isJSFullyInitialized = JSFullyInitialized;
    }


    /**
     * Resets the flag and runs the first check right away; later checks follow through mHandler.
     */
    public void startRepeatingTaskToCheckJSStatus() {
        if (mStatusChecker != null && !mIsRunning) {
            // a page loaded anew has to answer again that its bridge is there
            setJSFullyInitialized(false);
            mStatusChecker.run();
        }
    }

    /**
     * Drops any queued poll; mIsRunning is left as it is.
     */
    public void stopRepeatingTaskToCheckJSStatus() {
        if (mStatusChecker != null && mHandler != null) {
            mHandler.removeCallbacks(mStatusChecker);
        }
    }

    /**
     * Same login replay as JsCallfroLogin, but without the progress view, and it sets bottom bar
     * status 5 after the page has run the login.
     */
    private void JsCallfroLoginBetSlip(String ticket) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mInstance.mWebview.evaluateJavascript("nativeapp.login(" + ticket + ");", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    mInstance.setBottomBarButtonStatus(5);
                }
            });
        }
    }

}
