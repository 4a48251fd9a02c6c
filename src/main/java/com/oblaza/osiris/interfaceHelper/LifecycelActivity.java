/*
 * Callback pair that passes the Activity to onPause and onResume.
 */
package com.oblaza.osiris.interfaceHelper;

import android.app.Activity;

public interface LifecycelActivity {
    void onPause(Activity activity);
    void onResume(Activity activity);
}
