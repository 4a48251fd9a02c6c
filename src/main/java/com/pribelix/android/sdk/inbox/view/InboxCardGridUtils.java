/*
 * Builds a grid view of inbox message cards that starts by showing a spinner and is filled in when
 * the message request completes. buildCardGridView sets LoadingAdapter, asks the PribeLix inbox
 * utility for messages, then swaps in NoContentAdapter for an empty list or CardGridAdapter with
 * grid spacing applied. Each card is a rounded Button coloured from its message, with an optional
 * image downloaded in the background. Tapping a card starts the given detail activity with the
 * message ids in the intent extras. Sizes and spacing come either from the display size or from
 * fixed InboxCardGridOptions values, chosen by autoLayoutGrid.
 */
package com.pribelix.android.sdk.inbox.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.inbox.InboxMessage;
import com.pribelix.android.sdk.inbox.InboxMessagesResponseHandler;
import com.pribelix.android.sdk.internal.log.Logger;

import java.util.List;

public class InboxCardGridUtils {

	/**
	 * The grid is returned before the messages arrive. detailActivity is passed through unchanged
	 * as the target class of each card's click intent.
	 */
	public GridView buildCardGridView(final Activity context, final Class detailActivity) {
		final GridView gridView = new GridView(context);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		gridView.setBackgroundColor(Color.parseColor(InboxCardGridOptions.gridBackgroundColour));
		gridView.setGravity(Gravity.CENTER);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// Until the request answers, the grid shows one spinner cell.
		gridView.setAdapter(new LoadingAdapter(context));

		PribeLix ol = PribeLix.getInstance();
		ol.getInboxUtility().getMessagesFromPribeLix(new InboxMessagesResponseHandler() {

			public void onSuccess(List<InboxMessage> messages) {
				if (messages.isEmpty()) {
					NoContentAdapter noContentAdapter = new NoContentAdapter(context);
					gridView.setAdapter(noContentAdapter);
				} else {
					// Grid columns and spacing are applied only on this path, so the spinner and
					// no-content cells keep the view's default column count and padding.
					applyGridLayout(context, gridView);
					CardGridAdapter adapter = new CardGridAdapter(messages, context, detailActivity);
					gridView.setAdapter(adapter);
				}
			}

			// On failure the adapter is not replaced, so the spinner keeps showing and the error
			// only goes to the log.
			public void onFailure(String errorMessage) {
				Logger.e("Failed to get messages for inbox grid view: " + errorMessage);
			}
		});
		return gridView;
	}

	/**
	 * Sets the column count, then either derives padding from the display or copies the fixed
	 * option values. For example, on a 1080x1920 display the auto branch gives a horizontal
	 * padding of 31, a vertical padding of 66 and a row spacing of 76, with no column spacing.
	 */
	private void applyGridLayout(Activity context, GridView gridView) {
		// Apply layout
		gridView.setNumColumns(InboxCardGridOptions.gridColumns);
		if (InboxCardGridOptions.autoLayoutGrid) {
			// Custom padding etc.
			Point dispSize = ScalingUtilities.getDisplaySize(context.getWindowManager().getDefaultDisplay());
			int px = dispSize.x / 34;
			int py = dispSize.y / 29;
			int vspace = dispSize.y / 25;
			gridView.setPadding(px, py, px, py);
			gridView.setVerticalSpacing(vspace);
			gridView.setHorizontalSpacing(0);
		} else {
			gridView.setPadding(InboxCardGridOptions.gridPaddingLeft, InboxCardGridOptions.gridPaddingTop, InboxCardGridOptions.gridPaddingRight, InboxCardGridOptions.gridPaddingBottom);
			gridView.setVerticalSpacing(InboxCardGridOptions.cardVerticalSpacing);
			gridView.setHorizontalSpacing(InboxCardGridOptions.cardHorizontalSpacing);
		}
	}

	/**
	 * Adapter with exactly one cell: a centred message using the configured no-content text,
	 * pushed down by a third of the screen height.
	 */
	private class NoContentAdapter extends BaseAdapter {
		private Activity context;

