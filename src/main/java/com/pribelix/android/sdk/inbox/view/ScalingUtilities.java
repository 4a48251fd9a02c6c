package com.pribelix.android.sdk.inbox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;

/**
 * Utility class for scaling bitmaps and reading display sizes.
 *
 */
class ScalingUtilities {
	public enum ScalingLogic {
		/**
		 * Scales the bitmap in such a way that the destination rectangle is
		 * filled as much as possible. There is no guarantee that the entire
		 * destination rect will be filled. No data will be stretched.
		 */
		CROP,
		/**
		 * Scales the bitmap in such a way that the entire rectangle will fit
		 * into the destination. There is no guarantee that the entire
		 * destination space is filled. Uses the terminology defined in
		 * {@link ScaleType#FIT_CENTER}.
		 */
		FIT
	}

	/**
	 * Scales a bitmap to the requested destination dimensions using the
	 * given scaling logic.
	 *
	 * @param bitmap
	 *            The input bitmap.
	 * @param dstWidth
	 *            Destination width.
	 * @param dstHeight
	 *            Destination height.
	 * @param scalingLogic
	 *            Logic to use to avoid image stretching.
	 * @return New scaled bitmap.
	 */
	public static Bitmap createScaledBitmap(Bitmap bitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		// For FIT the source is the whole bitmap and the destination shrinks to keep the aspect
		// ratio. For CROP the destination is the full requested size and the source is a centred
		// slice.
		Rect srcRect = calculateSrcRect(bitmap.getWidth(), bitmap.getHeight(), dstWidth, dstHeight, scalingLogic);
		Rect dstRect = calculateDstRect(bitmap.getWidth(), bitmap.getHeight(), dstWidth, dstHeight, scalingLogic);
		Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaledBitmap);
		canvas.drawBitmap(bitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}

	/**
	 * Calculates the sample size for scaling bitmap
	 *
	 * @param srcWidth
	 *            Width of source image before scaling
	 * @param srcHeight
	 *            Height of source image before scaling
	 * @param dstWidth
	 *            Width of destination area
	 * @param dstHeight
	 *            Height of destination area
	 * @param scalingLogic
	 *            Logic to use to avoid image stretching
	 * @return Sample size
	 */
	public static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		// Integer division gives 0 when the destination is larger than the source. A zero
		// destination height makes the aspect ratio infinite or NaN, and a zero width throws
		// ArithmeticException.
		if (scalingLogic == ScalingLogic.FIT) {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			if (srcAspect > dstAspect) {
				return srcWidth / dstWidth;
			} else {
				return srcHeight / dstHeight;
			}
		} else {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			if (srcAspect > dstAspect) {
				return srcHeight / dstHeight;
			} else {
				return srcWidth / dstWidth;
			}
		}
	}

	/**
	 * Calculates source rectangle for scaling bitmap.
	 *
	 * @param srcWidth
	 *            Width of source image before scaling
	 * @param srcHeight
	 *            Height of source image before scaling
	 * @param dstWidth
	 *            Width of destination area
	 * @param dstHeight
	 *            Height of destination area
	 * @param scalingLogic
	 *            Logic to use to avoid image stretching
	 * @return Optimal source rectangle
	 */
	public static Rect calculateSrcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		if (scalingLogic == ScalingLogic.CROP) {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			if (srcAspect > dstAspect) {
				// Example: a 1000x500 source into a 100x100 destination gives a 500-wide slice
				// starting at x = 250.
				final int srcRectWidth = (int) (srcHeight * dstAspect);
				final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
				return new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
			} else {
				final int srcRectHeight = (int) (srcWidth / dstAspect);
				final int scrRectTop = (srcHeight - srcRectHeight) / 2;
				return new Rect(0, scrRectTop, srcWidth, scrRectTop + srcRectHeight);
			}
		} else {
			return new Rect(0, 0, srcWidth, srcHeight);
		}
	}

	/**
	 * Calculates destination rectangle for scaling bitmap
	 *
	 * @param srcWidth
	 *            Width of source image before scaling
	 * @param srcHeight
	 *            Height of source image before scaling
	 * @param dstWidth
	 *            Width of destination area
	 * @param dstHeight
	 *            Height of destination area
	 * @param scalingLogic
	 *            Logic to use to avoid image stretching
	 * @return Optimal destination rectangle
	 */
	public static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		if (scalingLogic == ScalingLogic.FIT) {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			if (srcAspect > dstAspect) {
				// Example: a 400x200 source fitted to 220x120 gives a 220x110 destination, because
				// the source is wider.
				return new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
			} else {
				return new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
			}
		} else {
			return new Rect(0, 0, dstWidth, dstHeight);
		}
	}

	public static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		display.getSize(point);
		return point;
	}

	public static int dpToPx(int dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.5 gives 15.
		return (int) (dp * density + 0.5f);
	}
}
