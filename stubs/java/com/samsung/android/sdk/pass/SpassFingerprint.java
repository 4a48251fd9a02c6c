// Stand-in for Samsung Pass (com.samsung.android.sdk.pass, not served), the vendor fingerprint
// service of Samsung devices without the standard hardware. There is no such sensor here, so an
// identification never finishes.
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {
    public static final int STATUS_AUTHENTIFICATION_SUCCESS = 0;

    public interface IdentifyListener {
        void onFinished(int eventStatus);
    }

    public SpassFingerprint(Context context) {
    }

    public void startIdentify(IdentifyListener listener) {
    }
}
