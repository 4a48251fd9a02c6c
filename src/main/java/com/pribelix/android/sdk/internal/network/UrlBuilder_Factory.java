package com.pribelix.android.sdk.internal.network;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for UrlBuilder. get() asks the provider for a fresh PribeLixUrls on every
 * call, so any scoping lives in the provider, not here.
 */
public final class UrlBuilder_Factory implements Factory<UrlBuilder> {
  private final Provider<PribeLixUrls> pribeLixUrlsProvider;

  public UrlBuilder_Factory(Provider<PribeLixUrls> pribeLixUrlsProvider) {
    this.pribeLixUrlsProvider = pribeLixUrlsProvider;
  }

  @Override
  public UrlBuilder get() {
    return provideInstance(pribeLixUrlsProvider);
  }

  public static UrlBuilder provideInstance(Provider<PribeLixUrls> pribeLixUrlsProvider) {
    return new UrlBuilder(pribeLixUrlsProvider.get());
  }

  public static UrlBuilder_Factory create(Provider<PribeLixUrls> pribeLixUrlsProvider) {
    return new UrlBuilder_Factory(pribeLixUrlsProvider);
  }

  /**
   * Builds directly from an instance, bypassing any provider.
   */
  public static UrlBuilder newUrlBuilder(PribeLixUrls pribeLixUrls) {
    return new UrlBuilder(pribeLixUrls);
  }
}
