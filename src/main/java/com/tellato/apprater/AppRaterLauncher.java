/*
 * Starts AppRaterService at once, then sets an hourly wake-up alarm that starts it again.
 * isRunning reports whether that service is among the running services, matched by class name.
 */
package com.tellato.apprater;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Starts AppRaterService now and every hour after, since the service checks the hour on each
 * start.
 */
public class AppRaterLauncher {

    public boolean isRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so none is missed by the limit.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (AppRaterService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void launch(Context context) {
        Intent intent = new Intent(context, AppRaterService.class);
        context.startService(intent);
        // With request code 0 and no flags, a second launch gets the same PendingIntent for an
        // equal intent, so setRepeating replaces the earlier alarm instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first repeat fires one hour after now, then each hour; RTC_WAKEUP wakes the device
        // for it.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, pendingIntent);
    }
}
