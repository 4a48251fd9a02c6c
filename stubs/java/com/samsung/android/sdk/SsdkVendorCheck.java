// Stand-in for the Samsung SDK (com.samsung.android.sdk, not served): tells a Samsung device from
// Build's manufacturer.
package com.samsung.android.sdk;

import android.os.Build;

public class SsdkVendorCheck {
    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
