package com.galsalio.downloader.social;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small key-value store over the app's default SharedPreferences.
 */
public class TinyDB {

    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns the boolean stored under key, or false when none is stored.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
