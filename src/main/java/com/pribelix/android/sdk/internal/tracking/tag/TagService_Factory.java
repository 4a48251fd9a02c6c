/*
 * Dagger factory that builds TagService from four providers. get() and provideInstance ask each
 * provider for a value on every call, in the order settings, HTTP client, URL builder and payload
 * builder, and pass them to the TagService constructor. Whether those values are new or shared
 * depends on the providers. create wraps providers in a factory, while newTagService builds a
 * service straight from ready values with no providers involved.
 */
package com.pribelix.android.sdk.internal.tracking.tag;

import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagService_Factory implements Factory<TagService> {
  private final Provider<Settings> settingsProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<UrlBuilder> urlBuilderProvider;

  private final Provider<PayloadBuilder> payloadBuilderProvider;

  /**
   * Only stores the providers without calling them, so nothing is built until get is called.
   */
  public TagService_Factory(
      Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<UrlBuilder> urlBuilderProvider,
      Provider<PayloadBuilder> payloadBuilderProvider) {
    this.settingsProvider = settingsProvider;
    this.httpClientProvider = httpClientProvider;
    this.urlBuilderProvider = urlBuilderProvider;
    this.payloadBuilderProvider = payloadBuilderProvider;
  }

  @Override
  public TagService get() {
    return provideInstance(
        settingsProvider, httpClientProvider, urlBuilderProvider, payloadBuilderProvider);
  }

  public static TagService provideInstance(
      Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<UrlBuilder> urlBuilderProvider,
      Provider<PayloadBuilder> payloadBuilderProvider) {
    return new TagService(
        settingsProvider.get(),
        httpClientProvider.get(),
        urlBuilderProvider.get(),
        payloadBuilderProvider.get());
  }

  public static TagService_Factory create(
      Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<UrlBuilder> urlBuilderProvider,
      Provider<PayloadBuilder> payloadBuilderProvider) {
    return new TagService_Factory(
        settingsProvider, httpClientProvider, urlBuilderProvider, payloadBuilderProvider);
  }

  public static TagService newTagService(
      Settings settings,
      HttpClient httpClient,
      UrlBuilder urlBuilder,
      PayloadBuilder payloadBuilder) {
    return new TagService(settings, httpClient, urlBuilder, payloadBuilder);
  }
}
