/*
 * Typed get and save wrappers over one SharedPreferences file. A single instance is bound to the
 * application context and rebuilt when that context changes. Each write is applied in the
 * background, while reads see the in-memory values at once.
 */
package com.ixretra.unity.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store that the game shares with the plug-in: the SharedPreferences file that Unity's
 * PlayerPrefs use on Android, so keys written by one side are read by the other.
 */
public class SharedPreferencesUtils {

    private static SharedPreferencesUtils instance;

    private final Context context;
    private final SharedPreferences preferences;

    private SharedPreferencesUtils(Context context) {
        this.context = context;
        // The file name is the package name plus .v2.playerprefs; any other name would separate
        // the plug-in's keys from the game's.
        this.preferences = context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs",
                Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtils getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity, so a new Application, such as a fresh Robolectric test's, gets a
        // new instance over its own file.
        if (instance == null || instance.context != appContext) {
            instance = new SharedPreferencesUtils(appContext);
        }
        return instance;
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Each getter returns the default when the key is absent; a key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void save(String key, String value) {
        // apply returns at once and writes to disk later; a get straight after still sees the new
        // value.
        preferences.edit().putString(key, value).apply();
    }

    public void save(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void save(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * After removal, every get for this key returns its default.
     */
    public void clear(String key) {
        preferences.edit().remove(key).apply();
    }
}
