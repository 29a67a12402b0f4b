/*
 * Application subclass that sets up process-wide start-up state: multidex support in
 * attachBaseContext, then in onCreate a blank StrictMode VM policy and crash reporting. It also
 * holds a puzzle number that any component reaching the Application object can read or change.
 */
package com.jalbeza.app.talkingpuppy.application;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

public class WallpaperApplication extends Application {

    /**
     * Starts at 0 on each process start and is not persisted.
     */
    int currentPuzzle = 0;

    public int getCurrentPuzzle() {
        return currentPuzzle;
    }

    public void setCurrentPuzzle(int currentPuzzle) {
        this.currentPuzzle = currentPuzzle;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A builder with no detect calls yields a VM policy that checks nothing, and setting it
        // replaces any VM policy set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here rather than in onCreate because secondary dex files must be loaded before any
        // class in them is used.
        MultiDex.install(this);
    }
}
