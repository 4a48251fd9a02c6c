/*
 * Sends app events to a tracking endpoint. Each call builds a JSON payload from the event type,
 * label and a phash, then posts it to the register-event URL built from the app key in settings.
 * The two overloads differ only in where the phash comes from, and neither passes a response
 * handler.
 */
package com.pribelix.android.sdk.internal.tracking.event;

import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import javax.inject.Inject;

import org.json.JSONObject;

public class EventService {

    private Settings settings;
    private HttpClient httpClient;
    private PayloadBuilder payloadBuilder;
    private UrlBuilder urlBuilder;

    @Inject
    public EventService(Settings settings, HttpClient httpClient, PayloadBuilder payloadBuilder, UrlBuilder urlBuilder) {
        this.settings = settings;
        this.httpClient = httpClient;
        this.payloadBuilder = payloadBuilder;
        this.urlBuilder = urlBuilder;
    }

    /**
     * Takes the phash currently stored in settings. An exception from the POST is logged and not
     * rethrown, so the caller cannot tell whether the event was sent.
     */
    public void registerAppEvent(String eventType, String eventLabel) {
        JSONObject payload = payloadBuilder.constructAppEventPayloadObject(eventType, eventLabel, settings.getPhash());
        try {
            httpClient.httpPostWithPayload(urlBuilder.getRegisterEventUrl(settings.getAppKey()), payload, null);
        } catch (Exception e) {
            Logger.e("PribeLix: ###ERROR### - Exception generated while making HTTP call to Pribelix.");
        }
    }

    /**
     * Same flow, but with a caller-supplied phash, so an event can carry a phash other than the
     * one held in settings.
     */
    public void registerAppEvent(String eventType, String eventLabel, String phash) {
        JSONObject payload = payloadBuilder.constructAppEventPayloadObject(eventType, eventLabel, phash);
        try {
            httpClient.httpPostWithPayload(urlBuilder.getRegisterEventUrl(settings.getAppKey()), payload, null);
        } catch (Exception e) {
            Logger.e("PribeLix: ###ERROR### - Exception generated while making HTTP call to Pribelix.");
        }
    }

}
