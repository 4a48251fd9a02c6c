/*
 * Dagger factory for InboxService. It holds one Provider per constructor dependency, and on each
 * get() it asks every provider for a value and passes the values to the constructor in the order
 * httpClient, payloadBuilder, settings, urlBuilder. The factory caches nothing, so each get()
 * yields a new InboxService. create builds the factory from providers, and newInboxService takes
 * the dependencies directly.
 */
package com.pribelix.android.sdk.internal.content.inbox;

import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InboxService_Factory implements Factory<InboxService> {
  private final Provider<HttpClient> httpClientProvider;

  private final Provider<PayloadBuilder> payloadBuilderProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<UrlBuilder> urlBuilderProvider;

  public InboxService_Factory(Provider<HttpClient> httpClientProvider,
      Provider<PayloadBuilder> payloadBuilderProvider, Provider<Settings> settingsProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    this.httpClientProvider  = httpClientProvider;
    this.payloadBuilderProvider  = payloadBuilderProvider;
    this.settingsProvider  = settingsProvider;
    this.urlBuilderProvider  = urlBuilderProvider;
  }

  @Override
  public InboxService get() {
    return provideInstance(httpClientProvider, payloadBuilderProvider, settingsProvider, urlBuilderProvider);
  }

  /**
   * Static so callers holding providers can build an instance without a factory object; every call
   * invokes each provider's get() once.
   */
  public static InboxService provideInstance(Provider<HttpClient> httpClientProvider,
      Provider<PayloadBuilder> payloadBuilderProvider, Provider<Settings> settingsProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    return new InboxService(httpClientProvider.get(), payloadBuilderProvider.get(), settingsProvider.get(), urlBuilderProvider.get());
  }

  public static InboxService_Factory create(Provider<HttpClient> httpClientProvider,
      Provider<PayloadBuilder> payloadBuilderProvider, Provider<Settings> settingsProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    return new InboxService_Factory(httpClientProvider, payloadBuilderProvider, settingsProvider, urlBuilderProvider);
  }

  /**
   * Takes already-resolved dependencies, so no provider is consulted.
   */
  public static InboxService newInboxService(HttpClient httpClient, PayloadBuilder payloadBuilder, Settings settings, UrlBuilder urlBuilder) {
    return new InboxService(httpClient, payloadBuilder, settings, urlBuilder);
  }
}
