/*
 * Returns the Ariel interval straight from DefaultValues, so it is always six hours, 21,600,000
 * ms.
 */
package com.zalteza.zaprSdkBase.utils;

import com.zalteza.zaprSdkBase.constants.DefaultValues;

/**
 * The settings the jobs are scheduled with.
 */
public class SettingsManager {

    public long getArielJobInterval() {
        return DefaultValues.ARIEL_JOB_INTERVAL;
    }
}
