package com.tellato.android.common.soundfx;

/**
 * Replacement for the maker's sound library: records a take from the microphone and plays it
 * back.
 */
public interface RecorderUtil {

    /**
     * Receives the recorder's events, always on the main thread.
     */
    interface CallbackRecorder {
        void changeRecorderState(MediaUtil.RECORDING_STATE state);

        void recordStarted();

        void recordComplete();

        void playComplete();

        void newSoundLoaded();

        void tooShort();

        void playCancel();
    }

    /**
     * Returns at once and listens on its own thread. A take shorter than minMillis is dropped; one
     * is ended at maxMillis and written as a WAV file at path.
     */
    void initRecorder(CallbackRecorder callback, long minMillis, long maxMillis, String path);

    void pause();

    void resume();

    void cancel();

    void loadNewSound();

    void playRecord(float rate, int leftVolume, int rightVolume);

    void playCancel();
}
