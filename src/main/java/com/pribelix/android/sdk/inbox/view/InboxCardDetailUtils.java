/*
 * Builds the detail screen for one inbox message as a vertical layout with two children, each
 * given weight 1. The upper child is a header holding the card image, the subject line and a
 * call-to-action button. The lower child is a web view that renders the message's HTML. The image
 * is fetched in the background by CardImageRetriever and scaled when the callback fires.
 * Full-screen web content, such as video, is shown through a custom chrome client whose show and
 * hide handlers share state held in one-element arrays. A null message yields the empty outer
 * layout.
 */
package com.pribelix.android.sdk.inbox.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.inbox.InboxMessage;
import com.pribelix.android.sdk.internal.log.Logger;

public class InboxCardDetailUtils {

	/**
	 * The returned layout is already populated, except for the card image, which is filled in
	 * later if its download succeeds. The caller only needs to attach it to a window.
	 */
	public LinearLayout buildGridCardView(final Activity activity, final InboxMessage inboxMessage) {
		LinearLayout parentLayout = new LinearLayout(activity);
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// With no message, nothing is added, so the caller gets an empty full-size vertical
		// layout.
		if (inboxMessage != null) {
			// Get the card colours, falling back to white on black when they can't be parsed
			int cardBackgroundColour = Color.parseColor("#ffffff");
			try {
				cardBackgroundColour = Color.parseColor(inboxMessage.getCardBackgroundColour());
			} catch (Exception e) {}
			// Parsing a missing or unrecognised colour string throws, and the empty catch keeps
			// black; the background above falls back to white the same way.
			int cardForegroundColour = Color.parseColor("#000000");
			try {
				cardForegroundColour = Color.parseColor(inboxMessage.getCardForegroundColour());
			} catch (Exception e) {}

			LinearLayout topLevelLayout = new LinearLayout(activity);
			// The order of addView calls on parentLayout decides the stacking: the header block is
			// added first, so it sits above the web view block.
			parentLayout.addView(topLevelLayout);
			topLevelLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
			topLevelLayout.setPadding(10, 10, 10, 10);
			topLevelLayout.setOrientation(LinearLayout.VERTICAL);
			topLevelLayout.setGravity(Gravity.CENTER);
			topLevelLayout.setBackgroundColor(cardBackgroundColour);

			final RelativeLayout headerLayout = new RelativeLayout(activity);
			topLevelLayout.addView(headerLayout);
			headerLayout.setGravity(Gravity.CENTER);
			headerLayout.setBackgroundColor(cardBackgroundColour);
			headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			LinearLayout webViewLayout = new LinearLayout(activity);
			parentLayout.addView(webViewLayout);
			webViewLayout.setOrientation(LinearLayout.VERTICAL);
			webViewLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));

			final ImageView cardImageView = new ImageView(activity);
			// A fixed id is needed only so the subject line's RelativeLayout.BELOW rule can refer
			// to this image view.
			cardImageView.setId(1111111111);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			headerLayout.addView(cardImageView, params);
			cardImageView.setLayoutParams(params);
			cardImageView.setBackgroundColor(cardBackgroundColour);

			// When there is no URL, the image view stays empty at wrap-content size, so the
			// subject line sits at the top of the header.
			if (inboxMessage.getCardImageUrl() != null && !"".equals(inboxMessage.getCardImageUrl())) {
				new CardImageRetriever(new CardImageRetriever.ImageHandler() {
					@Override
					public void onReceivedImage(Bitmap bitmap) {
						// A null bitmap, as when the download fails, leaves the image view blank
						// with no retry.
						if (bitmap != null) {
							Point displaySize = ScalingUtilities.getDisplaySize(activity.getWindowManager().getDefaultDisplay());
							Bitmap finalBitmap;
							// Auto-scaling bounds the image by the display size, for example a
							// 1080x1920 display gives a box of 1030x590 (1920/3 - 50). With FIT, a
							// 2000x1000 bitmap (aspect 2.0, wider than the box's 1.75) is limited
							// by width and comes out 1030x515.
							if (InboxCardDetailOptions.autoScaleImage) {
								// Automatically scale for the screen
								finalBitmap = ScalingUtilities.createScaledBitmap(bitmap, displaySize.x - 50, displaySize.y / 3 - 50, ScalingUtilities.ScalingLogic.FIT);
							} else {
								// Use specified size
								finalBitmap = ScalingUtilities.createScaledBitmap(bitmap, InboxCardDetailOptions.cardImageWidth, InboxCardDetailOptions.cardImageHeight,
										ScalingUtilities.ScalingLogic.FIT);
							}
							cardImageView.setImageBitmap(finalBitmap);
						}
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inboxMessage.getCardImageUrl());
			}

			TextView subjectLine = new TextView(activity);
			headerLayout.addView(subjectLine);
			RelativeLayout.LayoutParams subjectLineParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			subjectLineParams.addRule(RelativeLayout.BELOW, cardImageView.getId());
			subjectLineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			subjectLine.setLayoutParams(subjectLineParams);
			subjectLine.setGravity(Gravity.CENTER);
			subjectLine.setText(inboxMessage.getSubjectLine());
			subjectLine.setBackgroundColor(cardBackgroundColour);
			subjectLine.setTextColor(cardForegroundColour);
			subjectLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, InboxCardDetailOptions.cardSubjectFontSize);
			subjectLine.setTypeface(null, Typeface.BOLD);

			Button accessCardButton = new Button(activity);
			headerLayout.addView(accessCardButton);
			RelativeLayout.LayoutParams ctaButtonParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The header is match-parent, so pinning the button to its bottom places it at the
			// foot of the upper half, below the subject.
			ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ctaButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			accessCardButton.setLayoutParams(ctaButtonParams);
			accessCardButton.setBackgroundColor(cardBackgroundColour);
			accessCardButton.setTextColor(cardForegroundColour);
			accessCardButton.setText(inboxMessage.getCtaButtonText());

			// This drawable replaces the flat colour set just above, giving a rounded 10px frame
			// with a 2px border in the foreground colour.
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setColor(cardBackgroundColour);
			gradientDrawable.setCornerRadius(10);
			gradientDrawable.setStroke(2, cardForegroundColour);
			// setBackground exists only from API 16, so older devices take the deprecated
			// setBackgroundDrawable path with the same drawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				accessCardButton.setBackground(gradientDrawable);
			} else {
				accessCardButton.setBackgroundDrawable(gradientDrawable);
			}

			accessCardButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Record the button click event
					PribeLix.getInstance().registerAppEvent("ButtonClick", "Card Action Button Clicked", inboxMessage.getPhash());

					// The view intent can only be handled if the URL parses to a URI that some
					// installed app accepts; when none does, as for an empty URL, the tap opens nothing.
					try {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(inboxMessage.getCtaButtonUrl()));
						activity.startActivity(i);
					} catch (ActivityNotFoundException e) {
						Logger.e("Cannot open the card's action URL: " + inboxMessage.getCtaButtonUrl(), e);
					}
				}
			});

			{
			final WebView view = new WebView(activity);
			webViewLayout.addView(view);
			view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			view.getSettings().setJavaScriptEnabled(true);
			// JavaScript runs, but file access is turned off. On API 16 and later, pages loaded
			// from file URLs are also denied access to other file URLs and to other origins.
			view.getSettings().setAllowFileAccess(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.getSettings().setAllowFileAccessFromFileURLs(false);
				view.getSettings().setAllowUniversalAccessFromFileURLs(false);
			}
			view.setWebChromeClient(new WebChromeClient());

			// The frame starts detached and hidden. It joins parentLayout only while a custom view
			// is showing and is removed again on hide.
			final FrameLayout fullScreenFrameLayout = new FrameLayout(activity);
			fullScreenFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			fullScreenFrameLayout.setVisibility(View.GONE);
			// The anonymous chrome client can capture only effectively final locals. One-element
			// arrays let onShowCustomView and onHideCustomView share and change the current custom
			// view and its callback.
			final View[] fullScreenView = new View[1];
			final CustomViewCallback[] fullscreenCallback = new CustomViewCallback[1];
			view.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onShowCustomView(View view, CustomViewCallback callback) {
					// Only one custom view is kept at a time. A second request is declined at once
					// by calling its own hidden callback, so the WebView does not wait on it.
					if (fullScreenView[0] != null) {
						// already showing
						callback.onCustomViewHidden();
						return;
					}
					fullScreenFrameLayout.setVisibility(View.VISIBLE);
					parentLayout.addView(fullScreenFrameLayout);
					fullScreenFrameLayout.bringToFront();
					fullScreenFrameLayout.addView(view);
					view.bringToFront();

					// Storing the view and callback is what lets onHideCustomView undo this show.
					// It also makes later show requests take the already-showing branch.
					fullScreenView[0] = view;
					fullscreenCallback[0] = callback;
				}

				@Override
				public void onHideCustomView() {
					// A hide with nothing showing does nothing. The callback is told the view is
					// hidden only after the view and frame have been removed.
					if (fullScreenView[0] != null) {
						fullScreenView[0].setVisibility(View.GONE);
						fullScreenFrameLayout.removeView(fullScreenView[0]);
						parentLayout.removeView(fullScreenFrameLayout);
						fullScreenView[0] = null;
						fullscreenCallback[0].onCustomViewHidden();
						fullScreenFrameLayout.setVisibility(View.GONE);
					}
				}
			});
			String htmlContent = inboxMessage.getContentHtml();
			// Relative URLs inside the HTML resolve against the app's raw resource folder, so
			// content can reference bundled files. The history URL is null.
			view.loadDataWithBaseURL("file:///android_res/raw/", htmlContent, "text/html", "utf-8", null);
			}
		}

		return parentLayout;
	}

}
