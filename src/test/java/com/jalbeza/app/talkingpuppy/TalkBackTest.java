/*
 * Checks talk-back on the puppy screen after the greetings. userSays feeds the microphone shadow
 * loud 16-bit samples for a set number of bytes, then silence, and counts the bytes the audio
 * track plays. clipsShown steps the main looper task by task and records currentVideo each time
 * the screen swaps its MediaPlayer. With enough words, the take must be written to
 * fluffyRecord.wav and played back at 24 kHz. Too little input returns straight to idle with no
 * file.
 */
package com.jalbeza.app.talkingpuppy;

import static com.jalbeza.app.talkingpuppy.PuppyHost.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TalkBackTest {

    private ActivityController<VideoApp> controller;
    /**
     * The take lands under external storage in Fluffy/fluffyRecord.wav; its size shows how many
     * bytes were recorded.
     */
    private final File take = new File(Environment.getExternalStorageDirectory(), "Fluffy/fluffyRecord.wav");
    /**
     * Atomics hold what the audio-track listener reports, whichever thread calls it.
     */
    private final AtomicInteger playedBytes = new AtomicInteger();
    private final AtomicInteger playedRate = new AtomicInteger();

    @After
    public void close() {
        // Clearing the source keeps this test's microphone provider out of later tests.
        controller.pause().stop().destroy();
        ShadowAudioRecord.clearSource();
    }

    /** The microphone hears loud words for wordsBytes bytes (16 kHz mono 16-bit), then silence. */
    private void userSays(int wordsBytes) {
        // Byte budget shared across reads, so one utterance may span many read calls.
        AtomicInteger left = new AtomicInteger(wordsBytes);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i += 2) {
                    // Each 2-byte sample takes 2 from the budget; while it lasts, samples
                    // alternate +8000 and −8000, since i steps by 2 and i % 4 is 0 on every other
                    // one. With 32000 bytes this is one second at 16 kHz mono; 3200 bytes is 0.1
                    // s.
                    short sample = left.getAndAdd(-2) > 0 ? (short) (i % 4 == 0 ? 8000 : -8000) : 0;
                    // Low byte first: the sample is written little-endian.
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                // Every read fills the whole request, so the recorder never blocks waiting for
                // data.
                return size;
            }
        });
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> {
            playedBytes.addAndGet(bytes.length);
            playedRate.set(format.getSampleRate());
        });
    }

    /** Runs the main looper until the screen has shown `count` new clips, and lists them. */
    private List<Integer> clipsShown(VideoApp puppy, int count) throws Exception {
        List<Integer> clips = new ArrayList<>();
        MediaPlayer last = player(puppy);
        // A 10 s real-time limit; fewer clips than asked are returned if it runs out.
        long end = System.currentTimeMillis() + 10_000;
        while (clips.size() < count && System.currentTimeMillis() < end) {
            // Running one task at a time lets each player swap be seen; when the queue is idle the
            // loop sleeps so that work from other threads can post more.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            MediaPlayer now = player(puppy);
            // A new MediaPlayer object marks a new clip; currentVideo is read at that moment.
            if (now != last) {
                clips.add(puppy.currentVideo);
                last = now;
            }
        }
        return clips;
    }

    private VideoApp greeted() {
        controller = PuppyHost.greeted();
        return controller.get();
    }

    @Test
    public void wordsAreRecordedAndPlayedBackFaster() throws Exception {
        userSays(32000);
        VideoApp puppy = greeted();

        List<Integer> clips = clipsShown(puppy, 3);

        assertTrue(clips.get(0) == R.raw.animation_16 || clips.get(0) == R.raw.animation_17);
        // The second clip pairs with the first: 16 is followed by 1, 17 by 2.
        assertEquals(clips.get(0) == R.raw.animation_16 ? R.raw.animation_1 : R.raw.animation_2, (int) clips.get(1));
        assertEquals(R.raw.animation_3, (int) clips.get(2));
        // 44 bytes of WAV header plus the 32000 bytes of words; the trailing silence is not kept.
        assertEquals(44 + 32000, take.length());
        assertEquals(32000, playedBytes.get());
        // Playback at 24000 Hz against the 16000 Hz recording plays the take 1.5 times faster.
        assertEquals(24000, playedRate.get());
    }

    @Test
    public void tooShortWordsReturnToIdle() throws Exception {
        // Removes any take left by an earlier run, so exists() reflects this test only.
        take.delete();
        userSays(3200);
        VideoApp puppy = greeted();

        List<Integer> clips = clipsShown(puppy, 1);

        // The idle clip animation_3 is the only one shown after 0.1 s of words.
        assertEquals(List.of(R.raw.animation_3), clips);
        assertFalse(take.exists());
        assertEquals(0, playedBytes.get());
    }
}
