/*
 * Adds the new-task flag when the context is not an Activity, which Android needs to start an
 * activity from such a context.
 */
package com.buongiorno.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the host's activity launcher (no artifact): starts the intent, in a new task when
 * the context is not an Activity.
 */
public class StartActivity {
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
