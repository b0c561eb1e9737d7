/*
 * Writes debug lines through Log.d, taking the message first and the tag second. Exceptions are
 * logged at error level with their stack trace under one fixed tag.
 */
package com.zalteza.zaprSdkBase.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs through android.util.Log, the tag after the message.
 */
public class Logger {

    public Logger(Context context) {
    }

    public void log(String msg, String tag) {
        Log.d(tag, msg);
    }

    public static void logException(Exception e) {
        Log.e("Zapr", "Exception", e);
    }
}
