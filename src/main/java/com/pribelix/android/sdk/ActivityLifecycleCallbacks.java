/*
 * Bridges the platform's activity lifecycle to the session service. Resume and pause are forwarded
 * with the activity, and the other five callbacks do nothing.
 */
package com.pribelix.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pribelix.android.sdk.internal.tracking.session.SessionService;

import javax.inject.Inject;

/**
 * Registered on the application when sessions are tracked automatically; forwards each resume and
 * pause to the session service.
 */
public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Field injection: the no-argument constructor leaves this null until an injector fills it. If
     * these callbacks fire before then, the first resume throws NullPointerException.
     */
    @Inject
    SessionService sessionService;

    public ActivityLifecycleCallbacks() {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sessionService.registerResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        sessionService.registerPause(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
