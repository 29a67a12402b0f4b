/*
 * Events go only to Log.i under one tag; nothing is sent anywhere.
 */
package com.tellato.android.common.gtm.analytics;

import android.util.Log;

/**
 * Stand-in for the maker's analytics wrapper: each event is written to the log.
 */
public class EventTrackingWrapper {

    private static final String TAG = "EventTracking";

    private EventTrackingWrapper() {
    }

    public static void sendScreen(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }

    public static void sendEventAdOurCrossClick(String label) {
        Log.i(TAG, "cross click " + label);
    }

    public static void sendEventAdOurCrossView(String label) {
        Log.i(TAG, "cross view " + label);
    }

    public static void sendEventFunctionalityButtonClick(String label) {
        Log.i(TAG, "button click " + label);
    }

    public static void sendEventFunctionality(String action, String label) {
        Log.i(TAG, "functionality " + action + " " + label);
    }
}
