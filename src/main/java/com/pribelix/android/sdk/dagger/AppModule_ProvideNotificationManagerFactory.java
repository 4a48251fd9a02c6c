/*
 * Adapts AppModule's notification-manager method to a provider. get pulls the context from the
 * context provider and passes it through the static proxy to the module, doing a fresh
 * system-service lookup on every call because this factory caches nothing.
 */
package com.pribelix.android.sdk.dagger;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideNotificationManagerFactory implements Factory<NotificationManager> {
  private final Provider<Context> applicationContextProvider;

  public AppModule_ProvideNotificationManagerFactory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public NotificationManager get() {
    return provideInstance(applicationContextProvider);
  }

  public static NotificationManager provideInstance(Provider<Context> applicationContextProvider) {
    // The context is fetched when get runs, not in the constructor, so creating the factory does
    // not resolve the context binding.
    return proxyProvideNotificationManager(applicationContextProvider.get());
  }

  public static AppModule_ProvideNotificationManagerFactory create(
      Provider<Context> applicationContextProvider) {
    return new AppModule_ProvideNotificationManagerFactory(applicationContextProvider);
  }

  public static NotificationManager proxyProvideNotificationManager(Context applicationContext) {
    return AppModule.provideNotificationManager(applicationContext);
  }
}
