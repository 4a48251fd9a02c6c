/*
 * Fetches the CMS footer menu for the splash screen and hands the parsed entries to
 * SplashScreen.CMSResponse. The constructor builds the URL from Prefs and starts the call at once,
 * and every reply path uses splashScreen, so setCMS must supply it before any callback runs. A
 * failed call, a non-success status or unparsable JSON each deliver the current footermenuList and
 * show the serverError message. A success goes through jsoninDB, which delivers the list itself.
 */
package com.oblaza.osiris.background.process;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.oblaza.osiris.R;
import com.oblaza.osiris.activity.SplashScreen;
import com.oblaza.osiris.dataset.FooterMenuObject;
import com.oblaza.osiris.dialog.ShowWebCallingError;
import com.oblaza.osiris.dialog.SimpleMessage;
import com.oblaza.osiris.helper.Prefs;
import com.oblaza.osiris.helper.UrlS;
import com.oblaza.osiris.interfaceHelper.ErrorMessageCallback;
import com.oblaza.osiris.interfaceHelper.WebError;
import com.oblaza.osiris.webhelper.GlobalWebCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMSDashboardWeb {

	private Context tContext;
	private Prefs pref;
	private SplashScreen splashScreen;
	ShowWebCallingError showWebCallingError;

	ArrayList<FooterMenuObject> footermenuList = new ArrayList<>();

	String apivalues;
	String actionType;
	private int webCallingCount = 0;

	public CMSDashboardWeb(Context tContext) {
		this.tContext = tContext;
		pref = new Prefs(this.tContext);
		CallWebCMS();
	}

	/**
	 * Shows a toast and an error dialog. The dialog's retry button closes it and asks the splash
	 * screen to start the CMS call again through callCms.
	 */
	private void showMessage(){
		Toast.makeText(tContext, "Something went wrong", Toast.LENGTH_LONG).show();
		showWebCallingError = new ShowWebCallingError(tContext, new ErrorMessageCallback() {
			@Override
			public void retryButton() {
				showWebCallingError.dismiss();

				splashScreen.callCms();
			}
		});
		showWebCallingError.show();
	}

	public void setCMS(SplashScreen splashScreen) {
		this.splashScreen = splashScreen;

	}

	public void CallWebCMS() {

		// The host is the stored static API domain when one is set, else UrlS.baseUrlDomainName.
		// The slug is the logged-in or logged-out menu id, chosen by the login flag, and the
		// language id is appended last.
		if (TextUtils.isEmpty(pref.getapiStaticDomain()))
		{
			if(pref.getisLogin()){
				apivalues = UrlS.baseUrlDomainName + UrlS.cms_api
						+ "&slug="
						+ pref.getcmsLoggedInMenuId() + "&language="
						+ pref.getLanguageID();

			}else{
				apivalues = UrlS.baseUrlDomainName + UrlS.cms_api
						+ "&slug="
						+ pref.getcmsLoggedOutMenuId() + "&language="
						+ pref.getLanguageID();

			}
		}else {
			if(pref.getisLogin()){
				apivalues = pref.getapiStaticDomain() + UrlS.cms_api
						+ "&slug="
						+ pref.getcmsLoggedInMenuId() + "&language="
						+ pref.getLanguageID();
			}else{
				apivalues = pref.getapiStaticDomain() + UrlS.cms_api
						+ "&slug="
						+ pref.getcmsLoggedOutMenuId() + "&language="
						+ pref.getLanguageID();
			}
		}

		new GlobalWebCall(apivalues, tContext, new WebError() {

					@Override
					public void error() {

						splashScreen.CMSResponse(footermenuList);

						new SimpleMessage(tContext, tContext.getResources()
								.getString(R.string.serverError)).show();

					}

					@Override
					public void apieresponse(String responseRow) {

						try {

							// html filter
							responseRow = responseRow.replace("\\", "");
							// After every backslash is stripped, these rules unquote embedded
							// JSON. For example {"CONTENT":"[{\"value\":\"a\"}]"} becomes
							// {"CONTENT":"[{"value":"a"}]"} and then {"CONTENT":[{"value":"a"}]}.
							// Quotes inside HTML attributes, as in href="x">, are escaped again so
							// the string stays valid.
							responseRow = responseRow.replace("\"[", "[");
							responseRow = responseRow.replace("]\"", "]");
							responseRow = responseRow.replace("=\"", "=\\\"");
							responseRow = responseRow.replace("\">", "\\\">");
							responseRow = responseRow.replace("\"{", "{");
							responseRow = responseRow.replace("}\"", "}");
							// This sequence is escaped before the general u00 escape, so that one
							// does not touch it.
							responseRow = responseRow.replace("u0142", "\\u0142");
							responseRow = responseRow.replace("u00", "\\u00");

							JSONObject root = new JSONObject(responseRow);
							String status = root.optString("status");

							if (status.equals("success")) {
								jsoninDB(root, actionType);
							} else {

								splashScreen.CMSResponse(footermenuList);

								new SimpleMessage(tContext, tContext
										.getResources().getString(
												R.string.serverError)).show();
							}

						} catch (JSONException e) {
							splashScreen.CMSResponse(footermenuList);

							new SimpleMessage(tContext, tContext.getResources()
									.getString(R.string.serverError)).show();
							e.printStackTrace();
						}
					}
				});

	}

	private void jsoninDB(JSONObject root, String actionType) {

		try {
			// Reads CONTENT[0]["0"] as the menu array, each element giving a value and a content
			// string. If CONTENT is absent or empty, or parsing throws, footermenuList keeps its
			// earlier contents (empty at first), and that is what gets delivered.
			JSONArray conetentArray = new JSONObject(root.toString())
					.optJSONArray("CONTENT");

			if (conetentArray!= null && conetentArray.length() > 0) {

				JSONArray contentarray = conetentArray.optJSONObject(
						0).optJSONArray("0");

				ArrayList<FooterMenuObject> tempfooterMenuList = new ArrayList<>();
				for (int i = 0; i < contentarray.length(); i++) {
					FooterMenuObject footerMenuObject = new FooterMenuObject();
					JSONObject obj = contentarray.optJSONObject(i);
					footerMenuObject.setValue(obj.optString("value"));
					footerMenuObject.setContent(obj.optString("content"));
					tempfooterMenuList.add(footerMenuObject);
				}

				footermenuList = tempfooterMenuList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		splashScreen.CMSResponse(footermenuList);
	}
}
