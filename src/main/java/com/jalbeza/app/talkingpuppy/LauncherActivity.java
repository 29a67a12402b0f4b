/*
 * Shows the launcher screen. After inflating and binding its views, it schedules notifications,
 * starts a background task that caches sound durations, and wires up the buttons and the promo
 * list. The play button goes through an interstitial ad call and opens VideoApp from the
 * listener's startAction. The task stores the length in milliseconds of each of 23 raw sounds in
 * shared preferences under keys sound_1 to sound_23. It skips keys already present, so after the
 * first run it only checks keys. Back shows an exit dialog.
 */
package com.jalbeza.app.talkingpuppy;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdsWrapper;
import com.jalbeza.app.talkingpuppy.helpers.HelperSharedPreferences;
import com.jalbeza.app.talkingpuppy.notifications.NotificationsBrodcastReceiver;

public class LauncherActivity extends BaseActivity {

    @InjectView(R.id.buttonPlay)
    Button buttonPlayWithPuppy;
    @InjectView(R.id.buttonSetWallpaper)
    Button buttonSetWallpaper;
    @InjectView(R.id.listViewFreeApps)
    ListView listViewFreeApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so that the inflated views pick it up.
        setTheme(R.style.launcher_style);
        setContentView(R.layout.activity_launcher);
        // Must follow setContentView, because the lookups need the inflated views, and must come
        // before the listener setup below, which reads the bound fields.
        ButterKnife.inject(this);
        NotificationsBrodcastReceiver.SetAlarm(LauncherActivity.this);
        // The MediaPlayer work runs in doInBackground, off the main thread, and nothing in
        // onCreate waits for it to finish.
        new GetSoundDurations().execute();

        buttonPlayWithPuppy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AdsWrapper.loadInterstitialWithAction(LauncherActivity.this, new ActionAdListener() {
                    @Override
                    public void startAction() {
                        // VideoApp opens only when AdsWrapper calls startAction, not directly on
                        // the click.
                        Intent intent = new Intent(LauncherActivity.this, VideoApp.class);
                        startActivity(intent);
                    }
                });

            }
        });
        buttonSetWallpaper.setOnClickListener(setWallpaperListener);
        loadCrossPromo(listViewFreeApps);
        setupAdsDirect2Market();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so pressing back does not finish the activity here.
        AdsWrapper.showExitDialog(this);
    }

    private class GetSoundDurations extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            checkDurationAndAddToPref("sound_1",R.raw.sound_1);
            checkDurationAndAddToPref("sound_2",R.raw.sound_2);
            checkDurationAndAddToPref("sound_3",R.raw.sound_3);
            checkDurationAndAddToPref("sound_4",R.raw.sound_4);
            checkDurationAndAddToPref("sound_5",R.raw.sound_5);
            checkDurationAndAddToPref("sound_6",R.raw.sound_6);
            checkDurationAndAddToPref("sound_7",R.raw.sound_7);
            checkDurationAndAddToPref("sound_8",R.raw.sound_8);
            checkDurationAndAddToPref("sound_9",R.raw.sound_9);
            checkDurationAndAddToPref("sound_10",R.raw.sound_10);
            checkDurationAndAddToPref("sound_11",R.raw.sound_11);
            checkDurationAndAddToPref("sound_12",R.raw.sound_12);
            checkDurationAndAddToPref("sound_13",R.raw.sound_13);
            checkDurationAndAddToPref("sound_14",R.raw.sound_14);
            checkDurationAndAddToPref("sound_15",R.raw.sound_15);
            checkDurationAndAddToPref("sound_16",R.raw.sound_16);
            checkDurationAndAddToPref("sound_17",R.raw.sound_17);
            checkDurationAndAddToPref("sound_18",R.raw.sound_18);
            checkDurationAndAddToPref("sound_19",R.raw.sound_19);
            checkDurationAndAddToPref("sound_20",R.raw.sound_20);
            checkDurationAndAddToPref("sound_21",R.raw.sound_21);
            checkDurationAndAddToPref("sound_22",R.raw.sound_22);
            checkDurationAndAddToPref("sound_23",R.raw.sound_23);

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        /**
         * Creates a player for the raw resource, reads its length in milliseconds and releases it
         * at once so that no player stays held. The int result widens to long for the preference.
         */
        private long getSoundDuration(int id) {
            MediaPlayer mp = MediaPlayer.create(getApplicationContext(),
                    id);
            int duration = mp.getDuration();
            mp.release();
            return duration;
        }

        // Stores the sound's duration under the given key unless it is already stored
        private void checkDurationAndAddToPref(String tag, int id) {
            if (!HelperSharedPreferences.isKeyExists(LauncherActivity.this, tag)) {
                HelperSharedPreferences.putSharedPreferencesLong(LauncherActivity.this, tag, getSoundDuration(id));
            }
        }
    }
}
