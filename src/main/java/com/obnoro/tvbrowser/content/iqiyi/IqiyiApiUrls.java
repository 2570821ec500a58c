/*
 * Builds request URLs for the iqiyi TV data service. The static video-list and push-album builders
 * insert the class-wide customApiKey, or a literal fallback key while none is set. The push URL
 * ends with a signature made by digesting the album id twice. The device-check URL comes from an
 * instance through getUrlByType(0), and its signature depends on whether setContext was given a
 * context.
 */
package com.obnoro.tvbrowser.content.iqiyi;

import android.content.Context;

import com.kyokux.lib.android.util.DeviceInfo;
import com.kyokux.lib.util.UrlUtils;

public class IqiyiApiUrls {
    private Context context = null;

    /**
     * Static, so one key set by setCustomApiKey applies to every URL built afterwards; setting
     * null brings back the fallback literal.
     */
    private static String customApiKey = null;

    private String buildDevCheckUrl() {
        return "http://data.itv.iqiyi.com/itv/devCheck/" + buildSign() + "/0";
    }

    public static String buildVideoListUrl(long albumId) {
        return new StringBuilder().append("http://data.itv.iqiyi.com").append("/itv").append("/vrsVideoList").append("/").append(customApiKey == null ? "YOUR_IQIYI_API_KEY" : customApiKey).append("/").append(0).append("/").append(albumId).toString();
    }

    public static String buildPushAlbumUrl(long albumId, long currentVid) {
        return new StringBuilder().append("http://data.itv.iqiyi.com").append("/itv").append("/pushAlbumAction").append("/").append(customApiKey == null ? "YOUR_IQIYI_API_KEY" : customApiKey).append("/").append(0).append("/").append(UrlUtils.encode(albumId + "/" + currentVid)).append("/").append(buildPushSign(albumId)).toString();
    }

    public static void setCustomApiKey(String key) {
        customApiKey =  key;
    }

    // Signs the reversed MAC address (colons removed) together with the page key and client version.
    private String buildSign() {
        StringBuilder sb = new StringBuilder();
        String deviceId;
        // Only whether the context is null matters: with none set, the device part of the
        // signature is empty and the signed text starts with "/".
        if (context == null) {
            deviceId = "";
        } else {
            deviceId = DeviceInfo.getMacAddress();
        }
        if (deviceId == null) {
            deviceId = "";
        }

        String reverse = new StringBuilder(deviceId.replaceAll(":", "")).reverse().toString();
        sb.append(reverse)
                .append("/")
                .append("YOUR_IQIYI_PAGE_KEY")
                .append("/")
                .append("3.2.59.12314");

        return UrlUtils.encode(sb.toString());
    }

    // Reorders the four segments of the album id digest, reverses them and digests a slice of the result.
    private static String buildPushSign(long albumId) {
        // Requires a digest of at least 32 characters, or the substring calls throw. The rebuilt
        // string is digest[0..5], [26..31], [16..25], [6..15]; after reversal, characters 4 to 14
        // are digest[11] down to digest[6] followed by digest[25] down to digest[21].
        String encoded = UrlUtils.digest(String.valueOf(albumId));
        String part1 = encoded.substring(0, 6);
        String part2 = encoded.substring(6, 16);
        String part3 = encoded.substring(16, 26);
        String part4 = encoded.substring(26, 32);
        StringBuilder sb = new StringBuilder();
        sb.append(part1).append(part4).append(part3).append(part2);
        sb = sb.reverse();
        return UrlUtils.digest(sb.substring(4, 15));
    }

    public String getUrlByType(int type) {
        String url = null;
        // Only type 0 is handled; any other type leaves url null and returns it.
        switch (type) {
            case 0:
                url = buildDevCheckUrl();
                break;
        }
        return url;
    }

    public final void setContext(Context context) {
        this.context = context;
    }
}
