package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics, the crash-report service: a logged message goes to android.util.Log.
 */
public class Crashlytics {

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
