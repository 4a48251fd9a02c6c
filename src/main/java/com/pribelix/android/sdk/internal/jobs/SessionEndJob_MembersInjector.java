/*
 * Dagger members injector for SessionEndJob. On each injectMembers call it takes one
 * SessionService from its provider and assigns it to the job's package-private sessionService
 * field through a static setter, which can also be called directly.
 */
package com.pribelix.android.sdk.internal.jobs;

import com.pribelix.android.sdk.internal.tracking.session.SessionService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SessionEndJob_MembersInjector implements MembersInjector<SessionEndJob> {
	private final Provider<SessionService> sessionServiceProvider;

	public SessionEndJob_MembersInjector(Provider<SessionService> sessionServiceProvider) {
		this.sessionServiceProvider = sessionServiceProvider;
	}

	public static MembersInjector<SessionEndJob> create(Provider<SessionService> sessionServiceProvider) {
		return new SessionEndJob_MembersInjector(sessionServiceProvider);
	}

	@Override
	public void injectMembers(SessionEndJob instance) {
		injectSessionService(instance, sessionServiceProvider.get());
	}

	public static void injectSessionService(SessionEndJob instance, SessionService sessionService) {
		instance.sessionService = sessionService;
	}
}
