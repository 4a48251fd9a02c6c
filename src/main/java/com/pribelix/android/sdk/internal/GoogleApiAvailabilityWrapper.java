package com.pribelix.android.sdk.internal;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.pribelix.android.sdk.internal.log.Logger;

/**
 * Keeps every direct reference to Google Play Services behind a reflective class check, so the SDK
 * still runs on devices or builds without it.
 */
public class GoogleApiAvailabilityWrapper {
    private static enum GoogleApiAvailabilityClassStatus {
        UNKNOWN,
        NOT_FOUND,
        FOUND
    }

    /**
     * Caches the class lookup result for the process; only the first call pays for Class.forName,
     * and after that it never changes.
     */
    private static GoogleApiAvailabilityClassStatus googleApiAvailabilityClassStatus =
            GoogleApiAvailabilityClassStatus.UNKNOWN;

    /**
     * This method is guarded against "Class not found" style errors during
     * the lookup of the Google Play Services classes, including:
     * <p>
     * ClassNotFoundException
     * LinkageError (e.g. VerifyError)
     *
     * @param context Passed to GMS for checking status
     * @return <b>true</b> if Google Android API Client is available
     */
    public static boolean isGoogleApiAvailable(Context context) {
        if (googleApiAvailabilityClassStatus == GoogleApiAvailabilityClassStatus.UNKNOWN) {
            try {
                // Triggers class loading by name so a missing or broken Play Services library
                // surfaces here as a catchable error instead of failing at the call below.
                Class.forName("com.google.android.gms.common.GoogleApiAvailability");
                googleApiAvailabilityClassStatus = GoogleApiAvailabilityClassStatus.FOUND;

            } catch (ClassNotFoundException | LinkageError classOrDexException) {
                Logger.w("Google Play Services are not available. Caught Throwable during check: " + classOrDexException);
                googleApiAvailabilityClassStatus = GoogleApiAvailabilityClassStatus.NOT_FOUND;
            }
        }

        if (googleApiAvailabilityClassStatus == GoogleApiAvailabilityClassStatus.NOT_FOUND) {
            return false;
        }

        // Reached only when the class was found; a present library can still report a non-SUCCESS
        // status, such as an outdated or disabled Play Services, which yields false.
        return (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS);
    }
}
