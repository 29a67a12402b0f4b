/*
 * Checks that SplashActivity initialises AdsWrapper, starts LauncherActivity and finishes within
 * two seconds of looper time. Also checks that pausing and resuming after the hand-off does not
 * start the launcher a second time.
 */
package com.jalbeza.app.talkingpuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tellato.android.ads.AdsWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashInitialisesAdsThenOpensLauncherAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time covers the splash's delayed step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // isInitilized is read as named; it must be true once the splash has run.
        assertTrue(AdsWrapper.isInitilized());
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashResumedAfterTheAdStepOpensTheLauncherOnce() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The pause and resume come after the hand-off, so any launch done on resume would be
        // recorded as a second start.
        controller.pause().resume();

        ShadowActivity splash = shadowOf(controller.get());
        // The first read consumes the launcher intent; a null second read proves only one start
        // was recorded.
        assertNotNull(splash.getNextStartedActivity());
        assertNull(splash.getNextStartedActivity());
    }
}
