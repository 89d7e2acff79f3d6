/*
 * Reads and writes single SharedPreferences values, picking the typed method from a runtime class.
 * putPreference chooses the Editor method from the value's class and saves with apply.
 * getPreference chooses the getter from the default's class, so a key written as an Integer must
 * be read with an Integer default. INSTANCE provides getDefaultPrefs for the app's default
 * preferences.
 */
package com.wi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferencesHelper {
    public static final PreferencesHelper INSTANCE;

    public final SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putPreference(SharedPreferences prefs, String key, Object value) {
        SharedPreferences.Editor editor;
        // A null value goes down the String branch, so putString receives null.
        if (value == null || value instanceof String) {
            editor = prefs.edit();
            editor.putString(key, (String)value);
        } else if (value instanceof Integer) {
            editor = prefs.edit();
            editor.putInt(key, ((Number)value).intValue());
        } else if (value instanceof Boolean) {
            editor = prefs.edit();
            editor.putBoolean(key, (Boolean)value);
        } else if (value instanceof Float) {
            editor = prefs.edit();
            editor.putFloat(key, ((Number)value).floatValue());
        } else {
            if (!(value instanceof Long)) {
                // Thrown before edit() is called, so an unsupported type such as Double writes
                // nothing.
                throw new UnsupportedOperationException("Not yet implemented");
            }

            editor = prefs.edit();
            editor.putLong(key, ((Number)value).longValue());
        }

        // apply updates memory at once and writes to disk in the background, returning no success
        // flag.
        editor.apply();
    }

    /**
     * Reads the key with the type of the default, as putPreference writes it: String, Integer,
     * Boolean, Float or Long.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getPreference(SharedPreferences prefs, String key, T defaultValue) {
        Object value;
        // A default of 5 autoboxes to Integer and calls getInt, while 5L calls getLong.
        if (defaultValue == null || defaultValue instanceof String) {
            value = prefs.getString(key, (String)defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = prefs.getInt(key, (Integer)defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean)defaultValue);
        } else if (defaultValue instanceof Float) {
            value = prefs.getFloat(key, (Float)defaultValue);
        } else if (defaultValue instanceof Long) {
            value = prefs.getLong(key, (Long)defaultValue);
        } else {
            throw new UnsupportedOperationException("Not yet implemented");
        }
        return (T)value;
    }

    private PreferencesHelper() {
    }

    static {
        INSTANCE = new PreferencesHelper();
    }
}