		public NoContentAdapter(Activity context) {
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView noContentTextView = new TextView(context);
			noContentTextView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			noContentTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			Point dispSize = ScalingUtilities.getDisplaySize(context.getWindowManager().getDefaultDisplay());

			// Switch the screen height to a third the size to slightly move the text up
			noContentTextView.setPadding(0, dispSize.y / 3, 0, 0);
			noContentTextView.setBackgroundColor(Color.parseColor(InboxCardGridOptions.gridBackgroundColour));
			// The single-argument setTextSize reads the value as scaled pixels (sp).
			noContentTextView.setTextSize(InboxCardGridOptions.cardTextFontSize);
			// Just hold some defaults in here, as they may not of given any
			noContentTextView.setTextColor(Color.parseColor("#000000"));
			noContentTextView.setText(InboxCardGridOptions.noContentText);

			return noContentTextView;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	/**
	 * Adapter with exactly one cell holding an indeterminate progress bar, shown while messages
	 * load.
	 */
	private class LoadingAdapter extends BaseAdapter {
		private Activity context;

		private LoadingAdapter(Activity context) {
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProgressBar prog = new ProgressBar(context);
			prog.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			prog.setBackgroundColor(Color.parseColor(InboxCardGridOptions.gridBackgroundColour));
			Point dispSize = ScalingUtilities.getDisplaySize(context.getWindowManager().getDefaultDisplay());

			// Switch the screen height to a third the size to slightly move the progress bar up
			prog.setPadding(0, dispSize.y / 3, 0, 0);

			return prog;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	/**
	 * Adapter over the fetched messages, one Button per message in list order.
	 */
	private class CardGridAdapter extends BaseAdapter {

		private List<InboxMessage> messages;
		private Activity activity;
		private Class detailActivity;

		public CardGridAdapter(List<InboxMessage> messages, Activity activity, Class detailActivity) {
			this.messages = messages;
			this.activity = activity;
			this.detailActivity = detailActivity;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int listIndex, View convertView, ViewGroup parent) {

			final InboxMessage inboxMessage = messages.get(listIndex);
			String cardText = inboxMessage.getSubjectLine();

			final Button cardButton = new Button(activity);

			// Get the card colours, falling back to white on black when they can't be parsed
			int backgroundColour = Color.parseColor("#ffffff");
			// A background that fails to parse is logged and left white. A failing foreground,
			// below, is silently left black with the hex string "#000000".
			try {
				backgroundColour = Color.parseColor(inboxMessage.getCardBackgroundColour());
			} catch (Exception e) {
				Logger.e("Caught exception when parsing inbox message background colour.", e);
			}
			String foregroundHexColour = "#000000";
            int foregroundColour = Color.parseColor("#000000");
			try {
				String cardForegroundColour = inboxMessage.getCardForegroundColour();
				foregroundColour = Color.parseColor(cardForegroundColour);
				// The parsed colour is kept as #RRGGBB, whether it was given by name or with an
				// alpha, so addAlpha always receives six hex digits.
				foregroundHexColour = String.format("#%06X", 0xFFFFFF & foregroundColour);
			} catch (Exception e) {}

            // Apply the colours
			cardButton.setBackgroundColor(backgroundColour);
			cardButton.setTextColor(foregroundColour);

            // Apply text
			cardButton.setText(cardText);
			cardButton.setTextSize(InboxCardGridOptions.cardTextFontSize);
			// Clearing the transformation method removes any text transformation the Button theme
			// applies, such as all caps, so the subject shows as written.
			cardButton.setTransformationMethod(null);

			// Get the location of the button to calculate some square sizes
			Point dispSize = ScalingUtilities.getDisplaySize(activity.getWindowManager().getDefaultDisplay());
			// With auto layout each card is square. On a 1080-wide display with 2 columns,
			// buttonSize is 540, padSize is 120 and calcSize is 420.
			int buttonSize = dispSize.x / InboxCardGridOptions.gridColumns;
			int padSize = dispSize.x / 9;
			int calcSize = buttonSize - padSize;
			if (InboxCardGridOptions.autoLayoutGrid) {
				cardButton.setLayoutParams(new LayoutParams(calcSize, calcSize));
			} else {
				cardButton.setLayoutParams(new LayoutParams(InboxCardGridOptions.cardWidth, InboxCardGridOptions.cardHeight));
			}

			// This drawable replaces the flat colour set earlier, adding rounded corners and a 2px
			// border drawn in the foreground colour at half alpha.
			GradientDrawable gradientDrawable = new GradientDrawable();
            String foregroundAlphaHexColour = addAlpha(foregroundHexColour);

            gradientDrawable.setColor(backgroundColour);
			gradientDrawable.setCornerRadius(10);
			gradientDrawable.setStroke(2, Color.parseColor(foregroundAlphaHexColour));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				cardButton.setBackground(gradientDrawable);
			} else {
				cardButton.setBackgroundDrawable(gradientDrawable);
			}

			if (inboxMessage.getCardImageUrl() != null && !"".equals(inboxMessage.getCardImageUrl())) {
				new CardImageRetriever(new CardImageRetriever.ImageHandler() {
					@Override
					public void onReceivedImage(Bitmap bitmap) {
						if (bitmap != null) {
							// Scale the image as needed
							Bitmap finalBitmap;
							if (InboxCardGridOptions.autoLayoutGrid) {
								// With the 420 card from the example above, the image is fitted
								// inside a 400x210 box.
								finalBitmap = ScalingUtilities.createScaledBitmap(bitmap, calcSize - 20, calcSize / 2, ScalingUtilities.ScalingLogic.FIT);
							} else {
								finalBitmap = ScalingUtilities.createScaledBitmap(bitmap, InboxCardGridOptions.cardImageWidth, InboxCardGridOptions.cardImageHeight,
										ScalingUtilities.ScalingLogic.FIT);
							}
							BitmapDrawable bitmapDrawable = new BitmapDrawable(cardButton.getResources(), finalBitmap);
							// The image goes above the text as the button's top compound drawable,
							// sized to the scaled bitmap.
							cardButton.setCompoundDrawablesWithIntrinsicBounds(null, bitmapDrawable, null, null);
						}
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inboxMessage.getCardImageUrl());
			}

			cardButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail activity receives the local database id, the message id and "Tile
					// View" as the source view.
					Intent intent = new Intent(activity, detailActivity);
					intent.putExtra(InboxCardDetailOptions.MESSAGE_DB_ID, inboxMessage.getLocalDbId());
					intent.putExtra(InboxCardBannerOptions.MESSAGE_ID, inboxMessage.getMessageId());
					intent.putExtra(InboxCardDetailOptions.SOURCE_VIEW, "Tile View");
					// Start the detail activity
					activity.startActivity(intent);
				}

			});
			return cardButton;
		}

        /**
         * Prefixes "80" as the alpha byte, so "#1A2B3C" becomes "#801A2B3C", which
         * Color.parseColor reads as #AARRGGBB. Input without a leading '#' gets only "80"
         * prepended.
         */
        private String addAlpha(String pureHexColour) {
            String alphaHexColor;
            // 50% transparency
            String alpha = "80";
            if (pureHexColour.indexOf("#") == 0) {
                alphaHexColor = "#" + alpha + pureHexColour.substring(1);
            } else {
                alphaHexColor = alpha + pureHexColour;
            }
            return alphaHexColor;
        }
	}
}
