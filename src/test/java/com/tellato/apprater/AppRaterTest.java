/*
 * Tests the rating-prompt library through a host activity. launch builds and inits an AppRater the
 * way the app does, and each launch counts towards the prompt. Dialog buttons are pressed, and the
 * activities, services, alarms and notifications that follow are read from Robolectric's shadows.
 * setHour shifts the default time zone so the service sees a chosen local hour. PrefsHelper writes
 * the library's stored counter directly to set up an edge case.
 */
package com.tellato.apprater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.jalbeza.app.talkingpuppy.MainActivity;
import com.tellato.android.cm_libs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    /**
     * MainActivity is set up once per test and is the context every AppRater in that test is built
     * on.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Moves the local time zone so that the local time is half past the hour. */
    private static void setHour(int hour) {
        // Milliseconds since midnight UTC at this moment.
        long now = System.currentTimeMillis() % 86_400_000L;
        // The zone offset is the target local time minus the UTC time of day. For example, at
        // 14:10 UTC (51,000,000 ms) with hour 10, the offset is 36,000,000 + 1,800,000 −
        // 51,000,000 = −13,200,000 ms, so local time reads 10:30. Half past leaves 30 minutes on
        // either side, so the test has time to run before the hour changes.
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3600_000L + 1800_000L - now), "Host"));
    }

    /** One launch of the app, as the README's example runs the library. */
    private AppRater launch() {
        AppRater rater = new AppRater(activity)
                .setAppTitle("Talking Puppy")
                .setLaunchingActivity("SplashActivity")
                .setNotifications(new String[]{"Come and play!", "Your puppy misses you!"})
                .init();
        // Runs posted work so that a dialog the launch asked for is showing before the test looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        return rater;
    }

    private AlertDialog dialogAtSeventhLaunch() {
        // Launches one to six show no dialog; the seventh launch shows it, with a title and
        // message built from the app title.
        for (int i = 1; i < 7; i++) {
            launch();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate Talking Puppy", shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.dialog_text, "Talking Puppy"), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void dialogAtSeventhLaunchAndNeverAfterDontAsk() {
        dialogAtSeventhLaunch().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the recorded latest dialog, so the null check below can only see a dialog from
        // the next launch.
        ShadowAlertDialog.reset();
        // After the neutral choice, init returns null and shows no dialog.
        assertNull(launch());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The launches also started AppRaterService and scheduled an alarm that repeats every
        // hour.
        assertEquals(AppRaterService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_HOUR,
                shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void rateOpensStorePageAndStopsPrompts() {
        dialogAtSeventhLaunch().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the store page for the app's package, and later launches get
        // null from init.
        assertEquals("market://details?id=com.jalbeza.app.talkingpuppy", store.getDataString());
        assertNull(launch());
    }

    @Test
    public void servicePostsFirstMessageAtBestHourOnly() {
        setHour(10);
        launch();
        launch();
        setHour(11);
        // Two launches at 10:30 and one at 11:30; the test expects messages to go out only at 10,
        // the hour with most launches.
        launch();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);

        Robolectric.buildService(AppRaterService.class).create().startCommand(0, 1);
        // At 11:30 the service posts nothing.
        assertEquals(0, shadowOf(manager).size());

        setHour(10);
        Robolectric.buildService(AppRaterService.class).create().startCommand(0, 2);
        Notification posted = shadowOf(manager).getNotification(0);
        assertEquals("Come and play!", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Talking Puppy", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.default_ic_flat, posted.getSmallIcon().getResId());
        assertEquals("com.jalbeza.app.talkingpuppy.SplashActivity",
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void counterLeftFromALongerListStartsTheShorterListAtItsFirstMessage() {
        setHour(10);
        launch();
        // A stored counter of 5 with only two messages: 5 % 2 = 1 would pick the second message,
        // but the assertion expects the first, so the counter is not simply reduced modulo the
        // list length.
        new PrefsHelper("AppRater", activity).setValue("NotificationsCounter", 5);

        Robolectric.buildService(AppRaterService.class).create().startCommand(0, 1);
        Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Come and play!", posted.extras.getString(Notification.EXTRA_TEXT));
    }
}
