/*
 * Loads the app configuration for the splash screen: the language list, version limits, download
 * URL, and the CMS menu ids that the CMS fetches put in their slug. The request starts in the
 * constructor, and results go to SplashScreen.onSuccessWebCalling. setSplashScreen must therefore
 * be called before a reply arrives. That callback gets true once the config is stored and false
 * after a failed attempt. webCallingCount counts failures, and the third one shows an error dialog
 * instead of reporting false.
 */
package com.oblaza.osiris.background.process;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.oblaza.osiris.activity.SplashScreen;
import com.oblaza.osiris.dataset.LanguageObject;
import com.oblaza.osiris.dialog.ShowWebCallingError;
import com.oblaza.osiris.helper.AppData;
import com.oblaza.osiris.helper.Prefs;
import com.oblaza.osiris.helper.UrlS;
import com.oblaza.osiris.interfaceHelper.ErrorMessageCallback;
import com.oblaza.osiris.interfaceHelper.WebError;
import com.oblaza.osiris.webhelper.GlobalWebCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainWeb {

	private Context tContext;
	private boolean isDialogShow;
	private Prefs pref;
	SplashScreen screen;
	private String domainType;
	ShowWebCallingError showWebCallingError;
	private int webCallingCount = 0;

	public DomainWeb(Context context, String domainType, boolean isDialogShow) {
		super();
		this.tContext = context;
		this.domainType = domainType;
		this.isDialogShow = isDialogShow;
		pref = new Prefs(tContext);

		callWebDomain();

	}

	public void callWebDomain(){
		String url;
		if (TextUtils.isEmpty(pref.getapiStaticDomain())){
			// The host is the static API domain when set, otherwise the base domain, and the query
			// carries the language id and the app's version name.
			url = UrlS.baseUrlDomainName + UrlS.configname + "lang=" + new Prefs(tContext).getLanguageID()
					+ "&app-version=" +pref.getVersionName();
		}else {
			url = pref.getapiStaticDomain() + UrlS.configname + "lang=" + new Prefs(tContext).getLanguageID()
					+ "&app-version="+pref.getVersionName();
		}

		Log.v("configname Url", url);
		new GlobalWebCall(url, tContext, new WebError() {

			@Override
			public void error() {

				// Failures one and two report false to the screen, and the third shows the dialog.
				// Because the test is ==, a fourth failure without a reset reports false again.
				webCallingCount++;
				if (webCallingCount == 3) {
					showMessage();
				}else {

					screen.onSuccessWebCalling(false);
				}
			}

			@Override
			public void apieresponse(String responseRow) {

				try {

					Log.v("domain response",responseRow);
					JSONObject root = new JSONObject(responseRow);
					String status = root.optString("status");

					if (status.equals("success")) {
						jsoninPref(root);
					}
					else {
						webCallingCount++;
						if (webCallingCount == 3) {
							showMessage();
						}else {

							screen.onSuccessWebCalling(false);
						}
					}

				} catch (JSONException e) {
					// a reply that is not JSON counts as a failed call
					e.printStackTrace();
					error();
				}
			}
		});

	}

	private void showMessage(){
		Toast.makeText(tContext, "Something went wrong", Toast.LENGTH_LONG).show();
		showWebCallingError = new ShowWebCallingError(tContext, new ErrorMessageCallback() {
			@Override
			public void retryButton() {
				// Resetting the count allows three more failures before the dialog appears again.
				webCallingCount = 0;
				showWebCallingError.dismiss();
				screen.onSuccessWebCalling(false);
			}
		});
		showWebCallingError.show();
	}

	private void jsoninPref(JSONObject root){
		/* Extract data */
		try {
			JSONObject rootConfig = new JSONObject(root.toString());
			ArrayList<LanguageObject> languageArrayList = new ArrayList<>();

			JSONArray languageArray = rootConfig.optJSONArray("languages");

			// For each language entry, value becomes the code, display the name, and the integer
			// id the icon field.
			for (int i = 0; i < languageArray.length(); i++) {
				LanguageObject languageObject = new LanguageObject();
				JSONObject languageObj = languageArray.getJSONObject(i);
				languageObject.setLangaugeCode(languageObj.optString("value"));
				languageObject.setLanguage(languageObj.optString("display"));
				languageObject.setLanguageIcon(languageObj.optInt("id"));
				languageArrayList.add(languageObject);
			}

			JSONObject nativeApp = rootConfig.optJSONObject("nativeApp");
			// The version fields and, below, both menu ids are stored in Prefs. CMSWeb and
			// CMSDashboardWeb read the menu ids from there to build their slug.
			pref.setandroidCurrentVersion(nativeApp.optString("android_current_version"));
			pref.setandroidMinVersion(nativeApp.optString("android_min_version"));
			pref.setandroidCurrentDownloadUrl(nativeApp.optString("android_current_download_url"));

			JSONObject clientconfig = rootConfig.optJSONObject("clientConfig");
			pref.setcmsLoggedInMenuId(clientconfig.optString("cmsNativeAppLoggedInMenuId"));
			pref.setcmsLoggedOutMenuId(clientconfig.optString("cmsLoggedOutMenuId"));


			// The language list is published and success reported only after every field above is
			// read. A JSONException from getJSONObject skips both steps, and the screen gets no
			// callback.
			AppData.languageArrayList = languageArrayList;
			screen.onSuccessWebCalling(true);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setSplashScreen(SplashScreen screen) {
		this.screen = screen;
	}

}
