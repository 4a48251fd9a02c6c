/*
 * Dagger factory that builds GeofenceTransitionState from a Context provider: get() delegates to
 * provideInstance, which takes one Context and calls the constructor, so each call opens the
 * preferences file and returns a new object.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeofenceTransitionState_Factory implements Factory<GeofenceTransitionState> {
  private final Provider<Context> contextProvider;

  public GeofenceTransitionState_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GeofenceTransitionState get() {
    return provideInstance(contextProvider);
  }

  /**
   * No instance is cached here, so a second call yields a second object over the same preferences
   * file.
   */
  public static GeofenceTransitionState provideInstance(Provider<Context> contextProvider) {
    return new GeofenceTransitionState(contextProvider.get());
  }

  public static GeofenceTransitionState_Factory create(Provider<Context> contextProvider) {
    return new GeofenceTransitionState_Factory(contextProvider);
  }

  public static GeofenceTransitionState newGeofenceTransitionState(Context context) {
    return new GeofenceTransitionState(context);
  }
}
