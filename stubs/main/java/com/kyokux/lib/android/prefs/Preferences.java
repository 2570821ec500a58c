// Stand-in for the kyokux utility library (com.kyokux.lib): the app's one SharedPreferences store.
package com.kyokux.lib.android.prefs;

import android.content.SharedPreferences;

import com.kyokux.lib.android.app.ContextHolder;

/** Every setting goes through this one store, so a key written anywhere is read back everywhere. */
public final class Preferences {

    private static Preferences instance;

    private Preferences() {
    }

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext());
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
