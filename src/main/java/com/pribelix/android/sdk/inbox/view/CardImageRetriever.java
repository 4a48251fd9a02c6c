/*
 * Loads one card image for a URL off the main thread and hands it to an ImageHandler on the main
 * thread. A hit in the shared in-memory ImageCache returns at once; otherwise a new OkHttp client
 * downloads and decodes the image and caches it under its URL. A null or empty URL, a failed
 * request, a non-success status or an undecodable body all deliver null.
 */
package com.pribelix.android.sdk.inbox.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.pribelix.android.sdk.internal.log.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class CardImageRetriever extends AsyncTask<String, Void, Bitmap> {

	private ImageHandler imageHandler;

	public CardImageRetriever(ImageHandler imageHandler) {
		this.imageHandler = imageHandler;
	}

	interface ImageHandler {
		public abstract void onReceivedImage(Bitmap image);
	}

	protected Bitmap doInBackground(String... params) {
		// Only the first parameter is used; any others are ignored.
		String imageUrl = params[0];

		if (imageUrl != null && !"".equals(imageUrl)) {

			Bitmap memBitmap = ImageCache.getBitmapFromMemCache(imageUrl);
			if (memBitmap != null) {
				return memBitmap;
			}
			
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.retryOnConnectionFailure(true);
			builder.readTimeout(10, TimeUnit.SECONDS);
			OkHttpClient client = builder.build();

			Request request = new Request.Builder()
				.url(imageUrl)
				.build();

			try (Response response = client.newCall(request).execute()) {
				if (response.isSuccessful()) {
					Bitmap bitmap = null;
					try {
						// Catching Throwable also covers errors such as OutOfMemoryError while
						// decoding a large image.
						bitmap = BitmapFactory.decodeStream(response.body().byteStream());
					} catch (Throwable e) {
						Logger.e("Failed to retrieve image: " + e.getMessage(), e);
					}

					if (bitmap != null) {
						ImageCache.addBitmapToMemoryCache(imageUrl, bitmap);
						return bitmap;
					}
				}
			} catch (IOException e) {
				Logger.e("Failed to retrieve image: "+ e.getMessage(), e);
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Bitmap cardImage) {
		// Called with null as well, so handlers must accept a missing image.
		imageHandler.onReceivedImage(cardImage);
	}
}
