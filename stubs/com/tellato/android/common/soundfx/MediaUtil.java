package com.tellato.android.common.soundfx;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Replacement for the maker's sound library: the recorder's states and the steps allowed between
 * them.
 */
public class MediaUtil {

    public enum RECORDING_STATE {
        STATE_INIT, STATE_RECORDING, STATE_WRITING, STATE_PLAYING, STATE_RESET, STATE_PAUSED
    }

    private static final Map<RECORDING_STATE, EnumSet<RECORDING_STATE>> STEPS = new EnumMap<>(RECORDING_STATE.class);

    static {
        // Listening, a take that grows past the minimum, its playback, then listening again. A
        // take can fall back to listening (too short) or be dropped; pause is allowed from every
        // state and resumes by listening.
        STEPS.put(RECORDING_STATE.STATE_INIT, EnumSet.of(RECORDING_STATE.STATE_RECORDING, RECORDING_STATE.STATE_PAUSED));
        STEPS.put(RECORDING_STATE.STATE_RECORDING, EnumSet.of(RECORDING_STATE.STATE_INIT, RECORDING_STATE.STATE_WRITING,
                RECORDING_STATE.STATE_RESET, RECORDING_STATE.STATE_PAUSED));
        STEPS.put(RECORDING_STATE.STATE_WRITING, EnumSet.of(RECORDING_STATE.STATE_PLAYING, RECORDING_STATE.STATE_RESET,
                RECORDING_STATE.STATE_PAUSED));
        STEPS.put(RECORDING_STATE.STATE_PLAYING, EnumSet.of(RECORDING_STATE.STATE_INIT, RECORDING_STATE.STATE_PAUSED));
        STEPS.put(RECORDING_STATE.STATE_RESET, EnumSet.of(RECORDING_STATE.STATE_INIT, RECORDING_STATE.STATE_PAUSED));
        STEPS.put(RECORDING_STATE.STATE_PAUSED, EnumSet.of(RECORDING_STATE.STATE_INIT));
    }

    private MediaUtil() {
    }

    public static boolean contains(RECORDING_STATE from, RECORDING_STATE to) {
        return STEPS.get(from).contains(to);
    }
}
