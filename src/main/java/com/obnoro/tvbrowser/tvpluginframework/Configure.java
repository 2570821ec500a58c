package com.obnoro.tvbrowser.tvpluginframework;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * A plug-in's config.json (identifier, version, bootstrap class) and where its files live. Every
 * file sits in files/plugins/<id>, so deleting that folder uninstalls the plug-in.
 */
final class Configure {
    private String identifier;
    private String version;
    private String bootstrapClass;

    static File getPluginDir(Context context, String identifier) {
        return new File(context.getFilesDir(), "plugins" + File.separator + identifier);
    }

    static File getDexFile(Context context, String identifier) {
        return new File(getPluginDir(context, identifier), "plugin.dex");
    }

    static File getConfigureFile(Context context, String identifier) {
        return new File(getPluginDir(context, identifier), "config.json");
    }

    // Inside the plug-in folder, so unzipping a new plug-in recreates that folder.
    static File getUnzipTmpDir(Context context, String identifier) {
        return new File(getPluginDir(context, identifier), "unzip");
    }

    static File getDexOptimizedDir(Context context, String identifier) {
        return new File(getPluginDir(context, identifier), "odex");
    }

    /**
     * Null when the file can't be read or parsed.
     */
    static Configure createFromJsonFile(File file) {
        try {
            return createFromJson(FileUtils.readFileToString(file, "UTF-8"));
        } catch (IOException e) {
            Log.e("PluginManager", "read config failed: " + file.getAbsolutePath());
            return null;
        }
    }

    /**
     * Null when the text is empty or not a config.
     */
    static Configure createFromJson(String json) {
        try {
            return new Gson().fromJson(json, Configure.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    String getBootstrapClass() {
        return this.bootstrapClass;
    }

    String getIdentifier() {
        return this.identifier;
    }

    String getVersion() {
        return this.version;
    }
}
