/*
 * Holds the site configuration fetched from the server and answers per-URL questions from it: the
 * JavaScript for a page, the mouse mode, the user agent, title display and whether a host is
 * listed. loadConfig() sends the request with the current config's hash when one exists, and
 * ConfigCallback swaps in the new config on success. Until then config is null and each getter
 * returns its fallback. Being an enum with one constant, it gives a single shared instance.
 */
package com.obnoro.tvbrowser.content;

import android.net.Uri;
import android.text.TextUtils;

import com.obnoro.tvbrowser.bean.WebConfig;
import com.obnoro.tvbrowser.bean.WebConfigItem;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.kyokux.lib.android.util.HttpClient2;
import com.kyokux.lib.android.log.Logger;
import com.kyokux.lib.util.UrlUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Locale;

public enum WebConfigManager {
    INSTANCE;

    /**
     * Replaced as a whole by ConfigCallback; null until the first successful fetch.
     */
    WebConfig config = null;

    private final Callback configCallback = new ConfigCallback(this);

    /**
     * Returns the first non-default site whose domain is a case-insensitive substring of the URL's
     * domain, else the item named "default", else null. Because this is a substring test, an entry
     * "example.com" also matches the domain "myexample.com".
     */
    private WebConfigItem findSiteItem(String webUrl) {
        WebConfigItem ret = null;
        if (config == null || TextUtils.isEmpty(webUrl)) {
            Logger.debug("WebConfig", "get config item null because config or url is null.");
            return ret;
        }

        List<WebConfigItem> sites = config.getSites();
        if (sites == null || sites.size() < 1) {
            Logger.debug("WebConfig", "get config item null because site list is null.");
            return ret;
        }

        WebConfigItem defaultSiteItem = null;
        for (WebConfigItem item : sites) {
            if ("default".equals(item.getDomain())) {
                defaultSiteItem = item;
                continue;
            }

            String domain = UrlUtils.getDomain(webUrl);
            if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(item.getDomain()) && domain.trim().toLowerCase(Locale.getDefault()).contains(item.getDomain().trim().toLowerCase(Locale.getDefault()))) {
                ret = item;
                break;
            }
        }

        if (ret == null) {
            if (defaultSiteItem == null) {
                Logger.debug("WebConfig", "fetch config item return null because no default item.");
            } else {
                Logger.debug("WebConfig", "fetch default config item.");
                ret = defaultSiteItem;
            }
        }
        return ret;
    }

    public String getJsForUrl(String url) {
        WebConfigItem item = findSiteItem(url);
        if (item == null) {
            Logger.debug("WebConfig", "get null item when get js");
            return null;
        }

        return item.getJS();
    }

    public void loadConfig() {
        // The first load passes a null hash; later loads pass the stored config's hash.
        String url = UrlFactory.getWebConfigUrl(config == null ? null : config.getHash());
        Logger.debug("WebConfig", "start load config with url: " + url);
        HttpClient2.enqueue(new Request.Builder().url(url).build(), configCallback);
    }

    public int getMouseMode(String requestUrl) {
        WebConfigItem item = findSiteItem(requestUrl);
        // 0 when no site item matches, which includes the case of no config at all.
        return item == null ? 0 : item.getMouse();
    }

    public String getUserAgent() {
        // A non-empty configured user agent wins; otherwise the fixed built-in string is returned.
        return config == null || TextUtils.isEmpty(config.getUa()) ?
                "Mozilla/5.0 (iPad; CPU OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A5376e Safari/8536.25"
                : config.getUa();
    }

    /**
     * Whether the URL's host is the app's own domain (app.example) or a site that the config names
     * (not "default"), or a subdomain of one. Only these pages may call the page's script bridge.
     */
    public boolean isTrustedSite(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // With a leading dot, one suffix test matches the domain itself and its subdomains alone.
        host = "." + host.toLowerCase(Locale.ROOT);
        if (host.endsWith(".app.example")) {
            return true;
        }
        // Blank domains and the "default" entry are skipped. E.g. host "m.video.com" becomes
        // ".m.video.com", which ends with ".video.com" but not with ".eo.com".
        if (config != null && config.getSites() != null) {
            for (WebConfigItem item : config.getSites()) {
                String domain = item.getDomain() == null ? "" : item.getDomain().trim().toLowerCase(Locale.ROOT);
                if (!domain.isEmpty() && !"default".equals(domain) && host.endsWith("." + domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasWebViewTitle() {
        // Any non-zero showWebViewTitle value counts as on; without a config the answer is false.
        return config != null && config.getShowWebViewTitle() != 0;
    }
}
