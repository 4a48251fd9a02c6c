/*
 * Ends the login session on the server as soon as an instance is built, sending the stored session
 * identifiers in a query URL through GlobalWebCall. The sessiontoken and sessionId values are the
 * ones LoginWeb.jsoninDB stores in Prefs after a successful login. A 200 reply hands off to
 * dashboard.callCMSForLogout(). Most other outcomes, including transport errors and bodies that
 * are not JSON, report LogoutSuccess(false) and show a message. The callbacks use the dashboard
 * field, so setDashboard has to be called right after construction.
 */
package com.oblaza.osiris.background.process;

import android.content.Context;
import android.text.TextUtils;

import com.oblaza.osiris.OsirisApplication;
import com.oblaza.osiris.R;
import com.oblaza.osiris.activity.DashBoardActivity;
import com.oblaza.osiris.dialog.SimpleMessage;
import com.oblaza.osiris.helper.Prefs;
import com.oblaza.osiris.helper.UrlS;
import com.oblaza.osiris.interfaceHelper.WebError;
import com.oblaza.osiris.webhelper.GlobalWebCall;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutWeb {

    private Context tContext;

    /**
     * Only deviceId and apivalues are used when building the request; the user id and password are
     * kept but never sent.
     */
    private String userId, passWord, deviceId, apivalues;
    private Prefs pref;
    private DashBoardActivity dashboard;

    public LogoutWeb(Context tContext, String userId, String passWord, String deviceId) {

        this.tContext = tContext;
        this.deviceId = deviceId;
        this.userId = userId;
        this.passWord = passWord;

        pref = new Prefs(this.tContext);
        CallWebLogout();
    }

    public void setDashboard(DashBoardActivity dashboard) {
        this.dashboard = dashboard;
    }

    /**
     * Reports the outcome straight to the dashboard without contacting the server; the flag is
     * passed through unchanged as the activity-stack option.
     */
    private void CallWebLogout(boolean clearActivityStack) {

        dashboard.LogoutSuccess(clearActivityStack);

    }

    private void CallWebLogout() {

        // A stored static domain takes precedence over the built-in base domain; the query
        // parameters are the same in both branches.
        if (android.text.TextUtils.isEmpty(pref.getapiStaticDomain())) { // if new domain is not available

            // No value here is URL-encoded; the tokens and session id are appended exactly as
            // stored in Prefs.
            apivalues = UrlS.baseUrlDomainName + UrlS.logout + "apikey=" + UrlS.apiKey + "&deviceuniqueid=" + deviceId
                    + "&domain=" + pref.getBaseUr() + "&sessiontoken="+pref.getLoginSessionToken()+"&tempsessiontoken="+
                    pref.getTempSessionToken()+"&sessionId="+pref.getSessionId();

        } else { // new domain is available

            apivalues = pref.getapiStaticDomain() + UrlS.logout + "apikey=" + UrlS.apiKey + "&deviceuniqueid=" + deviceId
                    + "&domain=" + pref.getBaseUr() + "&sessiontoken="+pref.getLoginSessionToken()+"&tempsessiontoken="+
                    pref.getTempSessionToken()+"&sessionId="+pref.getSessionId();
        }

        new GlobalWebCall(apivalues, tContext, new WebError() {

            @Override
            public void error() {

                // The error path reports the request URL but no response, then reports failure.
                dashboard.APIrequest(apivalues);

                dashboard.LogoutSuccess(false);

                new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();

            }

            @Override
            public void apieresponse(String apiResponse) {

                try {

                    // Parsing happens before APIrequest and APIresponse, so a reply that is not
                    // JSON goes straight to the catch and the dashboard never receives the raw
                    // text.
                    JSONObject jObj = new JSONObject(apiResponse);

                    dashboard.APIrequest(apivalues);
                    dashboard.APIresponse(apiResponse);

                    if (jObj.optString("Responsecode").equals("200")) {

                        // Code 200 does not call LogoutSuccess here; finishing the logout is left
                        // to callCMSForLogout.
                        dashboard.callCMSForLogout();

                    } else if (jObj.optString("Responsecode").equals("201")) {

                        dashboard.LogoutSuccess(false);

                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();

                    } else if (jObj.optString("Responsecode").equals("304")) {

                        // Code 304 asks the application to register the device again and then
                        // reports failure, so the logout is not completed.
                        OsirisApplication app = (OsirisApplication) tContext.getApplicationContext();

                        app.CallWebRegistrationDevice(true);

                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();

                        dashboard.LogoutSuccess(false);

                    } else if (jObj.optString("Responsecode").equals("211")) {

                        dashboard.LogoutSuccess(false);

                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.invalidUserNameOrPassword)).show();

                    } else if (jObj.optString("Responsecode").equals("212")) {

                    } else if (jObj.optString("Responsecode").equals("213")) {

                        dashboard.LogoutSuccess(false);

                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.activationNeeded_login)).show();

                    } else if (jObj.optString("Responsecode").equals("214")) {

                        dashboard.LogoutSuccess(false);

                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.accountlocked_login)).show();

                    } else if (jObj.optString("Responsecode").equals("215")) {

                        dashboard.LogoutSuccess(false);

                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.accountlocked_bysupport_login)).show();

                    } else if (jObj.optString("Responsecode").equals("216")) {

                        dashboard.LogoutSuccess(false);

                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.anonymousmc_login)).show();

                    } else if (jObj.optString("Responsecode").equals("299")) {

                        dashboard.LogoutSuccess(false);

                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();
                    } else if (jObj.optString("Responsecode").equals("403")) {

                        dashboard.LogoutSuccess(false);

                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();
                    } else {

                        // Any other code, including a missing one, is treated as a failed logout.
                        dashboard.LogoutSuccess(false);
                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();
                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed ends the same way as a failed request.
                    dashboard.LogoutSuccess(false);

                    new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();
                    e.printStackTrace();
                }

            }
        });

    }

}
