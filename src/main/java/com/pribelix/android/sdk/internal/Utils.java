/*
 * Stateless Android helpers that return the app's icon resource id and build PendingIntents for
 * broadcasts and activities. Since no fields are held, any injected instance behaves the same.
 */
package com.pribelix.android.sdk.internal;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

public class Utils
{
    @Inject
    public Utils()
    {}

    public int getApplicationIcon(Context context)
    {
        Application app;

        if (context instanceof Application)
        {
            app = (Application)context;
        }
        else
        {
            // A context that is not itself an Application is cast through its application context.
            // The cast throws ClassCastException if that object is not an Application.
            app = (Application)context.getApplicationContext();
        }

        // This is a resource id, not an image. It is 0 when the manifest sets no icon.
        return app.getApplicationInfo().icon;
    }

    public PendingIntent getPendingIntentBroadcast(Context context, String action, Class<?> clz)
    {
        Intent intent = new Intent(context, clz);
        // With a null action, the intent targets only the explicit component class.
        if (action != null) intent.setAction(action);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent for
        // the same component and action and replaces it, so holders of the older one lose it.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public PendingIntent getPendingIntentActivity(Context context, int requestCode, Intent intent, int flags)
    {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
