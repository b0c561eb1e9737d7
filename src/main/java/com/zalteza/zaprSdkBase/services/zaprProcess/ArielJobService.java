/*
 * A JobService whose start returns false, so each run counts as finished at once. Its stop returns
 * false too, so a stopped run is not rescheduled.
 */
package com.zalteza.zaprSdkBase.services.zaprProcess;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Runs the Ariel job that JobUtils schedules. Its work is not part of this code, so each run
 * finishes at once.
 */
public class ArielJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
