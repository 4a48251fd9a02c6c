package com.evernote.android.job;

import com.evernote.android.job.util.JobCat;
import com.pribelix.android.sdk.SdkTestSupport;

import java.util.Set;

/**
 * android-job keeps one JobManager per process, while Robolectric makes an application per test;
 * and Robolectric's job scheduler only keeps the jobs, so a test runs them when they are due.
 */
public final class JobTestSupport {
    private JobTestSupport() {
    }

    /** Drops the JobManager of the previous test's application. */
    public static void reset() {
        try {
            // instance() throws IllegalStateException when no manager exists yet, as in a
            // process's first test.
            JobManager.instance().destroy();
        } catch (IllegalStateException none) {
            // no job manager yet
        }
    }

    /** How many jobs have finished. */
    public static int finished() {
        // Counts every result kept since this manager was created, not just the last run.
        return JobManager.instance().getAllJobResults().size();
    }

    /** The jobs of a tag that are scheduled and have not run. */
    public static Set<JobRequest> scheduled(String tag) {
        return JobManager.instance().getAllJobRequestsForTag(tag);
    }

    /**
     * Runs each scheduled job of a tag as the platform's job service does, on a worker thread,
     * while the main looper goes on; returns how many ran.
     */
    public static int runScheduled(String tag) {
        JobManager manager = JobManager.instance();
        // Snapshot taken before any job runs. Jobs a run schedules for this tag are left for a
        // later call.
        Set<JobRequest> requests = scheduled(tag);
        for (JobRequest request : requests) {
            // Each job gets its own thread, so a job may block while the test thread keeps polling
            // the main looper.
            Thread worker = new Thread(() -> new JobProxy.Common(manager.getContext(), new JobCat("JobTestSupport"), request.getJobId())
                    .executeJobRequest(request, request.getTransientExtras()));
            worker.start();
            // Waits for each job to end before starting the next, so jobs of a tag never overlap.
            SdkTestSupport.waitUntil(() -> !worker.isAlive());
        }
        // The snapshot's size, which is the number of jobs started.
        return requests.size();
    }
}
