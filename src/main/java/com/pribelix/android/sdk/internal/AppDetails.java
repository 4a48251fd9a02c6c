/*
 * Reads the host app's version name, version code and label from the PackageManager on first
 * request and keeps each result in a field, so later calls skip the lookup. Each getter has its
 * own fallback when the package lookup fails. getAppVersionCode and getAppName never return null.
 * getAppVersion returns null when the package reports no version name.
 */
package com.pribelix.android.sdk.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pribelix.android.sdk.internal.log.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AppDetails
{
    /**
     * Used only to reach the PackageManager and the app's own package name.
     */
    private Context context;
    private String appVersion;
    private String appVersionCode;
    private String appName;

    @Inject
    public AppDetails(Context context)
    {
        this.context = context;
    }

    public String getAppVersion()
    {
        // A null field means the value has not been read yet. If versionName itself is null, the
        // field stays null and the next call repeats the lookup.
        if (this.appVersion == null)
        {
            try
            {
                this.appVersion =
                        this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // The fallback is stored in the field, so a failed lookup is not retried on later
                // calls.
                this.appVersion = "1.0";
                Logger.e("Could not get app version - defaulted to " + this.appVersion, e);
            }
        }

        return this.appVersion;
    }

    public String getAppVersionCode()
    {
        if (this.appVersionCode == null)
        {
            try
            {
                // versionCode is an int and is turned into a string, e.g. 42 becomes "42", so this
                // field is never null once set.
                this.appVersionCode = String.valueOf(this.context.getPackageManager()
                                                                 .getPackageInfo(this.context.getPackageName(),
                                                                                 0).versionCode);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                this.appVersionCode = "1";
                Logger.e("Could not get app build version - defaulted to " + this.appVersionCode, e);
            }
        }

        return this.appVersionCode;
    }

    public String getAppName()
    {
        if (this.appName == null)
        {
            try
            {
                PackageManager pm = this.context.getPackageManager();
                ApplicationInfo ai = pm.getPackageInfo(this.context.getPackageName(), 0).applicationInfo;

                // A null ApplicationInfo leaves appName unset and falls through to the "(unknown)"
                // default below.
                if (ai != null)
                {
                    this.appName = pm.getApplicationLabel(ai).toString();
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Logger.e("Could not get application label", e);
            }

            // This covers both the caught exception and a missing ApplicationInfo. Once
            // "(unknown)" is stored, the label is never looked up again.
            if (this.appName == null)
            {
                this.appName = "(unknown)";
            }
        }

        return this.appName;
    }
}
