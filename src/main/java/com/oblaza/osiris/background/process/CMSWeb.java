/*
 * Runs the same CMS footer menu fetch for the dashboard, and delivers results to
 * DashBoardActivity.CMSResponse tagged with the actionType given to the constructor. The call
 * starts inside the constructor, so setCMS must supply the dashboard before any reply arrives.
 * Every reply path first passes the request URL to the dashboard through APIrequest. A received
 * body also goes through APIresponse before parsing.
 */
package com.oblaza.osiris.background.process;

import android.content.Context;
import android.text.TextUtils;

import com.oblaza.osiris.R;
import com.oblaza.osiris.activity.DashBoardActivity;
import com.oblaza.osiris.dataset.FooterMenuObject;
import com.oblaza.osiris.dialog.SimpleMessage;
import com.oblaza.osiris.helper.Prefs;
import com.oblaza.osiris.helper.UrlS;
import com.oblaza.osiris.interfaceHelper.WebError;
import com.oblaza.osiris.webhelper.GlobalWebCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMSWeb {

	private Context tContext;
	private Prefs pref;
	private DashBoardActivity dashboard;
	ArrayList<FooterMenuObject> footermenuList = new ArrayList<>();
	String actionType;

	String apivalues;

	public CMSWeb(Context context, String actionType) {

		super();
		tContext = context;
		pref = new Prefs(tContext);
		this.actionType = actionType;
		CallWebCMS();

	}

	public void setCMS(DashBoardActivity dashboard) {
		this.dashboard = dashboard;

	}

	private void CallWebCMS() {

		// The host is the static API domain when Prefs holds one, otherwise the base domain. The
		// slug is the logged-in or logged-out CMS menu id, chosen by login state.
		if (TextUtils.isEmpty(pref.getapiStaticDomain())){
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
		}else{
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

						dashboard.APIrequest(apivalues);

						dashboard.CMSResponse(footermenuList, actionType);

						new SimpleMessage(tContext, tContext.getResources()
								.getString(R.string.serverError)).show();

					}

					@Override
					public void apieresponse(String responseRow) {

						try {
							// These calls run before the filtering below, so the dashboard sees
							// the body exactly as received.
							dashboard.APIrequest(apivalues);
							dashboard.APIresponse(responseRow);
							// html filter
							responseRow = responseRow.replace("\\", "");
							// With backslashes gone, these rules turn quoted arrays and objects
							// into real ones, e.g. a value "[{"value":"a"}]" becomes
							// [{"value":"a"}]. The =" and "> rules re-escape attribute quotes
							// inside HTML content.
							responseRow = responseRow.replace("\"[", "[");
							responseRow = responseRow.replace("]\"", "]");
							responseRow = responseRow.replace("=\"", "=\\\"");
							responseRow = responseRow.replace("\">", "\\\">");
							responseRow = responseRow.replace("\"{", "{");
							responseRow = responseRow.replace("}\"", "}");
							// This sequence is escaped here; it runs before the u00 escape so that
							// one does not touch it.
							responseRow = responseRow.replace("u0142", "\\u0142");
							responseRow = responseRow.replace("u00", "\\u00");

							JSONObject root = new JSONObject(responseRow);
							String status = root.optString("status");

							if (status.equals("success")) {
								jsoninDB(root, actionType);
							} else {

								// The list handed over is whatever footermenuList holds: empty
								// unless an earlier successful parse on this object filled it.
								dashboard.CMSResponse(footermenuList, actionType);

								new SimpleMessage(tContext, tContext
										.getResources().getString(
												R.string.serverError)).show();
							}

						} catch (JSONException e) {
							dashboard.CMSResponse(footermenuList, actionType);

							new SimpleMessage(tContext, tContext.getResources()
									.getString(R.string.serverError)).show();
							e.printStackTrace();
						}
					}
				});

	}

	private void jsoninDB(JSONObject root, String actionType) {

		try {
			JSONArray conetentArray = new JSONObject(root.toString())
					.optJSONArray("CONTENT");

			if (conetentArray!= null && conetentArray.length() > 0) {

				// Only the first CONTENT entry's "0" array is read. If "0" is missing,
				// contentarray is null and the loop throws; the catch below absorbs this and the
				// previous list stays.
				JSONArray contentarray = conetentArray.optJSONObject(0).optJSONArray("0");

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
		// Runs whether parsing succeeded or not, so each success-status reply ends in exactly one
		// CMSResponse call.
		dashboard.CMSResponse(footermenuList, actionType);

	}

}
