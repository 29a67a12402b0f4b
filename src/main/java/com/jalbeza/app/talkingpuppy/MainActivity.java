/*
 * Starts crash reporting with Crashlytics and its NDK kit, then inflates the main layout, binds
 * mainLayout and passes it to the inherited enableAdmob.
 */
package com.jalbeza.app.talkingpuppy;

import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import io.fabric.sdk.android.Fabric;

import com.jalbeza.app.talkingpuppy.application.WallpaperApplication;

public class MainActivity extends BaseActivity {

    @InjectView(R.id.mainLayout)
    RelativeLayout mainLayout;

    WallpaperApplication wallpaperApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);
        // The cast requires the app's application class to be WallpaperApplication; otherwise it
        // throws ClassCastException.
        wallpaperApplication = (WallpaperApplication) getApplication();
        enableAdmob(mainLayout);
    }
}
