package com.oblaza.osiris.dialog;

import android.app.Activity;

import com.oblaza.osiris.R;

/**
 * A newer version is available: the same choice as MandateUpdate, but later goes on with this one.
 */
public class OptionalUpdate extends MandateUpdate {

    public interface OptionalUpdateListner extends MandateUpdateListner {
    }

    public OptionalUpdate(Activity activity, OptionalUpdateListner listener) {
        super(activity, listener);
        // Replaces the mandatory message set by the superclass; the buttons and the non-cancelable
        // state are inherited unchanged.
        setMessage(activity.getString(R.string.optionalUpdate));
    }
}
