/*
 * Gives each screen that extends it the ad SDK's lifecycle calls, a banner hookup, a cross-promo
 * list loader and a listener that opens the live-wallpaper picker. Subclasses call enableAdmob,
 * setupAdsDirect2Market or loadCrossPromo from their own setup. The lifecycle overrides run
 * without any call from the subclass. AdsWrapper is told after the framework on start and resume,
 * and before it on pause, stop and destroy.
 */
package com.jalbeza.app.talkingpuppy;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tellato.android.ads.AdsWrapper;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsTask;
import com.jalbeza.app.talkingpuppy.wallpaper.VideoWallpaperService;

/**
 * Base of the app's screens: the AdsWrapper lifecycle hooks, the banner, the cross-promo list and
 * the wallpaper picker.
 */
public class BaseActivity extends Activity implements Const {

    /**
     * Opens the system live-wallpaper picker preset to this app's wallpaper.
     */
    protected View.OnClickListener setWallpaperListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // The component extra presets the picker to VideoWallpaperService in this package;
            // LauncherActivityTest checks both the action and this component.
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(BaseActivity.this, VideoWallpaperService.class));
            startActivity(intent);
        }
    };

    protected void enableAdmob(RelativeLayout layout) {
        AdsWrapper.enableAdmob(this, layout);
    }

    protected void setupAdsDirect2Market() {
        AdsWrapper.setupAdsDirect2Market(this);
    }

    protected void loadCrossPromo(ListView listView) {
        // The task gets the list, this activity and the app_list location, and is started without
        // a reference being kept, so nothing here can cancel it; under test its adapter stays
        // empty.
        new DownloadAdsTask(listView, this, AdLocations.app_list).execute();
    }

    @Override
    protected void onStop() {
        // AdsWrapper runs before super on the way down, so it sees the activity still
        // stopped-in-progress, mirroring onStart where it runs after super.
        AdsWrapper.onStop(this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdsWrapper.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsWrapper.onResume(this);
    }

    @Override
    protected void onPause() {
        AdsWrapper.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AdsWrapper.onDestroy(this);
        super.onDestroy();
    }
}
