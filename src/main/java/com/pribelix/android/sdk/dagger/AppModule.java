/*
 * Supplies two bindings that the component cannot build from constructors: the system notification
 * manager, looked up from the application context, and the geo service, chosen by the
 * HasGoogleDependencies flag.
 */
package com.pribelix.android.sdk.dagger;

import android.app.NotificationManager;
import android.content.Context;

import com.pribelix.android.sdk.internal.location.geo.GeoMode2Service;
import com.pribelix.android.sdk.internal.location.geo.GeoMode2ServiceImpl;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Named;

@dagger.Module
public abstract class AppModule {
    @Provides
    static NotificationManager provideNotificationManager(Context applicationContext) {
        return (NotificationManager) applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // The geo service is only created when the Google dependencies are present.
    @Provides
    static GeoMode2Service provideGeoMode2Service(@Named("HasGoogleDependencies") Boolean hasGoogleDependencies,
                                                  Lazy<GeoMode2ServiceImpl> geoMode2ServiceLazy) {
        // The implementation arrives as a Lazy, so when the flag is false it is never constructed
        // and consumers of this binding receive null.
        return hasGoogleDependencies ? geoMode2ServiceLazy.get() : null;
    }
}
