/*
 * Dagger factory that builds InboxInfo from a Context provider and a Settings provider. get asks
 * both providers for a value and constructs a new InboxInfo on every call. create wraps the two
 * providers in a factory, and newInboxInfo builds directly from given instances without providers.
 */
package com.pribelix.android.sdk.internal.content.inbox;

import android.content.Context;

import com.pribelix.android.sdk.internal.settings.Settings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InboxInfo_Factory implements Factory<InboxInfo> {
  private final Provider<Context> contextProvider;

  private final Provider<Settings> settingsProvider;

  public InboxInfo_Factory(Provider<Context> contextProvider, Provider<Settings> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public InboxInfo get() {
    return provideInstance(contextProvider, settingsProvider);
  }

  public static InboxInfo provideInstance(
      Provider<Context> contextProvider, Provider<Settings> settingsProvider) {
    return new InboxInfo(contextProvider.get(), settingsProvider.get());
  }

  public static InboxInfo_Factory create(
      Provider<Context> contextProvider, Provider<Settings> settingsProvider) {
    return new InboxInfo_Factory(contextProvider, settingsProvider);
  }

  public static InboxInfo newInboxInfo(Context context, Settings settings) {
    return new InboxInfo(context, settings);
  }
}
