/*
 * Runs one prepare request on a pool thread. It chooses between a fresh cached bootstrap, the
 * installed plugin and a newly downloaded one, installing bundled assets first when they are
 * flagged. It then posts one result task through UIRunner, but only when a callback is given.
 */
package com.obnoro.tvbrowser.tvpluginframework;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import org.apache.commons.io.FileUtils;

import java.io.IOException;

class PrepareTask implements Runnable {
    final PluginManager.PrepareCallback callback;
    final PluginManager manager;
    final boolean useCache;

    PrepareTask(PluginManager manager, boolean useCache, PluginManager.PrepareCallback callback) {
        super();
        this.manager = manager;
        this.useCache = useCache;
        this.callback = callback;
    }

    public void run() {
        // The lock covers the whole check, download and load, so two prepares for one identifier
        // cannot interleave their file operations.
        synchronized (manager.getPluginId(manager.identifier)) {
            PluginBootStrap bootStrap = null;
            if (this.useCache && manager.isCacheFresh()) {
                bootStrap = (PluginBootStrap) ((Pair) PluginManager.bootStrapCache.get(
                        manager.identifier)).first;
            } else {
                // Also sets manager.downloadUrl, which downloadPlugin below depends on.
                String remoteVersion = manager.fetchVersion();

                // 需要时从 assets 安装内置插件
                if (manager.assetsConfig.needLoadFromAssets(manager.identifier)) {
                    // This runs before getCurrentVersion, so the bundled plugin counts as the
                    // local version; the flag is cleared whatever installFromAssets returns.
                    manager.installFromAssets();
                    manager.assetsConfig.disableLoadFromAssets(manager.identifier);
                }

                String currentVersion = manager.getCurrentVersion();

                // If the server is unreachable, a local plugin is kept: the cached bootstrap is
                // reused if present, otherwise it is loaded from disk at the end.
                if (remoteVersion == null) {
                    if (TextUtils.isEmpty(currentVersion)) {
                        Log.e("PluginManager", "there is no plugin: " + manager.identifier + " in local disk, and download error");
                        if (this.callback != null) {
                            UIRunner.post(new NoPluginTask(this));
                        }

                        return;
                    } else if (PluginManager.bootStrapCache.get(manager.identifier) != null) {
                        Log.i("PluginManager", "get version failed, use cache");
                        bootStrap = (PluginBootStrap) ((Pair) PluginManager.bootStrapCache.get(manager.identifier)).first;
                    }
                } else if (!remoteVersion.equals(currentVersion)) {
                    // The versions differ, which also covers no local install (currentVersion
                    // null), so the old files and cache entry are cleared first; for example,
                    // remote "2" against local "1".
                    if (manager.pluginDir.exists()) {
                        try {
                            FileUtils.deleteDirectory(manager.pluginDir);
                            PluginManager.bootStrapCache.remove(manager.identifier);
                        } catch (IOException ignored) {
                        }
                    }

                    // On failure it returns without trying to load the old plugin, which was
                    // already deleted above.
                    if (!manager.downloadPlugin(remoteVersion)) {
                        if (this.callback != null) {
                            UIRunner.post(new DownloadFailedTask(this));
                        }
                        return;
                    }
                } else if (PluginManager.bootStrapCache.get(manager.identifier) != null) {
                    // The timestamp is refreshed so that isCacheFresh counts the next interval
                    // from this confirmation.
                    Log.i("PluginManager", "version not change, refresh cache time");
                    bootStrap = (PluginBootStrap) ((Pair) PluginManager.bootStrapCache.get(
                            manager.identifier)).first;
                    PluginManager.bootStrapCache.put(manager.identifier, new Pair(bootStrap, SystemClock.uptimeMillis()));
                }

            }

            if (this.callback != null) {
                if (bootStrap == null) {
                    // Loads from disk only when no cached bootstrap was chosen; with a null
                    // callback nothing is loaded at all.
                    bootStrap = manager.loadBootStrap();
                }
                UIRunner.post(new PreparedNotifyTask(this, bootStrap));
            }
        }


    }
}
