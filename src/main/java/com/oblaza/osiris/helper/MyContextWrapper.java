/*
 * Builds a context whose resources resolve in a given locale, for an activity to use as its base
 * context.
 */
package com.oblaza.osiris.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives an activity a base context in the chosen language.
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        // Also changes the process-wide default, so Locale-dependent formatting matches the chosen
        // language.
        Locale.setDefault(locale);
        // Copies the current configuration so that only the locale differs.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new MyContextWrapper(context.createConfigurationContext(configuration));
    }
}
