package com.pribelix.android.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Robolectric's job scheduler keeps enqueued work without running it; Android then starts the
 * service and hands it the work on a worker thread, as this does.
 */
@Implements(JobIntentService.class)
public class ShadowJobIntentService {
    private static final Map<Context, AtomicInteger> unfinished = new WeakHashMap<>();

    private static synchronized AtomicInteger unfinishedOf(Context context) {
        return unfinished.computeIfAbsent(context.getApplicationContext(), c -> new AtomicInteger());
    }

    /** Work the app enqueued and that is not handled yet. */
    public static int unfinished(Context app) {
        return unfinishedOf(app).get();
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected static void enqueueWork(Context context, Class<?> cls, int jobId, final Intent work) {
        AtomicInteger appUnfinished = unfinishedOf(context);
        appUnfinished.incrementAndGet();
        new Handler(Looper.getMainLooper()).post(() -> {
            JobIntentService service = Robolectric.buildService((Class<? extends JobIntentService>) cls).create().get();
            new Thread(() -> {
                try {
                    Method onHandleWork = cls.getDeclaredMethod("onHandleWork", Intent.class);
                    onHandleWork.setAccessible(true);
                    onHandleWork.invoke(service, work);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                } finally {
                    appUnfinished.decrementAndGet();
                }
            }).start();
        });
    }
}
