/*
 * Sends a password-reset request for one email address as soon as an instance is built, then turns
 * the server's JSON reply into a true/false result for the dashboard plus one dialog. The request
 * is a query-string URL whose base is the static API domain stored in Prefs when there is one,
 * otherwise the UrlS default domain. GlobalWebCall runs it and calls back either error() or
 * apieresponse() on the WebError listener. Each of those paths calls
 * dashboard.forgotPasswordSuccess once and shows one dialog. Because both callbacks dereference
 * dashboard, setDashboard has to be called right after construction, before GlobalWebCall delivers
 * a result.
 */
package com.oblaza.osiris.background.process;

import android.content.Context;
import android.text.TextUtils;

import com.oblaza.osiris.OsirisApplication;
import com.oblaza.osiris.R;
import com.oblaza.osiris.activity.DashBoardActivity;
import com.oblaza.osiris.dialog.ForgotPassword_success_Message;
import com.oblaza.osiris.dialog.SimpleMessage;
import com.oblaza.osiris.helper.Prefs;
import com.oblaza.osiris.helper.UrlS;
import com.oblaza.osiris.interfaceHelper.WebError;
import com.oblaza.osiris.webhelper.GlobalWebCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordWeb {

    private Context tContext;

    private Prefs pref;

    /**
     * userName is sent to the server as the email parameter.
     */
    private String userName, deviceId;
    /**
     * Receives the result of the request; it stays null until setDashboard is called.
     */
    private DashBoardActivity dashboard;

    public ForgotPasswordWeb(Context tContext, String userName, String deviceId) {
        this.tContext = tContext;
        this.userName = userName;
        this.deviceId = deviceId;
        pref = new Prefs(tContext);
        // The request starts inside the constructor, so callers only build the object and then set
        // the dashboard.
        CallWebForgotPassword();
    }

    public void setDashboard(DashBoardActivity dashboard) {
        this.dashboard = dashboard;
    }

    private void CallWebForgotPassword() {
        // Starts empty so that, if building the URL fails, the check below skips the network call
        // entirely.
        String apivalues = "";
        String newDeviceId = deviceId;

        // A stored static domain always takes precedence over the built-in base domain; only the
        // base differs between the two branches.
        if (android.text.TextUtils.isEmpty(pref.getapiStaticDomain())) { // if
            // new
            // domain
            // is
            // not
            // available
            try {
                apivalues = UrlS.baseUrlDomainName + UrlS.forgotpassword + "apikey=" + UrlS.apiKey + "&deviceuniqueid=" + newDeviceId
                        + "&domain=" + pref.getBaseUr() + "&email=" + URLEncoder.encode(userName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this is not expected to
                // run; if it did, apivalues would stay empty.
                e.printStackTrace();
            }
        } else { // new domain is available
            try {
                apivalues = pref.getapiStaticDomain() + UrlS.forgotpassword + "apikey=" + UrlS.apiKey + "&deviceuniqueid=" + newDeviceId
                        + "&domain=" + pref.getBaseUr() + "&email=" + URLEncoder.encode(userName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(apivalues)) {
            new GlobalWebCall(apivalues, tContext, new WebError() {

                @Override
                public void error() {

                    // Transport-level failure: the dashboard gets false and the user sees the
                    // generic server error.
                    dashboard.forgotPasswordSuccess(false);

                    new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();

                }

                @Override
                public void apieresponse(String apiResponse) {

                    try {
                        JSONObject jObj = new JSONObject(apiResponse);

                        // Codes are compared as strings; optString yields an empty string when
                        // "Responsecode" is missing, so such a reply falls through to the final
                        // else.
                        if (jObj.optString("Responsecode").equals("200")) {

                            dashboard.forgotPasswordSuccess(true);

                            // Only code 200 counts as success; the success dialog gets the
                            // dashboard so it can act on it after it is dismissed.
                            ForgotPassword_success_Message successDialog = new ForgotPassword_success_Message(tContext, tContext
                                    .getResources().getString(R.string.forgot_password_success));
                            successDialog.setDashboard(dashboard);
                            successDialog.show();

                        } else if (jObj.optString("Responsecode").equals("201")) {

                            dashboard.forgotPasswordSuccess(false);

                            // Code 201 shows the server's own explanation, falling back to the
                            // generic server error when Responsedetails is missing or empty.
                            String ErrorMessage = jObj.optString("Responsedetails");
                            if (android.text.TextUtils.isEmpty(ErrorMessage)) {
                                new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();
                            } else {
                                new SimpleMessage(tContext, ErrorMessage).show();
                            }

                        } else if (jObj.optString("Responsecode").equals("304")) {
                            // Code 304 asks the application to register the device again; the
                            // reset request itself is not repeated here, so the user has to try
                            // again.
                            OsirisApplication mainapp = (OsirisApplication) tContext.getApplicationContext();

                            mainapp.CallWebRegistrationDevice(true);

                            new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();
                            dashboard.forgotPasswordSuccess(false);

                        } else if (jObj.optString("Responsecode").equals("211")) {

                            dashboard.forgotPasswordSuccess(false);

                            new SimpleMessage(tContext, tContext.getResources().getString(R.string.invalidUserNameOrPassword))
                                    .show();

                        } else if (jObj.optString("Responsecode").equals("212")) {

                            dashboard.forgotPasswordSuccess(false);

                            // Code 212 shows whatever Responsedetails text the server sent.
                            new SimpleMessage(tContext, jObj.optString("Responsedetails")).show();

                        } else if (jObj.optString("Responsecode").equals("213")) {

                            dashboard.forgotPasswordSuccess(false);

                            new SimpleMessage(tContext, tContext.getResources().getString(R.string.activationNeeded_login)).show();

                        } else if (jObj.optString("Responsecode").equals("214")) {

                            dashboard.forgotPasswordSuccess(false);

                            new SimpleMessage(tContext, tContext.getResources().getString(R.string.accountlocked_login)).show();

                        } else if (jObj.optString("Responsecode").equals("215")) {

                            dashboard.forgotPasswordSuccess(false);

                            new SimpleMessage(tContext, tContext.getResources().getString(R.string.accountlocked_bysupport_login))
                                    .show();

                        } else if (jObj.optString("Responsecode").equals("216")) {

                            dashboard.forgotPasswordSuccess(false);

                            new SimpleMessage(tContext, tContext.getResources().getString(R.string.anonymousmc_login)).show();
                        } else if (jObj.optString("Responsecode").equals("299")) {
                            dashboard.forgotPasswordSuccess(false);
                            new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();
                        } else if (jObj.optString("Responsecode").equals("403")) {

                            dashboard.forgotPasswordSuccess(false);

                            new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();
                        } else {
                            // Any other code, including a missing one, is treated as a failure
                            // with the generic message.
                            dashboard.forgotPasswordSuccess(false);
                            new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();
                        }

                    } catch (JSONException e) {

                        // A body that is not valid JSON is reported the same way as a failed
                        // request.
                        dashboard.forgotPasswordSuccess(false);
                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();
                        e.printStackTrace();
                    }

                }
            });

        }

    }
}
