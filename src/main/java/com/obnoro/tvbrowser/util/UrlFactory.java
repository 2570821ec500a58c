/*
 * Builds the HTTP URLs the app calls. Each comes from an Android Uri.Builder with a fixed host and
 * path plus request-specific query parameters, and each result is logged at debug level. Most
 * builders end with addCommonParams, which appends device, system and app parameters in that
 * order; the three video detail and search page URLs skip it. buildFixedUrl works differently: it
 * rewrites a given page URL so that it carries or drops two marker query parameters.
 */
package com.obnoro.tvbrowser.util;

import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.kyokux.lib.android.util.DeviceInfo;
import com.kyokux.lib.android.log.Logger;

import java.util.Locale;
import java.util.Set;

public class UrlFactory {

	/**
	 * Tag list path app/tags/v5 with only the common parameters.
	 */
	public static String getTabListUrl() {
        Builder builder = new Builder();
        builder.scheme("http")
                .encodedAuthority("api.app.example:8888")
                .appendPath("app")
                .appendPath("tags")
                .appendPath("v5");
        
        // addCommonParams returns the same builder it fills, so this reassignment only chains.
        builder = addCommonParams(builder);

        final String url = builder.build().toString();
        
        Logger.debug("UrlFactory", "TabListUrl: " + url);
        
        return url;
    }
	
	public static String getWebSearchUrl(String keyword) {
		final Builder builder = new Builder();
        // The keyword is percent-encoded by appendQueryParameter and comes before the common
        // parameters.
        builder.scheme("http")
                .encodedAuthority("www.app.example")
                .appendPath("search")
                .appendQueryParameter("keyword", keyword);
        
        addCommonParams(builder);
        
        final String url = builder.build().toString();
        
        Logger.debug("UrlFactory", "WebSearchUrl: " + url);
        
        return url;
	}
	
	public static String getVideoSearchUrl(String keyword) {
		final Builder builder = new Builder();
        builder.scheme("http")
                .encodedAuthority("video.app.example")
                .appendPath("search")
                .appendQueryParameter("keyword", keyword);
        
        addCommonParams(builder);
        
        final String url = builder.build().toString();
        
        Logger.debug("UrlFactory", "VideoSearchUrl: " + url);
        
        return url;
	}
	
	/**
	 * No common parameters are appended, so the result has the detail path and no query.
	 */
	public static String getFormalVideoUrl() {
		final Builder builder = new Builder();
        builder.scheme("http")
                .encodedAuthority("video.app.example")
                .appendPath("detail");
        
        final String url = builder.build().toString();
        
        Logger.debug("UrlFactory", "FormalVideoUrl: " + url);
        
        return url;
	}
	
	/**
	 * The search page path with no query parameters at all.
	 */
	public static String getSearchVideoUrl() {
		final Builder builder = new Builder();
        builder.scheme("http")
                .encodedAuthority("video.app.example")
                .appendPath("search");
        
        final String url = builder.build().toString();
        
        Logger.debug("UrlFactory", "SearchVideoUrl: " + url);
        
        return url;
	}
	
	/**
	 * The same detail path as getFormalVideoUrl, but on a different port.
	 */
	public static String getTestVideoUrl() {
		final Builder builder = new Builder();
        builder.scheme("http")
                .encodedAuthority("video.app.example:9090")
                .appendPath("detail");
        
        final String url = builder.build().toString();
        
        Logger.debug("UrlFactory", "TestVideoUrl: " + url);
        
        return url;
	}
	
	/**
	 * Upgrade check path data/upgrade carrying only the common parameters.
	 */
	public static String getUpdateUrl() {
        final Builder builder = new Builder();
        builder.scheme("http")
                .encodedAuthority("api.app.example:8888")
                .appendPath("data")
                .appendPath("upgrade");
        addCommonParams(builder);

        final String url = builder.build().toString();
        
        Logger.debug("UrlFactory", "UpdateUrl: " + url);
        
        return url;
	}
	
	/**
	 * Called with the key type and the local splash hash; both come before the common parameters,
	 * and the hash is null when findLocalHash finds no cached file.
	 */
	public static String getStartPageUrl(int type, String hash) {
		final Builder builder = new Builder();
        builder.scheme("http")
                .encodedAuthority("api.app.example:8888")
                .appendPath("app")
                .appendPath("launchimage")
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("hash", hash);
        addCommonParams(builder);

        final String url = builder.build().toString();
        
        Logger.debug("UrlFactory", "StartPageUrl: " + url);
        
        return url;
	}
	
