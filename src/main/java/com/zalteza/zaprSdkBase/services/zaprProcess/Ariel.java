package com.zalteza.zaprSdkBase.services.zaprProcess;

/**
 * The Ariel job's timing.
 */
public class Ariel {
    /** The flex window at the end of each Ariel job interval. */
    public static final long JOB_FLEX_MILLIS = 15 * 60 * 1000L;
}
