package com.evernote.android.job;

import com.evernote.android.job.util.JobCat;

/**
 * android-job keeps one JobManager per process, while Robolectric makes an application per test.
 */
public final class JobTestSupport {
    private JobTestSupport() {
    }

    /** Drops the JobManager of the previous test's application. */
    public static void reset() {
        try {
            JobManager.instance().destroy();
        } catch (IllegalStateException none) {
            // no job manager yet
        }
    }

    /** Runs a scheduled job as the platform's job service does; blocks until it returns. */
    public static Job.Result run(JobRequest request) {
        JobManager manager = JobManager.instance();
        return new JobProxy.Common(manager.getContext(), new JobCat("JobTestSupport"), request.getJobId())
                .executeJobRequest(request, null);
    }
}
