package com.pribelix.android.sdk.internal.settings;

import com.pribelix.android.sdk.internal.log.Logger;

/**
 * @hide
 */
public class Validation {
    public static final int APP_KEY_LENGTH = 32;
    public static final int ANONYMOUS_TRACKING_ID_LENGTH = 32;

    /**
     * Validates an PribeLix APP key.
     *
     * @param key  The app key received from PribeLix
     * @return {@code true}  If the key is valid, {@code false} otherwise
     */
    public static boolean isValidAppKey(String key) {
        // The message starts as the null case and is overwritten for each later failure.
        String errorMessage = "received null app key";
        if (key == null) {
            Logger.e("App key invalid: " + errorMessage);
            return false;
        }

        // The length check comes before the pattern check, so "*" in the regex never accepts an
        // empty key.
        if(key.length() != APP_KEY_LENGTH) {
            errorMessage = "must be exactly " + APP_KEY_LENGTH + " characters long.";
            Logger.e("App key invalid: " + errorMessage);
            return false;
        }

        // Upper-case hex is rejected, so a key must be exactly 32 lower-case hex characters.
        boolean result = key.matches("[a-f0-9]*");
        if (!result) {
            errorMessage = "only lower case characters a-f or 0-9 are allowed.";
            Logger.e("App key invalid: " + errorMessage);
        }

        return result;
    }
}
