/*
 * Obtains, installs and loads a dex plugin for one identifier, and keeps one live bootstrap
 * instance per identifier. fetchVersion asks the version endpoint for the latest version and
 * stores its download URL. downloadPlugin then fetches and unzips the archive, checks config.json
 * and moves plugin.dex and config.json into place, and loadBootStrap instantiates the configured
 * class through a DexClassLoader. The cache and the lock table are static, so every manager for
 * the same identifier shares them. PrepareTask runs these steps on a pool thread while holding the
 * lock object from getPluginId.
 */
package com.obnoro.tvbrowser.tvpluginframework;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;

import dalvik.system.DexClassLoader;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PluginManager {
    /**
     * Keyed by identifier; each value is a Pair of the bootstrap and the uptimeMillis when it was
     * cached or last confirmed. A concurrent map because removeCache and onPrepareFailed change it
     * without holding the per-identifier lock.
     */
    static final Map bootStrapCache = new ConcurrentHashMap();
    /**
     * Maps identifier to its lock object; a plain HashMap, guarded by synchronizing on the map
     * itself in getPluginId.
     */
    private static final Map pluginIds = new HashMap();
    /**
     * Last id handed out; it is incremented before use, so the first identifier gets 1.
     */
    private static int idCounter = 0;

    AssetsConfig assetsConfig;
    String identifier;
    File pluginDir;
    private Context context;
    private String hostVersion;
    private boolean devMode;
    private String versionUrl;
    /**
     * Set only by fetchVersion on a valid response; downloadPlugin reads it, so a successful
     * fetchVersion must come first.
     */
    private String downloadUrl;

    private File dexFile;
    private File configFile;
    private File unzipTmpDir;
    private File dexOptimizedDir;

    public interface PrepareCallback {
        void onPrepared(PluginBootStrap bootStrap);

        void onError();
    }

    /**
     * Keeps the application context, while the plugin, config, temp and optimized-dex paths are
     * worked out once here from the identifier.
     */
    public PluginManager(Context context, String identifier, String hostVersion, boolean devMode) {
        this.context = context.getApplicationContext();
        this.identifier = identifier;
        this.hostVersion = hostVersion;
        this.devMode = devMode;

        this.pluginDir = Configure.getPluginDir(context, this.identifier);
        this.dexFile = Configure.getDexFile(context, this.identifier);
        this.configFile = Configure.getConfigureFile(context, this.identifier);

        this.unzipTmpDir = Configure.getUnzipTmpDir(context, this.identifier);
        this.dexOptimizedDir = Configure.getDexOptimizedDir(context, this.identifier);

        // The version URL is fixed at construction from identifier, hostVersion and devMode.
        buildVersionUrl();
        assetsConfig = AssetsConfig.getInstance(this.context);
    }

    // 为每个 identifier 分配一个唯一的锁对象
    Object getPluginId(String name) {
        synchronized (PluginManager.pluginIds) {
            if (!PluginManager.pluginIds.containsKey(name)) {
                // The first call for a name stores a new Integer, and later calls return that same
                // stored object, so all managers of one identifier lock on one instance; names "a"
                // then "b" get 1 and 2.
                PluginManager.pluginIds.put(name, ++idCounter);
            }
            return PluginManager.pluginIds.get(name);
        }
    }

    /**
     * Removes the cached bootstrap so the next prepare does not reuse it, then reports the error;
     * callback must be non-null here.
     */
    void onPrepareFailed(PrepareCallback callback) {
        PluginManager.bootStrapCache.remove(this.identifier);
        callback.onError();
    }

    /**
     * Extracts into unzipTmpDir, creating it if needed; on a ZipException it removes the temp dir
     * so a partial extract is not installed later, and a failure to delete is ignored.
     */
    private boolean unzipPlugin(File zipFile) {
        try {
            final ZipFile zip = new ZipFile(zipFile);
            if (!this.unzipTmpDir.exists()) {
                this.unzipTmpDir.mkdirs();
            }
            zip.extractAll(this.unzipTmpDir.getAbsolutePath());
            Log.d("PluginManager", "unzip ok, " + this.unzipTmpDir.getAbsolutePath());
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
            if (this.unzipTmpDir.exists()) {
                try {
                    FileUtils.deleteDirectory(this.unzipTmpDir);
                } catch (IOException ex) {
                }
            }
            return false;
        }
    }

    private void buildVersionUrl() {
        // devMode only picks the host and port; both URLs use the path video/fitjar with
        // identifier and hostversion as query parameters.
        Uri uri =
                this.devMode ? new Uri.Builder().scheme("http").encodedAuthority("dev.api.plugin-host.example:8999").appendPath(
                        "video").appendPath("fitjar").appendQueryParameter("identifier",
                        this.identifier).appendQueryParameter("hostversion",
                        this.hostVersion).build() : new Uri.Builder().scheme("http").encodedAuthority(
                        "api.plugin-host.example:8888").appendPath("video").appendPath("fitjar").appendQueryParameter(
                        "identifier", this.identifier).appendQueryParameter(
                        "hostversion", this.hostVersion).build();
        this.versionUrl = uri.toString();
    }

    /**
     * Saves the response body to a cache file named after the identifier, unzips it and accepts it
     * only if config.json names a bootstrap class and matches both latestVersion and this
     * identifier. Any IOException from the network or the copy gives false, and the body is always
     * closed.
     */
    final boolean downloadPlugin(String latestVersion) {
        boolean success = false;
        Log.d("PluginManager", "start download, version " + latestVersion);
        final OkHttpClient httpClient = new OkHttpClient();
        // Connect timeout 5 s, read timeout 15 s, the same as in fetchVersion.
        httpClient.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(15000, TimeUnit.MILLISECONDS);

        final Request request = new Request.Builder().url(this.downloadUrl).build();
        ResponseBody responseBody = null;
        try {
            File tmpFile = new File(this.context.getCacheDir(), this.identifier);
            responseBody = httpClient.newCall(request).execute().body();
            FileUtils.copyInputStreamToFile(responseBody.byteStream(), tmpFile);
            Log.d("PluginManager", "download ok, save to " + tmpFile.getAbsolutePath());
            boolean unzipOK = unzipPlugin(tmpFile);
            // The downloaded zip is deleted whether or not the unzip worked; only the extracted
            // files are used after this.
            tmpFile.delete();
            if (unzipOK) {
                Configure configure = Configure.createFromJsonFile(new File(this.unzipTmpDir,
                        "config.json"));
                // For example, a request for "1.2" whose config.json says "1.1" is rejected and
                // nothing is installed.
                if (configure.getBootstrapClass() != null && latestVersion.equals(
                        configure.getVersion()) && this.identifier.equals(configure.getIdentifier())) {
                    installFiles();
                    success = true;
                } else {
                    Log.e("PluginManager", "插件校验失败");
                    FileUtils.deleteDirectory(this.pluginDir);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (IOException ignored) {
                }
            }
        }
        return success;
    }

    /**
     * Returns the remote version, or null on an empty body, an invalid response or any exception
     * (including malformed JSON from Gson). As a side effect it sets downloadUrl, but only when
     * the response is valid.
     */
    final String fetchVersion() {

        final OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(15000, TimeUnit.MILLISECONDS);
        Log.e("PluginManager", "getVersionUrl:  " + versionUrl);
        final Request request = new Request.Builder().url(this.versionUrl).build();
        ResponseBody body = null;
        try {
            body = httpClient.newCall(request).execute().body();
            String remoteVersion = null;
            String response = body.string();
            if (!TextUtils.isEmpty(response)) {
                Gson gson = new Gson();
                VersionResponse version = gson.fromJson(response, VersionResponse.class);

                if (version != null) {
                    // isValid needs ret_code 0 and a non-empty version and url; otherwise only msg
                    // is logged and null is returned.
                    if (version.isValid()) {
                        this.downloadUrl = version.url;
                        remoteVersion = version.version;
                        Log.e("PluginManager", "getVersion OK, downloadUrl: " + downloadUrl +
                                ", plugin version: " + remoteVersion);
                    } else {
                        Log.e("PluginManager", "getVersion: " + version.msg);
                    }
                }
            }
            if (remoteVersion == null) {
                Log.e("PluginManager", "getVersion error");
            }
            return remoteVersion;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("PluginManager", "getVersion error");
        } finally {
            if (body != null) {
                try {
                    body.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Deletes the installed dex and config, then renames the extracted files over them. The rename
     * results are only logged. The optimized-dex dir is emptied so output built from the previous
     * dex is not kept with the new one.
     */
    private void installFiles() {
        deleteInstalled();
        final File pluginFile = new File(this.unzipTmpDir, "plugin.dex");

        final File configFile = new File(this.unzipTmpDir, "config.json");
        final boolean pluginMoved = pluginFile.renameTo(this.dexFile);
        final boolean configMoved = configFile.renameTo(this.configFile);
        Log.d("PluginManager", "move, pluginFile: " + this.dexFile.getAbsolutePath() + "    " + pluginMoved);
        Log.d("PluginManager",
                "move, configFile: " + this.configFile.getAbsolutePath() + "    " + configMoved);

        if (this.dexOptimizedDir.exists()) {
            try {
                FileUtils.cleanDirectory(this.dexOptimizedDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Installs the bundled assets/plugins/<identifier>.zip by the same unzip and install steps as
     * a download, but without the config.json checks. A missing asset throws IOException and gives
     * false, as does a failed unzip.
     */
    final boolean installFromAssets() {
        boolean isSuccess = true;
        try {
            InputStream is = this.context.getAssets().open(
                    "plugins" + File.separator + this.identifier + ".zip");
            final File tmpFile = new File(this.context.getCacheDir(), this.identifier);
            FileUtils.copyInputStreamToFile(is, tmpFile);
            if (!this.pluginDir.exists()) {
                this.pluginDir.mkdirs();
            }
            if (unzipPlugin(tmpFile)) {
                installFiles();
            } else {
                isSuccess = false;
            }
            tmpFile.delete();
        } catch (IOException e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Fresh means cached less than 5 minutes (300000 ms) ago in devMode, or 1 hour (3600000 ms)
     * otherwise. For example, cached at uptime 1000 and checked at 3601000, the difference is
     * exactly 3600000 and is not less, so the entry counts as stale.
     */
    final boolean isCacheFresh() {
        final Pair pair = (Pair) PluginManager.bootStrapCache.get(this.identifier);
        return pair != null && SystemClock.uptimeMillis() - (long) pair.second < (this.devMode ? 300000 : 3600000L);
    }

    /**
     * Needs both installed files and a readable config. Each call builds a new DexClassLoader over
     * the dex, with no native library path and the app's class loader as parent, and creates the
     * class through its no-arg constructor. Only an instance of PluginBootStrap is cached, stamped
     * with the current uptime, and returned; any other outcome gives null.
     */
    final PluginBootStrap loadBootStrap() {
        if (hasInstalledPlugin()) {
            final Configure configure = Configure.createFromJsonFile(this.configFile);
            if (configure != null) {
                if (!this.dexOptimizedDir.exists()) {
                    this.dexOptimizedDir.mkdirs();
                }
                final DexClassLoader dexClassLoader =
                        new DexClassLoader(this.dexFile.getAbsolutePath(),
                                this.dexOptimizedDir.getAbsolutePath(), null,
                                this.context.getClassLoader());
                try {
                    final Object newInstance =
                            dexClassLoader.loadClass(configure.getBootstrapClass()).newInstance();
                    if (newInstance instanceof PluginBootStrap) {
                        final PluginBootStrap bootstrap =
                                (PluginBootStrap) newInstance;
                        final Pair pair =
                                new Pair(bootstrap, SystemClock.uptimeMillis());
                        PluginManager.bootStrapCache.put(this.identifier, pair);
                        return bootstrap;
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private boolean hasInstalledPlugin() {
        return this.dexFile.exists() && this.configFile.exists();
    }

    private void deleteInstalled() {
        if (this.dexFile.exists()) {
            dexFile.delete();
        }
        if (this.configFile.exists()) {
            configFile.delete();
        }
    }

    /**
     * Takes the same per-identifier lock that PrepareTask already holds; the lock is reentrant, so
     * calling it from inside that task does not block. Returns null when nothing is installed or
     * the config cannot be read or parsed.
     */
    public String getCurrentVersion() {
        synchronized (getPluginId(this.identifier)) {
            if (hasInstalledPlugin()) {
                try {
                    final String json = FileUtils.readFileToString(this.configFile);
                    final Configure configure = Configure.createFromJson(json);
                    if (configure == null) {
                        return null;
                    }
                    return configure.getVersion();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Uses the cache by default, so a fresh cached bootstrap is handed back without a network
     * check.
     */
    public void preparedAsync(PrepareCallback callback) {
        this.preparedAsync(callback, true);
    }

    /**
     * Returns at once; PrepareTask does the work on the shared pool and reports back through tasks
     * it posts. Passing useCache false forces a version check even when the cache is fresh.
     */
    public void preparedAsync(PrepareCallback callback, boolean useCache) {
        ThreadPoolFactory.getPool().execute(new PrepareTask(this, useCache, callback));
    }

    /**
     * The cache is static, so this removes the entry for any identifier, not only this manager's;
     * a null identifier is ignored.
     */
    public void removeCache(String identifier) {
        if (null != identifier) {
            bootStrapCache.remove(identifier);
        }
    }

    /**
     * Gson target for the version endpoint's JSON fields ret_code, msg, version and url.
     */
    private static class VersionResponse {
        @SerializedName("ret_code")
        int retCode;
        @SerializedName("msg")
        String msg;
        @SerializedName("version")
        String version;
        @SerializedName("url")
        String url;

        boolean isValid() {
            return this.retCode == 0 && !TextUtils.isEmpty(this.version) &&
                    !TextUtils.isEmpty(this.url);
        }
    }
}
