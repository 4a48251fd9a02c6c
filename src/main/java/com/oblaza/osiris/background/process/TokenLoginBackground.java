/*
 * Refreshes the logged-in session from the dashboard by calling the token-login endpoint with the
 * stored session token, device id and user id, then passing the server's Responsecode to
 * DashBoardActivity. The constructor reads Prefs, builds the URL and fires the GlobalWebCall at
 * once; the reply comes back through the WebError callback. A 200 reply goes through jsoninDB,
 * which saves the account fields and reports success; the other codes go straight to
 * dashboard.tokenLoginResponse, mostly with a SimpleMessage. tContext, pref and the dashboard set
 * by setTokenLogin are the only state the callback uses.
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

public class TokenLoginBackground {
	private Context tContext;
	String apivalues;
	JSONObject jsonObjectGlobal;
	private DashBoardActivity dashboard;
	private Prefs pref;

	/**
	 * The call is sent from the constructor, so setTokenLogin has to follow right away; a response
	 * that arrives while dashboard is still null ends in a NullPointerException.
	 */
	public TokenLoginBackground(Context mContext) {
		tContext = mContext;
		pref = new Prefs(tContext);
		CallWebLogin();

	}

	private void CallWebLogin() {

		// When Prefs holds a non-empty static domain it replaces UrlS.baseUrlDomainName as the
		// host; the query parameters are the same in both branches.
		if (TextUtils.isEmpty(pref.getapiStaticDomain())) {
			apivalues = UrlS.baseUrlDomainName + UrlS.tokenLogin
					+ "&apikey=" + UrlS.apiKey + "&sessiontoken="
					+ pref.getLoginSessionToken() + "&deviceuniqueid="
					+ pref.getDeviveId() + "&userid=" + pref.getUserId();

		} else {
			apivalues = pref.getapiStaticDomain() + UrlS.tokenLogin
					+ "&apikey=" + UrlS.apiKey + "&sessiontoken="
					+ pref.getLoginSessionToken() + "&deviceuniqueid="
					+ pref.getDeviveId() + "&userid=" + pref.getUserId();

		}

		new GlobalWebCall(apivalues, tContext, new WebError() {

			@Override
			public void error() {
				new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();

			}

			@Override
			public void apieresponse(final String response) {

				// This copy runs before parsing, so it happens for every reply that reaches this
				// callback, even one that turns out not to be JSON.
				pref.setTempSessionTokenDuringLogin(pref.getTempSessionToken());

				try {

					JSONObject jobj = new JSONObject(response);
					// A reply without Responsecode gives "" from optString, matches no branch and
					// ends in the final else with an empty code.
					if (jobj.optString("Responsecode").equals("200")) {

						jsoninDB(jobj);

					}
					
					else if (jobj.optString("Responsecode").equals("201")) {
						dashboard.tokenLoginResponse("","201");
					}
					
					else if (jobj.optString("Responsecode").equals("202")) {
						// Like 200, code 202 passes the full reply JSON to the dashboard; the
						// other codes pass an empty payload.
						dashboard.tokenLoginResponse(""+jobj.toString(),"202");
					} 
					
					
					else if (jobj.optString("Responsecode").equals("304")) {
						
						((OsirisApplication) tContext
								.getApplicationContext()).CallWebRegistrationDevice(true);
						// For 304 the application is asked to register the device again before
						// this message is shown and "304" is reported.
						new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();
						dashboard.tokenLoginResponse("","304");
						

					} else if (jobj.optString("Responsecode").equals("211")) {
						dashboard.tokenLoginResponse("","211");
						new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();

					} else if (jobj.optString("Responsecode").equals("212")) {
						// 212 is deliberately ignored

					} else if (jobj.optString("Responsecode").equals("213")) {
						dashboard.tokenLoginResponse("","213");

						new SimpleMessage(tContext, tContext.getResources().getString(R.string.activationNeeded_login)).show();

					} else if (jobj.optString("Responsecode").equals("214")) {
						dashboard.tokenLoginResponse("","214");
                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.accountlocked_login)).show();

					} else if (jobj.optString("Responsecode").equals("215")) {
						dashboard.tokenLoginResponse("","215");
                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.accountlocked_bysupport_login)).show();

					} else if (jobj.optString("Responsecode").equals("216")) {
						dashboard.tokenLoginResponse("","216");
                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.anonymousmc_login)).show();

					} else if (jobj.optString("Responsecode").equals("299")) {
						dashboard.tokenLoginResponse("","299");
                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();

					} else if (jobj.optString("Responsecode").equals("403")) {
						dashboard.tokenLoginResponse("","403");
                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();

					} else if (jobj.optString("Responsecode").equals("0")) {
						dashboard.tokenLoginResponse("","0");
                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();

					} else {
						dashboard.tokenLoginResponse("","");
                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();

					}

				} catch (final JSONException e) {
					// Unparseable replies are reported like an unknown code, with an empty payload
					// and an empty code.
					dashboard.tokenLoginResponse("","");
                    new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Saves a 200 reply and then reports "200" to the dashboard whatever happened inside the try
	 * block. For example, a reply without "userData" throws from getJSONObject, so no field below
	 * is written, yet the raw reply is still saved and the 200 callback still runs.
	 */
	private void jsoninDB(JSONObject obj) {
		// This local Prefs is used for the field writes; the pref field is used only after the try
		// block to keep the raw reply.
		Prefs pref = new Prefs(tContext);

		try {
			JSONObject json = new JSONObject(obj.toString());

			JSONObject useromatic = json.getJSONObject("userData");
			String firtsname = useromatic.optString("firstname");

			if (firtsname != null) {
				pref.setUserFirstName(firtsname);
			}

			pref.setAccountBalance(json.optString("accountBalance"));
			pref.setOpenBets(json.optString("accountBalance"));
			
			pref.setUserId(json.optString("userid"));
			pref.setCurrencyType(json.optString("currency"));
			
			// The session token from the reply overwrites the stored one, so the next token login
			// sends the new token.
			pref.setLoginSessionToken(json.optString("sessiontoken"));

			pref.setLashDeposit(json.optString("lastDeposit"));
			pref.setLastWithdraw(json.optString("lastWithdraw"));
			// This second write wins over the accountBalance value stored under openBets above; it
			// stores "" when the reply has no "openBets".
			pref.setOpenBets(json.optString("openBets"));
			pref.setSessionId(json.optString("sessionId"));
			

		} catch (Exception e) {

			e.printStackTrace();
		}
		
		this.pref.setLoginResponse(obj.toString());
		
		dashboard.tokenLoginResponse(""+obj.toString(),"200");
	}

	/**
	 * Sets the DashBoardActivity that receives every parsed reply except 212; it has to be set
	 * before the reply arrives.
	 */
	public void setTokenLogin(DashBoardActivity cashOutFragment) {
		dashboard = cashOutFragment;

	}

}
