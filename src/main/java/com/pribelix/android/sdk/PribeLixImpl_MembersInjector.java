/*
 * Copies one dependency into each injectable field of a PribeLixImpl. The constructor, or the
 * equivalent static create, keeps fourteen Providers, one per field. injectMembers calls get() on
 * each in a fixed order and passes the result to a matching static setter, which writes the
 * package-visible field directly. That direct write is why this class sits in the same package as
 * PribeLixImpl. PribeLixImpl reads these fields right after its component injects it.
 */
package com.pribelix.android.sdk;

import android.app.NotificationManager;

import com.pribelix.android.sdk.inbox.InboxUtility;
import com.pribelix.android.sdk.internal.AppDetails;
import com.pribelix.android.sdk.internal.Utils;
import com.pribelix.android.sdk.internal.config.ConfigService;
import com.pribelix.android.sdk.internal.content.interstitial.InterstitialService;
import com.pribelix.android.sdk.internal.location.geo.GeoMode2Service;
import com.pribelix.android.sdk.internal.location.geo.LocationSettings;
import com.pribelix.android.sdk.internal.notification.local.LocalNotificationService;
import com.pribelix.android.sdk.internal.notification.remote.RemoteNotificationService;
import com.pribelix.android.sdk.internal.settings.Settings;
import com.pribelix.android.sdk.internal.tracking.event.EventService;
import com.pribelix.android.sdk.internal.tracking.session.SessionService;
import com.pribelix.android.sdk.internal.tracking.tag.TagService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds nothing but its final providers, so one instance can inject any number of PribeLixImpl
 * objects.
 */
public final class PribeLixImpl_MembersInjector implements MembersInjector<PribeLixImpl> {
  /**
   * Each provider is asked for a value on every injectMembers call, not once at construction;
   * whether it returns a shared or a new instance depends on the provider.
   */
  private final Provider<InterstitialService> interstitialServiceProvider;

  private final Provider<GeoMode2Service> geoMode2ServiceProvider;

  private final Provider<SessionService> sessionServiceProvider;

  private final Provider<RemoteNotificationService> remoteNotificationServiceProvider;

  private final Provider<LocalNotificationService> localNotificationServiceProvider;

  private final Provider<TagService> tagServiceProvider;

  private final Provider<EventService> eventServiceProvider;

  private final Provider<ConfigService> configServiceProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<InboxUtility> inboxUtilityProvider;

  private final Provider<LocationSettings> locationSettingsProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<AppDetails> appDetailsProvider;

