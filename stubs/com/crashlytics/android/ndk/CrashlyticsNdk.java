package com.crashlytics.android.ndk;

/**
 * Stand-in for Crashlytics' native crash reporter: nothing to start here.
 */
public class CrashlyticsNdk {
}
