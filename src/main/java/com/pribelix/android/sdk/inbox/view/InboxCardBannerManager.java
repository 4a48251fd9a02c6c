/*
 * Holds the banner message list and rotates which message the banner fragments show. A load
 * fetches messages, falling back to locally stored ones on failure, preloads their card images,
 * then starts a CountDownTimer that advances the index each period and broadcasts
 * NEW_MESSAGE_BROADCAST, on which fragments redraw from getCurrentMessage. Fragments report resume
 * and pause so the manager counts visible banners; while at least one is visible, it reloads on a
 * tracking-id change or session start.
 */
package com.pribelix.android.sdk.inbox.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.inbox.InboxMessage;
import com.pribelix.android.sdk.inbox.InboxMessagesResponseHandler;
import com.pribelix.android.sdk.inbox.InboxUtility;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.tracking.session.SessionService;

import java.util.ArrayList;
import java.util.List;

// Singleton for managing Inbox banners
public class InboxCardBannerManager {

	/**
	 * Action of the broadcast that tells banner fragments to redraw.
	 */
	public static final String NEW_MESSAGE_BROADCAST = "OL_NEWBANNERMESSAGE";

	/**
	 * The context from the first getInstance call; it registers the session receiver and sends
	 * every broadcast.
	 */
	private Context context;
	private CountDownTimer messageTimer;
	private BroadcastReceiver trackingIdChangedReceiver;

	/**
	 * Number of resumed banner fragments; the receiver is registered when this goes from 0 to 1
	 * and unregistered when it goes from 1 to 0.
	 */
	private int numberOfBanners = 0;
	/**
	 * Index into currentMessages; -1 means nothing shown yet, and displayNextBannerItem moves it
	 * to 0 first.
	 */
	private int currentMessage = -1;

	/**
	 * Set only when a load yields no messages; fragments then show the no-content text.
	 */
	private boolean noMessages = false;
	/**
	 * Replaced wholesale by each load after its images are preloaded, so fragments keep the
	 * previous list meanwhile; may be null after an empty load.
	 */
	private List<InboxMessage> currentMessages = new ArrayList<>();
	private static InboxCardBannerManager instance;

	/**
	 * The context is used only on first creation; later calls return the existing instance
	 * whatever they pass.
	 */
	public static synchronized InboxCardBannerManager getInstance(Context context) {
		if (instance == null) {
			instance = new InboxCardBannerManager(context);
		}
		return instance;
	}

	protected InboxCardBannerManager(Context context) {
		setContext(context);
		// Loading begins at construction, before any fragment has resumed.
		loadMessages();
	}

