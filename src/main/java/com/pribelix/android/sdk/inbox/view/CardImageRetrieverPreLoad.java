/*
 * Downloads the card images of a batch of inbox messages in parallel and stores each decoded
 * bitmap through the inbox utility, so banners can later read it with getImageForMessage. The
 * background thread enqueues every request, then waits on a latch that is counted down once per
 * message, whether it was skipped, failed or saved, for at most 30 seconds. After that, onPreLoad
 * runs on the main thread, whether or not every download finished.
 */
package com.pribelix.android.sdk.inbox.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.inbox.InboxMessage;
import com.pribelix.android.sdk.inbox.InboxUtility;
import com.pribelix.android.sdk.internal.log.Logger;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class CardImageRetrieverPreLoad extends AsyncTask<InboxMessage, Void, Void> {

	private ImagePreloadHandler imageHandler;

	public CardImageRetrieverPreLoad(ImagePreloadHandler imageHandler) {
		this.imageHandler = imageHandler;
	}

	interface ImagePreloadHandler {
		public abstract void onPreLoad();
	}

	protected Void doInBackground(InboxMessage... params) {

		final InboxUtility inboxUtility = PribeLix.getInstance().getInboxUtility();

		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.readTimeout(10, TimeUnit.SECONDS);
		builder.retryOnConnectionFailure(true);
		OkHttpClient client = builder.build();

		// One count per message; each is counted down once its image is handled
		final CountDownLatch latch = new CountDownLatch(params.length);

		for (final InboxMessage message : params) {
			final String imageUrl = message.getCardImageUrl();
			if (imageUrl != null && !"".equals(imageUrl)) {

				// An image already stored for the message is not fetched again.
				if (inboxUtility.getImageForMessage(message) != null) {
					latch.countDown();
					continue;
				}

				Request request = new Request.Builder()
					.url(imageUrl)
					.build();

				// Requests run on OkHttp's own threads, so the count-down happens in these
				// callbacks rather than in the loop.
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						latch.countDown();
						Logger.e("Failed to retrieve image: " + e.getMessage(), e);
					}

					@Override
					public void onResponse(Call call, Response response) {
						Bitmap bitmap = null;
						try {
							// The body is decoded whatever the status code; a decode error is
							// logged and the message gets no image.
							bitmap = BitmapFactory.decodeStream(response.body().byteStream());
						} catch (Exception e) {
							Logger.e("Failed to retrieve image: " + e.getMessage(), e);
						}
						// Closed by hand because no try-with-resources guards this response.
						response.close();

						if (bitmap != null) {
							inboxUtility.saveImageForMessage(message, bitmap);
						}
						// Counted down only after saving, so once the wait ends normally every
						// image is already stored.
						latch.countDown();
					}
				});
			} else {
				latch.countDown();
			}
		}

		try {
			// The timeout bounds the wait: images still downloading after 30 seconds are saved
			// later but the banner starts without them, and an interruption likewise just ends the
			// wait.
			latch.await(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void res) {
		imageHandler.onPreLoad();
	}
}