  /**
   * Every parameter has a different type, so passing providers in the wrong order fails to compile
   * instead of crossing fields.
   */
  public PribeLixImpl_MembersInjector(
      Provider<InterstitialService> interstitialServiceProvider,
      Provider<GeoMode2Service> geoMode2ServiceProvider,
      Provider<SessionService> sessionServiceProvider,
      Provider<RemoteNotificationService> remoteNotificationServiceProvider,
      Provider<LocalNotificationService> localNotificationServiceProvider,
      Provider<TagService> tagServiceProvider,
      Provider<EventService> eventServiceProvider,
      Provider<ConfigService> configServiceProvider,
      Provider<Settings> settingsProvider,
      Provider<InboxUtility> inboxUtilityProvider,
      Provider<LocationSettings> locationSettingsProvider,
      Provider<Utils> utilsProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<AppDetails> appDetailsProvider) {
    // Only stores the providers; no dependency is fetched until injectMembers runs.
    this.interstitialServiceProvider = interstitialServiceProvider;
    this.geoMode2ServiceProvider = geoMode2ServiceProvider;
    this.sessionServiceProvider = sessionServiceProvider;
    this.remoteNotificationServiceProvider = remoteNotificationServiceProvider;
    this.localNotificationServiceProvider = localNotificationServiceProvider;
    this.tagServiceProvider = tagServiceProvider;
    this.eventServiceProvider = eventServiceProvider;
    this.configServiceProvider = configServiceProvider;
    this.settingsProvider = settingsProvider;
    this.inboxUtilityProvider = inboxUtilityProvider;
    this.locationSettingsProvider = locationSettingsProvider;
    this.utilsProvider = utilsProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.appDetailsProvider = appDetailsProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; it adds nothing else.
   */
  public static MembersInjector<PribeLixImpl> create(
      Provider<InterstitialService> interstitialServiceProvider,
      Provider<GeoMode2Service> geoMode2ServiceProvider,
      Provider<SessionService> sessionServiceProvider,
      Provider<RemoteNotificationService> remoteNotificationServiceProvider,
      Provider<LocalNotificationService> localNotificationServiceProvider,
      Provider<TagService> tagServiceProvider,
      Provider<EventService> eventServiceProvider,
      Provider<ConfigService> configServiceProvider,
      Provider<Settings> settingsProvider,
      Provider<InboxUtility> inboxUtilityProvider,
      Provider<LocationSettings> locationSettingsProvider,
      Provider<Utils> utilsProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<AppDetails> appDetailsProvider) {
    return new PribeLixImpl_MembersInjector(
        interstitialServiceProvider,
        geoMode2ServiceProvider,
        sessionServiceProvider,
        remoteNotificationServiceProvider,
        localNotificationServiceProvider,
        tagServiceProvider,
        eventServiceProvider,
        configServiceProvider,
        settingsProvider,
        inboxUtilityProvider,
        locationSettingsProvider,
        utilsProvider,
        notificationManagerProvider,
        appDetailsProvider);
  }

  /**
   * Fills fields in the order the providers are declared here, not the field order in
   * PribeLixImpl. No value is checked, so a null from a provider is stored as null; PribeLixImpl
   * checks for null only on notificationManager and geoMode2Service.
   */
  @Override
  public void injectMembers(PribeLixImpl instance) {
    injectInterstitialService(instance, interstitialServiceProvider.get());
    injectGeoMode2Service(instance, geoMode2ServiceProvider.get());
    injectSessionService(instance, sessionServiceProvider.get());
    injectRemoteNotificationService(instance, remoteNotificationServiceProvider.get());
    injectLocalNotificationService(instance, localNotificationServiceProvider.get());
    injectTagService(instance, tagServiceProvider.get());
    injectEventService(instance, eventServiceProvider.get());
    injectConfigService(instance, configServiceProvider.get());
    injectSettings(instance, settingsProvider.get());
    injectInboxUtility(instance, inboxUtilityProvider.get());
    injectLocationSettings(instance, locationSettingsProvider.get());
    injectUtils(instance, utilsProvider.get());
    injectNotificationManager(instance, notificationManagerProvider.get());
    injectAppDetails(instance, appDetailsProvider.get());
  }

  /**
   * Each static setter writes one field without touching the others, so a single dependency can be
   * set or replaced on its own.
   */
  public static void injectInterstitialService(
      PribeLixImpl instance, InterstitialService interstitialService) {
    instance.interstitialService = interstitialService;
  }

  public static void injectGeoMode2Service(
      PribeLixImpl instance, GeoMode2Service geoMode2Service) {
    instance.geoMode2Service = geoMode2Service;
  }

  public static void injectSessionService(
      PribeLixImpl instance, SessionService sessionService) {
    instance.sessionService = sessionService;
  }

  public static void injectRemoteNotificationService(
      PribeLixImpl instance, RemoteNotificationService remoteNotificationService) {
    instance.remoteNotificationService = remoteNotificationService;
  }

  public static void injectLocalNotificationService(
      PribeLixImpl instance, LocalNotificationService localNotificationService) {
    instance.localNotificationService = localNotificationService;
  }

  public static void injectTagService(PribeLixImpl instance, TagService tagService) {
    instance.tagService = tagService;
  }

  public static void injectEventService(PribeLixImpl instance, EventService eventService) {
    instance.eventService = eventService;
  }

  public static void injectConfigService(PribeLixImpl instance, ConfigService configService) {
    instance.configService = configService;
  }

  /**
   * Settings is the first of these that the PribeLixImpl constructor uses after injection, to
   * store the app key.
   */
  public static void injectSettings(PribeLixImpl instance, Settings settings) {
    instance.settings = settings;
  }

  public static void injectInboxUtility(PribeLixImpl instance, InboxUtility inboxUtility) {
    instance.inboxUtility = inboxUtility;
  }

  public static void injectLocationSettings(
      PribeLixImpl instance, LocationSettings locationSettings) {
    instance.locationSettings = locationSettings;
  }

  public static void injectUtils(PribeLixImpl instance, Utils utils) {
    instance.utils = utils;
  }

  /**
   * The NotificationManager value may be null; it is stored as is and checked by PribeLixImpl
   * before it creates the default channel.
   */
  public static void injectNotificationManager(
      PribeLixImpl instance, NotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }

  /**
   * Order among these setters does not matter, since no setter reads another field.
   */
  public static void injectAppDetails(PribeLixImpl instance, AppDetails appDetails) {
    instance.appDetails = appDetails;
  }
}
