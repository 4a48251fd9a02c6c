/*
 * Each Prefs opens the same named private file, so every instance in the app reads and writes one
 * shared store. Typed getters and setters wrap a few private helpers. Writes use apply, so a get
 * right after a set sees the new value even before it reaches disk.
 */
package com.oblaza.osiris.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and login state, in one private preferences file. String getters
 * return "" for a value never set.
 */
public class Prefs {

    /**
     * Changing this name makes the app start from an empty store, and the values already saved
     * become unreachable.
     */
    private static final String PREFS_NAME = "osiris_prefs";

    private SharedPreferences preferences;

    public Prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app's user id.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Callers cannot tell a value that was never set from one stored as empty text.
     */
    private String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * apply updates memory at once and writes to disk in the background without reporting failure.
     */
    private void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Public, unlike setString, so callers can store any boolean key directly. Matching getters
     * exist only for the keys below.
     */
    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The stored keys are the string literals, not the method names. Renaming a method keeps
     * existing data, but editing a literal loses it, and a getter and its setter must share one
     * literal.
     */
    public String getapiStaticDomain() { return getString("apiStaticDomain"); }
    public void setapiStaticDomain(String value) { setString("apiStaticDomain", value); }

    public String getandroidCurrentDownloadUrl() { return getString("androidCurrentDownloadUrl"); }
    public void setandroidCurrentDownloadUrl(String value) { setString("androidCurrentDownloadUrl", value); }

    public String getandroidCurrentVersion() { return getString("androidCurrentVersion"); }
    public void setandroidCurrentVersion(String value) { setString("androidCurrentVersion", value); }

    public String getandroidMinVersion() { return getString("androidMinVersion"); }
    public void setandroidMinVersion(String value) { setString("androidMinVersion", value); }

    /**
     * Reads and writes the key "baseUrl".
     */
    public String getBaseUr() { return getString("baseUrl"); }
    public void setBaseUrl(String value) { setString("baseUrl", value); }

    public String getcmsLoggedInMenuId() { return getString("cmsLoggedInMenuId"); }
    public void setcmsLoggedInMenuId(String value) { setString("cmsLoggedInMenuId", value); }

    public String getcmsLoggedOutMenuId() { return getString("cmsLoggedOutMenuId"); }
    public void setcmsLoggedOutMenuId(String value) { setString("cmsLoggedOutMenuId", value); }

    public String getDeviceToken() { return getString("deviceToken"); }
    /**
     * Writes "deviceToken", the same key getDeviceToken reads.
     */
    public void setDeviceToke(String value) { setString("deviceToken", value); }

    public String getDeviceType() { return getString("deviceType"); }
    public void setDeviceType(String value) { setString("deviceType", value); }

    /**
     * Both methods use the key "deviceId".
     */
    public String getDeviveId() { return getString("deviceId"); }
    public void setDeviveId(String value) { setString("deviceId", value); }

    public String getLanguageID() { return getString("languageId"); }
    public void setLanguageID(String value) { setString("languageId", value); }

    public String getLoginResponse() { return getString("loginResponse"); }
    public void setLoginResponse(String value) { setString("loginResponse", value); }

    public String getLoginSessionToken() { return getString("loginSessionToken"); }
    public void setLoginSessionToken(String value) { setString("loginSessionToken", value); }

    public String getSessionId() { return getString("sessionId"); }
    public void setSessionId(String value) { setString("sessionId", value); }

    public String getTempSessionToken() { return getString("tempSessionToken"); }
    public void setTempSessionToken(String value) { setString("tempSessionToken", value); }

    /**
     * Writes its own key, so getTempSessionToken does not see this value.
     */
    public void setTempSessionTokenDuringLogin(String value) { setString("tempSessionTokenDuringLogin", value); }

    public String getUserId() { return getString("userId"); }
    public void setUserId(String value) { setString("userId", value); }

    public String getVersionName() { return getString("versionName"); }
    public void setVersionName(String value) { setString("versionName", value); }

    /**
     * Balance and currency are kept as text, so any number parsing is left to callers.
     */
    public String getAccountBalance() { return getString("accountBalance"); }
    public void setAccountBalance(String value) { setString("accountBalance", value); }

    public String getCurrencyType() { return getString("currencyType"); }
    public void setCurrencyType(String value) { setString("currencyType", value); }

    public void setclientStartingUrl(String value) { setString("clientStartingUrl", value); }
    /**
     * The key "lastDeposit" differs from the method name, as with the screen-size setters writing
     * "screenSizePortrait" and "screenSizeLandscape".
     */
    public void setLashDeposit(String value) { setString("lastDeposit", value); }
    public void setLastWithdraw(String value) { setString("lastWithdraw", value); }
    public void setOpenBets(String value) { setString("openBets", value); }
    public void setoriginheaderFile(String value) { setString("originHeaderFile", value); }
    public void setScreenSizePot(String value) { setString("screenSizePortrait", value); }
    public void setScreenSizeLand(String value) { setString("screenSizeLandscape", value); }
    public void setUserFirstName(String value) { setString("userFirstName", value); }

    /**
     * Defaults to false, so a fresh install reads as logged out.
     */
    public boolean getisLogin() { return preferences.getBoolean("isLogin", false); }
    public void setisLogin(boolean value) { setBoolean("isLogin", value); }

    /**
     * Defaults to false, so the fingerprint lock is off until set.
     */
    public boolean getFingerPrintEnable() { return preferences.getBoolean("fingerPrintEnable", false); }
    public void setFingerPrintEnable(boolean value) { setBoolean("fingerPrintEnable", value); }

    /**
     * A separate flag from fingerprintEnable; each is set on its own.
     */
    public boolean isEnrolledFingerprints() { return preferences.getBoolean("enrolledFingerprints", false); }
    public void setEnrolledFingerprints(boolean value) { setBoolean("enrolledFingerprints", value); }

    /**
     * Defaults to false until set.
     */
    public boolean getIsScannerOpen() { return preferences.getBoolean("isScannerOpen", false); }
    public void setIsScannerOpen(boolean value) { setBoolean("isScannerOpen", value); }

    /**
     * Touch sounds are on unless turned off.
     */
    public boolean isSoundEffectEnable() { return preferences.getBoolean("soundEffectEnable", true); }
}
