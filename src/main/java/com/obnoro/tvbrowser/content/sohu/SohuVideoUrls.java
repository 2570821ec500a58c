/*
 * Builds Sohu album video-list URLs. The shared base already ends in the api_key query parameter,
 * so the page and vid builders each append one more parameter after "&". Both log the result under
 * the b_video tag.
 */
package com.obnoro.tvbrowser.content.sohu;

import com.kyokux.lib.android.log.Logger;

public final class SohuVideoUrls {
    private static String buildVideoListBaseUrl(long albumId) {
        return new StringBuilder().append("http://").append("open.mb.hd.sohu.com").append("/").append("v4").append("/").append("album").append("/").append("videos").append("/").append(albumId).append(".json?").append("api_key=").append("YOUR_SOHU_API_KEY").toString();
    }

    /**
     * Example: album 123 and page 2 give the base for album 123 followed by "&page=2".
     */
    public static String buildVideoListPageUrl(long albumId, int page) {
        String url = new StringBuilder(buildVideoListBaseUrl(albumId)).append("&").append("page=").append(page).toString();
        Logger.debug("b_video", "sohu video list page url: " + url);
        return url;
    }

    public static String buildVideoListVidUrl(long albumId, long vid) {
        String url = new StringBuilder(buildVideoListBaseUrl(albumId)).append("&").append("vid=").append(vid).toString();
        Logger.debug("b_video", "sohu video list url: " + url);
        return url;
    }
}
