/*
 * Checks the daily reminder. A boot broadcast at a chosen local hour must schedule a wake-up alarm
 * at 14:00 that repeats each day. Each firing must start NotificationService, which posts the next
 * of seven messages under id 1 and wraps back to the first. PuppyHost.setHour moves the time zone
 * so the local time is half past that hour.
 */
package com.jalbeza.app.talkingpuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.jalbeza.app.talkingpuppy.notifications.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's alarm shadow records scheduled alarms, so the tests read trigger times instead
     * of waiting for them.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /** The phone boots at half past the hour: the receiver sets the reminder. */
    private ShadowAlarmManager.ScheduledAlarm bootAt(int hour) {
        PuppyHost.setHour(hour);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast so the receiver has scheduled its alarm
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return alarms.peekNextScheduledAlarm();
    }

    @Test
    public void bootSetsReminderForTheNext14h() {
        // At 09:30 the next 14:00 is today, 4.5 h ahead; the 60 s tolerance absorbs the time spent
        // between setHour and this subtraction.
        long untilToday = bootAt(9).getTriggerAtMs() - System.currentTimeMillis();
        assertEquals(4.5 * 3600_000, untilToday, 60_000);
        // At 15:30 today's 14:00 has passed, so the alarm lands tomorrow: 24 − 1.5 = 22.5 h ahead.
        long untilTomorrow = bootAt(15).getTriggerAtMs() - System.currentTimeMillis();
        assertEquals(22.5 * 3600_000, untilTomorrow, 60_000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void eachReminderPostsTheNextMessageInTurn() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = bootAt(9);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Eight firings: messages 1 to 7, then message1 again, proving the turn wraps after the
        // seventh.
        String[] expected = {"message1", "message2", "message3", "message4", "message5", "message6", "message7", "message1"};
        for (String name : expected) {
            // Sending the PendingIntent only records a service start; the test then builds and
            // starts the service itself from that intent.
            alarm.operation.send();
            Intent start = shadowOf(app).getNextStartedService();
            NotificationService service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1).get();
            // The service's mServiceLooper field, read by reflection, holds the queue where the
            // posting work waits; idling it makes the notification appear.
            shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();

            Notification posted = shadowOf(manager).getNotification(1);
            // The expected text is looked up by resource name, for example message3 on the third
            // firing.
            String text = app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
            assertEquals(text, posted.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(app.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
            assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            assertEquals(SplashActivity.class.getName(),
                    shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Only one notification remains because every firing reuses id 1 and replaces the last.
        assertEquals(1, shadowOf(manager).size());
    }
}
