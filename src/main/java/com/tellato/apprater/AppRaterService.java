/*
 * A sticky background service that posts at most one rating-reminder notification per start,
 * reading the configuration AppRater wrote through PrefsHelper. onStartCommand loads the
 * remaining-message counter and calls showNotification only if notifications are enabled, messages
 * remain, the app's package is not the top task, and the current hour has the highest launch
 * count. That method builds the notification, and getNotificationMessage picks the next stored
 * text and persists the decremented counter. As a result, successive starts walk the list from
 * first to last until the counter reaches zero.
 */
package com.tellato.apprater;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tellato.android.cm_libs.R;

import java.util.Calendar;
import java.util.List;

public class AppRaterService extends Service implements Settings {
    /**
     * Static and reassigned on each onStartCommand; the helper methods below rely on it having
     * been set there first.
     */
    private static PrefsHelper prefs;
    /**
     * Number of messages not yet sent; the next message index is the list size minus this value.
     */
    private int counter;

    /**
     * onTransact only delegates to the default Binder handling, so binding gives clients no extra
     * behavior.
     */
    private final IBinder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        prefs = new PrefsHelper("AppRater", getBaseContext());

        int arraySize = prefs.getValue("NotificationsArraySize", 0);
        // With no stored counter, or one left from a longer list, it starts at the full list size,
        // so the first notification is the first message.
        counter = Math.min(prefs.getValue("NotificationsCounter", arraySize), arraySize);

        if (prefs.getValue("show-notifications", true)) {
            // Zero remaining messages or an empty list stops notifications, and this check runs
            // before any task or hour check.
            boolean noMoreMesages = counter <= 0;
            boolean hasMessages = prefs.getValue("NotificationsArraySize", 0) > 0;
            String appPackage = prefs.getValue("ApplicationPackage", null);

            if (noMoreMesages || !hasMessages) {
                Log.d("AppRater", "List of notification messages has expired!");
            } else if (!isApplicationRunning(appPackage)) {
                Log.d("AppRater", "Application is not running. Checking current hour..");
                if (isBestRatedHour()) {
                    Log.d("AppRater", "Current hour is top rated hour");
                    showNotification();
                    Log.d("AppRater", "Notification sent. There is " + counter + " notifications left.");
                } else {
                    Log.d("AppRater", "Current hour is not a top rated hour. Notification skipped.");
                }
            } else {
                Log.d("AppRater", "Application is running. Skipping hour check for notification service..");
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, so these checks
        // run again without the app starting it.
        return START_STICKY;
    }

    private long getHourRating (String hourStr) {
        return prefs.getLongValue(hourStr, 0L);
    }

    private boolean isBestRatedHour () {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int topRatedHour = hour;
        long highestRating = 0;

        // The strict < keeps the earliest hour on ties, and if every count is zero topRatedHour
        // stays the current hour, so the method returns true; for example, counts of 5 at hour 9
        // and 5 at hour 20 give hour 9.
        for (int i = 0; i < 24; i++) {
            long hourRating = getHourRating(String.valueOf(i));
            if (highestRating < hourRating) {
                highestRating = hourRating;
                topRatedHour = i;
            }
        }
        Log.d("AppRater", "AppRater has checked current hour's rating: current hour is: " + hour + "; best rated hour is: " + topRatedHour + " with " + highestRating + " rating points.");

        return (hour == topRatedHour);
    }

    private void showNotification() {
        int smallIcon = getNotificationIconId(getBaseContext());
        String contentText =  getNotificationMessage();
        String contentTitle = prefs.getValue("ApplicationTitle", "ApplicationTitle");
        String appPackage = prefs.getValue("ApplicationPackage", null);
        String launchingActivity = prefs.getValue("ApplicationLaunchingActivity", null);

        Intent intent = new Intent();
        // The class name is the package plus "." plus the stored activity name, so a launching
        // activity "MainActivity" in package a.b resolves to a.b.MainActivity.
        intent.setComponent(new ComponentName(appPackage, appPackage + "." + launchingActivity));

        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(this)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(smallIcon)
                .setContentIntent(pIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // The fixed id 0 makes each new notification replace the previous one instead of
            // stacking.
            mNotificationManager.notify(0, builder.build());
        } catch (Exception e) {
            Log.e("AppRater", "Failed to post notification", e);
        }
    }

    public boolean isApplicationRunning(String packageName) {
        try {
            ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
            // Only the top task is inspected; the app counts as running only when its package owns
            // the foreground activity.
            if (taskInfo.size() <= 0 || !taskInfo.get(0).topActivity.getPackageName().equals(packageName)) {
                return false;
            }
        } catch (Exception se) {
            Log.e("ContentValues", "No GET_TASKS permission");
            return false;
        }

        return true;
    }

    private int getNotificationIconId(Context context) {
        int idToReturn;

        // From API 21 the flat icon name is used; either name falls back to a bundled library
        // drawable when getIdentifier returns 0.
        boolean isApi21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        if (!isApi21) {
            String iconName = prefs.getValue("IconName", "ic_launcher");
            idToReturn = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            if (idToReturn == 0) {
                idToReturn = R.drawable.default_ic;
            }
        } else {
            String iconName = prefs.getValue("FlatIconName", "ic_silhouette");

            idToReturn = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            if (idToReturn == 0) {
                idToReturn = R.drawable.default_ic_flat;
            }
        }
        return idToReturn;
    }

    private String getNotificationMessage() {
        int size = prefs.getValue("NotificationsArraySize", 0);
        String[] arrayValues = new String[size];
        for (int i = 0; i < size; i++) {
            arrayValues[i] = prefs.getValue("array_" + i, null);
        }
        // Walks the list forward: with a size of 3 the counter goes 3, 2, 1, picking indexes 0, 1
        // and 2, and the saved counter of 0 then ends notifications.
        String messageToSend = arrayValues[size - counter];
        counter--;
        prefs.setValue("NotificationsCounter", counter);
        return messageToSend;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
