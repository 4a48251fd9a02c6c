package com.oblaza.osiris;

import com.pribelix.android.sdk.GeoBroadcastReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Android builds a manifest receiver when its broadcast comes, after Application.onCreate;
 * Robolectric builds them all when it installs the app, before. GeoBroadcastReceiver injects from
 * the SDK in its constructor, so here the constructor leaves that out, and
 * StandInOsirisApplication injects it once the app has initialised the SDK.
 */
@Implements(GeoBroadcastReceiver.class)
public class ShadowGeoBroadcastReceiver extends ShadowBroadcastReceiver {

    /**
     * An empty body: the real constructor never runs, so the receiver's injected fields stay null
     * until StandInOsirisApplication injects them.
     */
    @Implementation
    protected void __constructor__() {
    }
}
