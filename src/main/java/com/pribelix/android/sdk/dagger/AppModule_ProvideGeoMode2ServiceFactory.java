/*
 * Provides the geo service on each get by reading the flag from its provider, wrapping the
 * implementation provider in a lazy and handing both to the module method. The static create and
 * provideInstance entry points let the component wire or call it without its own code, and
 * proxyProvideGeoMode2Service is the one place that calls AppModule.
 */
package com.pribelix.android.sdk.dagger;

import com.pribelix.android.sdk.internal.location.geo.GeoMode2Service;
import com.pribelix.android.sdk.internal.location.geo.GeoMode2ServiceImpl;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideGeoMode2ServiceFactory implements Factory<GeoMode2Service> {
  private final Provider<Boolean> hasGoogleDependenciesProvider;

  private final Provider<GeoMode2ServiceImpl> geoMode2ServiceProvider;

  public AppModule_ProvideGeoMode2ServiceFactory(
      Provider<Boolean> hasGoogleDependenciesProvider,
      Provider<GeoMode2ServiceImpl> geoMode2ServiceProvider) {
    this.hasGoogleDependenciesProvider = hasGoogleDependenciesProvider;
    this.geoMode2ServiceProvider = geoMode2ServiceProvider;
  }

  @Override
  public GeoMode2Service get() {
    return provideInstance(hasGoogleDependenciesProvider, geoMode2ServiceProvider);
  }

  public static GeoMode2Service provideInstance(
      Provider<Boolean> hasGoogleDependenciesProvider,
      Provider<GeoMode2ServiceImpl> geoMode2ServiceProvider) {
    // DoubleCheck.lazy memoizes, so within one call the implementation provider is queried at most
    // once, and not at all when the flag is false; each get makes a fresh lazy, so nothing is
    // cached between calls.
    return proxyProvideGeoMode2Service(hasGoogleDependenciesProvider.get(), DoubleCheck.lazy(geoMode2ServiceProvider));
  }

  public static AppModule_ProvideGeoMode2ServiceFactory create(
      Provider<Boolean> hasGoogleDependenciesProvider,
      Provider<GeoMode2ServiceImpl> geoMode2ServiceProvider) {
    return new AppModule_ProvideGeoMode2ServiceFactory(hasGoogleDependenciesProvider, geoMode2ServiceProvider);
  }

  public static GeoMode2Service proxyProvideGeoMode2Service(
      Boolean hasGoogleDependencies,
      Lazy<GeoMode2ServiceImpl> geoMode2ServiceLazy) {
    return AppModule.provideGeoMode2Service(hasGoogleDependencies, geoMode2ServiceLazy);
  }
}
