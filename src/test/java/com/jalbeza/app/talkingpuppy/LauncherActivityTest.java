/*
 * Checks LauncherActivity's start-up. It must schedule a daily RTC wake-up alarm at 14:00 that
 * starts NotificationService. It must measure sound_1 to sound_23 and store each length under
 * sound_N in default preferences, skipping any already stored. Its buttons must open VideoApp and
 * the wallpaper picker, and back must ask before finishing. Before each test, the media player
 * shadow is given a known length for each sound.
 */
package com.jalbeza.app.talkingpuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jalbeza.app.talkingpuppy.notifications.NotificationService;
import com.jalbeza.app.talkingpuppy.wallpaper.VideoWallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Default preferences are where the launcher's stored lengths are read back, under keys
     * sound_1 to sound_23.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void soundLengths() throws Exception {
        // The host's decoder: sound_N lasts 1000 + N ms.
        for (int n = 1; n <= 23; n++) {
            // Looks up the raw resource id by field name, so the loop covers exactly the sounds
            // named sound_1 to sound_23.
            int id = R.raw.class.getField("sound_" + n).getInt(null);
            // The length is keyed by the android.resource URI with the numeric id; the player must
            // open this exact source to get 1000 + N ms, so sound_7 reports 1007.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(1000 + n, 0));
        }
    }

    private LauncherActivity launch() throws InterruptedException {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Sleeps 10 ms in real time and idles the main looper between checks, stopping once
        // sound_23 is stored or after 500 rounds (about 5 s); it returns even if the key never
        // appears.
        for (int i = 0; i < 500 && !prefs.contains("sound_23"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void launcherSchedulesReminderMeasuresSoundsAndOpensScreens() throws Exception {
        LauncherActivity activity = launch();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The trigger is checked in local time: hour 14, minute 0.
        assertEquals(14, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, trigger.get(Calendar.MINUTE));
        long untilTrigger = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The alarm must be the next 14:00, never more than one day ahead.
        assertTrue(untilTrigger > 0 && untilTrigger <= AlarmManager.INTERVAL_DAY);
        assertEquals(NotificationService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        for (int n = 1; n <= 23; n++) {
            // Each measured length is stored unchanged, e.g. sound_23 holds 1023.
            assertEquals(1000L + n, prefs.getLong("sound_" + n, -1));
        }
        // The cross-promo list gets an adapter that is empty under test.
        assertEquals(0, activity.listViewFreeApps.getAdapter().getCount());

        activity.buttonPlayWithPuppy.performClick();
        assertEquals(VideoApp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.buttonSetWallpaper.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(context, VideoWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Back does not finish at once; it shows a dialog, and only its positive button finishes
        // the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedSoundLengthIsNotMeasuredAgain() throws Exception {
        // A length stored beforehand must survive launch untouched.
        prefs.edit().putLong("sound_5", 42L).commit();

        launch();

        assertEquals(42L, prefs.getLong("sound_5", -1));
        // Sounds without a stored length are still measured: sound_4 gets 1004.
        assertEquals(1004L, prefs.getLong("sound_4", -1));
    }
}
