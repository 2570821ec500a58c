// Stand-in for the kyokux utility library (com.kyokux.lib): time text.
package com.kyokux.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatter {

    /**
     * Fills %h, %m and %s with the hours, minutes and seconds of the duration, two digits each:
     * 3725000 with "%h:%m:%s" gives "01:02:05".
     */
    public static String format(long millis, String pattern) {
        long seconds = millis / 1000;
        return pattern.replace("%h", twoDigits(seconds / 3600))
                .replace("%m", twoDigits(seconds / 60 % 60))
                .replace("%s", twoDigits(seconds % 60));
    }

    /** The current time in the SimpleDateFormat pattern, with ASCII digits so the text sorts by date. */
    public static String formatNow(String datePattern) {
        return new SimpleDateFormat(datePattern, Locale.US).format(new Date());
    }

    private static String twoDigits(long value) {
        return String.format(Locale.US, "%02d", value);
    }
}
