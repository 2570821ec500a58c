// Stand-in for the kyokux utility library (com.kyokux.lib): device and screen information.
package com.kyokux.lib.android.util;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.kyokux.lib.android.app.ContextHolder;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Locale;

public final class DeviceInfo {

    /** The wired MAC address, else the Wi-Fi one, as "aa:bb:cc:dd:ee:ff"; null when neither is readable. */
    public static String getMacAddress() {
        for (String name : new String[] {"eth0", "wlan0"}) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        sb.append(String.format(Locale.US, "%02x", b));
                    }
                    return sb.toString();
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** Screen size in pixels, for example "1920x1080". */
    public static String getDisplay() {
        Point size = getScreenSize();
        return size.x + "x" + size.y;
    }

    public static int getDpi() {
        return ContextHolder.getContext().getResources().getDisplayMetrics().densityDpi;
    }

    /** Screen width (x) and height (y) in pixels. */
    public static Point getScreenSize() {
        DisplayMetrics metrics = ContextHolder.getContext().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
