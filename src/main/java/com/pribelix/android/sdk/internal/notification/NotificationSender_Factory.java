/*
 * Dagger factory for NotificationSender that holds one Provider per constructor dependency.
 * Providers are stored unresolved and only asked for values when an instance is built. Each get()
 * call asks all seven providers once and constructs a new NotificationSender. Any reuse or scoping
 * of the dependencies therefore comes from the providers themselves. The static create method
 * wraps a set of providers, and newNotificationSender builds directly from ready instances,
 * bypassing providers.
 */
package com.pribelix.android.sdk.internal.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.pribelix.android.sdk.Options;
import com.pribelix.android.sdk.internal.AppDetails;
import com.pribelix.android.sdk.internal.Utils;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.settings.Settings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationSender_Factory implements Factory<NotificationSender> {
  /**
   * None of these providers is called at construction; they are first used inside provideInstance.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<Options> optionsProvider;

  private final Provider<AppDetails> appDetailsProvider;

  public NotificationSender_Factory(Provider<Context> contextProvider,
      Provider<Settings> settingsProvider, Provider<HttpClient> httpClientProvider,
      Provider<NotificationManager> notificationManagerProvider, Provider<Utils> utilsProvider,
      Provider<Options> optionsProvider, Provider<AppDetails> appDetailsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.httpClientProvider = httpClientProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.utilsProvider = utilsProvider;
    this.optionsProvider = optionsProvider;
    this.appDetailsProvider = appDetailsProvider;
  }

  @Override
  public NotificationSender get() {
    return provideInstance(contextProvider, settingsProvider, httpClientProvider,
        notificationManagerProvider, utilsProvider, optionsProvider, appDetailsProvider);
  }

  public static NotificationSender provideInstance(Provider<Context> contextProvider,
      Provider<Settings> settingsProvider, Provider<HttpClient> httpClientProvider,
      Provider<NotificationManager> notificationManagerProvider, Provider<Utils> utilsProvider,
      Provider<Options> optionsProvider, Provider<AppDetails> appDetailsProvider) {
    // The argument order must match the NotificationSender constructor. Because all seven are
    // Providers of distinct types, a mismatch shows up as a compile error rather than a silent
    // swap.
    return new NotificationSender(contextProvider.get(), settingsProvider.get(),
        httpClientProvider.get(), notificationManagerProvider.get(), utilsProvider.get(),
        optionsProvider.get(), appDetailsProvider.get());
  }

  public static NotificationSender_Factory create(Provider<Context> contextProvider,
      Provider<Settings> settingsProvider, Provider<HttpClient> httpClientProvider,
      Provider<NotificationManager> notificationManagerProvider, Provider<Utils> utilsProvider,
      Provider<Options> optionsProvider, Provider<AppDetails> appDetailsProvider) {
    // Only stores the providers; no dependency is created until get() is called.
    return new NotificationSender_Factory(contextProvider, settingsProvider, httpClientProvider,
        notificationManagerProvider, utilsProvider, optionsProvider, appDetailsProvider);
  }

  public static NotificationSender newNotificationSender(Context context, Settings settings,
      HttpClient httpClient, NotificationManager notificationManager, Utils utils, Options options,
      AppDetails appDetails) {
    // Takes already-built dependencies, so no provider is consulted.
    return new NotificationSender(context, settings, httpClient, notificationManager, utils, options, appDetails);
  }
}
