package com.obnoro.tvbrowser.tvpluginframework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, per identifier, that the built-in assets/plugins/<id>.zip was installed, so it is
 * installed only once.
 */
final class AssetsConfig {
    private final SharedPreferences preferences;

    private AssetsConfig(Context context) {
        this.preferences = context.getSharedPreferences("plugin_assets", Context.MODE_PRIVATE);
    }

    // The preferences are read through the given context each time; nothing is cached here.
    static AssetsConfig getInstance(Context context) {
        return new AssetsConfig(context);
    }

    boolean needLoadFromAssets(String identifier) {
        return !this.preferences.getBoolean("installed_" + identifier, false);
    }

    void disableLoadFromAssets(String identifier) {
        this.preferences.edit().putBoolean("installed_" + identifier, true).commit();
    }
}
