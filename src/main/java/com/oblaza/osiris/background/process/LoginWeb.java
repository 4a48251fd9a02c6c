/*
 * Logs a user in as soon as an instance is built. It builds a login query URL, sends the password
 * separately as ContentValues through GlobalWebCall, and routes the JSON reply to
 * DashBoardActivity. When a reply arrives, the dashboard first gets the raw request URL and reply
 * text through APIrequest and APIresponse. It then gets a LoginResponse(json, code) pair; the
 * first argument holds the full reply only for codes 200 and 202 and is empty otherwise. On code
 * 200, jsoninDB copies account and session fields into Prefs before reporting. Every callback uses
 * the dashboard field, so setLogin has to be called right after construction.
 */
package com.oblaza.osiris.background.process;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.oblaza.osiris.OsirisApplication;
import com.oblaza.osiris.R;
import com.oblaza.osiris.activity.DashBoardActivity;
import com.oblaza.osiris.dialog.SimpleMessage;
import com.oblaza.osiris.helper.Prefs;
import com.oblaza.osiris.helper.UrlS;
import com.oblaza.osiris.interfaceHelper.WebError;
import com.oblaza.osiris.webhelper.GlobalWebCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWeb {

    private Context tContext;

    /**
     * userId is sent as the username parameter; passWord is never part of the URL.
     */
    private String userId, passWord, deviceId;
    private Prefs pref;
    private DashBoardActivity dashboard;

    public LoginWeb(Context tContext, String userId, String passWord, String deviceId) {

        this.tContext = tContext;
        this.deviceId = deviceId;
        this.userId = userId;
        this.passWord = passWord;

        pref = new Prefs(this.tContext);
        CallWebLogin();

    }

    /**
     * Kept as a field so the callbacks can hand the exact request URL to dashboard.APIrequest once
     * the call has finished.
     */
    String apivalues;

    private void CallWebLogin() {

        // A stored static domain takes precedence over the built-in base domain; the rest of the
        // query is identical in both branches.
        if (android.text.TextUtils.isEmpty(pref.getapiStaticDomain())) { // if
            // new
            // domain
            // static
            // is
            // not
            // available
            try {
                // Only the username is percent-encoded; devicetype is Build.DEVICE, and the
                // tokens, domain, version and language come straight from Prefs.
                apivalues = UrlS.baseUrlDomainName + UrlS.device_login + "username=" + URLEncoder.encode(userId, "UTF-8")
                        + "&os=android" + "&devicetoken=" + pref.getDeviceToken()
                        + "&devicetype=" + android.os.Build.DEVICE + "&apikey=" + UrlS.apiKey + "&deviceuniqueid=" + deviceId
                        + "&tempsessiontoken=" + pref.getTempSessionToken() + "&domain=" + pref.getBaseUr() + "&app-version="
                        + pref.getVersionName() + "&lang=" + pref.getLanguageID();
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                e.printStackTrace();
            }
        } else { // new domain is available
            try {
                apivalues = pref.getapiStaticDomain() + UrlS.device_login + "username=" + URLEncoder.encode(userId, "UTF-8")
                        + "&os=android" + "&devicetoken=" + pref.getDeviceToken() + "&devicetype="
                        + android.os.Build.DEVICE + "&apikey=" + UrlS.apiKey + "&deviceuniqueid=" + deviceId + "&tempsessiontoken="
                        + pref.getTempSessionToken() + "&domain=" + pref.getBaseUr() + "&app-version=" + pref.getVersionName() + "&lang="
                        + pref.getLanguageID();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The password goes in the request's body, so it is in no URL, log or console.
        ContentValues credentials = new ContentValues();
        credentials.put("password", passWord);
        // The listener gets either error() or apieresponse(), and both paths end in exactly one
        // dashboard.LoginResponse call.
        new GlobalWebCall(apivalues, credentials, tContext, new WebError() {

            @Override
            public void error() {
                // On failure the dashboard sees the request URL but no response, and an empty code
                // in LoginResponse marks "no server answer".
                dashboard.APIrequest(apivalues);
                dashboard.LoginResponse("", "");

                new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();
            }

            @Override
            public void apieresponse(String apiResponse) {

                // Runs before parsing, so the current temporary session token is saved as the
                // login-time token whenever any reply arrives, even one that is not JSON.
                pref.setTempSessionTokenDuringLogin(pref.getTempSessionToken());

                try {

                    // These calls come before the JSON parse, so the dashboard receives the raw
                    // reply even when parsing then throws.
                    dashboard.APIrequest(apivalues);
                    dashboard.APIresponse(apiResponse);

                    JSONObject jObj = new JSONObject(apiResponse);
                    if (jObj.optString("Responsecode").equals("200")) {

                        // For code 200, jsoninDB itself sends the LoginResponse, after the session
                        // data has been stored.
                        jsoninDB(jObj);

                    } else if (jObj.optString("Responsecode").equals("201")) {
                        dashboard.LoginResponse("", "201");

                        new SimpleMessage(tContext, jObj.optString("Responsedetails")).show();

                    } else if (jObj.optString("Responsecode").equals("202")) {
                        // Code 202 shows no message and passes the whole reply, so the dashboard
                        // decides what to do next.
                        dashboard.LoginResponse(jObj.toString(), "202");
                    } else if (jObj.optString("Responsecode").equals("304")) {
                        // Code 304 asks the application to register the device again and reports
                        // 304; the login is not retried here.
                        OsirisApplication app = (OsirisApplication) tContext.getApplicationContext();

                        app.CallWebRegistrationDevice(true);

                        new SimpleMessage(tContext, jObj.optString("Responsedetails")).show();

                        dashboard.LoginResponse("", "304");
                    } else if (jObj.optString("Responsecode").equals("211")) {

                        dashboard.LoginResponse("", "211");

                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.invalidUserNameOrPassword)).show();

                    } else if (jObj.optString("Responsecode").equals("212")) {

                        dashboard.LoginResponse("", "212");

                        new SimpleMessage(tContext, jObj.optString("Responsedetails")).show();

                    } else if (jObj.optString("Responsecode").equals("213")) {

                        dashboard.LoginResponse("", "213");

                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.activationNeeded_login)).show();

                    } else if (jObj.optString("Responsecode").equals("214")) {

                        dashboard.LoginResponse("", "214");

                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.accountlocked_login)).show();

                    } else if (jObj.optString("Responsecode").equals("215")) {

                        dashboard.LoginResponse("", "215");

                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.accountlocked_bysupport_login)).show();

                    } else if (jObj.optString("Responsecode").equals("216")) {

                        dashboard.LoginResponse("", "216");

                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.anonymousmc_login)).show();
                    } else if (jObj.optString("Responsecode").equals("299")) {

                        dashboard.LoginResponse("", "299");

                        new SimpleMessage(tContext, jObj.optString("Responsedetails")).show();
                    } else if (jObj.optString("Responsecode").equals("403")) {

                        dashboard.LoginResponse("", "403");

                        new SimpleMessage(tContext, jObj.optString("Responsedetails")).show();
                    }

                    else if (jObj.optString("Responsecode").equals("0")) {
                        dashboard.LoginResponse("", "");

                        new SimpleMessage(tContext, jObj.optString("Responsedetails")).show();
                    } else {

                        dashboard.LoginResponse("", "");

                        new SimpleMessage(tContext, jObj.optString("Responsedetails")).show();
                    }

                } catch (JSONException e) {

                    // A reply that is not JSON ends like a transport failure: an empty code and
                    // the generic server error.
                    dashboard.LoginResponse("", "");
                    new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Must run before GlobalWebCall delivers a result, because every callback and jsoninDB call
     * methods on dashboard.
     */
    public void setLogin(DashBoardActivity dashboard) {
        this.dashboard = dashboard;

    }

    /**
     * Copies the login reply into Prefs. For example, given
     * {"userData":{"firstname":"A"},"accountBalance":"10.00","sessiontoken":"t"}, it stores first
     * name "A", balance "10.00" and login session token "t"; any key that is absent is stored as
     * an empty string by optString.
     */
    private void jsoninDB(JSONObject jObj) {

        Prefs pref = new Prefs(tContext);
        try {
            JSONObject tempLoginJson = new JSONObject(jObj.toString());

            // getJSONObject throws when "userData" is missing, which skips every Prefs write after
            // it in this try block; the catch only logs, and the method still reports success
            // below.
            JSONObject userdata = tempLoginJson.getJSONObject("userData");
            String firstname = userdata.optString("firstname");

            if (firstname != null) {
                pref.setUserFirstName(firstname);
            }
            pref.setAccountBalance(tempLoginJson.optString("accountBalance"));
            pref.setOpenBets(tempLoginJson.optString("accountBalance"));
            pref.setUserId(tempLoginJson.optString("userid"));
            pref.setCurrencyType(tempLoginJson.optString("currency"));
            pref.setLoginSessionToken(tempLoginJson.optString("sessiontoken"));
            pref.setLashDeposit(tempLoginJson.optString("lastDeposit"));
            pref.setLastWithdraw(tempLoginJson.optString("lastWithdraw"));
            // Open bets ends up holding the "openBets" value, because this write comes after the
            // earlier one.
            pref.setOpenBets(tempLoginJson.optString("openBets"));
            pref.setSessionId(tempLoginJson.optString("sessionId"));

        } catch (Exception e) {
            e.printStackTrace();

        }

        // The full reply is saved through the field pref even when the field-by-field copy above
        // failed.
        this.pref.setLoginResponse(jObj.toString());

        // Reports code 200 with the complete reply once storage is done.
        dashboard.LoginResponse(jObj.toString(), "200");

    }

    /**
     * Runs jsoninDB off the main thread through an AsyncTask; onPostExecute adds nothing beyond
     * the default.
     */
    private void parsrLoginJson(final JSONObject jObj) {
        class LoginJsonParsing extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                jsoninDB(jObj);

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

            }
        }

        LoginJsonParsing loginJsonParsing = new LoginJsonParsing();
        // On API 16 and later, executeOnExecutor with SERIAL_EXECUTOR queues the task behind other
        // serial AsyncTasks; older devices fall back to execute().
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            loginJsonParsing.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else {
            loginJsonParsing.execute();
        }

    }
}
