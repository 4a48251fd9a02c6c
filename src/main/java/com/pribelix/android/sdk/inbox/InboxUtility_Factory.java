/*
 * Builds InboxUtility instances for dependency injection from six providers, one for each
 * constructor argument. The factory only stores the providers. Each get call asks every provider
 * for a value and passes those values to a new InboxUtility, so the factory caches nothing. The
 * static helpers let callers build a factory from providers, or construct the utility directly
 * from values they already hold.
 */
package com.pribelix.android.sdk.inbox;

import android.content.Context;

import com.pribelix.android.sdk.internal.config.ConfigService;
import com.pribelix.android.sdk.internal.content.inbox.InboxInfo;
import com.pribelix.android.sdk.internal.content.inbox.InboxService;
import com.pribelix.android.sdk.internal.settings.Settings;
import com.pribelix.android.sdk.internal.tracking.event.EventService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InboxUtility_Factory implements Factory<InboxUtility> {
  /**
   * The providers are stored unresolved, and none is read until get or provideInstance runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<InboxInfo> inboxInfoProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<InboxService> inboxServiceProvider;

  private final Provider<ConfigService> configServiceProvider;

  private final Provider<EventService> eventServiceProvider;

  public InboxUtility_Factory(Provider<Context> contextProvider,
      Provider<InboxInfo> inboxInfoProvider, Provider<Settings> settingsProvider,
      Provider<InboxService> inboxServiceProvider, Provider<ConfigService> configServiceProvider,
      Provider<EventService> eventServiceProvider) {
    this.contextProvider = contextProvider;
    this.inboxInfoProvider = inboxInfoProvider;
    this.settingsProvider = settingsProvider;
    this.inboxServiceProvider = inboxServiceProvider;
    this.configServiceProvider = configServiceProvider;
    this.eventServiceProvider = eventServiceProvider;
  }

  @Override
  public InboxUtility get() {
    // Delegates to provideInstance, so the instance path and the static path share one
    // construction sequence.
    return provideInstance(contextProvider, inboxInfoProvider, settingsProvider,
        inboxServiceProvider, configServiceProvider, eventServiceProvider);
  }

  public static InboxUtility provideInstance(Provider<Context> contextProvider,
      Provider<InboxInfo> inboxInfoProvider, Provider<Settings> settingsProvider,
      Provider<InboxService> inboxServiceProvider, Provider<ConfigService> configServiceProvider,
      Provider<EventService> eventServiceProvider) {
    // Provider values are read in the constructor's parameter order: context, inbox info,
    // settings, inbox service, config service, event service. That order must match InboxUtility's
    // constructor.
    return new InboxUtility(contextProvider.get(), inboxInfoProvider.get(), settingsProvider.get(),
        inboxServiceProvider.get(), configServiceProvider.get(), eventServiceProvider.get());
  }

  /**
   * Static entry point that does the same as calling the constructor.
   */
  public static InboxUtility_Factory create(Provider<Context> contextProvider,
      Provider<InboxInfo> inboxInfoProvider, Provider<Settings> settingsProvider,
      Provider<InboxService> inboxServiceProvider, Provider<ConfigService> configServiceProvider,
      Provider<EventService> eventServiceProvider) {
    return new InboxUtility_Factory(contextProvider, inboxInfoProvider, settingsProvider,
        inboxServiceProvider, configServiceProvider, eventServiceProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold each dependency.
   */
  public static InboxUtility newInboxUtility(Context context, InboxInfo inboxInfo,
      Settings settings, InboxService inboxService, ConfigService configService,
      EventService eventService) {
    return new InboxUtility(context, inboxInfo, settings, inboxService, configService, eventService);
  }
}
