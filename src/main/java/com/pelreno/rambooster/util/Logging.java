/*
 * Sends debug messages to the platform log under a tag, AppConstants.TAG by default, only while
 * logging is enabled; a null message is logged as the text null.
 */
package com.pelreno.rambooster.util;

import android.util.Log;

/**
 * Debug logging, written only while AppConstants.LOG_ENABLED is true.
 */
public final class Logging {

    private Logging() {
    }

    public static void d(String msg) {
        d(AppConstants.TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (AppConstants.LOG_ENABLED) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
