package com.jalbeza.app.talkingpuppy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Plays the phone's part for the puppy screen: the clock, the sound lengths that the launcher
 * stores, the media player's decoder, the surface and SoundPool's load completions.
 */
class PuppyHost {

    /** Stored length of sound_N: 1000 + 10 * N ms; the songs (15-20) last 20 s. */
    static long length(int n) {
        return n >= 15 && n <= 20 ? 20000 : 1000 + 10 * n;
    }

    /** Moves the local time zone so that the local time is half past the hour. */
    static void setHour(int hour) {
        long now = System.currentTimeMillis() % 86_400_000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3600_000L + 1800_000L - now), "Host"));
    }

    static ActivityController<VideoApp> launch(int hour) {
        setHour(hour);
        Context context = RuntimeEnvironment.getApplication();
        for (int n = 1; n <= 23; n++) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("sound_" + n, length(n)).commit();
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<VideoApp> controller = Robolectric.buildActivity(VideoApp.class).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(controller.get().surfaceViewVideo).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    /** The puppy after its day-time greetings, idling. */
    static ActivityController<VideoApp> greeted() {
        ActivityController<VideoApp> controller = launch(12);
        loaded(controller.get(), 1, 2, 3, 4, 5, 6);
        idleFor(3000);
        return controller;
    }

    static MediaPlayer player(VideoApp activity) {
        try {
            Field field = VideoApp.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            return (MediaPlayer) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static ShadowSoundPool soundPool(VideoApp activity) {
        try {
            Field field = VideoApp.class.getDeclaredField("soundPool");
            field.setAccessible(true);
            return shadowOf((SoundPool) field.get(activity));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static int sound(int n) {
        try {
            return R.raw.class.getField("sound_" + n).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signals each of the sounds that was loaded; true if any was. */
    static boolean loaded(VideoApp activity, int... numbers) {
        boolean any = false;
        for (int n : numbers) {
            try {
                soundPool(activity).notifyResourceLoaded(sound(n), true);
                any = true;
            } catch (IllegalArgumentException notLoaded) {
                // this one was not asked for
            }
        }
        return any;
    }

    /** The clip that the screen's player is playing, once prepared; 0 for none. */
    static int showing(VideoApp activity) {
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = player(activity);
        return player != null && player.isPlaying() ? activity.currentVideo : 0;
    }

    static boolean played(VideoApp activity, int n) {
        return soundPool(activity).wasResourcePlayed(sound(n));
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
