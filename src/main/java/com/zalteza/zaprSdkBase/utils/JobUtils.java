package com.zalteza.zaprSdkBase.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.zalteza.zaprSdkBase.constants.DefaultValues;
import com.zalteza.zaprSdkBase.services.appProcess.LocationJobService;
import com.zalteza.zaprSdkBase.services.zaprProcess.Ariel;
import com.zalteza.zaprSdkBase.services.zaprProcess.ArielJobService;
import com.zalteza.zaprSdkBase.services.zaprProcess.ConfigUpdateJobService;

/**
 * Schedules and cancels three persisted periodic jobs. Each job is keyed by a fixed id, and a
 * job's cancel and schedule methods must use the same id or the cancel will not reach the
 * scheduled job.
 */
public class JobUtils {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void cancelArielJob(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Must match the id used in scheduleArielJob.
            jobScheduler.cancel(9277);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean scheduleArielJob(Context context, SettingsManager manager) {
        // Stays false below Lollipop or when the scheduler rejects the job.
        boolean startSuccess = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName componentName = new ComponentName(context, ArielJobService.class);
            JobInfo.Builder jobInfo = new JobInfo.Builder(9277, componentName);
            // A persisted job survives reboots, and the platform rejects it unless the app holds
            // RECEIVE_BOOT_COMPLETED.
            jobInfo.setPersisted(true);

            // The two-argument setPeriodic with a flex window exists only from API 24. Older
            // devices use the single-argument form, which lets the job run anywhere inside each
            // interval.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                jobInfo.setPeriodic(manager.getArielJobInterval(), Ariel.JOB_FLEX_MILLIS);
            } else {
                jobInfo.setPeriodic(manager.getArielJobInterval());
            }

            // Scheduling again with an id that is already scheduled replaces the earlier job
            // instead of adding a second one.
            startSuccess = (jobScheduler.schedule(jobInfo.build()) == JobScheduler.RESULT_SUCCESS);


        }

        return startSuccess;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void cancelConfigUpdateJob(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null)
                jobScheduler.cancel(7962);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean scheduleConfigUpdateJob(Context context, SettingsManager manager) {
        boolean startSuccess = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName componentName = new ComponentName(context, ConfigUpdateJobService.class);

            // Must match the id used in cancelConfigUpdateJob.
            JobInfo.Builder jobInfo = new JobInfo.Builder(7962, componentName);
            jobInfo.setPersisted(true);
            // The job runs only while some network connection is available.
            jobInfo.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            jobInfo.setPeriodic(DefaultValues.CONFIG_UPDATE_INTERVAL);

            startSuccess = (jobScheduler.schedule(jobInfo.build()) == JobScheduler.RESULT_SUCCESS);
        }

        return startSuccess;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void cancelLocationJob(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(5626);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean scheduleLocationJob(Context context) {
        boolean startSuccess = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName componentName = new ComponentName(context, LocationJobService.class);
            // Must match the id used in cancelLocationJob.
            JobInfo.Builder jobInfo = new JobInfo.Builder(5626, componentName);
            jobInfo.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            jobInfo.setPersisted(true);
            jobInfo.setPeriodic(DefaultValues.LOCATION_UPDATE_INTERVAL);

            startSuccess = (jobScheduler.schedule(jobInfo.build()) == JobScheduler.RESULT_SUCCESS);
        }
        return startSuccess;
    }

}