	public boolean isNoMessages() {
		return noMessages;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void fragmentResume() {

		synchronized (this) {
			numberOfBanners++;
			registerTrackingIdRefreshObserver();
		}

	}

	private void registerTrackingIdRefreshObserver() {

		// Only the first visible banner registers: with two fragments resumed the count goes 1
		// then 2, and only the first call gets past this check.
		if (numberOfBanners != 1) {
			return;
		}

		trackingIdChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loadMessages();
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(SessionService.TRACKING_ID_CHANGED_BROADCAST_NAME);
		filter.addAction(SessionService.SESSION_STARTED_BROADCAST_NAME);
		context.registerReceiver(trackingIdChangedReceiver, filter);
	}

	public void fragmentPause() {
		synchronized (this) {
			numberOfBanners--;
			unregisterTrackingIdRefreshObserver();
		}
	}

	private void unregisterTrackingIdRefreshObserver() {

		if (numberOfBanners != 0) {
			return;
		}

		// Reached only when the last visible banner pauses.
		context.unregisterReceiver(trackingIdChangedReceiver);
	}

	private void stop() {
		if (messageTimer != null) {
			messageTimer.cancel();
			messageTimer = null;
		}
	}

	private void start() {
		// a timer of an earlier load is cancelled, so only one rotates the banners
		stop();
		// Each new start shows the first message straight away, as -1 becomes 0 in
		// displayNextBannerItem.
		currentMessage = -1;
		displayNextBannerItem();
		// Total time and tick interval are both the option in milliseconds, so with 5 seconds
		// onTick does nothing and onFinish does the work every 5000 ms.
		messageTimer = new CountDownTimer(InboxCardBannerOptions.bannerAnimationTimeSeconds * 1000, InboxCardBannerOptions.bannerAnimationTimeSeconds * 1000) {
			public void onTick(long millisUntilFinished) {
			}

			// Messages only advance while a banner is visible; start() here is the timer's own,
			// which runs it again for the next period and leaves the index as it is.
			public void onFinish() {
				if (numberOfBanners > 0) {
					displayNextBannerItem();
				}
				start();
			}
		}.start();
	}

	private void displayNextBannerItem() {
		// Wraps to the first message past the end; with 3 messages, index 2 goes to 0.
		currentMessage++;
		if (currentMessage >= currentMessages.size())
			currentMessage = 0;

		Logger.v("Update InboxMessage Banners");
		Intent intent = new Intent(InboxCardBannerManager.NEW_MESSAGE_BROADCAST);
		// Fragments registered for this action redraw from getCurrentMessage.
		context.sendBroadcast(intent);

	}

	public InboxMessage getCurrentMessage() {

		// An empty list yields null rather than an index error.
		if (currentMessages.size() < 1)
			return null;

		if (currentMessage < 0)
			currentMessage = 0;

		return currentMessages.get(currentMessage);
	}

	private void preLoadMessageImages(final List<InboxMessage> messages) {
		// An empty result shows the no-content banner and starts no timer; loadMessages has
		// already stopped the old one.
		if (messages == null || messages.size() == 0) {
			currentMessages = messages;
			noMessages = true;

			Intent intent = new Intent(InboxCardBannerManager.NEW_MESSAGE_BROADCAST);
			context.sendBroadcast(intent);
		} else {

			List<InboxMessage> listWithImages = new ArrayList<>();
			// Only messages with a card image URL need preloading; the full list is still what
			// gets displayed.
			for (InboxMessage m : messages) {
				if (m.getCardImageUrl() != null && !"".equals(m.getCardImageUrl())) {
					listWithImages.add(m);
				}
			}

			if (listWithImages.size() == 0) {
				currentMessages = messages;
				// Nothing to download, so rotation starts at once.
				start();
			} else {

				InboxMessage[] messagesToRetrieve = listWithImages.toArray(new InboxMessage[listWithImages.size()]);
				// The list is swapped in and rotation started in onPreLoad, on the main thread,
				// after every image is stored or the 30-second wait ends.
				new CardImageRetrieverPreLoad(new CardImageRetrieverPreLoad.ImagePreloadHandler() {
					@Override
					public void onPreLoad() {
						currentMessages = messages;
						start();
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, messagesToRetrieve);
			}
		}
	}

	private void loadMessages() {

		// State is reset before fetching, so a reload with an empty result ends with noMessages
		// set and no timer.
		noMessages = false;
		currentMessage = -1;

		final InboxUtility inboxUtility = PribeLix.getInstance().getInboxUtility();
		// Stops rotating the old list while the new one loads.
		stop();

		inboxUtility.getMessagesFromPribeLix(new InboxMessagesResponseHandler() {
			@Override
			public void onSuccess(List<InboxMessage> receivedMessages) {
				synchronized (InboxCardBannerManager.this) {
					preLoadMessageImages(receivedMessages);
				}
			}

			@Override
			public void onFailure(String message) {
				synchronized (InboxCardBannerManager.this) {
					// On a failed fetch, the locally stored messages are shown instead.
					List<InboxMessage> messages = inboxUtility.getAll();
					preLoadMessageImages(messages);
				}
			}
		});
	}
}
