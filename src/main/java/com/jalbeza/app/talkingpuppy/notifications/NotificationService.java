/*
 * Posts one notification per start, with text chosen by rotating through numbered string
 * resources, and a tap on it opens the splash screen. The rotation position is kept in default
 * SharedPreferences under KEY_COUNT, so it carries over between runs. The daily alarm set by
 * NotificationsBrodcastReceiver is what starts this service.
 */
package com.jalbeza.app.talkingpuppy.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jalbeza.app.talkingpuppy.R;
import com.jalbeza.app.talkingpuppy.SplashActivity;

public class NotificationService extends IntentService {

    public static final String KEY_COUNT = "notificationCount";
    private int currentCount;
    /**
     * Rotation length; string resources message1 to message7 must exist.
     */
    int maxValue = 7;

    public NotificationService(){
        super("NotificationService");
    }

    /**
     * IntentService calls this on a worker thread and stops itself once the intent is handled.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(this.getClass().getSimpleName(), "I've been launched!");
        showNotification();
    }

    private void showNotification(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        currentCount = prefs.getInt(KEY_COUNT, 0);
        // Cycles 1..maxValue: stored 0 gives 1, 3 gives 4, 7 gives (7 % 7) + 1 = 1.
        int newCount = (currentCount%maxValue)+1;

        final String message ="message"+newCount;

        String resourceText = getStringResourceByName(getApplicationContext(), message);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_COUNT, newCount);
        // commit() writes synchronously; this method runs on the IntentService worker thread.
        editor.commit();

        Intent resultIntent = new Intent(getBaseContext(), SplashActivity.class);

        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, 0);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getBaseContext())
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(resourceText);
        mBuilder.setContentIntent(contentIntent);
        // high priority
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setAutoCancel(true);
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(1, mBuilder.build());
    }

    /**
     * Resolves a string resource by its name at runtime; the name must match a string resource in
     * the app's own package.
     */
    private String getStringResourceByName(Context context, String aString) {
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        return context.getString(resId);
    }

}
