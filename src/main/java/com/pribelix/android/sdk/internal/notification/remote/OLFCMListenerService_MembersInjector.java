/*
 * Fills the notificationSender field of OLFCMListenerService during Dagger member injection.
 * injectMembers takes one NotificationSender from the provider per call and passes it to the
 * static injectNotificationSender, which writes the field directly. The field must remain visible
 * to this package for that assignment to compile.
 */
package com.pribelix.android.sdk.internal.notification.remote;

import com.pribelix.android.sdk.internal.notification.NotificationSender;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OLFCMListenerService_MembersInjector
    implements MembersInjector<OLFCMListenerService> {
  private final Provider<NotificationSender> notificationSenderProvider;

  public OLFCMListenerService_MembersInjector(
      Provider<NotificationSender> notificationSenderProvider) {
    this.notificationSenderProvider = notificationSenderProvider;
  }

  public static MembersInjector<OLFCMListenerService> create(
      Provider<NotificationSender> notificationSenderProvider) {
    return new OLFCMListenerService_MembersInjector(notificationSenderProvider);
  }

  @Override
  public void injectMembers(OLFCMListenerService instance) {
    // The provider is asked again on each injection rather than cached here.
    injectNotificationSender(instance, notificationSenderProvider.get());
  }

  public static void injectNotificationSender(OLFCMListenerService instance,
      NotificationSender notificationSender) {
    instance.notificationSender = notificationSender;
  }
}
