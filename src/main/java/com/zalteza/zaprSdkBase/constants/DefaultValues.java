/*
 * 6*60*60*1000 = 21,600,000 ms (6 hours), 86,400,000 ms is 24 hours, and 3,600,000 ms is 1 hour.
 */
package com.zalteza.zaprSdkBase.constants;

/**
 * Default job intervals, in milliseconds.
 */
public class DefaultValues {
    public static final long ARIEL_JOB_INTERVAL = 6 * 60 * 60 * 1000L;
    public static final long CONFIG_UPDATE_INTERVAL = 24 * 60 * 60 * 1000L;
    public static final long LOCATION_UPDATE_INTERVAL = 60 * 60 * 1000L;
}
