package com.pribelix.android.sdk.internal.network;

import dagger.internal.Factory;

/**
 * Builds a new HttpClient, with its own OkHttp client, on every get(); the component's scoping
 * keeps one.
 */
public final class HttpClient_Factory implements Factory<HttpClient> {
  /**
   * The factory holds no state, so create() always hands back this one instance.
   */
  private static final HttpClient_Factory INSTANCE = new HttpClient_Factory();

  @Override
  public HttpClient get() {
    return provideInstance();
  }

  public static HttpClient provideInstance() {
    return new HttpClient();
  }

  public static HttpClient_Factory create() {
    return INSTANCE;
  }

  /**
   * Builds an HttpClient directly, without the factory.
   */
  public static HttpClient newHttpClient() {
    return new HttpClient();
  }
}
