// Stand-in for Google Play services (com.google.android.gms:play-services-basement): the one
// status code the SDK compares against. The served library cannot run under Robolectric.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
