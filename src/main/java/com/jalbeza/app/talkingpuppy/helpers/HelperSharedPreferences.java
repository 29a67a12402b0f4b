/*
 * Static wrappers over the app's default SharedPreferences file: an existence check plus reading
 * and writing long values, with a fixed set of key names for numbered sounds. Each call fetches
 * the default preferences for the given context, so any Context of the app sees the same data.
 */
package com.jalbeza.app.talkingpuppy.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class HelperSharedPreferences {

    private HelperSharedPreferences(){}

    /**
     * Key names only; callers pass them to the methods below.
     */
    public static class SharedPreferencesKeys {
        public static final String KEY_SOUND_1 = "sound_1";
        public static final String KEY_SOUND_2 = "sound_2";
        public static final String KEY_SOUND_3 = "sound_3";
        public static final String KEY_SOUND_4 = "sound_4";
        public static final String KEY_SOUND_5 = "sound_5";
        public static final String KEY_SOUND_6 = "sound_6";
        public static final String KEY_SOUND_7 = "sound_7";
        public static final String KEY_SOUND_8 = "sound_8";
        public static final String KEY_SOUND_9 = "sound_9";
        public static final String KEY_SOUND_10 = "sound_10";
        public static final String KEY_SOUND_11 = "sound_11";
        public static final String KEY_SOUND_12 = "sound_12";
        public static final String KEY_SOUND_13 = "sound_13";
        public static final String KEY_SOUND_14 = "sound_14";
        public static final String KEY_SOUND_15 = "sound_15";
        public static final String KEY_SOUND_16 = "sound_16";
        public static final String KEY_SOUND_17 = "sound_17";
        public static final String KEY_SOUND_18 = "sound_18";
        public static final String KEY_SOUND_19 = "sound_19";
        public static final String KEY_SOUND_20 = "sound_20";
        public static final String KEY_SOUND_21 = "sound_21";
        public static final String KEY_SOUND_22 = "sound_22";
        public static final String KEY_SOUND_23 = "sound_23";
    }

    public static Boolean isKeyExists(Context context, String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.contains(key);
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a
     * following get sees the new value. The Long is unboxed, so a null value throws
     * NullPointerException.
     */
    public static void putSharedPreferencesLong(Context context, String key, Long value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * The int default is widened to long, e.g. defVal 0 gives 0L for a missing key. A key stored
     * with a non-long type makes getLong throw ClassCastException.
     */
    public static Long getSharedPreferencesLong(Context context, String key, int defVal){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(key, defVal);
    }
}
