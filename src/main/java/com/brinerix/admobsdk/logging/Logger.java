/*
 * Eager singleton that writes each message to Android's debug log under one fixed tag.
 */
package com.brinerix.admobsdk.logging;

import android.util.Log;

/**
 * Writes the adapter's messages to Android's log.
 */
public class Logger {

    private static final String TAG = "AdmobCustomEvent";
    private static final Logger instance = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }
}
