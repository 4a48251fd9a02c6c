/*
 * Lets Dagger build a GeofenceRequester, either from a Context provider and a Utils provider asked
 * on each get(), or directly from instances through newGeofenceRequester.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.content.Context;

import com.pribelix.android.sdk.internal.Utils;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() reads both providers and builds a new GeofenceRequester.
 */
public final class GeofenceRequester_Factory implements Factory<GeofenceRequester> {
  private final Provider<Context> contextProvider;

  private final Provider<Utils> utilsProvider;

  public GeofenceRequester_Factory(Provider<Context> contextProvider, Provider<Utils> utilsProvider) {
    this.contextProvider = contextProvider;
    this.utilsProvider = utilsProvider;
  }

  @Override
  public GeofenceRequester get() {
    return provideInstance(contextProvider, utilsProvider);
  }

  public static GeofenceRequester provideInstance(Provider<Context> contextProvider,
      Provider<Utils> utilsProvider) {
    // Context is asked before Utils. If the Context provider throws, Utils is never asked.
    return new GeofenceRequester(contextProvider.get(), utilsProvider.get());
  }

  public static GeofenceRequester_Factory create(Provider<Context> contextProvider,
      Provider<Utils> utilsProvider) {
    // Returns a new factory on every call.
    return new GeofenceRequester_Factory(contextProvider, utilsProvider);
  }

  public static GeofenceRequester newGeofenceRequester(Context context, Utils utils) {
    return new GeofenceRequester(context, utils);
  }
}
