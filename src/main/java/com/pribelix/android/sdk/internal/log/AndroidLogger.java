/*
 * Implements CommonLogger by forwarding each level to the matching android.util.Log call, with
 * tag, message and throwable unchanged; Logger registers this class when it loads, so enabled
 * messages reach logcat.
 */
package com.pribelix.android.sdk.internal.log;

import android.util.Log;

public class AndroidLogger implements CommonLogger {
    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    public void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }

    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public void verbose(String tag, String message) {
        Log.v(tag, message);
    }
}
