package com.wi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferencesHelper {
    /**
     * Single shared instance, created in the static block.
     */
    public static final PreferencesHelper INSTANCE;

    public final SharedPreferences getDefaultPrefs(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs;
    }

    public final void putPreference(SharedPreferences prefs, String key, Object value) {
        SharedPreferences.Editor editor;
        // A null value is written through putString as a String entry.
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
            // Any other type, such as Double or a Set, throws before an editor is opened, so
            // nothing is written.
            if (!(value instanceof Long)) {
                throw new UnsupportedOperationException("Not yet implemented");
            }

            editor = prefs.edit();
            editor.putLong(key, ((Number)value).longValue());
        }

        // apply() writes asynchronously and reports no failure to the caller.
        editor.apply();
    }

    private PreferencesHelper() {
    }

    static {
        PreferencesHelper helper = new PreferencesHelper();
        INSTANCE = helper;
    }
}
