/*
 * Fills the sessionService field of an ActivityLifecycleCallbacks instance through Dagger's
 * MembersInjector contract. The injector holds a Provider, and injectMembers asks it for a
 * SessionService at injection time, not at construction. It then passes that service to the static
 * setter, which writes the package-visible field directly.
 */
package com.pribelix.android.sdk;

import com.pribelix.android.sdk.internal.tracking.session.SessionService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityLifecycleCallbacks_MembersInjector implements MembersInjector<ActivityLifecycleCallbacks> {
    private final Provider<SessionService> sessionServiceProvider;

    public ActivityLifecycleCallbacks_MembersInjector(Provider<SessionService> provider) {
        this.sessionServiceProvider = provider;
    }

    public static MembersInjector<ActivityLifecycleCallbacks> create(Provider<SessionService> provider) {
        return new ActivityLifecycleCallbacks_MembersInjector(provider);
    }

    @Override
    public void injectMembers(ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        injectSessionService(activityLifecycleCallbacks, this.sessionServiceProvider.get());
    }

    /**
     * The static form lets callers inject an already-obtained service without building an
     * injector.
     */
    public static void injectSessionService(ActivityLifecycleCallbacks activityLifecycleCallbacks, SessionService sessionService) {
        activityLifecycleCallbacks.sessionService = sessionService;
    }
}
