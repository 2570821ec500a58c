// Stand-in for the downloaded Sohu URL plug-in ("sh" dex): its bootstrap class, turning ids into streams.
package com.obnoro.tvbrowser.stubs;

import android.os.Handler;
import android.os.Looper;

import com.obnoro.tvbrowser.tvpluginframework.PluginBootStrap;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"sohuAid","sohuVid","sohuSite"} and asks open.mb.hd.sohu.com/v4/video/info/<vid>.json?aid=<aid> on a
 * worker thread; answers {"ep":n,"definitions":{"<definition>":"<url>"}} on the main thread, or "" on any failure.
 */
public class SohuPluginBootStrap implements PluginBootStrap {

    @Override
    public void parseUrlAsyn(final String url, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final String result = parse(url);
            main.post(() -> callback.onResult(result));
        }, "sh-plugin").start();
    }

    private static String parse(String source) {
        try {
            JSONObject ids = new JSONObject(source);
            String info = get("http://open.mb.hd.sohu.com/v4/video/info/" + ids.getString("sohuVid") + ".json?aid="
                    + ids.getString("sohuAid"));
            JSONObject data = new JSONObject(info).optJSONObject("data");
            if (data == null) {
                return "";
            }
            return new JSONObject().put("ep", data.getInt("ep")).put("definitions", data.getJSONObject("definitions")).toString();
        } catch (IOException | JSONException e) {
            return "";
        }
    }

    private static String get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getResponseCode() == 200 ? connection.getInputStream() : null) {
            return in == null ? "{}" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
