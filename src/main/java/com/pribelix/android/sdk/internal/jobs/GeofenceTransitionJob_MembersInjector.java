/*
 * Dagger members injector for GeofenceTransitionJob. injectMembers takes one GeoMode2Service from
 * the provider on every call and writes it into the job's package-private field through the static
 * setter, which can also be called on its own.
 */
package com.pribelix.android.sdk.internal.jobs;

import com.pribelix.android.sdk.internal.location.geo.GeoMode2Service;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GeofenceTransitionJob_MembersInjector implements MembersInjector<GeofenceTransitionJob> {
	private final Provider<GeoMode2Service> geoMode2ServiceProvider;

	public GeofenceTransitionJob_MembersInjector(Provider<GeoMode2Service> geoMode2ServiceProvider) {
		this.geoMode2ServiceProvider = geoMode2ServiceProvider;
	}

	public static MembersInjector<GeofenceTransitionJob> create(Provider<GeoMode2Service> geoMode2ServiceProvider) {
		return new GeofenceTransitionJob_MembersInjector(geoMode2ServiceProvider);
	}

	@Override
	public void injectMembers(GeofenceTransitionJob instance) {
		injectGeoMode2Service(instance, geoMode2ServiceProvider.get());
	}

	public static void injectGeoMode2Service(GeofenceTransitionJob instance, GeoMode2Service geoMode2Service) {
		instance.geoMode2Service = geoMode2Service;
	}
}
