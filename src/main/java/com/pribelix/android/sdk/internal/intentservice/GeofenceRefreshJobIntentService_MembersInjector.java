/*
 * Dagger members injector that fills the geoMode2Service field of GeofenceRefreshJobIntentService.
 * injectMembers takes one instance from the provider on each call and hands it to the static
 * setter, which writes the package-private field directly.
 */
package com.pribelix.android.sdk.internal.intentservice;

import com.pribelix.android.sdk.internal.location.geo.GeoMode2Service;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GeofenceRefreshJobIntentService_MembersInjector implements MembersInjector<GeofenceRefreshJobIntentService> {
	private final Provider<GeoMode2Service> geoMode2ServiceProvider;

	public GeofenceRefreshJobIntentService_MembersInjector(Provider<GeoMode2Service> geoMode2ServiceProvider) {
		this.geoMode2ServiceProvider = geoMode2ServiceProvider;
	}

	public static MembersInjector<GeofenceRefreshJobIntentService> create(Provider<GeoMode2Service> geoMode2ServiceProvider) {
		return new GeofenceRefreshJobIntentService_MembersInjector(geoMode2ServiceProvider);
	}

	@Override
	public void injectMembers(GeofenceRefreshJobIntentService instance) {
		// Calls get() once for each injected service, so the provider's binding decides whether
		// instances are shared between services.
		injectGeoMode2Service(instance, geoMode2ServiceProvider.get());
	}

	public static void injectGeoMode2Service(GeofenceRefreshJobIntentService instance, GeoMode2Service geoMode2Service) {
		instance.geoMode2Service = geoMode2Service;
	}
}
