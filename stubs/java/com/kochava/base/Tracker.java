// Stand-in for the Kochava SDK v3 (ad attribution service, not served, not rebuilt): takes the
// configuration the app makes and logs it.
package com.kochava.base;

import android.content.Context;
import android.util.Log;

public class Tracker {

    public static void configure(Configuration configuration) {
        Log.d("Kochava", "configure " + configuration.appGuid);
    }

    public static class Configuration {
        private String appGuid;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            return this;
        }
    }
}
