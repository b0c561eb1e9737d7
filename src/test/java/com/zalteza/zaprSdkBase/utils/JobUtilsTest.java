/*
 * Checks under Robolectric that JobUtils puts the Ariel, config-update and location jobs into the
 * platform JobScheduler with the expected services, and that each cancel method removes its own
 * job again.
 */
package com.zalteza.zaprSdkBase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import com.zalteza.zaprSdkBase.services.appProcess.LocationJobService;
import com.zalteza.zaprSdkBase.services.zaprProcess.ArielJobService;
import com.zalteza.zaprSdkBase.services.zaprProcess.ConfigUpdateJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JobUtilsTest {

    @Test
    public void schedulesTheThreeJobsAndCancelsThem() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // The settings object supplies the Ariel interval that the scheduled job is compared
        // against below.
        SettingsManager settings = new SettingsManager();

        assertTrue(JobUtils.scheduleArielJob(app, settings));
        assertTrue(JobUtils.scheduleConfigUpdateJob(app, settings));
        assertTrue(JobUtils.scheduleLocationJob(app));

        // Exactly three pending jobs means the three schedule calls used distinct job ids.
        assertEquals(3, scheduler.getAllPendingJobs().size());
        // Jobs are fetched by the fixed ids JobUtils schedules them under. A different id makes
        // getPendingJob return null, and the following assertion then fails with an exception.
        JobInfo ariel = scheduler.getPendingJob(9277);
        assertEquals(ArielJobService.class.getName(), ariel.getService().getClassName());
        assertEquals(settings.getArielJobInterval(), ariel.getIntervalMillis());
        // A persisted job is kept by the scheduler across device reboots.
        assertTrue(ariel.isPersisted());
        assertEquals(ConfigUpdateJobService.class.getName(), scheduler.getPendingJob(7962).getService().getClassName());
        assertEquals(LocationJobService.class.getName(), scheduler.getPendingJob(5626).getService().getClassName());

        JobUtils.cancelArielJob(app);
        JobUtils.cancelConfigUpdateJob(app);
        JobUtils.cancelLocationJob(app);
        // The three cancels must leave nothing pending.
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }
}
