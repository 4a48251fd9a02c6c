/*
 * Builds the SDK's object graph from four builder inputs (application context, Options, the
 * hasGoogleDependencies flag and PribeLixUrls) and injects it into the entry-point classes.
 * initialize wires every provider once, in dependency order. Providers wrapped in DoubleCheck hand
 * out one instance for the life of the component, while plain factories and the private get*
 * methods build a new object on each call. Each inject method forwards to a private helper that
 * writes fields through the matching MembersInjector. As a result, scoped services such as
 * Settings and ConfigService are shared by all targets, while builders and services such as
 * TagService and EventService are built per target.
 */
package com.pribelix.android.sdk.dagger;

import android.app.NotificationManager;
import android.content.Context;

import com.evernote.android.job.JobManager;
import com.pribelix.android.sdk.ActivityLifecycleCallbacks;
import com.pribelix.android.sdk.ActivityLifecycleCallbacks_MembersInjector;
import com.pribelix.android.sdk.GeoBroadcastReceiver;
import com.pribelix.android.sdk.GeoBroadcastReceiver_MembersInjector;
import com.pribelix.android.sdk.Options;
import com.pribelix.android.sdk.PribeLixImpl;
import com.pribelix.android.sdk.PribeLixImpl_MembersInjector;
import com.pribelix.android.sdk.inbox.InboxUtility;
import com.pribelix.android.sdk.inbox.InboxUtility_Factory;
import com.pribelix.android.sdk.internal.AppDetails;
import com.pribelix.android.sdk.internal.AppDetails_Factory;
import com.pribelix.android.sdk.internal.PlatformDetails;
import com.pribelix.android.sdk.internal.PlatformDetails_Factory;
import com.pribelix.android.sdk.internal.Utils;
import com.pribelix.android.sdk.internal.Utils_Factory;
import com.pribelix.android.sdk.internal.config.ConfigService;
import com.pribelix.android.sdk.internal.config.ConfigService_Factory;
import com.pribelix.android.sdk.internal.content.inbox.InboxInfo_Factory;
import com.pribelix.android.sdk.internal.content.inbox.InboxService_Factory;
import com.pribelix.android.sdk.internal.content.interstitial.InterstitialService;
import com.pribelix.android.sdk.internal.content.interstitial.InterstitialService_Factory;
import com.pribelix.android.sdk.internal.intentservice.GeofenceRefreshJobIntentService;
import com.pribelix.android.sdk.internal.intentservice.GeofenceRefreshJobIntentService_MembersInjector;
import com.pribelix.android.sdk.internal.jobs.GeofenceTransitionJob;
import com.pribelix.android.sdk.internal.jobs.GeofenceTransitionJob_MembersInjector;
import com.pribelix.android.sdk.internal.jobs.LocalNotificationJob;
import com.pribelix.android.sdk.internal.jobs.LocalNotificationJob_MembersInjector;
import com.pribelix.android.sdk.internal.jobs.SessionEndJob;
import com.pribelix.android.sdk.internal.jobs.SessionEndJob_MembersInjector;
import com.pribelix.android.sdk.internal.location.geo.GeoMode2Service;
import com.pribelix.android.sdk.internal.location.geo.GeoMode2ServiceImpl_Factory;
import com.pribelix.android.sdk.internal.location.geo.GeofenceApi_Factory;
import com.pribelix.android.sdk.internal.location.geo.GeofenceRequester_Factory;
import com.pribelix.android.sdk.internal.location.geo.GeofenceTransitionState;
import com.pribelix.android.sdk.internal.location.geo.GeofenceTransitionState_Factory;
import com.pribelix.android.sdk.internal.location.geo.LocationMonitor_Factory;
import com.pribelix.android.sdk.internal.location.geo.LocationSettings;
import com.pribelix.android.sdk.internal.location.geo.LocationSettings_Factory;
import com.pribelix.android.sdk.internal.location.geo.SignificantLocation;
import com.pribelix.android.sdk.internal.location.geo.SignificantLocation_Factory;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.HttpClient_Factory;
import com.pribelix.android.sdk.internal.network.PribeLixUrls;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.network.PayloadBuilder_Factory;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.network.UrlBuilder_Factory;
import com.pribelix.android.sdk.internal.notification.NotificationSender;
import com.pribelix.android.sdk.internal.notification.NotificationSender_Factory;
import com.pribelix.android.sdk.internal.notification.local.LocalNotificationService;
import com.pribelix.android.sdk.internal.notification.remote.OLFCMInstanceIDListenerService;
import com.pribelix.android.sdk.internal.notification.remote.OLFCMInstanceIDListenerService_MembersInjector;
import com.pribelix.android.sdk.internal.notification.remote.OLFCMListenerService;
import com.pribelix.android.sdk.internal.notification.remote.OLFCMListenerService_MembersInjector;
import com.pribelix.android.sdk.internal.notification.remote.RemoteNotificationService;
import com.pribelix.android.sdk.internal.notification.remote.RemoteNotificationService_Factory;
import com.pribelix.android.sdk.internal.settings.Settings;
import com.pribelix.android.sdk.internal.settings.Settings_Factory;
import com.pribelix.android.sdk.internal.tracking.event.EventService;
import com.pribelix.android.sdk.internal.tracking.event.EventService_Factory;
import com.pribelix.android.sdk.internal.tracking.session.SessionService;
import com.pribelix.android.sdk.internal.tracking.session.SessionService_Factory;
import com.pribelix.android.sdk.internal.tracking.tag.TagService;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Backed by InstanceFactory, so get() always returns the exact context given to the builder;
   * every context-taking factory below reads it through this provider.
   */
  private Provider<Context> applicationContextProvider;

  private Provider<Settings> settingsProvider;

  private Provider<HttpClient> httpClientProvider;

  private Provider<PlatformDetails> platformDetailsProvider;

  private Provider<AppDetails> appDetailsProvider;

  /**
   * A plain factory, not wrapped in DoubleCheck, so each get() builds a new PayloadBuilder over
   * the shared Settings, PlatformDetails and AppDetails singletons.
   */
  private PayloadBuilder_Factory payloadBuilderProvider;

  private Provider<PribeLixUrls> pribeLixUrlsProvider;

  private UrlBuilder_Factory urlBuilderProvider;

  private Provider<InterstitialService> interstitialServiceProvider;

  private Provider<GeofenceTransitionState> geofenceTransitionStateProvider;

  private Provider<LocationSettings> locationSettingsProvider;

  /**
   * Feeds only the fused location client factory; getGeoMode2Service uses the plain Boolean copy
   * instead.
   */
  private Provider<Boolean> hasGoogleDependenciesProvider;

  private GoogleLocationServicesModule_ProvideFusedLocationProviderClientFactory
      provideFusedLocationProviderClientProvider;

  private Provider<SignificantLocation> significantLocationProvider;

  private GeofenceRequester_Factory geofenceRequesterProvider;

  private LocationMonitor_Factory locationMonitorProvider;

  private Provider<ConfigService> configServiceProvider;

  private GeofenceApi_Factory geofenceApiProvider;

  private AppModule_ProvideNotificationManagerFactory provideNotificationManagerProvider;

  private Provider<Options> optionsProvider;

  private NotificationSender_Factory notificationSenderProvider;

  private GeoMode2ServiceImpl_Factory geoMode2ServiceImplProvider;

  private RemoteNotificationService_Factory remoteNotificationServiceProvider;

  private Provider<JobManager> provideJobManagerProvider;

  private Provider<SessionService> sessionServiceProvider;

  /**
   * This and applicationContext are plain copies of builder values for the private get* methods,
   * which construct objects directly instead of going through the providers.
   */
  private PribeLixUrls pribeLixUrls;

  private Context applicationContext;

  private InboxInfo_Factory inboxInfoProvider;

  private InboxService_Factory inboxServiceProvider;

  private EventService_Factory eventServiceProvider;

  private Provider<InboxUtility> inboxUtilityProvider;

  /**
   * Options and hasGoogleDependencies are kept as plain values so getNotificationSender and
   * getGeoMode2Service can pass them without a provider lookup.
   */
  private Options options;

  private Boolean hasGoogleDependencies;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Hands AppModule the flag and a fresh DoubleCheck.lazy over the impl factory. The
   * GeoMode2ServiceImpl graph (location monitor, geofence API, notification sender and builders)
   * is therefore built only when that Lazy's get() is first called, and is then memoized inside
   * that one Lazy. Because each call makes a new Lazy, separate targets never share an impl.
   */
  @SuppressWarnings("unchecked")
  private GeoMode2Service getGeoMode2Service() {
    return AppModule.provideGeoMode2Service(
        hasGoogleDependencies, DoubleCheck.lazy(geoMode2ServiceImplProvider));
  }

  /**
   * Not scoped: every caller gets its own UrlBuilder over the single PribeLixUrls passed to the
   * builder.
   */
  @SuppressWarnings("unchecked")
  private UrlBuilder getUrlBuilder() {
    return new UrlBuilder(pribeLixUrls);
  }

  /**
   * Mirrors payloadBuilderProvider for callers that construct services directly: a new builder on
   * each call over the three scoped singletons.
   */
  @SuppressWarnings("unchecked")
  private PayloadBuilder getPayloadBuilder() {
    return new PayloadBuilder(
        settingsProvider.get(), platformDetailsProvider.get(), appDetailsProvider.get());
  }

  /**
   * A new service per call with its own UrlBuilder and PayloadBuilder; only Settings and
   * HttpClient are shared.
   */
  @SuppressWarnings("unchecked")
  private RemoteNotificationService getRemoteNotificationService() {
    return new RemoteNotificationService(
        settingsProvider.get(),
        httpClientProvider.get(),
        getUrlBuilder(),
        getPayloadBuilder());
  }

  /**
   * Not cached: each call goes back to AppModule with the stored application context.
   */
  @SuppressWarnings("unchecked")
  private NotificationManager getNotificationManager() {
    return AppModule.provideNotificationManager(applicationContext);
  }

  /**
   * Combines scoped Settings, HttpClient and JobManager with a fresh NotificationManager lookup
   * and UrlBuilder. Whichever consumer first reads provideJobManagerProvider triggers JobModule's
   * one-time setup, and every later read reuses that manager.
   */
  @SuppressWarnings("unchecked")
  private LocalNotificationService getLocalNotificationService() {
    return new LocalNotificationService(
        settingsProvider.get(),
        httpClientProvider.get(),
        provideJobManagerProvider.get(),
        getNotificationManager(),
        getUrlBuilder());
  }

  /**
   * TagService has no provider field and is built only here, new for every PribeLixImpl injection.
   */
  @SuppressWarnings("unchecked")
  private TagService getTagService() {
    return new TagService(
        settingsProvider.get(), httpClientProvider.get(), getUrlBuilder(), getPayloadBuilder());
  }

  /**
   * InboxUtility gets its EventService through eventServiceProvider instead, so it never shares
   * the instance built here.
   */
  @SuppressWarnings("unchecked")
  private EventService getEventService() {
    return new EventService(
        settingsProvider.get(), httpClientProvider.get(), getPayloadBuilder(), getUrlBuilder());
  }

  /**
   * Same inputs as notificationSenderProvider, which the geo-mode graph uses, but with a new Utils
   * and a new sender on every call.
   */
  @SuppressWarnings("unchecked")
  private NotificationSender getNotificationSender() {
    return new NotificationSender(
        applicationContext,
        settingsProvider.get(),
        httpClientProvider.get(),
        getNotificationManager(),
        new Utils(),
        options,
        appDetailsProvider.get());
  }

  /**
   * Order matters, because each create call captures the provider fields it is given at that
   * moment. A provider must therefore be assigned before any factory that depends on it. For
   * example, moving the settingsProvider line below payloadBuilderProvider would hand that factory
   * a null provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.applicationContextProvider = InstanceFactory.create(builder.applicationContext);
    // DoubleCheck.provider makes Settings a component-wide singleton. The first get() builds it,
    // and every later get() returns that object, including the calls made from the private get*
    // methods.
    this.settingsProvider =
        DoubleCheck.provider(Settings_Factory.create(applicationContextProvider));
    this.httpClientProvider = DoubleCheck.provider(HttpClient_Factory.create());
    this.platformDetailsProvider =
        DoubleCheck.provider(PlatformDetails_Factory.create(applicationContextProvider));
    this.appDetailsProvider = DoubleCheck.provider(AppDetails_Factory.create(applicationContextProvider));
    this.payloadBuilderProvider =
        PayloadBuilder_Factory.create(settingsProvider, platformDetailsProvider, appDetailsProvider);
    this.pribeLixUrlsProvider = InstanceFactory.create(builder.pribeLixUrls);
    this.urlBuilderProvider = UrlBuilder_Factory.create(pribeLixUrlsProvider);
    this.interstitialServiceProvider =
        DoubleCheck.provider(
            InterstitialService_Factory.create(
                settingsProvider, httpClientProvider, payloadBuilderProvider, urlBuilderProvider));
    this.hasGoogleDependencies = builder.hasGoogleDependencies;
    this.geofenceTransitionStateProvider =
        DoubleCheck.provider(GeofenceTransitionState_Factory.create(applicationContextProvider));
    this.locationSettingsProvider =
        DoubleCheck.provider(
            LocationSettings_Factory.create(applicationContextProvider, geofenceTransitionStateProvider));
    this.hasGoogleDependenciesProvider = InstanceFactory.create(builder.hasGoogleDependencies);
    // Unscoped, so each get() asks LocationServices again; when the flag is false it yields null
    // for SignificantLocation.
    this.provideFusedLocationProviderClientProvider =
        GoogleLocationServicesModule_ProvideFusedLocationProviderClientFactory.create(
            hasGoogleDependenciesProvider, applicationContextProvider);
    this.significantLocationProvider =
        DoubleCheck.provider(
            SignificantLocation_Factory.create(
                applicationContextProvider,
                locationSettingsProvider,
                Utils_Factory.create(),
                provideFusedLocationProviderClientProvider));
    // Utils_Factory.create() is called separately for each consumer, and Utils is unscoped, so
    // every consumer gets its own Utils.
    this.geofenceRequesterProvider =
        GeofenceRequester_Factory.create(applicationContextProvider, Utils_Factory.create());
    this.locationMonitorProvider =
        LocationMonitor_Factory.create(
            locationSettingsProvider,
            geofenceTransitionStateProvider,
            significantLocationProvider,
            geofenceRequesterProvider);
    // ConfigService is scoped and shared between GeofenceApi, InboxUtility and the injected
    // PribeLixImpl.
    this.configServiceProvider =
        DoubleCheck.provider(
            ConfigService_Factory.create(
                applicationContextProvider, settingsProvider, httpClientProvider, urlBuilderProvider));
    this.geofenceApiProvider =
        GeofenceApi_Factory.create(
            settingsProvider,
            httpClientProvider,
            locationSettingsProvider,
            locationMonitorProvider,
            configServiceProvider,
            urlBuilderProvider);
    this.provideNotificationManagerProvider =
        AppModule_ProvideNotificationManagerFactory.create(applicationContextProvider);
    this.optionsProvider = InstanceFactory.create(builder.options);
    this.notificationSenderProvider =
        NotificationSender_Factory.create(
            applicationContextProvider,
            settingsProvider,
            httpClientProvider,
            provideNotificationManagerProvider,
            Utils_Factory.create(),
            optionsProvider,
            appDetailsProvider);
    // Every input is a provider, so none of the unscoped pieces (LocationMonitor, GeofenceApi,
    // NotificationSender, the builders) are built until the Lazy from getGeoMode2Service is read.
    this.geoMode2ServiceImplProvider =
        GeoMode2ServiceImpl_Factory.create(
            locationSettingsProvider,
            settingsProvider,
            httpClientProvider,
            locationMonitorProvider,
            geofenceApiProvider,
            notificationSenderProvider,
            urlBuilderProvider,
            payloadBuilderProvider);
    this.remoteNotificationServiceProvider =
        RemoteNotificationService_Factory.create(
            settingsProvider, httpClientProvider, urlBuilderProvider, payloadBuilderProvider);
    this.provideJobManagerProvider =
        DoubleCheck.provider(JobModule_ProvideJobManagerFactory.create(applicationContextProvider));
    // SessionService is scoped: PribeLixImpl, ActivityLifecycleCallbacks and SessionEndJob all
    // receive the same instance.
    this.sessionServiceProvider =
        DoubleCheck.provider(
            SessionService_Factory.create(
                applicationContextProvider,
                settingsProvider,
                httpClientProvider,
                interstitialServiceProvider,
                payloadBuilderProvider,
                remoteNotificationServiceProvider,
                provideJobManagerProvider,
                urlBuilderProvider));
    this.pribeLixUrls = builder.pribeLixUrls;
    this.applicationContext = builder.applicationContext;
    this.inboxInfoProvider =
        InboxInfo_Factory.create(applicationContextProvider, settingsProvider);
    this.inboxServiceProvider =
        InboxService_Factory.create(
            httpClientProvider, payloadBuilderProvider, settingsProvider, urlBuilderProvider);
    this.eventServiceProvider =
        EventService_Factory.create(
            settingsProvider, httpClientProvider, payloadBuilderProvider, urlBuilderProvider);
    // Scoped, so every PribeLixImpl injection receives the same InboxUtility even though its inbox
    // and event inputs come from unscoped factories.
    this.inboxUtilityProvider =
        DoubleCheck.provider(
            InboxUtility_Factory.create(
                applicationContextProvider,
                inboxInfoProvider,
                settingsProvider,
                inboxServiceProvider,
                configServiceProvider,
                eventServiceProvider));
    this.options = builder.options;
  }

  /**
   * Each inject override forwards to a private helper that fills the target's fields; the helper
   * returns the instance, and these void overrides ignore it.
   */
  @Override
  public void inject(PribeLixImpl factoryImpl) {
    injectPribeLixImpl(factoryImpl);
  }

  @Override
  public void inject(ActivityLifecycleCallbacks activityLifecycleCallbacks) {
    injectActivityLifecycleCallbacks(activityLifecycleCallbacks);
  }

  @Override
  public void inject(GeoBroadcastReceiver geoBroadcastReceiver) {
    injectGeoBroadcastReceiver(geoBroadcastReceiver);
  }

  @Override
  public void inject(GeofenceRefreshJobIntentService geofenceRefreshJobIntentService) {
    injectGeofenceRefreshJobIntentService(geofenceRefreshJobIntentService);
  }

  @Override
  public void inject(SessionEndJob sessionEndJob) {
    injectSessionEndJob(sessionEndJob);
  }

  @Override
  public void inject(LocalNotificationJob localNotificationJob) {
    injectLocalNotificationJob(localNotificationJob);
  }

  @Override
  public void inject(GeofenceTransitionJob geofenceTransitionJob) {
    injectGeofenceTransitionJob(geofenceTransitionJob);
  }

  @Override
  public void inject(OLFCMListenerService olfcmListenerService) {
    injectOLFCMListenerService(olfcmListenerService);
  }

  @Override
  public void inject(OLFCMInstanceIDListenerService olfcmInstanceIDListenerService) {
    injectOLFCMInstanceIDListenerService(olfcmInstanceIDListenerService);
  }

  /**
   * Mixes shared and fresh objects. InterstitialService, SessionService, ConfigService, Settings,
   * InboxUtility, LocationSettings and AppDetails are component singletons, and the rest are built
   * per call. One call creates four UrlBuilders (remote notification, local notification, tag and
   * event services) and three PayloadBuilders (remote, tag and event). It also asks AppModule
   * twice for a NotificationManager: once for the local notification service and once for the
   * direct field.
   */
  private PribeLixImpl injectPribeLixImpl(PribeLixImpl instance) {
    PribeLixImpl_MembersInjector.injectInterstitialService(
        instance, interstitialServiceProvider.get());
    PribeLixImpl_MembersInjector.injectGeoMode2Service(instance, getGeoMode2Service());
    PribeLixImpl_MembersInjector.injectSessionService(instance, sessionServiceProvider.get());
    PribeLixImpl_MembersInjector.injectRemoteNotificationService(
        instance, getRemoteNotificationService());
    PribeLixImpl_MembersInjector.injectLocalNotificationService(
        instance, getLocalNotificationService());
    PribeLixImpl_MembersInjector.injectTagService(instance, getTagService());
    PribeLixImpl_MembersInjector.injectEventService(instance, getEventService());
    PribeLixImpl_MembersInjector.injectConfigService(instance, configServiceProvider.get());
    PribeLixImpl_MembersInjector.injectSettings(instance, settingsProvider.get());
    PribeLixImpl_MembersInjector.injectInboxUtility(instance, inboxUtilityProvider.get());
    PribeLixImpl_MembersInjector.injectLocationSettings(instance, locationSettingsProvider.get());
    PribeLixImpl_MembersInjector.injectUtils(instance, new Utils());
    PribeLixImpl_MembersInjector.injectNotificationManager(instance, getNotificationManager());
    PribeLixImpl_MembersInjector.injectAppDetails(instance, appDetailsProvider.get());
    return instance;
  }

  private ActivityLifecycleCallbacks injectActivityLifecycleCallbacks(
      ActivityLifecycleCallbacks instance) {
    ActivityLifecycleCallbacks_MembersInjector.injectSessionService(
        instance, sessionServiceProvider.get());
    return instance;
  }

  /**
   * This receiver, GeofenceRefreshJobIntentService and GeofenceTransitionJob each get their own
   * GeoMode2Service backed by a separate Lazy, so none of them shares an impl with the others or
   * with PribeLixImpl.
   */
  private GeoBroadcastReceiver injectGeoBroadcastReceiver(GeoBroadcastReceiver instance) {
    GeoBroadcastReceiver_MembersInjector.injectGeoMode2Service(instance, getGeoMode2Service());
    return instance;
  }

  private GeofenceRefreshJobIntentService injectGeofenceRefreshJobIntentService(
      GeofenceRefreshJobIntentService instance) {
    GeofenceRefreshJobIntentService_MembersInjector.injectGeoMode2Service(
        instance, getGeoMode2Service());
    return instance;
  }

  private SessionEndJob injectSessionEndJob(SessionEndJob instance) {
    SessionEndJob_MembersInjector.injectSessionService(instance, sessionServiceProvider.get());
    return instance;
  }

  /**
   * Builds a LocalNotificationService and a NotificationSender per injection; both call
   * getNotificationManager, so one injection asks AppModule for the manager twice.
   */
  private LocalNotificationJob injectLocalNotificationJob(LocalNotificationJob instance) {
    LocalNotificationJob_MembersInjector.injectLocalNotificationService(
        instance, getLocalNotificationService());
    LocalNotificationJob_MembersInjector.injectNotificationSender(
        instance, getNotificationSender());
    return instance;
  }

  private GeofenceTransitionJob injectGeofenceTransitionJob(GeofenceTransitionJob instance) {
    GeofenceTransitionJob_MembersInjector.injectGeoMode2Service(instance, getGeoMode2Service());
    return instance;
  }

  /**
   * Same sender construction as for LocalNotificationJob; this service never shares a sender with
   * the jobs.
   */
  private OLFCMListenerService injectOLFCMListenerService(OLFCMListenerService instance) {
    OLFCMListenerService_MembersInjector.injectNotificationSender(
        instance, getNotificationSender());
    return instance;
  }

  /**
   * Receives a RemoteNotificationService distinct from PribeLixImpl's, with its own UrlBuilder and
   * PayloadBuilder.
   */
  private OLFCMInstanceIDListenerService injectOLFCMInstanceIDListenerService(
      OLFCMInstanceIDListenerService instance) {
    OLFCMInstanceIDListenerService_MembersInjector.injectRemoteNotificationService(
        instance, getRemoteNotificationService());
    return instance;
  }

  /**
   * Collects the four required inputs. Each setter rejects null at once through
   * Preconditions.checkNotNull, while build() reports any setter that was never called with an
   * IllegalStateException naming the missing type.
   */
  private static final class Builder implements AppComponent.Builder {
    private Context applicationContext;

    private Options options;

    private Boolean hasGoogleDependencies;

    private PribeLixUrls pribeLixUrls;

    @Override
    public AppComponent build() {
      if (applicationContext == null) {
        throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
      }
      if (options == null) {
        throw new IllegalStateException(Options.class.getCanonicalName() + " must be set");
      }
      // The message names java.lang.Boolean rather than the flag, since it prints the type's
      // canonical name.
      if (hasGoogleDependencies == null) {
        throw new IllegalStateException(Boolean.class.getCanonicalName() + " must be set");
      }
      if (pribeLixUrls == null) {
        throw new IllegalStateException(PribeLixUrls.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    @Override
    public Builder applicationContext(Context applicationContext) {
      this.applicationContext = Preconditions.checkNotNull(applicationContext);
      return this;
    }

    @Override
    public Builder options(Options options) {
      this.options = Preconditions.checkNotNull(options);
      return this;
    }

    @Override
    public Builder hasGoogleDependencies(Boolean hasGoogleDependencies) {
      this.hasGoogleDependencies = Preconditions.checkNotNull(hasGoogleDependencies);
      return this;
    }

    @Override
    public Builder pribeLixUrls(PribeLixUrls pribeLixUrls) {
      this.pribeLixUrls = Preconditions.checkNotNull(pribeLixUrls);
      return this;
    }
  }
}
