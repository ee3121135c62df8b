package com.brinerix.admobsdk.logging;

/**
 * Static shortcut to Logger.
 */
public class LogUtils {

    public static void log(String message) {
        Logger.getInstance().log(message);
    }
}
