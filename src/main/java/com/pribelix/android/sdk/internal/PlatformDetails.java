/*
 * Reports device and locale facts: platform name, manufacturer, OS API level, language code, UTC
 * offset, model, product and first install time. Most values are computed on first call and cached
 * in fields. The UTC offset, model and product are read fresh on every call. getPlatformName
 * builds on getManufacturer's lowercased, defaulted value, so the two agree.
 */
package com.pribelix.android.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PlatformDetails {
    private static final String ANDROID_PLATFORM = "android";
    private static final String KINDLE_PLATFORM = "kindle";
    private static final String AMAZON_MANUFACTURER = "amazon";
    private Context context;
    private String manufacturer;
    private String osVersion;
    private String languageCode;
    private String platformName;
    /**
     * Zero means the value has not been read yet, so a recorded install time of 0 would be read
     * again on every call.
     */
    private long appCleanInstallTime;

    @Inject
    public PlatformDetails(Context context) {
        this.context = context;
    }

    public String getPlatformName() {
        if (this.platformName == null) {
            // getManufacturer never returns null and is already lowercased, so no null check is
            // needed here. For example, a manufacturer of "Amazon" becomes "amazon" and gives
            // "kindle".
            if (getManufacturer().equalsIgnoreCase(AMAZON_MANUFACTURER)) {
                this.platformName = KINDLE_PLATFORM;
            } else {
                this.platformName = ANDROID_PLATFORM;
            }
        }

        return this.platformName;
    }

    public String getLanguage() {
        if (this.languageCode == null) {
            String language = Locale.getDefault().getLanguage();

            // Only the first two letters are kept, lowercased, e.g. "en" stays "en". A code
            // shorter than two characters gives an empty string, and that empty string is cached
            // too.
            if (language != null && language.length() >= 2) {
                this.languageCode = language.substring(0, 2);
                this.languageCode = this.languageCode.toLowerCase();
            } else {
                this.languageCode = "";
            }
        }

        return this.languageCode;
    }

    public String getUTCOffsetMillis() {
        TimeZone tz = TimeZone.getDefault();
        Calendar calendar = new GregorianCalendar(tz, Locale.getDefault());
        // This adds the zone's raw offset and the current DST offset, in milliseconds, then
        // divides by 60000, so the result is in minutes despite the variable name. For example,
        // UTC+1 with DST active gives 3600000 + 3600000 = 7200000, which becomes 120 and then
        // "+120".
        Integer offsetInMillis = calendar.get(Calendar.ZONE_OFFSET);
        offsetInMillis += calendar.get(Calendar.DST_OFFSET);
        offsetInMillis /= 60000;
        String offset;
        // A zero offset is not greater than zero, so it takes the else branch and yields "-0". A
        // negative offset such as -300 is flipped to 300 and yields "-300".
        if (offsetInMillis > 0) {
            offset = "+";
        } else {
            offsetInMillis = offsetInMillis * -1;
            offset = "-";
        }
        return offset + Integer.toString(offsetInMillis);
    }

    public String getManufacturer() {
        if (this.manufacturer == null) {
            String manufacturerName = Build.MANUFACTURER;

            if (manufacturerName == null || manufacturerName.isEmpty()) {
                manufacturerName = "unknown";
            }

            // Lowercasing uses the default locale. An empty or missing value becomes "unknown"
            // before this step.
            this.manufacturer = manufacturerName.toLowerCase();
        }

        return this.manufacturer;
    }

    public String getOsVersion() {
        if (this.osVersion == null) {
            int sdk = Build.VERSION.SDK_INT;

            // This is the numeric API level, e.g. 29 becomes "29", not the release name.
            this.osVersion = Integer.toString(sdk);
        }

        return this.osVersion;
    }

    public String getDeviceType() {
        return Build.MODEL;
    }

    public String getDeviceVersion() {
        return Build.PRODUCT;
    }

    public long getAppCleanInstallTime() throws PackageManager.NameNotFoundException {
        // NameNotFoundException goes straight to the caller, and nothing is cached when the lookup
        // fails.
        if (this.appCleanInstallTime == 0) {
            this.appCleanInstallTime =
                    this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).firstInstallTime;
        }

        return this.appCleanInstallTime;
    }

}
