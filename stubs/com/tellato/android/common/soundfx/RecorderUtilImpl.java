/*
 * A daemon thread runs a loop: it waits out a pause, listens for a take, writes the take to path,
 * reports STATE_PLAYING, then blocks until playRecord or playCancel before it listens again. The
 * public calls only set flags under lock and call notifyAll, and the listening thread notices them
 * between chunks of 640 bytes (320 samples, 20 ms). Each callback is posted to the main looper and
 * dropped once cancel has been called. A take is kept only once its voiced length reaches
 * minMillis; a shorter take that ends goes back to STATE_INIT. playRecord ignores calls until
 * loadNewSound has read a sound.
 */
package com.tellato.android.common.soundfx;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Replacement for the maker's sound library. One thread listens to the microphone (mono 16-bit
 * PCM); a take starts when the input grows loud and ends when it falls silent or reaches the
 * maximum, is written as a WAV file and played back at the asked rate. Lengths are counted in
 * samples read.
 */
public class RecorderUtilImpl implements RecorderUtil {

    private static final String TAG = "RecorderUtil";
    private static final int SAMPLE_RATE = 16000;
    private static final int CHUNK_BYTES = SAMPLE_RATE / 50 * 2;
    /** Mean absolute amplitude of a 16-bit chunk above which it counts as loud. */
    private static final int LOUDNESS_THRESHOLD = 1000;
    private static final long SILENCE_MILLIS = 600;
    private static final int WAV_HEADER_BYTES = 44;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    private CallbackRecorder callback;
    private long minMillis;
    private long maxMillis;
    private String path;
    private volatile boolean cancelled = false;
    private volatile boolean paused = false;
    private volatile boolean playCancelled = false;
    private boolean playRequested = false;
    private boolean awaitingPlay = false;
    private float playRate = 1;
    private float leftVolume = 1;
    private float rightVolume = 1;
    private byte[] loadedSound;
    private int loadedSampleRate = SAMPLE_RATE;

