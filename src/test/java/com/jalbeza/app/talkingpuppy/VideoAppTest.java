/*
 * Drives VideoApp through PuppyHost, which fixes the hour, the stored sound lengths (1000 + 10·N
 * ms, songs 15–20 lasting 20 s), the surface and SoundPool's load signals. The tests check day and
 * night greetings, the idle loop, taps, strokes, music mode, food mode and recreation. The
 * expected pairing of sound N with a clip is stated in each test.
 */
package com.jalbeza.app.talkingpuppy;

import static com.jalbeza.app.talkingpuppy.PuppyHost.idleFor;
import static com.jalbeza.app.talkingpuppy.PuppyHost.launch;
import static com.jalbeza.app.talkingpuppy.PuppyHost.length;
import static com.jalbeza.app.talkingpuppy.PuppyHost.loaded;
import static com.jalbeza.app.talkingpuppy.PuppyHost.played;
import static com.jalbeza.app.talkingpuppy.PuppyHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoAppTest {

    private ActivityController<VideoApp> controller;

    @After
    public void close() {
        // Every test assigns controller, so teardown can always pause, stop and destroy the
        // activity.
        controller.pause().stop().destroy();
    }

    private VideoApp greeted() {
        controller = PuppyHost.greeted();
        return controller.get();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One event at the current uptime with no meta state; the x and y are in the view's own
        // coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void greetingsByDayThenIdleLoopAndButtons() {
        controller = launch(12);
        VideoApp puppy = controller.get();
        // The bottom buttons stay hidden until the greeting sounds load.
        assertEquals(View.GONE, puppy.layoutBottomButtons.getVisibility());

        // loaded returns true only if the screen asked for at least one of sounds 1–3, so a
        // greeting sound was requested.
        assertTrue(loaded(puppy, 1, 2, 3));
        loaded(puppy, 4, 5, 6);
        // At 12:30 the greeting begins with animation_1 and one of sounds 1–3.
        assertEquals(R.raw.animation_1, showing(puppy));
        assertTrue(played(puppy, 1) || played(puppy, 2) || played(puppy, 3));
        assertEquals(View.VISIBLE, puppy.layoutBottomButtons.getVisibility());
        assertEquals(View.VISIBLE, puppy.layoutRightButtons.getVisibility());

        // length(3) = 1030 ms is the longest of sounds 1–3, so 1080 ms outlasts whichever was
        // played.
        idleFor(length(3) + 50);
        assertEquals(R.raw.animation_2, showing(puppy));
        assertTrue(played(puppy, 4) || played(puppy, 5) || played(puppy, 6));

        // length(6) = 1060 ms covers the longest of sounds 4–6; then the idle clip animation_3
        // takes over.
        idleFor(length(6) + 50);
        assertEquals(R.raw.animation_3, showing(puppy));
        assertEquals(View.GONE, puppy.buttonVideo.getVisibility());

        puppy.buttonMoreApps.performClick();
        assertEquals(AdsViewActivity.class.getName(), shadowOf(puppy).getNextStartedActivity().getComponent().getClassName());
        puppy.button8.performClick();
        assertEquals(PuzzleActivity.class.getName(), shadowOf(puppy).getNextStartedActivity().getComponent().getClassName());

        // Recreated, it does not greet again.
        controller.recreate();
        // After recreate the new activity shows the idle clip at once, and loaded returning false
        // shows no greeting sound was requested.
        assertEquals(R.raw.animation_3, showing(controller.get()));
        assertFalse(loaded(controller.get(), 1, 2, 3, 4, 5, 6));

        controller.get().onBackPressed();
        // Back finishes directly when no mode is active.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void atNightThePuppySleeps() {
        // At 22:30 the puppy sleeps: sound 23 with animation_28, not the greeting.
        controller = launch(22);
        VideoApp puppy = controller.get();
        loaded(puppy, 23);
        assertEquals(R.raw.animation_28, showing(puppy));
        assertTrue(played(puppy, 23));
    }

    @Test
    public void pausedBeforeTheGreetingsLoadItIdlesOnResume() {
        controller = launch(12);
        VideoApp puppy = controller.get();
        controller.pause();
        // The greeting sounds finish loading while the activity is paused.
        loaded(puppy, 1, 2, 3, 4, 5, 6);
        controller.resume();
        // On resume the greeting is skipped and the idle clip plays.
        assertEquals(R.raw.animation_3, showing(puppy));
    }

    @Test
    public void tapPlaysOneOfTheAreasPairsThenIdles() {
        VideoApp puppy = greeted();
        puppy.touchArea1.performClick();
        // soundToPlayNumber exposes the pick, which must lie in 7–11.
        int n = puppy.soundToPlayNumber;
        assertTrue(n >= 7 && n <= 11);
        loaded(puppy, n);
        // The clip follows the sound: n = 9 gives animation_4 + 2, relying on animation_4 onward
        // having consecutive ids.
        assertEquals(R.raw.animation_4 + n - 7, showing(puppy));
        assertTrue(played(puppy, n));
        // For n = 9 this waits 1090 + 50 = 1140 ms, just past the sound.
        idleFor(length(n) + 50);
        assertEquals(R.raw.animation_3, showing(puppy));
    }

    @Test
    public void strokePlaysStrokeClipAndLiftingPlaysFollowUp() {
        VideoApp puppy = greeted();
        touch(puppy.touchArea3, MotionEvent.ACTION_DOWN, 20, 20);
        touch(puppy.touchArea3, MotionEvent.ACTION_MOVE, 25, 20);
        // A 5 px move does not count as a stroke: nothing is chosen yet.
        assertEquals(0, puppy.soundToPlayNumber);
        // A 20 px move from the start point counts: sound 12 with animation_14.
        touch(puppy.touchArea3, MotionEvent.ACTION_MOVE, 40, 20);
        loaded(puppy, 12);
        assertEquals(R.raw.animation_14, showing(puppy));

        // Lifting the finger after a stroke plays sound 13 with animation_2.
        touch(puppy.touchArea3, MotionEvent.ACTION_UP, 40, 20);
        loaded(puppy, 13);
        assertEquals(R.raw.animation_2, showing(puppy));
        assertTrue(played(puppy, 13));
    }

    @Test
    public void musicModeHidesTheScreenUntilTheSongEnds() {
        VideoApp puppy = greeted();
        // button1 starts song 15 with animation_18 and hides the touch areas at once.
        puppy.button1.performClick();
        loaded(puppy, 15);
        assertEquals(R.raw.animation_18, showing(puppy));
        assertEquals(View.GONE, puppy.touchArea1.getVisibility());
        // The bottom bar hides after a short delay; 150 ms is enough, while the 20 s song is still
        // far from its end.
        idleFor(150);
        assertEquals(View.GONE, puppy.layoutBottomButtons.getVisibility());
        assertEquals(View.VISIBLE, puppy.button9.getVisibility());

        // button9 ends music mode early, restoring touch areas and buttons and returning to idle.
        puppy.button9.performClick();
        assertEquals(View.VISIBLE, puppy.touchArea1.getVisibility());
        assertEquals(View.VISIBLE, puppy.layoutBottomButtons.getVisibility());
        assertEquals(View.GONE, puppy.button9.getVisibility());
        assertEquals(R.raw.animation_3, showing(puppy));
    }

    @Test
    public void foodDroppedInTheUpperLeftZoneIsEaten() {
        VideoApp puppy = greeted();
        // button10 enters food mode: sounds 21 and 22 load, the food button11 appears and the
        // other controls hide.
        puppy.button10.performClick();
        loaded(puppy, 21, 22);
        assertEquals(View.VISIBLE, puppy.button11.getVisibility());
        assertEquals(View.GONE, puppy.layoutBottomButtons.getVisibility());
        assertEquals(View.GONE, puppy.touchArea1.getVisibility());

        touch(puppy.button11, MotionEvent.ACTION_DOWN, 10, 10);
        // The move at (10, 10) lies in the upper-left zone, so the food is eaten: animation_24
        // with sound 21.
        touch(puppy.button11, MotionEvent.ACTION_MOVE, 10, 10);
        assertEquals(R.raw.animation_24, showing(puppy));
        assertTrue(played(puppy, 21));
        // After length(21) = 1210 ms, animation_25 follows with sound 22; after 1220 ms more the
        // idle clip returns.
        idleFor(length(21) + 50);
        assertEquals(R.raw.animation_25, showing(puppy));
        assertTrue(played(puppy, 22));
        idleFor(length(22) + 50);
        assertEquals(R.raw.animation_3, showing(puppy));

        // Back leaves food mode instead of finishing: the food hides and the touch areas return.
        puppy.onBackPressed();
        assertEquals(View.GONE, puppy.button11.getVisibility());
        assertEquals(View.VISIBLE, puppy.touchArea1.getVisibility());
    }
}
