/*
 * Supplies the fused location client from Google Play services when the hasGoogleDependencies flag
 * is true, and null otherwise, so location code can run without those services.
 */
package com.pribelix.android.sdk.dagger;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import dagger.Provides;

import javax.inject.Named;

@dagger.Module
public abstract class GoogleLocationServicesModule {
  @Provides
  static FusedLocationProviderClient provideFusedLocationProviderClient(
      @Named("HasGoogleDependencies") Boolean hasGoogleDependencies,
      Context context) {
    return hasGoogleDependencies ? LocationServices.getFusedLocationProviderClient(context) : null;
  }
}
