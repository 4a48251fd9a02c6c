/*
 * Fetches the SDK's remote config JSON for the app key, keeps a copy in SharedPreferences, and
 * answers which services are enabled and what their settings are. The constructor loads the stored
 * copy, so the config can be usable before any network call. loadConfig requests the server copy
 * and falls back to the stored copy on an HTTP error, an IOException or an unparsable reply.
 * Callers that need the config use waitForConfigToLoad: handlers are queued only while the status
 * is NOT_LOADED, and flushServiceQueue runs them after a load attempt ends.
 */
package com.pribelix.android.sdk.internal.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.HttpResponseHandler;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class ConfigService {
    private static final String PREFERENCE_NAME = "CONFIGPREFERENCE";
    private static final String CONFIG_VALUE_KEY = "CONFIGKEY";
    /**
     * Holds handlers waiting for the first load result. Every access synchronizes on this list.
     */
    private final List<ConfigCompletionHandler> serviceCompletionQueue = new ArrayList<>();
    /**
     * Stays null until a stored or server config parses. Once set, a later failed parse does not
     * clear it.
     */
    private JSONObject configJSON;
    private SharedPreferences preferences;
    private HttpClient httpClient;
    private UrlBuilder urlBuilder;
    private Settings settings;
    /**
     * Starts at NOT_LOADED. This class only ever moves it to LOADED, LOADED_FROM_CACHE or ERROR,
     * never back.
     */
    private ConfigCompletionStatus configStatus;

    @Inject
    public ConfigService(Context context, Settings settings, HttpClient httpClient, UrlBuilder urlBuilder) {
        this.settings = settings;
        this.httpClient = httpClient;
        this.urlBuilder = urlBuilder;
        this.preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        this.configStatus = ConfigCompletionStatus.NOT_LOADED;

        // A parseable stored copy makes the config usable right away, so waitForConfigToLoad
        // answers at once instead of queueing.
        if (loadConfigFromFile()) {
            this.configStatus = ConfigCompletionStatus.LOADED_FROM_CACHE;
            this.flushServiceQueue();
        }
    }

    public void loadConfig(final ConfigCompletionHandler completionHandler, boolean useCache) {
        // With useCache set and a stored copy present, the handler is called right away on this
        // thread and no request is sent.
        if (useCache && this.loadConfigFromFile()) {
            this.configStatus = ConfigCompletionStatus.LOADED_FROM_CACHE;
            completionHandler.completedWithStatus(this.configStatus);
            return;
        }

        // The pieces are joined as plain strings with no URL encoding, so the app key and SDK
        // version go into the path and query as they are.
        String url = this.urlBuilder.getConfigUrl() + "/config/application/android/" + this.settings.getAppKey() + "?sdkVersion=" + this.settings.getPribeLixSDKVersion();

        Logger.v("Load config from " + url);

        this.httpClient.httpGet(url, new HttpResponseHandler() {
            @Override
            public void onResponse(String string) {
                Logger.d("Config loaded from server");
                Logger.v("Config data " + string);

                // A reply that does not parse is handled as an error: the stored copy, if any, is
                // used instead.
                try {
                    // On a parse failure, configJSON keeps its previous value. onError then
                    // reloads the stored copy over it if one exists.
                    configJSON = new JSONObject(string);
                } catch (JSONException e) {
                    Logger.e("Error parsing JSON config", e);
                    // Code 200 is passed through, so an unparsable body takes the same fallback
                    // path as an HTTP error.
                    onError(string, 200);
                    return;
                }

                // The config is saved before the status is set and before any handler is told, so
                // handlers that reload from preferences see the new copy.
                ConfigService.this.saveConfigToFile();

                ConfigService.this.configStatus = ConfigCompletionStatus.LOADED;
                // The caller's own handler runs before the queued ones.
                completionHandler.completedWithStatus(ConfigService.this.configStatus);
                ConfigService.this.flushServiceQueue();
            }

            @Override
            public void onError(String message, int responseCode) {
                Logger.d("Could not load config " + message);

                // If no stored copy parses, configJSON is left as it was, so an earlier in-memory
                // config can still answer queries while the status reads ERROR.
                if (ConfigService.this.loadConfigFromFile()) {
                    ConfigService.this.configStatus = ConfigCompletionStatus.LOADED_FROM_CACHE;
                    completionHandler.completedWithStatus(ConfigService.this.configStatus);
                } else {
                    ConfigService.this.configStatus = ConfigCompletionStatus.ERROR;
                    completionHandler.completedWithStatus(ConfigService.this.configStatus);
                }

                ConfigService.this.flushServiceQueue();
            }

            @Override
            public void onFailure(IOException e) {
                Logger.e("Could not load config", e);

                // An IOException takes the same fallback as an HTTP error: the stored copy if it
                // parses, otherwise ERROR.
                if (ConfigService.this.loadConfigFromFile()) {
                    ConfigService.this.configStatus = ConfigCompletionStatus.LOADED_FROM_CACHE;
                    completionHandler.completedWithStatus(ConfigService.this.configStatus);
                } else {
                    ConfigService.this.configStatus = ConfigCompletionStatus.ERROR;
                    completionHandler.completedWithStatus(ConfigCompletionStatus.ERROR);
                }

                ConfigService.this.flushServiceQueue();
            }
        });
    }

    private void saveConfigToFile() {
        Logger.d("Save config to file");

        // Nothing is written when no config has parsed, which keeps any earlier stored copy.
        if (this.configJSON == null) {
            Logger.d("Can't save null config");
            return;
        }

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putString(CONFIG_VALUE_KEY, this.configJSON.toString());
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate loadConfigFromFile sees the new value.
        editor.apply();
    }

    private boolean loadConfigFromFile() {
        Logger.d("Load config from file");

        // The null default tells a missing entry apart from a stored one.
        String configString = preferences.getString(CONFIG_VALUE_KEY, null);

        Logger.v("Config String " + configString);

        if (configString == null) {
            Logger.d("No config found");
            return false;
        }

        try {
            // configJSON is replaced only when the stored string parses.
            this.configJSON = new JSONObject(configString);

            return true;
        } catch (JSONException e) {
            Logger.e("Error saving JSON config", e);

            return false;
        }
    }

    public boolean serviceEnabled(ConfigServiceType serviceType) throws JSONException {
        if (this.configJSON == null) {
            return false;
        }

        // getJSONObject throws JSONException when "services" is missing or is not an object. A
        // missing or non-boolean service key gives false.
        JSONObject servicesJSONObject = this.configJSON.getJSONObject("services");
        return servicesJSONObject.optBoolean(serviceType.serviceName, false);
    }

    public JSONObject serviceConfig(ConfigServiceType serviceType) throws JSONException {
        Logger.d("Load server " + serviceType.name());

        // A missing config or a missing "configs" element returns null. Only a "configs" or
        // service entry that is not an object throws.
        if (this.configJSON == null || !this.configJSON.has("configs")) {
            Logger.d("Config is null or missing 'configs element'");

            return null;
        }

        JSONObject configsJSONObject = this.configJSON.getJSONObject("configs");

        if (!configsJSONObject.has(serviceType.serviceName)) {
            Logger.w("No " + serviceType.serviceName + " config data returned.");
            return null;
        }

        return configsJSONObject.getJSONObject(serviceType.serviceName);
    }

    private void flushServiceQueue() {
        Logger.v("Flush service queue");

        // Handlers run on the calling thread while the lock is held. Status is always set past
        // NOT_LOADED before any flush, so a handler that calls waitForConfigToLoad is answered
        // directly and nothing is added to the list being iterated.
        synchronized (this.serviceCompletionQueue) {
            for (ConfigCompletionHandler handler : this.serviceCompletionQueue) {
                handler.completedWithStatus(this.configStatus);
            }
            // each queued handler is run once
            this.serviceCompletionQueue.clear();
        }
    }

    public void waitForConfigToLoad(ConfigCompletionHandler completionHandler) {
        // Only NOT_LOADED queues the handler. ERROR counts as finished and is reported right away.
        if (this.configStatus == ConfigCompletionStatus.NOT_LOADED) {
            Logger.d("Config not loaded, adding to queue");

            synchronized (this.serviceCompletionQueue) {
                this.serviceCompletionQueue.add(completionHandler);
            }
        } else {
            Logger.d("Config already loaded");

            completionHandler.completedWithStatus(this.configStatus);
        }
    }

    private Object objectValue(ConfigServiceType serviceType, String key, Object defaultObject) {
        try {
            JSONObject serviceConfig = serviceConfig(serviceType);
            // Returns the raw JSON value when present. A JSONException from the lookup is
            // swallowed and gives the default.
            return ((serviceConfig != null) && serviceConfig.has(key)) ? serviceConfig.get(key) : defaultObject;
        } catch (JSONException e) {
            return defaultObject;
        }
    }

    public int integerValue(ConfigServiceType serviceType, String key, int defaultValue) {
        final Object value = objectValue(serviceType, key, defaultValue);

        // Only Integer values pass this check. A value held as another type, such as the string
        // "30" or the decimal 30.5, gives the default instead.
        return (value instanceof Integer) ? (int) value : defaultValue;
    }

    public enum ConfigCompletionStatus {
        NOT_LOADED, // no load attempted yet, default
        LOADED, // latest config loaded from server
        LOADED_FROM_CACHE, // config taken from the stored copy
        ERROR, // no config available
    }

    public enum ConfigServiceType {
        GEO("geo_regions"),
        BEACON("ibeacon"),
        PERMISSION("permission"),
        INBOX("rich_inbox");

        /**
         * Used as the JSON key in both the "services" and "configs" objects.
         */
        private final String serviceName;

        ConfigServiceType(String serviceName) {
            this.serviceName = serviceName;
        }
    }

    /**
     * Receives the final status. It runs on whichever thread finishes the load or calls the flush.
     */
    public interface ConfigCompletionHandler {
        void completedWithStatus(ConfigCompletionStatus status);
    }
}
