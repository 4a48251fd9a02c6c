/*
 * Re-authenticates a saved session on the splash screen: it sends the stored session token, device
 * id and user id to the token-login endpoint and hands the server's Responsecode to a
 * SplashScreen. The constructor reads Prefs, builds the URL and starts the GlobalWebCall
 * immediately; the result arrives in the WebError callback. A 200 reply goes through jsoninDB,
 * which stores the account fields and then reports success; other codes go straight to
 * splashScreen.tokenLoginResponse, usually with a SimpleMessage. The callback shares only
 * tContext, pref and the splashScreen set through setTokenLogin.
 */
package com.oblaza.osiris.background.process;

import android.content.Context;
import android.text.TextUtils;

import com.oblaza.osiris.OsirisApplication;
import com.oblaza.osiris.R;
import com.oblaza.osiris.activity.SplashScreen;
import com.oblaza.osiris.dialog.SimpleMessage;
import com.oblaza.osiris.helper.Prefs;
import com.oblaza.osiris.helper.UrlS;
import com.oblaza.osiris.interfaceHelper.WebError;
import com.oblaza.osiris.webhelper.GlobalWebCall;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenLogin {
	private Context tContext;
	String apivalues;
	JSONObject jsonObjectGlobal;
	private SplashScreen splashScreen;
	private Prefs pref;

	/**
	 * The request starts inside the constructor, so setTokenLogin must be called right after
	 * construction, before the response arrives; otherwise every callback into splashScreen fails on
	 * null.
	 */
	public TokenLogin(Context mContext) {
		tContext = mContext;
		pref = new Prefs(tContext);
		CallWebLogin();

	}

	private void CallWebLogin() {

		// A non-empty static domain from Prefs overrides UrlS.baseUrlDomainName; only the host
		// part differs between the two branches.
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

		// A transport failure only shows a message; splashScreen gets no tokenLoginResponse call on this
		// path.
		new GlobalWebCall(apivalues, tContext, new WebError() {

			@Override
			public void error() {
				new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();

			}

			@Override
			public void apieresponse(final String response) {

				// Runs before parsing, so the temporary session token is copied into the
				// during-login slot for every response, including one that is not valid JSON.
				pref.setTempSessionTokenDuringLogin(pref.getTempSessionToken());

				try {

					JSONObject jobj = new JSONObject(response);
					// optString returns "" for a missing Responsecode, so such a response matches
					// no code and lands in the final else with an empty code.
					if (jobj.optString("Responsecode").equals("200")) {

						jsoninDB(jobj);

					}
					
					else if (jobj.optString("Responsecode").equals("201")) {
						splashScreen.tokenLoginResponse("","201");
					}
					
					else if (jobj.optString("Responsecode").equals("202")) {
						// Only 200 and 202 hand the whole response JSON to splashScreen; every
						// other code passes an empty payload.
						splashScreen.tokenLoginResponse(""+jobj.toString(),"202");
					} 
					
					
					else if (jobj.optString("Responsecode").equals("304")) {
						
						((OsirisApplication) tContext
								.getApplicationContext()).CallWebRegistrationDevice(true);
						// The device registration requested on the application just above starts
						// before this message and before "304" is reported.
						new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();
						splashScreen.tokenLoginResponse("","304");
						

					} else if (jobj.optString("Responsecode").equals("211")) {
						splashScreen.tokenLoginResponse("","211");
						new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();

					} else if (jobj.optString("Responsecode").equals("212")) {
						// 212 is deliberately ignored

					} else if (jobj.optString("Responsecode").equals("213")) {
						splashScreen.tokenLoginResponse("","213");

						new SimpleMessage(tContext, tContext.getResources().getString(R.string.activationNeeded_login)).show();

					} else if (jobj.optString("Responsecode").equals("214")) {
						splashScreen.tokenLoginResponse("","214");
                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.accountlocked_login)).show();

					} else if (jobj.optString("Responsecode").equals("215")) {
						splashScreen.tokenLoginResponse("","215");
                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.accountlocked_bysupport_login)).show();

					} else if (jobj.optString("Responsecode").equals("216")) {
						splashScreen.tokenLoginResponse("","216");
                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.anonymousmc_login)).show();

					} else if (jobj.optString("Responsecode").equals("299")) {
						splashScreen.tokenLoginResponse("","299");
                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();

					} else if (jobj.optString("Responsecode").equals("403")) {
						splashScreen.tokenLoginResponse("","403");
                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();

					} else if (jobj.optString("Responsecode").equals("0")) {
						splashScreen.tokenLoginResponse("","0");
                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();

					} else {
						splashScreen.tokenLoginResponse("","");
                        new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();

					}

				} catch (final JSONException e) {
					// A body that is not JSON is reported like an unknown code: empty payload,
					// empty code and a server-error message.
					splashScreen.tokenLoginResponse("","");
                    new SimpleMessage(tContext, tContext.getResources().getString(R.string.serverError)).show();
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Stores a 200 response and then reports "200" whether or not storing finished. For example, a
	 * response without "userData" makes getJSONObject throw, so none of the fields below are
	 * written, yet the raw response is still saved and the 200 callback still fires.
	 */
	private void jsoninDB(JSONObject obj) {
		// This local Prefs shadows the field for the writes in the try block; the field is used
		// again only afterwards to save the raw response.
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
			
			// The returned session token replaces the stored one, so the next token login sends
			// the refreshed token.
			pref.setLoginSessionToken(json.optString("sessiontoken"));

			pref.setLashDeposit(json.optString("lastDeposit"));
			pref.setLastWithdraw(json.optString("lastWithdraw"));
			// This later write decides what is stored under openBets, replacing the accountBalance
			// value written above; it stores "" when "openBets" is absent.
			pref.setOpenBets(json.optString("openBets"));
			pref.setSessionId(json.optString("sessionId"));
			

		} catch (Exception e) {

			e.printStackTrace();
		}
		
		this.pref.setLoginResponse(obj.toString());
		
		splashScreen.tokenLoginResponse(""+obj.toString(),"200");
	}

	/**
	 * Sets the SplashScreen that receives every parsed response except 212; it must be set before
	 * the response arrives.
	 */
	public void setTokenLogin(SplashScreen cashOutFragment) {
		splashScreen = cashOutFragment;

	}

}
