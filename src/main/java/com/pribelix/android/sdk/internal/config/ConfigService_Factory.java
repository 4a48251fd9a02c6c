/*
 * Builds ConfigService instances for Dagger from four providers. Each get() call asks every
 * provider for a value and constructs a new ConfigService, so the SharedPreferences lookup and
 * stored-config load in its constructor run again each time. create() only wraps the providers.
 * newConfigService() takes ready values and consults no provider.
 */
package com.pribelix.android.sdk.internal.config;

import android.content.Context;

import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigService_Factory implements Factory<ConfigService> {
  /**
   * The providers are kept unresolved, so their values are fetched when get() is called, not when
   * the factory is built.
   */
  private final Provider<Context> contextProvider;
  private final Provider<Settings> settingsProvider;
  private final Provider<HttpClient> httpClientProvider;
  private final Provider<UrlBuilder> urlBuilderProvider;

  public ConfigService_Factory(
      Provider<Context> contextProvider,
      Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.httpClientProvider = httpClientProvider;
    this.urlBuilderProvider = urlBuilderProvider;
  }

  @Override
  public ConfigService get() {
    return provideInstance(
        contextProvider, settingsProvider, httpClientProvider, urlBuilderProvider);
  }

  public static ConfigService provideInstance(
      Provider<Context> contextProvider,
      Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    // The argument order must match the ConfigService constructor: Context, Settings, HttpClient,
    // UrlBuilder. Each provider's get() is called in that order.
    return new ConfigService(
        contextProvider.get(),
        settingsProvider.get(),
        httpClientProvider.get(),
        urlBuilderProvider.get());
  }

  /**
   * Only stores the providers. No ConfigService is built until get() is called.
   */
  public static ConfigService_Factory create(
      Provider<Context> contextProvider,
      Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    return new ConfigService_Factory(
        contextProvider, settingsProvider, httpClientProvider, urlBuilderProvider);
  }

  /**
   * Builds directly from ready values without touching any provider, while the constructor's
   * stored-config load still runs.
   */
  public static ConfigService newConfigService(
      Context context, Settings settings, HttpClient httpClient, UrlBuilder urlBuilder) {
    return new ConfigService(context, settings, httpClient, urlBuilder);
  }
}
