/*
 * Declares the Dagger component that builds the object graph from three modules and keeps
 * singleton-scoped bindings for the life of the component. Callers create it through the builder,
 * supplying options, the application context, URLs and whether Google dependencies are available.
 * They then pass objects Dagger does not construct itself, such as jobs, services, receivers and
 * callbacks, to the inject methods to fill their injected fields.
 */
package com.pribelix.android.sdk.dagger;

import android.content.Context;

import com.pribelix.android.sdk.ActivityLifecycleCallbacks;
import com.pribelix.android.sdk.GeoBroadcastReceiver;
import com.pribelix.android.sdk.Options;
import com.pribelix.android.sdk.PribeLixImpl;
import com.pribelix.android.sdk.internal.intentservice.GeofenceRefreshJobIntentService;
import com.pribelix.android.sdk.internal.jobs.GeofenceTransitionJob;
import com.pribelix.android.sdk.internal.jobs.LocalNotificationJob;
import com.pribelix.android.sdk.internal.jobs.SessionEndJob;
import com.pribelix.android.sdk.internal.network.PribeLixUrls;
import com.pribelix.android.sdk.internal.notification.remote.OLFCMInstanceIDListenerService;
import com.pribelix.android.sdk.internal.notification.remote.OLFCMListenerService;

import dagger.BindsInstance;
import dagger.Component;

import javax.inject.Named;
import javax.inject.Singleton;

@Component(modules = {
        AppModule.class,
        JobModule.class,
        GoogleLocationServicesModule.class
})
@Singleton
public interface AppComponent {
    // Each @BindsInstance value becomes a binding in the graph, and build throws if any of these
    // non-nullable values was never set.
    @Component.Builder
    interface Builder {
        AppComponent build();

        @BindsInstance Builder options(Options options);
        @BindsInstance Builder applicationContext(Context context);
        @BindsInstance Builder pribeLixUrls(PribeLixUrls pribeLixUrls);
        @BindsInstance Builder hasGoogleDependencies(@Named("HasGoogleDependencies") Boolean hasGoogleDependencies);
    }

    void inject(PribeLixImpl main);

    void inject(SessionEndJob job);

    void inject(OLFCMListenerService fcmService);
    void inject(OLFCMInstanceIDListenerService fcmInstanceIDListenerService);

    void inject(GeoBroadcastReceiver geoBroadcastReceiver);

    void inject(GeofenceTransitionJob job);
    void inject(GeofenceRefreshJobIntentService service);

    void inject(ActivityLifecycleCallbacks activityLifecycleCallbacks);

    void inject(LocalNotificationJob localNotificationJob);
}
