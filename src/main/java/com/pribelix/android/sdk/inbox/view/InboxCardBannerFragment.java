/*
 * Shows one rotating inbox message as a tappable banner row inside the hosting activity. While
 * resumed, the fragment listens for the manager's broadcast and, on each one, rebuilds its single
 * child: a placeholder text when the manager has no messages, otherwise an InboxBannerItem for the
 * manager's current message. Resume and pause also tell the manager how many banners are visible,
 * which decides whether it listens for session broadcasts. The optional handler hears
 * willDisplayBanner and bannerDidDisplay once per visible stretch, and onStop resets that.
 */
package com.pribelix.android.sdk.inbox.view;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.inbox.InboxMessage;
import com.pribelix.android.sdk.inbox.view.ScalingUtilities.ScalingLogic;

public class InboxCardBannerFragment extends Fragment {

	/**
	 * Created in onCreate and registered only between onResume and onPause, so broadcasts redraw
	 * only a resumed fragment.
	 */
	private BroadcastReceiver bannerChangedReceiver;
	/**
	 * Set in onAttach; passed to the manager singleton and used to start activities and read the
	 * display size.
	 */
	private Activity currentActvity;
	private InboxCardBannerHandler inboxCardBannerHandler;
	/**
	 * True once the handler has been told the banner is shown; it stops the callbacks repeating on
	 * every rotation until onStop clears it.
	 */
	private boolean bannerDisplayed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Receiver for new messages broadcast from InboxCardBannerManager
		bannerChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				bannerHasUpdated();
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resume listening for new messages from InboxCardBannerManager
		getActivity().registerReceiver(bannerChangedReceiver,
				new IntentFilter(InboxCardBannerManager.NEW_MESSAGE_BROADCAST));
		// Counts this banner as visible; the first resumed banner makes the manager start
		// listening for tracking-id and session broadcasts.
		InboxCardBannerManager.getInstance(currentActvity).fragmentResume();

		// Draws the current state at once instead of waiting up to one rotation period for the
		// next broadcast.
		bannerHasUpdated();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Pause listening for new messages from InboxCardBannerManager
		InboxCardBannerManager.getInstance(currentActvity).fragmentPause();
		try {
			// Unregistering a receiver that is not registered throws, so the error is swallowed
			// and pause goes on.
			getActivity().unregisterReceiver(bannerChangedReceiver);
		} catch (Exception ignored) { }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root is an empty LinearLayout; bannerHasUpdated replaces its only child, and the
		// LayoutTransition animates that swap.
		LinearLayout l = new LinearLayout(inflater.getContext());
		LayoutTransition lt = new LayoutTransition();