    @Override
    public void initRecorder(CallbackRecorder pCallback, long pMinMillis, long pMaxMillis, String pPath) {
        callback = pCallback;
        minMillis = pMinMillis;
        maxMillis = pMaxMillis;
        path = pPath;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                listenLoop();
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private void listenLoop() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), CHUNK_BYTES * 4);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try {
            while (waitWhilePaused()) {
                byte[] take = listen(record);
                if (take == null) {
                    continue;
                }
                try {
                    writeWav(take);
                } catch (IOException e) {
                    Log.e(TAG, "Failed to write " + path, e);
                    postState(MediaUtil.RECORDING_STATE.STATE_RESET);
                    continue;
                }
                postState(MediaUtil.RECORDING_STATE.STATE_PLAYING);
                playWhenAsked();
            }
        } finally {
            record.release();
        }
    }

    /**
     * Blocks while paused; false once cancelled.
     */
    private boolean waitWhilePaused() {
        synchronized (lock) {
            if (paused && !cancelled) {
                postState(MediaUtil.RECORDING_STATE.STATE_PAUSED);
                while (paused && !cancelled) {
                    waitOnLock();
                }
            }
            return !cancelled;
        }
    }

    /**
     * Listens until a take is long enough and then ends; null when paused or cancelled first.
     */
    private byte[] listen(AudioRecord record) {
        record.startRecording();
        postState(MediaUtil.RECORDING_STATE.STATE_INIT);
        byte[] chunk = new byte[CHUNK_BYTES];
        ByteArrayOutputStream take = null;
        long samples = 0;
        long silentSamples = 0;
        boolean writing = false;
        try {
            while (!cancelled && !paused) {
                int read = record.read(chunk, 0, chunk.length);
                if (read <= 0) {
                    continue;
                }
                boolean loud = meanAmplitude(chunk, read) > LOUDNESS_THRESHOLD;
                if (take == null) {
                    if (!loud) {
                        continue;
                    }
                    take = new ByteArrayOutputStream();
                    samples = 0;
                    silentSamples = 0;
                    postState(MediaUtil.RECORDING_STATE.STATE_RECORDING);
                }
                take.write(chunk, 0, read);
                samples += read / 2;
                silentSamples = loud ? 0 : silentSamples + read / 2;
                long voicedMillis = (samples - silentSamples) * 1000 / SAMPLE_RATE;
                if (!writing && voicedMillis >= minMillis) {
                    writing = true;
                    postState(MediaUtil.RECORDING_STATE.STATE_WRITING);
                }
                boolean silent = silentSamples * 1000 / SAMPLE_RATE >= SILENCE_MILLIS;
                if (silent || samples * 1000 / SAMPLE_RATE >= maxMillis) {
                    if (writing) {
                        // The trailing silence is left out of the take.
                        return Arrays.copyOf(take.toByteArray(), (int) (samples - silentSamples) * 2);
                    }
                    take = null;
                    postState(MediaUtil.RECORDING_STATE.STATE_INIT);
                }
            }
            return null;
        } finally {
            record.stop();
        }
    }

    private static long meanAmplitude(byte[] pcm, int length) {
        ByteBuffer buffer = ByteBuffer.wrap(pcm, 0, length).order(ByteOrder.LITTLE_ENDIAN);
        long sum = 0;
        int count = length / 2;
        for (int i = 0; i < count; i++) {
            sum += Math.abs(buffer.getShort());
        }
        return count == 0 ? 0 : sum / count;
    }

    private void writeWav(byte[] pcm) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(WAV_HEADER_BYTES).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        header.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(pcm.length);
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(header.array());
            out.write(pcm);
        }
    }

    /**
     * Waits for playRecord, plays the take, and reports the end unless the playback was cancelled.
     */
    private void playWhenAsked() {
        synchronized (lock) {
            awaitingPlay = true;
            playCancelled = false;
            while (!playRequested && !playCancelled && !paused && !cancelled) {
                waitOnLock();
            }
            boolean play = playRequested && !playCancelled && !cancelled;
            playRequested = false;
            if (!play) {
                awaitingPlay = false;
                return;
            }
        }
        int rate = Math.round(loadedSampleRate * playRate);
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), CHUNK_BYTES * 4);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        try {
            track.setStereoVolume(leftVolume, rightVolume);
            track.play();
            for (int offset = 0; offset < loadedSound.length && !playCancelled && !cancelled; offset += CHUNK_BYTES) {
                track.write(loadedSound, offset, Math.min(CHUNK_BYTES, loadedSound.length - offset));
            }
            track.stop();
        } finally {
            track.release();
            synchronized (lock) {
                awaitingPlay = false;
            }
        }
        if (!playCancelled && !cancelled) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callback.playComplete();
                    }
                }
            });
        }
    }

    private void waitOnLock() {
        try {
            lock.wait();
        } catch (InterruptedException e) {
            cancelled = true;
        }
    }

    private void postState(final MediaUtil.RECORDING_STATE state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.changeRecorderState(state);
                }
            }
        });
    }

    @Override
    public void pause() {
        synchronized (lock) {
            paused = true;
            lock.notifyAll();
        }
    }

    @Override
    public void resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    @Override
    public void cancel() {
        synchronized (lock) {
            cancelled = true;
            lock.notifyAll();
        }
    }

    /**
     * Reads the take's WAV file back, then reports it loaded.
     */
    @Override
    public void loadNewSound() {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            byte[] wav = bytes.toByteArray();
            loadedSampleRate = ByteBuffer.wrap(wav, 24, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            loadedSound = Arrays.copyOfRange(wav, WAV_HEADER_BYTES, wav.length);
        } catch (IOException e) {
            Log.e(TAG, "Failed to read " + path, e);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.newSoundLoaded();
                }
            }
        });
    }

    @Override
    public void playRecord(float rate, int pLeftVolume, int pRightVolume) {
        synchronized (lock) {
            if (loadedSound == null) {
                return;
            }
            playRate = rate;
            leftVolume = pLeftVolume;
            rightVolume = pRightVolume;
            playRequested = true;
            lock.notifyAll();
        }
    }

    /**
     * Stops a playback, or the wait for one, without reporting its end.
     */
    @Override
    public void playCancel() {
        synchronized (lock) {
            if (awaitingPlay) {
                playCancelled = true;
                lock.notifyAll();
            }
        }
    }
}
