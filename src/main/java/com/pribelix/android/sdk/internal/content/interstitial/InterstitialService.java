/*
 * Fetches an interstitial for a placement from the server, preloads its HTML in a new WebView on
 * the UI thread, and starts the caller's activity with the content once the WebView reports full
 * progress. usePlacement posts the request through getInterstitial. A non-empty message goes to
 * displayInterstitial, which resets the retry count and starts a 2.5 s timer, and
 * loadInterstitialWebview then builds the WebView. The timer, the retry counter and the saved
 * app-open intent are fields shared by every call on this instance, so overlapping displays share
 * one timer and one counter.
 */
package com.pribelix.android.sdk.internal.content.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pribelix.android.sdk.content.interstitial.Placement;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.HttpResponseHandler;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class InterstitialService {
	private HttpClient httpClient;
	private PayloadBuilder payloadBuilder;
	private UrlBuilder urlBuilder;
	// Local interstitial configuration variables
	private CountDownTimer preloadTimeout;
	/**
	 * Counts timeouts for the current display; it is reset to 0 in displayInterstitial, and the
	 * timer stops retrying once it reaches 5.
	 */
	private int currentRetrys;	
	private Settings settings;
	/**
	 * Stays null until registerForAppOpen is called, and while it is null the app-open display
	 * does nothing.
	 */
	private Intent mAppOpenInterstitial;
	
	@Inject
	public InterstitialService(Settings settings, HttpClient httpClient, PayloadBuilder payloadBuilder, UrlBuilder urlBuilder){
		this.settings = settings;
		this.httpClient = httpClient;
		this.payloadBuilder = payloadBuilder;
		this.urlBuilder = urlBuilder;
	}
	
	public void registerForAppOpen(Intent openInterstitial) {
		// setFlags replaces the intent's flags; loadInterstitialWebview later replaces them again
		// with FLAG_ACTIVITY_SINGLE_TOP before starting it.
		openInterstitial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mAppOpenInterstitial = openInterstitial;
	}
	
	/**
	 * The shown flag is set as soon as the fetch is started, not when the activity opens, so a
	 * failed or empty fetch still counts as shown.
	 */
	public void displayAppOpenInterstitialIfRequired(Activity activity) {
		// Only if not previously shown and not due to push notification
		if (!settings.isAppOpenInterstitialShown() && !settings.isPushMessageOpened() && mAppOpenInterstitial != null) {
			// Display using existing infrastructure
			usePlacement(Placement.PLACEMENT_APP_OPEN, mAppOpenInterstitial, activity);
			
			// Flag as being shown
			settings.setAppOpenInterstitialShown(true);
		}
	}

	public void usePlacement(Placement placement, final Intent intent, final Activity activity) {
			Logger.v("usePlacement, trackingId: " + settings.getTrackingId() + ", placement: " + placement + ", appKey: " + settings.getAppKey());
			
			Logger.v("usePlacement: About to retrieve interstitial from backend..");
			// getInterstitial only ever invokes onSuccess; request, HTTP and parse failures are
			// logged there and never reach onFailure.
			getInterstitial(settings, placement.toString(), new InterstitialMessageHandler() {
				@Override
				public void onSuccess(final InterstitialMessage message) {
					Logger.v("usePlacement: About to display interstitial..");
					displayInterstitial(activity, message, intent);
				}
				
				@Override
				public void onFailure(Throwable t) {
					Logger.e("Failed to retrieve interstitial content from remote server: " + t.getMessage());
				}
			});
	}
	
	private CountDownTimer createProgessTimeout(final InterstitialMessage message, final Intent textIntent, final boolean[] webHasLoaded) {
		// Duration and tick interval are both 2500 ms, so the timer works as a single 2.5 s
		// deadline. On expiry it loads a fresh WebView while fewer than 5 retries have run, which
		// gives at most 6 WebViews per display. It does not restart itself; a new timer comes only
		// from a progress event below 100.
		return new CountDownTimer(2500, 2500) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				if (currentRetrys < 5) {
					Logger.v("Webview preloading timed out.");

					currentRetrys++;
					loadInterstitialWebview(message, textIntent, webHasLoaded);
				}
			}
		};
	}
	
	private void displayInterstitial(final Activity activity, final InterstitialMessage message, final Intent intent) {
		Logger.v("displayInterstitial: Display interstitial on android UI Thread..");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Reset here so each display gets its own 5 retries.
				currentRetrys = 0;

				// An array so the anonymous callbacks can set it. The WebViews of all the retries
				// share it, so whichever reaches 100 first starts the activity, and only it.
				final boolean[] webHasLoaded = {false};

				Logger.v("Attempting to create interstitial preload timer.");
				preloadTimeout = createProgessTimeout(message, intent, webHasLoaded);
				Logger.v("Created interstitial preload timer");

				preloadTimeout.start();
				Logger.v("Started interstitial preload monitor.");

				loadInterstitialWebview(message, intent, webHasLoaded);
			}
		});
	}
	
	private void loadInterstitialWebview(final InterstitialMessage message, final Intent intent, final boolean[] webHasLoaded) {
		Logger.v("displayInterstitial: Get activity from context..");
		// The activity comes from Settings at load time, not from usePlacement's argument, so a
		// retry builds its WebView in whichever activity is current then.
		final Activity activity = settings.getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final String htmlContent = message.getHtmlContent();

				Logger.v("displayInterstitial: HTML content: " + htmlContent);

				WebView wv = new WebView(activity);
				wv.setWebChromeClient(new WebChromeClient() {
					public void onProgressChanged(WebView view, int progress) {
						Logger.v("displayInterstitial: Webview progress changed: " + progress);
						// Any progress event stops the timeout; progress short of 100 restarts it,
						// so the 2.5 s limit applies between progress events. Once one of the
						// WebViews has loaded, the others change nothing.
						if (webHasLoaded[0]) {
							return;
						}
						preloadTimeout.cancel();
						if (progress == 100) {
							webHasLoaded[0] = true;
							Logger.v("displayInterstitial: Webview progress done: " + progress);
							
							intent.putExtra("htmlContent", htmlContent);
							intent.putExtra("messageContent", message.getMessageContent());
							intent.putExtra("pHash", message.getPhash());
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							Logger.v("displayInterstitial: Start webview activity to display preloaded content..");
							activity.startActivity(intent);
						} else {
							preloadTimeout = createProgessTimeout(message, intent, webHasLoaded);
							preloadTimeout.start();
						}
					}
				});
				wv.setWebViewClient(new WebViewClient() {
					@Override
					@SuppressWarnings("deprecation")
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						Logger.w("Received error in web view client" + description);
						// A load error only stops the timer; no retry follows unless a later
						// progress event starts a new timer.
						preloadTimeout.cancel();
					}

					@Override
					public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
						Logger.w("Received ssl error in web view client" + error);
					}
				});
				Logger.v("displayInterstitial: loadDataWithBaseURL: Preload html content in webview..");
				// The asset base URL makes relative links in the HTML resolve against the app's
				// bundled assets.
				wv.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", null);
			}
		});
	}
	
	private void getInterstitial(Settings settings, String placement, final InterstitialMessageHandler messageHandler) {
		try {
			JSONObject requestPayload =  payloadBuilder.constructGetInterstitialBodyContent();
			Logger.d("getInterstitial: Build interstitial url..");
			String interstitialRequestUrl = urlBuilder.getInterstitialUrl(settings.getAppKey(), settings.getTrackingId(), placement);
			Logger.d("Get interstitial, Request: " + interstitialRequestUrl + " Payload: " +  requestPayload.toString());
			
			httpClient.httpPost(interstitialRequestUrl, requestPayload, new HttpResponseHandler(){
				@Override
				public void onFailure(IOException e) {
					Logger.e("Get interstitial response failure: " + e);
				}

				@Override
				public void onError(String data, int statusCode) {
					Logger.e("Get interstitial response error code: " + statusCode + ": " + data);
				}

				@Override
				public void onResponse(String responseString) {
					JSONObject response;
					try {
						response = new JSONObject(responseString);
						// An absent or empty message field counts as no interstitial: it is logged
						// and the handler is not called.
						if (!response.has("message") || "".equals(response.getString("message"))) {
							Logger.d("Get interstitial returned empty response.");
						} else {
							Logger.d("Get interstitial returned success: " + response.toString());
							InterstitialMessage message = new InterstitialMessage(response.getJSONObject("message"));
							messageHandler.onSuccess(message);
						}
					} catch (JSONException e) {
						Logger.e("Get interstitial, error parsing json response: " + e);
					}
				}
				
			});
		} catch (JSONException e) {
			Logger.e("Get interstitial, failed to construct request payload: " + e);
		}
	}
}
