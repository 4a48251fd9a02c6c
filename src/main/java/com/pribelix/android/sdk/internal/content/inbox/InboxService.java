/*
 * Talks to the inbox endpoints over HTTP. Two methods PUT a one-field JSON flag to a single
 * message's URL. getInboxMessage GETs one message and hands the parsed result to a callback.
 * getInboxState pages through the inbox state by calling itself until the server reports
 * synchronisation complete. Every URL is built from the app key held in Settings plus the tracking
 * id the caller passes, and fetched results reach callers only through handler objects, because
 * the HTTP client answers through asynchronous response handlers.
 */
package com.pribelix.android.sdk.internal.content.inbox;

import com.pribelix.android.sdk.inbox.InboxMessage;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.HttpJSONResponseHandler;
import com.pribelix.android.sdk.internal.network.HttpResponseHandler;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxService {
	/**
	 * Tag passed to most log calls in this class; a few calls log without it.
	 */
	public static final String INBOX_LOG_TAG = "PribeLix-InboxUtility: ";
	private UrlBuilder urlBuilder;
	private HttpClient httpClient;
	private PayloadBuilder payloadBuilder;
	private Settings settings;
	
	@Inject
	public InboxService(HttpClient httpClient,  PayloadBuilder payloadBuilder, Settings settings, UrlBuilder urlBuilder){
		this.httpClient = httpClient;
		this.payloadBuilder = payloadBuilder;
		this.settings = settings;
		this.urlBuilder = urlBuilder;
	}
	
	/**
	 * Will mark an inbox message as deleted.
	 * 
	 * @param id
	 * @param trackingId
	 */
	public void deleteInboxMessage(long id, String trackingId) {
		try {
			// Deletion is sent as a PUT of a deleted flag to the same message URL that
			// getInboxMessage reads from, not as an HTTP DELETE.
			String getInboxMessageUrl = urlBuilder.getInboxGetMessageUrl(id, settings.getAppKey(), trackingId);
			JSONObject payload = new JSONObject();
			payload.put("deleted", true);
			// No response handler is passed, so the caller gets no result; only JSON and encoding
			// errors raised before sending are logged here.
			httpClient.httpPut(getInboxMessageUrl, payload);
		} catch (JSONException e) {
			Logger.e(INBOX_LOG_TAG, "JSON Error in DeleteMessage", e);
		} catch (UnsupportedEncodingException e) {
			Logger.e(INBOX_LOG_TAG, "Encoding Error in DeleteMessage", e);
		}
	}
	
	/**
	 * Will update the read status for an inbox message.
	 * 
	 * @param id
	 * @param trackingId
	 */
	public void updateMessageReadStatus(long id, String trackingId) {
		try {
			String getInboxMessageUrl = urlBuilder.getInboxGetMessageUrl(id, settings.getAppKey(), trackingId);
			JSONObject payload = new JSONObject();
			// Only sets read to true; nothing here marks a message unread.
			payload.put("read", true);
			httpClient.httpPut(getInboxMessageUrl, payload);
		} catch (JSONException e) {
			Logger.e(INBOX_LOG_TAG, "JSON Error in UpdateMessageRead", e);
		} catch (UnsupportedEncodingException e) {
			Logger.e(INBOX_LOG_TAG, "Encoding Error in UpdateMessageRead", e);
		}
	}
	
	/**
	 * Merges each response's notification array into messageBasketFinal, skipping entries whose id
	 * is already present. While synchronisation_complete is false, the method calls itself with
	 * the returned state_hash and count + 1. With count starting at 0 and the flag staying false,
	 * requests go out with counts 0 through 21, so at most 22 requests run before onSuccess
	 * receives the list. responseHandler may be null.
	 */
	public void getInboxState(final String tableHash, final int count, final ArrayList<JSONObject> messageBasketFinal, final String trackingId, final GetMessagesResponseHandler responseHandler) {
		try {
			String getInboxMessagesUrl = urlBuilder.getInboxGetMessageUrl(settings.getAppKey(), trackingId);
			Map<Object, Object> requestParams = new HashMap<Object, Object>();
			// The hash tells the server which state the client already holds; a 304 reply is read
			// below as no change.
			requestParams.put("stateHash", tableHash);
			payloadBuilder.insertAppKeyAndTrackingId(requestParams);
			payloadBuilder.insertTimezone(requestParams);
			httpClient.httpGet(getInboxMessagesUrl, requestParams, new HttpResponseHandler() {
					@Override
					public void onFailure(IOException e) {
							Logger.e(INBOX_LOG_TAG, "GetState Failure", e);
							if(responseHandler!=null) {
								String message = "Failure occurred when fetching inbox messages. Error: " + e.getMessage(); 
								responseHandler.onFailure(message);
							}
					}
		
					@Override
					public void onError(String data, int statusCode) {
						// 304 returning when no new data in inbox
						if(statusCode == 304) {
							Logger.d("No new inbox content from server");
							if(responseHandler!=null) {
								// A 304 is reported as success with a null list, so handlers must
								// treat null as no change rather than as an empty inbox.
								responseHandler.onSuccess(null);
							}
						} else {
							Logger.e(INBOX_LOG_TAG, "GetState Error, code: " + statusCode + ", data: " + data);
							if(responseHandler!=null) {
								String message = "Error occurred while fetching inbox messages. HTTP error code: " + statusCode + ", response: " + data; 
								responseHandler.onFailure(message);
							}
						}
					}

					@Override
					public void onResponse(String responseString) {
						Logger.d(INBOX_LOG_TAG, "GetState Success: " + responseString);
						try {
							JSONObject response = new JSONObject(responseString);
							Logger.d(INBOX_LOG_TAG, "Response String: " + response.getJSONArray("notification"));
							JSONArray responseArray = response.getJSONArray("notification");
							Logger.d(INBOX_LOG_TAG, "Array Length: " + responseArray.length());
							// Missing keys fall back: the next page reuses the hash that was sent,
							// and an absent flag counts as complete, which ends the paging.
							final String returnedStateHash = response.optString("state_hash", tableHash);
							boolean synchronisationComplete = response.optBoolean("synchronisation_complete", true);
							
							for (int i = 0; i < responseArray.length(); i++) {
								JSONObject obj = responseArray.getJSONObject(i);
								boolean contains = false;
								for (JSONObject item : messageBasketFinal) {
									// optLong gives 0 when id is absent, so all id-less entries
									// match each other and only the first one is kept.
									if (item.optLong("id") == obj.optLong("id")) {
										contains = true;
									}
								}
								if (!contains) messageBasketFinal.add(obj);
							}
							
							if (!synchronisationComplete && count <= 20) {
								// The same list object is passed down, so every page accumulates
								// into the caller's messageBasketFinal, and that list is what
								// onSuccess finally receives.
								getInboxState(returnedStateHash, count + 1, messageBasketFinal, trackingId, responseHandler);
							} else {
								if(responseHandler!=null) responseHandler.onSuccess(messageBasketFinal);
							}
						} catch (JSONException e) {
							Logger.e(INBOX_LOG_TAG, "GetState Success JSON Error", e);
							if(responseHandler!=null) {
								String message = "Error occurred while parsing inbox messages. Error: " + e.getMessage();
								responseHandler.onFailure(message);
							}
						}
					}
			});
		} catch (UnsupportedEncodingException e) {
			// Only logged: responseHandler gets no callback when the URL cannot be encoded.
			Logger.e(INBOX_LOG_TAG, "GetState UnsupportedEncodingException", e);
		}
		
	}
	
	/**
	 * Every outcome calls exactly one of onSuccess or onFail. responseHandler is used without a
	 * null check, so it must not be null.
	 */
	public void getInboxMessage(long inboxMessageId, final long messageDate, final String trackingId, final GetInboxMessageResponseHandler responseHandler) {
		String getInboxMessageUrl;
		try {
			getInboxMessageUrl = urlBuilder.getInboxGetMessageUrl(inboxMessageId, settings.getAppKey(), trackingId);
		} catch (UnsupportedEncodingException e) {
			Logger.e("Could not encode tracking id:" +e);
			responseHandler.onFail();
			return;
		}
		
		httpClient.httpGet(getInboxMessageUrl, new HttpJSONResponseHandler() {
			@Override
			public void onFailure(IOException e) {
				Logger.e(INBOX_LOG_TAG, "getInboxMessage Error", e);
				responseHandler.onFail();
			}
			
			@Override
			public void onError(String data, int statusCode) {
				Logger.e(INBOX_LOG_TAG, "getInboxMessage Error, code:" + statusCode + ": data: " + data);
				responseHandler.onFail();
			}
			
			@Override
			public void onResponse(JSONObject response) {
				Logger.d(INBOX_LOG_TAG, "getInboxMessage  Success: " + response);
				try {
					InboxMessage message = new InboxMessage(response);
					// Only a positive messageDate is written as created; 0 or a negative value
					// leaves the response untouched.
					if(messageDate > 0) {
						response.put("created", messageDate);
					}
					responseHandler.onSuccess(message);
				} catch (JSONException e) {
					Logger.e("Json error in parsing inbox message content response",e);
					responseHandler.onFail();
				}
			}

			@Override
			public void onJsonException(JSONException e) {
				// A body that is not JSON is a failed fetch.
				Logger.e(INBOX_LOG_TAG, "getInboxMessage JSONException", e);
				responseHandler.onFail();
			}
		});
	}
}
