package com.pribelix.android.sdk.internal.tracking.tag;

import android.net.Uri;

import com.pribelix.android.sdk.callbacks.GetTagResponseHandler;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.HttpResponseHandler;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;
import com.pribelix.android.sdk.tracking.tag.TagType;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads, sets and deletes tags.
 * Tags are key-value pairs on the Pribelix dashboard,
 * which you can use in your mobile push messages, for example "User first name" or "Device UUID".
 */
public class TagService {

  /**
   * Dependencies are set once by the injected constructor and never reassigned, so each instance
   * uses the same settings and HTTP helpers for its whole life.
   */
  private Settings settings;
  private HttpClient httpClient;
  private UrlBuilder urlBuilder;
  private PayloadBuilder payloadBuilder;

  @Inject
  public TagService(Settings settings, HttpClient httpClient, UrlBuilder urlBuilder, PayloadBuilder payloadBuilder) {
    this.settings = settings;
    this.httpClient = httpClient;
    this.urlBuilder = urlBuilder;
    this.payloadBuilder = payloadBuilder;
  }

  /**
   * Get tag value for a key
   * @param key Tag name
   * @param cb Custom object that implements callbacks for Get tag value service.
   */
  public void getTagValue(String key, final GetTagResponseHandler cb) {
    Logger.d("PribeLix: Get TagValue");
    try {
      // The key is percent-encoded because it becomes a path or query part of the tag URL; a name
      // with spaces or slashes would otherwise change the URL.
      String encodedKey = Uri.encode(key);
      String url = urlBuilder.getTagUrl(settings.getAppKey(), settings.getTrackingId(), encodedKey);

      // The handler only calls back on success: network failures, non-success status codes and
      // malformed JSON are logged, and the callback is never invoked for them.
      httpClient.httpGet(url, new HttpResponseHandler() {
        @Override
        public void onFailure(IOException e) {
          Logger.e("PribeLix: Get TagValue failure: " + e.getMessage());
        }

        @Override
        public void onError(String body, int httpStatusCode) {
          Logger.e("PribeLix: Get TagValue error code: " + httpStatusCode + ", response: " + body);
        }

        @Override
        public void onResponse(String body) {
          try {
            JSONObject bodyObject = new JSONObject(body);

            // A body without a "value" field throws JSONException, which is logged below instead
            // of reaching the caller.
            cb.onSuccess(bodyObject.getString("value"));
          } catch (JSONException e) {
            Logger.e("PribeLix: Get TagValue json error: " + e.getMessage());
          }
        }
      });
    } catch (Exception e) {
      // Exceptions thrown while building the URL or starting the request are logged and swallowed,
      // so callers get no signal that the call never went out.
      Logger.e("PribeLix: Exception generated while making Get TagValue call to Pribelix.");
    }
  }

  /**
   * Delete all tags.
   */
  public void deleteTagAll() {
    Logger.d("PribeLix: Get deleteAllTags");
    try {
      String url = urlBuilder.deleteTagUrl(settings.getAppKey(), settings.getTrackingId());
      Logger.v("PribeLix: deleteAllTags URL " + url);
      // The delete is sent without a response handler, so its outcome is not observed here.
      httpClient.httpDelete(url);
    } catch (Exception e) {
      Logger.e("PribeLix: Exception generated while making deleteAllTags call to Pribelix.");
    }
  }

  /**
   * Set a tag with a given name and value of the given type.
   * Tags are key-value pairs, which you can use in your mobile push messages, for example
   * "User first name" or "Device UUID".
   * @param name Tag name
   * @param value Tag value
   * @param type Tag type
   */
  public void setTagValue(String name, String value, TagType type) {
    //serialize the tag
    JSONObject payload = payloadBuilder.constructSetTagPayloadObject(name, value, type.toString(), settings.getPhash());
    // The payload is built outside the try block, so an exception from the payload builder or a
    // null type reaches the caller; only the HTTP call is guarded.
    try {
      httpClient.httpPostWithPayload(urlBuilder.updateTagUrl(settings.getAppKey(), settings.getTrackingId()), payload, null);
    } catch (Exception e) {
      Logger.e("PribeLix: ###ERROR### - Exception generated while making HTTP call to Pribelix.");
    }
  }

  /**
   * Set multiple tags with a list of JSONObjects, one per tag.
   *
   * @param tags A list of JSONObjects
   */
  public void batchSetTag(List<JSONObject> tags) {
    // As in setTagValue, building the payload is not guarded, while the request itself is; both
    // calls post to the same update URL.
    JSONObject payload = payloadBuilder.constructBatchSetTagPayloadObject(tags, settings.getPhash());
    try {
      String url = urlBuilder.updateTagUrl(settings.getAppKey(), settings.getTrackingId());
      httpClient.httpPostWithPayload(url, payload, null);
    } catch (Exception e) {
      Logger.e("PribeLix: ###ERROR### - Exception generated while making HTTP call to Pribelix.");
    }
  }

}
