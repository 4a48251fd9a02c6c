/*
 * Each call runs on a shared cached thread pool. request opens the connection, writes a
 * URL-encoded form when values are given, and reads the whole body only for HTTP 200. An
 * IOException, including the one request throws for any other status, is logged and becomes an
 * error callback. Both outcomes are posted to the main looper.
 */
package com.oblaza.osiris.webhelper;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.oblaza.osiris.interfaceHelper.WebError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One backend call, started by the constructor: a GET, or a form POST of the given values. The
 * answer comes later on the main thread, so callers can set their target right after constructing
 * it: apieresponse with the body of a 200 response, error for anything else.
 */
public class GlobalWebCall {

    /**
     * A cached pool starts threads as needed and reuses idle ones, so concurrent calls do not
     * queue behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * In milliseconds (20 s), applied separately to connecting and to each read, not to the call
     * as a whole.
     */
    private static final int TIMEOUT = 20000;

    public GlobalWebCall(String url, Context context, WebError webError) {
        // Null values selects a GET in request.
        this(url, null, context, webError);
    }

    public GlobalWebCall(final String url, final ContentValues values, Context context, final WebError webError) {
        // Bound to the main looper rather than the caller's, so callbacks reach the main thread
        // even when constructed elsewhere.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = request(url, values);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs later on the main thread, after the constructor has returned.
                            webError.apieresponse(response);
                        }
                    });
                } catch (IOException e) {
                    // The log line holds the URL and the exception text, for example "HTTP 500".
                    Log.e("GlobalWebCall", url + ": " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            webError.error();
                        }
                    });
                }
            }
        });
    }

    private static String request(String url, ContentValues values) throws IOException {
        // openConnection does not connect yet, so the timeouts and method below still take effect.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (values != null) {
                // The form is encoded to UTF-8 bytes, matching the charset declared in the
                // Content-Type header.
                byte[] form = formBody(values).getBytes("UTF-8");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                // Getting the output stream connects and starts sending the POST.
                OutputStream out = connection.getOutputStream();
                out.write(form);
                out.close();
            }
            // For a GET, this call sends the request. Any status but 200, for example 404, becomes
            // IOException("HTTP 404") and reaches webError.error().
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // Reads in 8 KB chunks until end of stream and decodes only once the body is complete,
            // so a multi-byte UTF-8 character split across two reads stays intact.
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs whether the body was read or an exception was thrown, so the connection is
            // released either way.
            connection.disconnect();
        }
    }

    private static String formBody(ContentValues values) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs are joined with '&' in the order valueSet yields them. For example, user="a b"
        // encodes as user=a+b, and a null value is sent as the text null via String.valueOf.
        for (Map.Entry<String, Object> value : values.valueSet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(value.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(value.getValue()), "UTF-8"));
        }
        // With no values the body is empty, but the request is still sent as a POST.
        return form.toString();
    }
}
