/*
 * Sets the geoMode2Service field of a GeoBroadcastReceiver through Dagger's MembersInjector
 * contract. injectMembers asks the stored Provider for a GeoMode2Service at injection time and
 * hands it to the static setter. The receiver's constructor triggers this through the app
 * component.
 */
package com.pribelix.android.sdk;

import com.pribelix.android.sdk.internal.location.geo.GeoMode2Service;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GeoBroadcastReceiver_MembersInjector implements MembersInjector<GeoBroadcastReceiver> {
    private final Provider<GeoMode2Service> geoMode2ServiceProvider;

    public GeoBroadcastReceiver_MembersInjector(Provider<GeoMode2Service> provider) {
        this.geoMode2ServiceProvider = provider;
    }

    public static MembersInjector<GeoBroadcastReceiver> create(Provider<GeoMode2Service> provider) {
        return new GeoBroadcastReceiver_MembersInjector(provider);
    }

    @Override
    public void injectMembers(GeoBroadcastReceiver geoBroadcastReceiver) {
        injectGeoMode2Service(geoBroadcastReceiver, this.geoMode2ServiceProvider.get());
    }

    /**
     * Writes the package-visible field directly, so the receiver needs no setter of its own.
     */
    public static void injectGeoMode2Service(GeoBroadcastReceiver geoBroadcastReceiver, GeoMode2Service geoMode2Service) {
        geoBroadcastReceiver.geoMode2Service = geoMode2Service;
    }
}
