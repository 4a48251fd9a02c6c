/*
 * Maps a job tag to a new instance of the matching job class for the job library. An unknown tag
 * returns null, which tells the library that this creator does not handle it.
 */
package com.pribelix.android.sdk.internal.jobs;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class OLJobCreator implements JobCreator {

    @Override
    public Job create(@NonNull String tag) {
        switch(tag) {
            case GeofenceTransitionJob.TAG:
                return new GeofenceTransitionJob();
            case LocalNotificationJob.TAG:
                return new LocalNotificationJob();
            case SessionEndJob.TAG:
                return new SessionEndJob();
            default: return null;
        }
    }
}
