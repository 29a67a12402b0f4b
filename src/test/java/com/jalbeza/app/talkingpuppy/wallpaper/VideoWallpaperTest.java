/*
 * Tests the video wallpaper service together with its settings screen under Robolectric: settings
 * changed through the preference list decide what the engines made by the service play. Each test
 * gets a fresh settings activity and service. The @Before hook makes Robolectric's media player
 * shadow accept the app's raw clips, shownEngine stands in for the system's engine lifecycle, and
 * reflection reads the engine's private player and soundPool fields. Clips are compared as sources
 * named after their offset in the package, built the same way by the hook and by clip.
 */
package com.jalbeza.app.talkingpuppy.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.jalbeza.app.talkingpuppy.R;
import com.jalbeza.app.talkingpuppy.preferences.CustomArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperTest {

    private final VideoPreferenceActivity settings = Robolectric.buildActivity(VideoPreferenceActivity.class).setup().get();
    private final VideoWallpaperService service = Robolectric.setupService(VideoWallpaperService.class);

    @Before
    public void host() {
        // The host's decoder knows each clip by its place in the package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip@" + offset);
        // Every source is reported as 1000 ms long with no preparation delay, so prepare and start
        // complete at once in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Runs work that was posted while the settings activity was being set up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(String key) {
        // Finds the preference's row in the root adapter by identity and clicks that row on the
        // list view, as a tap would, so the preference's own click handling runs: a checkbox
        // toggles and a list opens its dialog. If no row matches, nothing is clicked.
        Preference preference = settings.getPreferenceScreen().findPreference(key);
        ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == preference) {
                settings.getListView().performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the system's part: attaches the engine, creates its surface, then shows it. */
    private WallpaperService.Engine shownEngine() throws Exception {
        // The engine is created directly and not by the wallpaper framework, so this helper
        // supplies the steps the framework would take.
        WallpaperService.Engine engine = service.onCreateEngine();
        // Fills the framework's private engine-wrapper field, which attaching would normally set,
        // with a wrapper made without running its constructor.
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", systemWrapper());
        // Robolectric's FakeSurfaceHolder stands in for a real surface, so onCreate can run
        // without a display.
        engine.onCreate(new ShadowSurfaceView.FakeSurfaceHolder());
        // The tests below expect playback to have started once the engine is shown.
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return engine;
    }

    private static Object systemWrapper() throws Exception {
        // theUnsafe is read by reflection because Unsafe.getUnsafe refuses callers outside the
        // boot class path. allocateInstance then creates the object without calling any
        // constructor, so all of its fields keep their default values.
        java.lang.reflect.Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        // The nested wrapper class is looked up by its binary name, Outer$Inner, because it can't
        // be referenced from here.
        Class<?> wrapper = Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper");
        return ((Unsafe) field.get(null)).allocateInstance(wrapper);
    }

    private void doubleTap(WallpaperService.Engine engine) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The events come at 0, 100, 200 and 300 ms at the same point, so the second down
            // follows the first up by 100 ms, well inside Android's default double-tap timeout of
            // 300 ms.
            engine.onTouchEvent(MotionEvent.obtain(t, t + 100 * i, actions[i], 100, 100, 0));
        }
    }

    private static MediaPlayer player(WallpaperService.Engine engine) {
        // Reads the engine's private field named player. A rename of that field breaks every test
        // that uses this helper.
        return ReflectionHelpers.getField(engine, "player");
    }

    private DataSource clip(int rawId) throws Exception {
        // Builds the same "clip@offset" name that the transform in host gives the player, so a raw
        // resource can be compared with the player's data source.
        return DataSource.toDataSource("clip@" + settings.getResources().openRawResourceFd(rawId).getStartOffset());
    }

    @Test
    public void chosenBackgroundPlaysWithItsSoundAndDoubleTapOpensSettings() throws Exception {
        click("select_video");
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter rows = chooser.getListView().getAdapter();
        assertTrue(rows instanceof CustomArrayAdapter);
        // The chooser uses the app's own adapter with six rows. Row 2 holds the third background,
        // whose icon is bg_3.
        assertEquals(6, rows.getCount());
        ImageView icon = rows.getView(2, null, chooser.getListView()).findViewById(R.id.image);
        assertEquals(R.drawable.bg_3, shadowOf(icon.getDrawable()).getCreatedFromResId());
        shadowOf(chooser).clickOnItem(2);
        // As the assertions below show, Background 3 plays animation_20_portrait, and once sound
        // is switched on it plays sound_17.
        click("prefSettingsSound");
        assertEquals("Background 3", settings.getPreferenceScreen().findPreference("select_video").getSummary());

        WallpaperService.Engine engine = shownEngine();
        assertEquals(clip(R.raw.animation_20_portrait), shadowOf(player(engine)).getDataSource());
        assertTrue(player(engine).isPlaying());
        SoundPool sounds = ReflectionHelpers.getField(engine, "soundPool");
        // The shadow pool plays nothing until a load is reported, so the playback checked next is
        // made only after this notice. A loop value of -1 means the sound repeats until it is
        // stopped.
        shadowOf(sounds).notifyResourceLoaded(R.raw.sound_17, true);
        assertEquals(-1, shadowOf(sounds).getResourcePlaybacks(R.raw.sound_17).get(0).loop);

        doubleTap(engine);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPreferenceActivity.class.getName(), opened.getComponent().getClassName());
        // The double tap opens the settings activity with the SKIP_ADS action.
        assertEquals("com.jalbeza.app.talkingpuppy.wallpaper.SKIP_ADS", opened.getAction());

        engine.onVisibilityChanged(false);
        // The shadow reaches END only after release(), so hiding the engine frees its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(engine)).getState());

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void doubleTapDoesNothingWithShortcutOff() throws Exception {
        // Clicking the preference turns the double-tap shortcut off. No background is chosen, so
        // the default clip animation_18_portrait plays.
        click("prefSettingsShortcut");
        WallpaperService.Engine engine = shownEngine();
        assertEquals(clip(R.raw.animation_18_portrait), shadowOf(player(engine)).getDataSource());
        doubleTap(engine);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void previewAndWallpaperEnginesKeepTheirOwnPlayersAndSounds() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Records each player in the order it is created, so index 0 belongs to the first engine
        // shown and index 1 to the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        click("prefSettingsSound");
        WallpaperService.Engine wallpaper = shownEngine();
        // Two live engines from one service, as when a preview runs while the wallpaper is set.
        WallpaperService.Engine preview = shownEngine();

        preview.onVisibilityChanged(false);
        preview.onDestroy();
        // Destroying the preview released only its own player; the wallpaper's player is still
        // playing, so the engines do not share players.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        wallpaper.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        wallpaper.onVisibilityChanged(true);
        SoundPool sounds = ReflectionHelpers.getField(wallpaper, "soundPool");
        shadowOf(sounds).notifyResourceLoaded(R.raw.sound_15, true);
        // The wallpaper engine has been shown twice, and a single load notice on its pool yields
        // two playbacks of sound_15.
        assertEquals(2, shadowOf(sounds).getResourcePlaybacks(R.raw.sound_15).size());
    }
}
