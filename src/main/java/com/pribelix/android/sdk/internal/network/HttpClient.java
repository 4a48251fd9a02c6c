/*
 * Sends HTTP requests through one shared OkHttpClient and delivers the results on the main thread.
 * The POST, PUT and DELETE paths log the request, build a body either as raw JSON or as a form
 * field named payload, attach a fresh random uuid header and enqueue the call asynchronously.
 * buildCallbackWrapper turns the OkHttp callback into calls on an HttpClientHandler, choosing JSON
 * or string delivery by the handler's type. GET can take query parameters, which are appended to
 * the URL. loadBitMap is the only blocking call.
 */
package com.pribelix.android.sdk.internal.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.pribelix.android.sdk.internal.log.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class HttpClient {

    private static final String METHOD_PUT = "PUT";
    private static final String METHOD_POST = "POST";
    private static final String METHOD_GET = "GET";
    private static final String METHOD_DELETE = "DELETE";

    /**
     * In seconds, and used only as the read timeout; connect and write timeouts keep OkHttp's
     * defaults.
     */
    private static final long READ_TIMEOUT = 10;
    private static final MediaType APPLICATION_FORM_URL_ENCODED = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType APPLICATION_JSON = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient okHttpClient;

    /**
     * Retry on connection failure is turned on, so OkHttp may resend a request after a connection
     * problem, using the same uuid header.
     */
    @Inject
    public HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        okHttpClient = builder.build();
    }

    /**
     * Sends the JSON as a form-encoded field, payload=<url-encoded JSON>, instead of as a JSON
     * body.
     */
    public void httpPostWithPayload(String url, JSONObject payload, HttpResponseHandler responseHandler){
        httpPost(true, url, payload, responseHandler);
    }

    /**
     * Fire-and-forget: with no handler, the outcome is only logged.
     */
    public void httpPost(String url, JSONObject payload) {
        httpPost(false, url, payload, null);
    }

    public void httpPost(String url, JSONObject payload, HttpResponseHandler responseHandler) {
        httpPost(false, url, payload, responseHandler);
    }

    /**
     * payload must be non-null, because toString is called on it before anything else.
     */
    private void httpPost(boolean doSendPayloadAsParameter, String url, JSONObject payload, HttpResponseHandler responseHandler){

        String payloadString = payload.toString();

        Logger.d("HTTP POST request [URL: " + url + ", Payload: " + payloadString + "]");


        RequestBody body;

        // For example, {"a":1} becomes payload=%7B%22a%22%3A1%7D, sent as
        // application/x-www-form-urlencoded.
        if(doSendPayloadAsParameter) {
            String parameters;
            try {
                parameters = "payload=" + URLEncoder.encode(payloadString, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.e("Failed to URL encode payload for HTTP POST call.");
                return;
            }
            body = RequestBody.create(APPLICATION_FORM_URL_ENCODED, parameters);
        }else{
            body = RequestBody.create(APPLICATION_JSON, payloadString);
        }

        // Each request gets a new random UUID in its uuid header.
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("uuid", UUID.randomUUID().toString())
                .build();

        // Success and error logs use the url passed in here, while the failure log reads the URL
        // back from the request.
        Callback callback = buildCallbackWrapper(METHOD_POST, url, responseHandler);
        okHttpClient.newCall(request).enqueue(callback);
    }


    /**
     * Logs the parameters before encoding, then delegates with the query string appended. Of the
     * two GET methods, only this one logs the request.
     */
    public void httpGet(String url, Map<Object, Object> parameters, HttpClientHandler responseHandler) throws UnsupportedEncodingException {
        Logger.d("HTTP GET request [URL: " + url + (parameters != null ? ", Parameters: " + parameters.toString() : "") + "]");
        httpGet(addQueryStringToUrlString(url, parameters), responseHandler);
    }

    private String addQueryStringToUrlString(String urlString, Map<Object, Object> parameters) throws UnsupportedEncodingException {

        if (parameters == null) {
            return urlString;
        }

        StringBuilder urlStringBuilder = new StringBuilder(urlString);

        for (Map.Entry<Object, Object> param : parameters.entrySet()) {
            String key = URLEncoder.encode(param.getKey().toString(), "UTF-8");
            String value = URLEncoder.encode(param.getValue().toString(), "UTF-8");
            if (!urlStringBuilder.toString().contains("?")) {
                urlStringBuilder.append("?");
                urlStringBuilder.append(key);
                urlStringBuilder.append("=");
                urlStringBuilder.append(value);
            } else {
                urlStringBuilder.append("&");
                urlStringBuilder.append(key);
                urlStringBuilder.append("=");
                urlStringBuilder.append(value);
            }
        }

        return urlStringBuilder.toString();
    }

    /**
     * Expects the full URL with any query already in it; this method writes no request log line.
     */
    public void httpGet(String url, HttpClientHandler responseHandler) {

        Request request = new Request.Builder()
                .url(url)
                .get()
                .addHeader("uuid", UUID.randomUUID().toString())
                .build();

        Callback callback = buildCallbackWrapper(METHOD_GET, url, responseHandler);
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Fire-and-forget PUT with a JSON body; the result is only logged.
     */
    public void httpPut(String url, JSONObject payload){
        httpPut(false, url, payload, null);
    }

    /**
     * Builds the body exactly as the POST path does, but sends it with PUT.
     */
    private void httpPut(boolean doSendPayloadAsParameter, String url, JSONObject payload, HttpResponseHandler responseHandler){

        String payloadString = payload.toString();

        Logger.d("HTTP PUT request [URL: " + url + ", Payload: " + payloadString + "]");


        RequestBody body;

        if(doSendPayloadAsParameter) {
            String parameters;
            try {
                parameters = "payload=" + URLEncoder.encode(payloadString, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.e("Failed to URL encode payload for HTTP POST call.");
                return;
            }
            body = RequestBody.create(APPLICATION_FORM_URL_ENCODED, parameters);
        }else{
            body = RequestBody.create(APPLICATION_JSON, payloadString);
        }

        Request request = new Request.Builder()
                .url(url)
                .put(body)
                .addHeader("uuid", UUID.randomUUID().toString())
                .build();

        Callback callback = buildCallbackWrapper(METHOD_PUT, url, responseHandler);
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Fire-and-forget DELETE with no body; the result is only logged.
     */
    public void httpDelete(String url) {
        httpDelete(url,null);
    }

    private void httpDelete(String url, HttpResponseHandler responseHandler) {
        Logger.d("HTTP DELETE request [URL: " + url + "]");

        Request request = new Request.Builder()
                .url(url)
                .delete()
                .addHeader("uuid", UUID.randomUUID().toString())
                .build();

        Callback callback = buildCallbackWrapper(METHOD_DELETE, url, responseHandler);
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Both outcomes are posted to the main looper, so handler methods run on the UI thread and
     * must not block. A null handler means the outcome is only logged.
     */
    private Callback buildCallbackWrapper(final String action, final String url, final HttpClientHandler responseHandler) {
        return new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Logger.e("HTTP " + action + " response failure [URL: " + call.request().url().toString() + "]", e);

                        if (responseHandler != null) {
                            responseHandler.onFailure(e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // The body is read here on OkHttp's background thread, since it can be consumed
                // only once and reading it would be network I/O. On the main thread the Response
                // is then used only for its status.
                final String responseBody = response.body().string();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // Any status outside 200 to 299 goes to onError with the raw body and
                        // code; 304 is logged as a warning, and every other code as an error.
                        if (!response.isSuccessful()) {

                            if (response.code() == 304) {
                                Logger.w("HTTP " + action + " unexpected response [Code: " + response.code() + ", URL: " + url + ", Response: " + responseBody + "]");
                            } else {
                                Logger.e("HTTP " + action + " unexpected response [Code: " + response.code() + ", URL: " + url + ", Response: " + responseBody + "]");
                            }

                            if (responseHandler != null) {
                                responseHandler.onError(responseBody, response.code());
                            }

                            return;
                        }


                        Logger.d("HTTP " + action + " response success [URL: " + url + ", Response: " + responseBody + "]");

                        // A JSON handler gets a parsed JSONObject, or onJsonException when the
                        // body is not a JSON object, such as a top-level array or an empty body. A
                        // plain HttpResponseHandler gets the raw string, and a handler of neither
                        // type gets nothing on success.
                        if (responseHandler != null) {
                            if (responseHandler instanceof HttpJSONResponseHandler) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseBody);
                                    ((HttpJSONResponseHandler) responseHandler).onResponse(jsonObject);
                                } catch (JSONException jsonException) {
                                    Logger.e("HTTP " + action + " malformed JSON [Code: " + response.code() + ", URL: " + url + ", Response: " + responseBody + "]");
                                    ((HttpJSONResponseHandler) responseHandler).onJsonException(jsonException);
                                }
                            } else if (responseHandler instanceof HttpResponseHandler) {
                                ((HttpResponseHandler) responseHandler).onResponse(responseBody);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Synchronous, so it must not be called on the main thread; it returns null if the bytes do
     * not decode as an image, and throws on an error status. The response is closed either way.
     */
    public Bitmap loadBitMap(String pictureUrl) throws IOException {
        // Unlike the asynchronous helpers, this request carries no uuid header.
        Request request = new Request.Builder().url(pictureUrl).build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + pictureUrl);
            }
            // decodeStream reads the stream before try-with-resources closes the response.
            return BitmapFactory.decodeStream(response.body().byteStream());
        }
    }
}
