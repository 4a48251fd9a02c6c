package com.oblaza.osiris;

import android.app.AppComponentFactory;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.pribelix.android.sdk.GeoBroadcastReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;

/**
 * Android builds a manifest receiver when its broadcast comes, after Application.onCreate;
 * Robolectric builds them all when it installs the app, before. GeoBroadcastReceiver injects from
 * the SDK in its constructor, so here it is built without running it, and
 * StandInOsirisApplication injects it once the app has initialised the SDK.
 */
@Implements(AppComponentFactory.class)
public class ShadowAppComponentFactory {

    @Implementation
    protected BroadcastReceiver instantiateReceiver(ClassLoader classLoader, String className, Intent intent) throws Exception {
        Class<?> type = classLoader.loadClass(className);
        if (type == GeoBroadcastReceiver.class) {
            Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            return (BroadcastReceiver) unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null), type);
        }
        return (BroadcastReceiver) type.getDeclaredConstructor().newInstance();
    }
}
