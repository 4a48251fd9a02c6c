/*
 * Dagger members injector for LocalNotificationJob that holds two providers, one for
 * LocalNotificationService and one for NotificationSender. It writes the instances they supply
 * straight into the job's package-private fields. create and the constructor build the same
 * injector, and each static inject method sets one field on its own.
 */
package com.pribelix.android.sdk.internal.jobs;

import com.pribelix.android.sdk.internal.notification.NotificationSender;
import com.pribelix.android.sdk.internal.notification.local.LocalNotificationService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocalNotificationJob_MembersInjector implements MembersInjector<LocalNotificationJob> {
	private final Provider<LocalNotificationService> localNotificationServiceProvider;

	private final Provider<NotificationSender> notificationSenderProvider;

	public LocalNotificationJob_MembersInjector(Provider<LocalNotificationService> localNotificationServiceProvider, Provider<NotificationSender> notificationSenderProvider) {
		this.localNotificationServiceProvider = localNotificationServiceProvider;
		this.notificationSenderProvider = notificationSenderProvider;
	}

	public static MembersInjector<LocalNotificationJob> create(Provider<LocalNotificationService> localNotificationServiceProvider, Provider<NotificationSender> notificationSenderProvider) {
		return new LocalNotificationJob_MembersInjector(localNotificationServiceProvider, notificationSenderProvider);
	}

	@Override
	public void injectMembers(LocalNotificationJob instance) {
		// Sets the service before the sender, taking one value from each provider per call, and
		// onRunJob uses both fields only after doInjection has returned.
		injectLocalNotificationService(instance, localNotificationServiceProvider.get());
		injectNotificationSender(instance, notificationSenderProvider.get());
	}

	public static void injectLocalNotificationService(LocalNotificationJob instance, LocalNotificationService localNotificationService) {
		instance.localNotificationService = localNotificationService;
	}

	public static void injectNotificationSender(LocalNotificationJob instance, NotificationSender notificationSender) {
		instance.notificationSender = notificationSender;
	}
}
