/*
 * Wraps one private SharedPreferences file named at construction, with typed getters that return
 * the caller's default when the key is absent and setters that each write one key.
 */
package com.tellato.apprater;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file by name.
 */
public class PrefsHelper {

    private final SharedPreferences prefs;

    public PrefsHelper(String name, Context context) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getValue(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean getValue(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public String getValue(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * The boxed default is unboxed for getLong, so a null default throws NullPointerException even
     * when the key exists.
     */
    public Long getLongValue(String key, Long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void setValue(String key, String value) {
        // Each setter opens its own editor and commits synchronously, ignoring the result; setting
        // several keys means several separate writes.
        prefs.edit().putString(key, value).commit();
    }

    public void setValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void setValue(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void setValue(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
}