	public static String getWebConfigUrl(String hash) {
		final Builder builder = new Builder();
        builder.scheme("http")
                .encodedAuthority("api.app.example:8888")
                .appendPath("inject")
                .appendPath("config")
                .appendPath("v5");
        addCommonParams(builder);
        // Unlike getStartPageUrl, the hash is appended after the common parameters, so it is the
        // last query parameter.
        builder.appendQueryParameter("hash", hash);

        final String url = builder.build().toString();
        
        Logger.debug("UrlFactory", "WebConfigUrl: " + url);
        
        return url;
	}
	
	/**
	 * The page URL is passed as an encoded query value, not as a path.
	 */
	public static String getPageFitJsUrl(String url) {
		
		final Builder builder = new Builder();
        builder.scheme("http")
                .encodedAuthority("api.app.example:8888")
                .appendPath("inject")
                .appendPath("fit")
                .appendQueryParameter("url", url);
        
        addCommonParams(builder);
        
        final String jsurl = builder.build().toString();
        
        Logger.debug("UrlFactory", "PageFitJSUrl: " + jsurl);
        
        return jsurl;
	}
	
	/**
	 * browser.gif path with the common parameters as its only query.
	 */
	public static String getBrowserLogUrl() {
		final Builder builder = new Builder();
        builder.scheme("http")
                .encodedAuthority("pb.static.app.example")
                .appendPath("browser.gif");
        
        addCommonParams(builder);
        
        final String url = builder.build().toString();
        
        Logger.debug("UrlFactory", "BrowserLogUrl: " + url);
        
        return url;
	}
	
	/**
	 * Page index and size become path segments, so 2 and 20 give .../api/list/2/20, followed by
	 * the category query.
	 */
	public static String getShoppingItemsUrl(int pageIndex, int pageSize, String category) {
		final Builder builder = new Builder();
        builder.scheme("http")
                .encodedAuthority("shopping.app.example:8888")
                .appendPath("api")
                .appendPath("list")
                .appendPath(String.valueOf(pageIndex))
                .appendPath(String.valueOf(pageSize))
                .appendQueryParameter("category", category);
        
        addCommonParams(builder);
        
        final String url = builder.build().toString();
        
        Logger.debug("UrlFactory", "ShoppingItemsUrl: " + url);
        
        return url;
		
	}
	
	public static String getShoppingItemUrl(String id) {
		final Builder builder = new Builder();
        // The id is appended as one encoded path segment.
        builder.scheme("http")
                .encodedAuthority("shopping.app.example:8888")
                .appendPath("api")
                .appendPath("detail")
                .appendPath(id);
        
        addCommonParams(builder);
        
        final String url = builder.build().toString();
        
        Logger.debug("UrlFactory", "ShoppingItemUrl: " + url);
        
        return url;
		
	}
	
	/**
	 * Background check path app/background with only the common parameters.
	 */
	public static String getCheckBackgroundUrl() {
		final Builder builder = new Builder();
        builder.scheme("http")
                .encodedAuthority("api.app.example:8888")
                .appendPath("app")
                .appendPath("background");
        
        addCommonParams(builder);
        
        final String url = builder.build().toString();
        
        Logger.debug("UrlFactory", "CheckBackgroundUrl: " + url);
        
        return url;
	}

	/**
	 * Like getBrowserLogUrl, a gif path on the same host carrying only the common parameters.
	 */
	public static String getVideoPlayLogUrl() {
		final Builder builder = new Builder();
        builder.scheme("http")
                .encodedAuthority("pb.static.app.example")
                .appendPath("play.gif");
        
        addCommonParams(builder);
        
        final String url = builder.build().toString();
        
        Logger.debug("UrlFactory", "VideoPlayLogUrl: " + url);
        
        return url;
	}
	
	public static String getHelpPageUrl(String scene, String recommendWebUrl) {
		final Builder builder = new Builder();
        builder.scheme("http")
                .encodedAuthority("www.app.example")
                .appendPath("help")
                .appendQueryParameter("scene", scene);
        
        // The url parameter is added only when recommendWebUrl is non-empty, so getHelpUrl's null
        // yields just scene plus the common parameters.
        if (!TextUtils.isEmpty(recommendWebUrl)) {
            builder.appendQueryParameter("url", recommendWebUrl);
        }
        
        addCommonParams(builder);
        
        final String url = builder.build().toString();
        
        Logger.debug("UrlFactory", "HelpPageUrl: " + url);
        
        return url;
	}
	
	public static String getFeedbackPageUrl(String scene, String recommendWebUrl) {
		final Builder builder = new Builder();
        builder.scheme("http")
                .encodedAuthority("www.app.example")
                .appendPath("feedback")
                .appendQueryParameter("scene", scene);

        // Same rule as getHelpPageUrl: a null or empty recommendWebUrl adds no url parameter.
        if (!TextUtils.isEmpty(recommendWebUrl)) {
            builder.appendQueryParameter("url", recommendWebUrl);
        }
        
        addCommonParams(builder);
        
        final String url = builder.build().toString();
        
        Logger.debug("UrlFactory", "FeedbackPageUrl: " + url);
        
        return url;
	}
	
