package com.oblaza.osiris.helper;

import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.net.URLDecoder;

public class CommonsUtils {

    /**
     * method to play touch sound
     *
     * @param prefs
     * @param soundPool
     * @param sound
     */
    public static void playTouchSound(Prefs prefs, SoundPool soundPool, int sound) {
        // Sound is skipped when effects are off in Prefs or no pool is given; playback errors are
        // only logged.
        if (prefs.isSoundEffectEnable()) {
            if (soundPool != null) {
                try {
                    soundPool.play(sound, 1, 1, 0, 0, 1);
                } catch (Exception e) {
                    Log.d("Exception", "" + e.getMessage());
                }
            }
        }
    }

	/**
	 * Returns the input unchanged when decoding fails, e.g. on a malformed % escape.
	 */
	public static String decodeUnicode(String unicodeString) {
		try {
			return URLDecoder.decode(unicodeString, "UTF-8");
		} catch (Exception e) {
			return unicodeString;
		}
	}
	/**
	 * Hides layoutHide while the soft keyboard is open and shows it again 100 ms after it closes.
	 * Each call adds another listener, and none is ever removed.
	 */
	public static void detectKeyboardStatus(final WebView mWebView, final RelativeLayout activityRootView, final View layoutHide) {

		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				Rect r = new Rect();
				activityRootView.getWindowVisibleDisplayFrame(r);

				int screenHeight = activityRootView.getRootView().getHeight();

				// r.bottom is the position above soft keypad or device button.
				// if keypad is shown, the r.bottom is smaller than that before.
				int keypadHeight = screenHeight - r.bottom;

				// Example: on a 2000 px root view, more than 300 px hidden below the visible frame
				// counts as an open keyboard.
				if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
					layoutHide.setVisibility(View.GONE);
				} else {
					// keyboard is closed
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							layoutHide.setVisibility(View.VISIBLE);
						}
					}, 100);
				}
			}
		});
	}


}
