/*
 * Fills the remoteNotificationService field of OLFCMInstanceIDListenerService when Dagger injects
 * that service's members. injectMembers fetches one value from the provider and hands it to the
 * static injectRemoteNotificationService, which assigns the field directly. That assignment only
 * compiles while the field stays visible to this package.
 */
package com.pribelix.android.sdk.internal.notification.remote;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OLFCMInstanceIDListenerService_MembersInjector
    implements MembersInjector<OLFCMInstanceIDListenerService> {
  private final Provider<RemoteNotificationService> remoteNotificationServiceProvider;

  public OLFCMInstanceIDListenerService_MembersInjector(
      Provider<RemoteNotificationService> remoteNotificationServiceProvider) {
    this.remoteNotificationServiceProvider = remoteNotificationServiceProvider;
  }

  public static MembersInjector<OLFCMInstanceIDListenerService> create(
      Provider<RemoteNotificationService> remoteNotificationServiceProvider) {
    return new OLFCMInstanceIDListenerService_MembersInjector(remoteNotificationServiceProvider);
  }

  @Override
  public void injectMembers(OLFCMInstanceIDListenerService instance) {
    // The provider is queried on every injection, so each injected instance gets whatever the
    // provider returns at that moment.
    injectRemoteNotificationService(instance, remoteNotificationServiceProvider.get());
  }

  public static void injectRemoteNotificationService(OLFCMInstanceIDListenerService instance,
      RemoteNotificationService remoteNotificationService) {
    instance.remoteNotificationService = remoteNotificationService;
  }
}