	public static String getHelpUrl(String scene) {
		return getHelpPageUrl(scene, null);
	}
	
	public static String getFeedbackUrl(String scene) {
		return getFeedbackPageUrl(scene, null);
	}
	
	/**
	 * Returns the input unchanged when both flags are false or the URL is empty. Otherwise it
	 * rebuilds the URL, drops both markers from the original query, and re-adds each one only when
	 * its flag is set, so no marker appears twice.
	 */
	public static String buildFixedUrl(String url, boolean useLocalJs, boolean noImage) {
		if ((useLocalJs || noImage) && !TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			Logger.debug("UrlFactory", "Fixed base url: " + uri.toString());
			Builder builder = new Builder();
			// appendEncodedPath inserts its own slash, so a leading slash is cut from paths longer
			// than one character: /a/b becomes a/b, while an empty path or / passes unchanged.
			builder.scheme(uri.getScheme())
	                .encodedAuthority(uri.getEncodedAuthority())
	                .appendEncodedPath(TextUtils.isEmpty(uri.getEncodedPath()) ? uri.getEncodedPath() : uri.getEncodedPath().length() == 1 ? uri.getEncodedPath() : uri.getEncodedPath().substring(1))
	                .encodedFragment(uri.getEncodedFragment());
			
			// getQueryParameter returns only the first value of a name, so repeated parameters
			// collapse to one; values are decoded here and re-encoded on append.
			Set<String> queryNameSet = uri.getQueryParameterNames();
			
			for (String queryName : queryNameSet) {
				if (!"__qiguo_tv_skip_page".equals(queryName) && 
						!"__qiguo_tv_preload".equals(queryName)) {
					String queryValue = uri.getQueryParameter(queryName);
					builder.appendQueryParameter(queryName, queryValue);
				}
			}
			
			// Example: path /p with query x=1 plus the preload marker, with useLocalJs only, gives
			// path p with x=1 then the skip marker, and the preload marker is dropped.
			if (useLocalJs) {
				builder.appendQueryParameter("__qiguo_tv_skip_page", "true");
			}
			
			if (noImage) {
				builder.appendQueryParameter("__qiguo_tv_preload", "true");
			}
			
			uri = builder.build();
			
			url = uri.toString();
			Logger.debug("UrlFactory", "Fixed url: " + uri.toString());
		}
		return url;
		
	}

    /**
     * Appends device, system and app parameters, in that fixed order, onto the given builder and
     * returns the same builder.
     */
    private static Uri.Builder addCommonParams(Uri.Builder builder) {
        addDeviceParams(builder);
        addSystemParams(builder);
        addAppParams(builder);
        return builder;
    }

    private static Uri.Builder addDeviceParams(Uri.Builder builder) {

        // Device details come from Build fields and DeviceInfo and are sent as query values on
        // every URL that uses the common parameters.
        builder.appendQueryParameter("vendor", Build.MANUFACTURER);
        builder.appendQueryParameter("cpu", Build.CPU_ABI);
        builder.appendQueryParameter("hardware", Build.HARDWARE);
        builder.appendQueryParameter("model", Build.MODEL);
        builder.appendQueryParameter("serial",Build.SERIAL);
        builder.appendQueryParameter("mac", DeviceInfo.getMacAddress());
        // Uptime in milliseconds, so URLs built at different moments differ.
        builder.appendQueryParameter("time", String.valueOf(SystemClock.uptimeMillis()));
        builder.appendQueryParameter("display", DeviceInfo.getDisplay());
        builder.appendQueryParameter("dpi", String.valueOf(DeviceInfo.getDpi()));

        return builder;
    }

    private static Uri.Builder addSystemParams(Uri.Builder builder) {
        // Release string, numeric SDK level and default locale, for example en_US.
        builder.appendQueryParameter("sysver", Build.VERSION.RELEASE);
        builder.appendQueryParameter("sdkver", String.valueOf(Build.VERSION.SDK_INT));
        builder.appendQueryParameter("lang", Locale.getDefault().toString());
        return builder;
    }

    private static Uri.Builder addAppParams(Uri.Builder builder) {
        // App version and identity are constants here, not read from the package at runtime.
        builder.appendQueryParameter("vercode", String.valueOf(14));
        builder.appendQueryParameter("vername", "1.1.3");
        builder.appendQueryParameter("partner", "picture");
		builder.appendQueryParameter("app", "picture");
        return builder;
    }
}
