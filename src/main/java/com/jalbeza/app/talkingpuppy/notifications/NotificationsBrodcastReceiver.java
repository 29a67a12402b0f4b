/*
 * Schedules a daily wake-up alarm that starts NotificationService at 14:00 local time, and can
 * cancel it. Any broadcast delivered to this receiver re-arms the alarm.
 */
package com.jalbeza.app.talkingpuppy.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class NotificationsBrodcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SetAlarm(context);
    }

    public static void SetAlarm(Context context)
    {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationService.class);
        // SetAlarm and CancelAlarm build an equal intent with request code 0, so both refer to the
        // same PendingIntent; setting again replaces the earlier alarm instead of adding a second
        // one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                intent, 0);

        // get current time
        Calendar cal = Calendar.getInstance();


        // if it's after or equal to 2:00PM schedule for next day
        Calendar scheduled = (Calendar) cal.clone();
        scheduled.set(Calendar.HOUR_OF_DAY, 14);
        scheduled.set(Calendar.MINUTE, 0);
        scheduled.set(Calendar.SECOND, 0);
        scheduled.set(Calendar.MILLISECOND, 0);
        // E.g. at 09:30 the first run is today at 14:00; at exactly 14:00 or at 15:10 it is
        // tomorrow at 14:00.
        if(scheduled.compareTo(cal) <= 0){
            scheduled.add(Calendar.DATE, 1);
        }
        // RTC_WAKEUP wakes the device at the wall-clock time, and the alarm then repeats every 24
        // hours.
        am.setRepeating(AlarmManager.RTC_WAKEUP, scheduled.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

    // Method to cancel Alarms
    public static void CancelAlarm(Context context){
        Intent intent = new Intent(context, NotificationService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