		l.setLayoutTransition(lt);
		l.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		return l;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing the flag makes the next visible redraw fire willDisplayBanner and
		// bannerDidDisplay again.
		this.bannerDisplayed = false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.currentActvity = activity;
	}

	/**
	 * May be set at any time; with a null handler the display callbacks are skipped.
	 */
	public void setInboxCardBannerHandler(InboxCardBannerHandler bannerHandler) {
		this.inboxCardBannerHandler = bannerHandler;
	}

	/**
	 * Runs on each manager broadcast and on resume; it reads the manager's state, not the
	 * broadcast's content.
	 */
	private void bannerHasUpdated() {

		LinearLayout bannerView = (LinearLayout) getView();
		Activity currentActivity = getActivity();

		// The empty case comes first: noMessages is set only after a load returns a null or empty
		// list, and each new load clears it.
		if (InboxCardBannerManager.getInstance(currentActvity).isNoMessages()) {
			
			if(!this.bannerDisplayed && this.inboxCardBannerHandler != null) {
				this.inboxCardBannerHandler.willDisplayBanner();
			}
			
			// removeAllViewsInLayout drops the old child without requesting a layout pass; the
			// addView that follows requests one.
			bannerView.removeAllViewsInLayout();
			TextView noContentView = new TextView(currentActivity);
			noContentView.setHeight(InboxCardBannerOptions.bannerHeight);
			noContentView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			noContentView.setTextSize(InboxCardBannerOptions.bannerTextFontSize);
			noContentView.setTextColor(Color.parseColor("#000000"));
			noContentView.setText(InboxCardBannerOptions.noContentText);
			bannerView.addView(noContentView);
			
			if(!this.bannerDisplayed && this.inboxCardBannerHandler != null) {
				this.inboxCardBannerHandler.bannerDidDisplay();
				this.bannerDisplayed = true;
			}
			
			// Marked shown even without a handler, so a handler set later gets no callbacks until
			// onStop.
			this.bannerDisplayed = true;
			return;
		}

		InboxMessage messageToDisplay = InboxCardBannerManager.getInstance(currentActvity)
				.getCurrentMessage();

		// Null when the manager's list is empty, as before the first load finishes; the old child
		// then stays on screen.
		if (messageToDisplay == null) {
			return;
		}

		InboxBannerItem inboxMessageItem = new InboxBannerItem(currentActivity, messageToDisplay);

		// getView is null before onCreateView or after the view is destroyed, and nothing is drawn
		// then.
		if (bannerView == null) {
			return;
		}

		bannerView.removeAllViewsInLayout();
		
		if(!this.bannerDisplayed && this.inboxCardBannerHandler != null) {
			this.inboxCardBannerHandler.willDisplayBanner();
		}

		bannerView.addView(inboxMessageItem);

		if(!this.bannerDisplayed && this.inboxCardBannerHandler != null) {
			this.inboxCardBannerHandler.bannerDidDisplay();
			this.bannerDisplayed = true;
		}

	}

	/**
	 * One banner row: an image cell and a bold subject cell side by side, coloured from the
	 * message, that opens the detail or grid activity on tap.
	 */
	class InboxBannerItem extends LinearLayout {

		/**
		 * Kept only for toString.
		 */
		String subject;

		@Override
		public String toString() {
			return "InboxCardBannerFragment{" + "subject='" + subject + '\'' + '}';
		}

		public InboxBannerItem(final Context context, final InboxMessage inboxMessage) {
			super(context);

			// Row height in pixels, from the dp option via dpToPx; the auto-scaled image is fitted
			// to it.
			int bannerPixelHeight = ScalingUtilities.dpToPx(InboxCardBannerOptions.bannerHeight, context);
			int cardBackgroundColour = Color.parseColor("#ffffff");
			try {
				// A missing or unparseable colour string leaves the white default; the foreground
				// falls back to black the same way.
				cardBackgroundColour = Color.parseColor(inboxMessage.getCardBackgroundColour());
			} catch (Exception ignored) { }

			int cardForegroundColour = Color.parseColor("#000000");
			try {
				cardForegroundColour = Color.parseColor(inboxMessage.getCardForegroundColour());
			} catch (Exception ignored) { }

			subject = inboxMessage.getSubjectLine();
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent inboxIntent;
					// forwardToDetail chooses the single-card detail screen, tagged with the
					// source view label, instead of the grid.
					if (InboxCardBannerOptions.forwardToDetail) {
						inboxIntent = new Intent(context, InboxCardBannerOptions.inboxCardDetailActivity);
						// set a bit of extra with a message indicating which view was used to open the inbox message
						inboxIntent.putExtra(InboxCardBannerOptions.SOURCE_VIEW, "Ticker View");
					} else {
						inboxIntent = new Intent(context, InboxCardBannerOptions.inboxCardGridActivity);
					}
					// Both screens get the local db id and the message id under the shared key
					// names; the detail screens look the message up by the db id.
					inboxIntent.putExtra(InboxCardBannerOptions.MESSAGE_DB_ID, inboxMessage.getLocalDbId());
					inboxIntent.putExtra(InboxCardBannerOptions.MESSAGE_ID, inboxMessage.getMessageId());
					currentActvity.startActivity(inboxIntent);
				}
			});
			this.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					bannerPixelHeight));
			this.setBackgroundColor(cardBackgroundColour);
			this.setOrientation(LinearLayout.HORIZONTAL);

			// Image and text cells share the row by layout weights 1.8 and 1.0.
			LinearLayout imageLayout = new LinearLayout(context);
			LinearLayout.LayoutParams vParamsImage = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.8f);
			imageLayout.setLayoutParams(vParamsImage);
			imageLayout.setGravity(Gravity.CENTER);
			this.addView(imageLayout);

			ImageView cardImage = new ImageView(context);
			cardImage.setBackgroundColor(cardBackgroundColour);
			imageLayout.addView(cardImage);
			cardImage.setPadding(0, 0, 10, 0);

			// Only images already stored by the preload are shown; nothing is downloaded here, so
			// a missing bitmap leaves the cell empty.
			if (inboxMessage.getCardImageUrl() != null && !"".equals(inboxMessage.getCardImageUrl())) {
				Bitmap imageBitmap = PribeLix.getInstance().getInboxUtility().getImageForMessage(inboxMessage);
				if (imageBitmap != null) {
					Point windowSize = ScalingUtilities.getDisplaySize(InboxCardBannerFragment.this.currentActvity.getWindowManager().getDefaultDisplay());
					// With autoScaleImage the box is a third of the display width less 10 by the
					// row height less 10, so a display 1080 pixels wide gives a width of 350;
					// otherwise it is the fixed width and height options converted from dp. FIT is
					// passed in both cases.
					cardImage.setImageBitmap(InboxCardBannerOptions.autoScaleImage
						? ScalingUtilities.createScaledBitmap(imageBitmap, (windowSize.x / 3) - 10, bannerPixelHeight - 10, ScalingLogic.FIT)
						: ScalingUtilities.createScaledBitmap(imageBitmap,
							ScalingUtilities.dpToPx(InboxCardBannerOptions.bannerImageWidth, context),
							ScalingUtilities.dpToPx(InboxCardBannerOptions.bannerImageHeight, context)
							, ScalingLogic.FIT)
					);
				}
			}

			LinearLayout textLayout = new LinearLayout(context);
			LinearLayout.LayoutParams vParamsText = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			textLayout.setLayoutParams(vParamsText);
			textLayout.setVerticalGravity(Gravity.CENTER);
			textLayout.setHorizontalGravity(Gravity.START);
			this.addView(textLayout);

			TextView cardTitle = new TextView(context);
			textLayout.addView(cardTitle);
			cardTitle.setPadding(10, 0, 0, 0);
			cardTitle.setText(inboxMessage.getSubjectLine());
			cardTitle.setBackgroundColor(cardBackgroundColour);
			cardTitle.setTextColor(cardForegroundColour);
			// The font size option is applied in sp.
			cardTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, InboxCardBannerOptions.bannerTextFontSize);
			cardTitle.setTypeface(null, Typeface.BOLD);
		}
	}

}
