/*
 * Shared helpers for the UI layer: a traffic reading, HTML text cleanup, custom toasts, a relative
 * date label, IP checks and address-bar handling. showCustomToast builds every toast, and the once
 * variants consult the shownToasts list that it fills. openAddress turns typed text into either a
 * URL or a search URL and opens it in the WEB page of the given MainActivity; blank input shows a
 * toast instead. All state is static and uses appContext.
 */
package com.obnoro.tvbrowser.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.TrafficStats;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.fragment.PageType;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.android.util.DeviceInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonUtils {

    /**
     * Ratio of the screen width to 1920; on a 1280-wide screen it is about 0.667, so a 90-unit
     * size becomes 60 px.
     */
    public static final float scale = (float) DeviceInfo.getScreenSize().x / 1920;
    /**
     * Evaluated once at class load, so BrowserApplication.getInstance() must already return the
     * application when CommonUtils is first touched.
     */
    public static Context appContext = BrowserApplication.getInstance().getApplicationContext();

    /**
     * Texts shown with once set; the list is created lazily and never cleared, so a text shown
     * through the once variants is suppressed for the rest of the process.
     */
    private static List<String> shownToasts = null;

    /**
     * Returns 0 when the per-uid receive counter is unsupported; otherwise it returns the
     * device-wide received byte total divided by 1024 with integer division, so 5,000 bytes give
     * 4.
     */
    public static final long getTrafficKb() {
        final int uid = appContext.getApplicationInfo().uid;
        final long rx = TrafficStats.getUidRxBytes(uid);
        return (rx == TrafficStats.UNSUPPORTED) ? 0 : TrafficStats.getTotalRxBytes() / 1024;
    }

    /**
     * Removes HTML line breaks and ellipsis entities from the text.
     *
     * @param text
     * @return
     */
    public static String stripLineBreaks(String text) {
        // A null text throws NullPointerException at the isEmpty check below.
        String strip = text;
        if (!strip.isEmpty()) {
            strip = strip.replaceAll("<br/>", "");
            strip = strip.replaceAll(".<br/>", "");
            strip = strip.replaceAll("<br/>\n", "");
            strip = strip.replaceAll(".<br/>\n", "");
            // The patterns are regular expressions; in "&hellip;?" the ? makes the semicolon
            // optional, so both "&hellip;" and "&hellip" are removed.
            strip = strip.replaceAll("&hellip;?", "");
        }
        return strip;
    }

    /**
     * Resolves the string resource and shows it only if that text hasn't already been shown
     * through a once toast; the check compares text, so two resources with the same text share one
     * entry.
     */
    public static void showToastOnce(int res) {
        String text = appContext.getString(res);
        if (shownToasts == null || !shownToasts.contains(text)) {
            showCustomToast(0, text, true);
        }
    }

    public static void showIconToast(int icon, int text) {
        showCustomToast(icon, appContext.getString(text), false);
    }

    public static void showTextToast(int resId) {
        CommonUtils.showIconToast(0, resId);
    }

    /**
     * Records the text first when once is set, then builds the toast view by hand: a horizontal,
     * centered layout holding an optional icon and a white text view, shown through a new Toast on
     * the application context.
     */
    public static void showCustomToast(int pic, String text, boolean once) {
        if (once) {
            if (shownToasts == null) {
                shownToasts = new ArrayList<String>();
            }
            shownToasts.add(text);
        }
        Toast toast = new Toast(appContext);
        LayoutInflater inflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params set below are the only ones the root
        // gets.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.toast_layout, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundResource(R.drawable.bg_beauty_toast);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView image = new ImageView(appContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) appContext.getResources().getDimension(
                R.dimen.toast_left_right_margin);
        params.topMargin = (int) appContext.getResources().getDimension(
                R.dimen.toast_top_bottom_magin);
        params.bottomMargin = (int) appContext.getResources().getDimension(
                R.dimen.toast_top_bottom_magin);
        // The icon is 90 units square multiplied by scale, so its size follows screen width rather
        // than density.
        params.width = (int) (90 * scale);
        params.height = (int) (90 * scale);
        params.gravity = Gravity.CENTER_VERTICAL;
        image.setLayoutParams(params);

        // With pic 0 the image is hidden and never added, so only the text view sits in the
        // layout.
        if (pic == 0) {
            image.setVisibility(View.GONE);
        } else {
            try {
                // An OutOfMemoryError while loading the icon is printed, and the image view is
                // still added.
                image.setBackgroundResource(pic);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
            layout.addView(image);
        }

        TextView textView = new TextView(appContext);
        textView.setPadding((int) appContext.getResources().getDimension(
                R.dimen.toast_left_right_margin), (int) appContext.getResources().getDimension(
                R.dimen.toast_top_bottom_magin), (int) appContext.getResources().getDimension(
                R.dimen.toast_left_right_margin), (int) appContext.getResources().getDimension(
                R.dimen.toast_top_bottom_magin));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.toast_text_size));
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        Rect bounds = new Rect();
        Paint textPaint = textView.getPaint();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();
        // The text view is sized to the text plus 2.4 times the side margin dimension; with a 20
        // px margin that is the text width plus 48 px, leaving 8 px beyond the 40 px of side
        // padding.
        int margin = (int) (2 * appContext.getResources().getDimension(
                R.dimen.toast_left_right_margin) * 1.2);
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
                textWidth + margin, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(linearParam);
        layout.addView(textView);

        toast.setView(layout);
        // Failures from show are printed and swallowed, so callers never see them.
        try {
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same check as showToastOnce, but for literal text.
     */
    public static void showTextToastOnce(String text) {
        if (shownToasts == null || !shownToasts.contains(text)) {
            showCustomToast(0, text, true);
        }
    }

    public static void showTransientToast(String text) {
        showCustomToast(0, text, false);
    }

    /**
     * Labels a "yyyy-MM-dd HH:mm:ss" timestamp as today, yesterday or earlier relative to the
     * device clock, using localized strings; empty or unparseable input gives "".
     */
    public static String formatTimeLabel(String date) {
        String timeLabel = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(date)) {
            return timeLabel;
        }
        Date anchor = null;
        try {
            anchor = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (null == anchor) {
            return timeLabel;
        }

        Calendar publishTime = Calendar.getInstance();
        // todayStart is now with hour, minute and second zeroed; the milliseconds keep their
        // current value.
        Calendar todayStart = Calendar.getInstance();
        if (null == publishTime || null == todayStart) {
            return timeLabel;
        }
        todayStart.set(Calendar.YEAR, publishTime.get(Calendar.YEAR));
        todayStart.set(Calendar.MONTH, publishTime.get(Calendar.MONTH));
        todayStart.set(Calendar.DATE, publishTime.get(Calendar.DATE));
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        Calendar yesterdayStart = Calendar.getInstance();
        if (null == yesterdayStart) {
            return timeLabel;
        }
        yesterdayStart.set(Calendar.YEAR, publishTime.get(Calendar.YEAR));
        yesterdayStart.set(Calendar.MONTH, publishTime.get(Calendar.MONTH));
        // Date minus one relies on the lenient Calendar, so on the first of a month it rolls back
        // to the previous month's last day.
        yesterdayStart.set(Calendar.DATE, publishTime.get(Calendar.DATE) - 1);
        yesterdayStart.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayStart.set(Calendar.MINUTE, 0);
        yesterdayStart.set(Calendar.SECOND, 0);
        // publishTime held the current time only to seed the two boundaries above; from here on it
        // holds the parsed timestamp.
        publishTime.setTime(anchor);
        // A time after midnight today gets the today label, one between midnight yesterday and
        // midnight today gets the yesterday label, and anything else gets the earlier label.
        if (publishTime.after(todayStart)) {
            timeLabel = appContext.getResources().getString(R.string.txt_today_time);
        } else if (publishTime.before(todayStart) && publishTime.after(yesterdayStart)) {
            timeLabel = appContext.getResources().getString(R.string.txt_yesterday_time);
        } else {
            timeLabel = appContext.getResources().getString(R.string.txt_earlier_time);
        }
        return timeLabel;
    }

    /**
     * Strips leading and trailing spaces; once a space is found at either end, trim() also removes
     * all other whitespace at both ends. A value with tabs but no spaces at its ends is returned
     * unchanged, and a null value throws.
     */
    public static String trimSpaces(String val) {
        while (val.startsWith(" ")) {
            val = val.substring(1, val.length()).trim();
        }
        while (val.endsWith(" ")) {
            val = val.substring(0, val.length() - 1).trim();

        }
        return val;
    }

    public static boolean isIpAddress(String address) {
        address = CommonUtils.trimSpaces(address);
        if (!address.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
            return false;
        }
        String[] parts = address.split("\\.");
        if (Integer.parseInt(parts[0]) <= 255 && Integer.parseInt(parts[1]) <= 255
                && Integer.parseInt(parts[2]) <= 255 && Integer.parseInt(parts[3]) <= 255) {
            return true;
        }
        return false;
    }

    public static void openAddress(MainActivity mActivity, String arg) {
        Bundle arguments = new Bundle();
        // Blank or all-space input shows a toast and opens nothing.
        if (arg.trim().isEmpty()) {
            showTextToast(R.string.toast_to_internet_is_null);

        } else {
            String result = "";
            String keyword = arg.trim();
            // A lone "/" is kept, while "abc.com/" becomes "abc.com".
            if (keyword.length() > 1 && keyword.endsWith("/"))
                keyword = keyword.substring(0, keyword.length() - 1);

            if (CommonUtils.isIpAddress(CommonUtils.trimSpaces(keyword))) {
                result = "http://" + keyword + "/";
                arguments.putString("extra_url", result);
                mActivity.switchFragment(PageType.WEB, arguments);
            } else if (keyword.regionMatches(true, 0, "https://", 0, 8)) {
                result = keyword;
                arguments.putString("extra_url", result);
                mActivity.switchFragment(PageType.WEB, arguments);
            } else if (!keyword.regionMatches(true, 0, "http://", 0, 7) && (keyword.length() > 3
                    && (keyword.substring(keyword.length() - 3).equalsIgnoreCase(".cn"))
                    || (keyword.length() > 4 && (keyword.substring(keyword.length() - 4)
                            .equalsIgnoreCase(".com") || keyword.substring(keyword.length() - 4)
                            .equalsIgnoreCase(".net"))))) {
                // Reached for text ending in .cn, .com or .net, in any case, that doesn't start with
                // http://. The three length bands below differ only in which prefixes they exclude.
                if (keyword.length() > 4 && keyword.length() <= 7
                        && !keyword.substring(0, 4).equalsIgnoreCase("www.")) {
                    if (keyword.substring(keyword.length() - 3).equalsIgnoreCase(".cn")
                            && CommonUtils.isIpAddress(CommonUtils.trimSpaces(keyword.substring(0,
                                    keyword.length() - 3)))) {
                        result = "http://" + keyword.substring(0, keyword.length() - 3) + "/";
                        arguments.putString("extra_url", result);
                    } else if ((keyword.substring(keyword.length() - 4).equalsIgnoreCase(".com") || keyword
                            .substring(keyword.length() - 4).equalsIgnoreCase(".net"))
                            && (CommonUtils.isIpAddress(CommonUtils.trimSpaces(keyword.substring(0,
                                    keyword.length() - 4))))) {
                        result = "http://" + keyword.substring(0, keyword.length() - 4) + "/";
                        arguments.putString("extra_url", result);
                    } else {
                        result = "http://" + keyword;
                        arguments.putString("extra_url", result);
                    }
                } else if (keyword.length() > 7 && keyword.length() <= 11
                        && !keyword.substring(0, 4).equalsIgnoreCase("www.")
                        && !keyword.substring(0, 7).equalsIgnoreCase("http://")) {
                    if (keyword.substring(keyword.length() - 3).equalsIgnoreCase(".cn")
                            && CommonUtils.isIpAddress(CommonUtils.trimSpaces(keyword.substring(0,
                                    keyword.length() - 3)))) {
                        result = "http://" + keyword.substring(0, keyword.length() - 3) + "/";
                        arguments.putString("extra_url", result);
                    } else if ((keyword.substring(keyword.length() - 4).equalsIgnoreCase(".com") || keyword
                            .substring(keyword.length() - 4).equalsIgnoreCase(".net"))
                            && (CommonUtils.isIpAddress(CommonUtils.trimSpaces(keyword.substring(0,
                                    keyword.length() - 4))))) {
                        result = "http://" + keyword.substring(0, keyword.length() - 4) + "/";
                        arguments.putString("extra_url", result);
                    } else {
                        result = "http://" + keyword;
                        arguments.putString("extra_url", result);
                    }
                } else if (keyword.length() > 11
                        && !keyword.substring(0, 4).equalsIgnoreCase("www.")
                        && !keyword.substring(0, 7).equalsIgnoreCase("http://")
                        && !keyword.substring(0, 11).equalsIgnoreCase("http://www.")) {
                    if (keyword.substring(keyword.length() - 3).equalsIgnoreCase(".cn")
                            && CommonUtils.isIpAddress(CommonUtils.trimSpaces(keyword.substring(0,
                                    keyword.length() - 3)))) {
                        result = "http://" + keyword.substring(0, keyword.length() - 3) + "/";
                        arguments.putString("extra_url", result);
                    } else if ((keyword.substring(keyword.length() - 4).equalsIgnoreCase(".com") || keyword
                            .substring(keyword.length() - 4).equalsIgnoreCase(".net"))
                            && (CommonUtils.isIpAddress(CommonUtils.trimSpaces(keyword.substring(0,
                                    keyword.length() - 4))))) {
                        result = "http://" + keyword.substring(0, keyword.length() - 4) + "/";
                        arguments.putString("extra_url", result);
                    } else {
                        result = "http://" + keyword;
                        arguments.putString("extra_url", result);
                    }
                } else {
                    result = "http://" + keyword;
                    arguments.putString("extra_url", result);
                }
                mActivity.switchFragment(PageType.WEB, arguments);
            } else if (keyword.length() > 5
                    && keyword.substring(0, 4).equalsIgnoreCase("www.")) {
                if (keyword.substring(keyword.length() - 1).equals(".")) {
                    keyword = keyword.substring(0, keyword.length() - 1);
                }
                // Only a bare name after www. gets .com; another domain ending or a path is kept.
                if (keyword.substring(keyword.length() - 3).equalsIgnoreCase(".cn")
                        || keyword.substring(keyword.length() - 4).equalsIgnoreCase(".com")
                        || keyword.substring(keyword.length() - 4).equalsIgnoreCase(".net")
                        || !keyword.substring(4).matches("[^./]+")) {
                    result = "http://" + keyword;
                    arguments.putString("extra_url", result);
                } else {
                    result = "http://" + keyword + ".com";
                    arguments.putString("extra_url", result);
                }
                mActivity.switchFragment(PageType.WEB, arguments);
            } else if (keyword.length() > 11
                    && keyword.substring(0, 7).equalsIgnoreCase("http://")
                    && (keyword.substring(keyword.length() - 3).equals(".cn")
                            || keyword.substring(keyword.length() - 4).equals(".com") || keyword
                                .substring(keyword.length() - 4).equals(".net"))) {
                if (keyword.substring(keyword.length() - 3).equalsIgnoreCase(".cn")
                        && CommonUtils.isIpAddress(CommonUtils.trimSpaces(keyword.substring(7,
                                keyword.length() - 3)))) {
                    result = keyword.substring(0, keyword.length() - 3) + "/";
                    arguments.putString("extra_url", result);
                } else if ((keyword.substring(keyword.length() - 4).equalsIgnoreCase(".com") || keyword
                        .substring(keyword.length() - 4).equalsIgnoreCase(".net"))
                        && CommonUtils.isIpAddress(CommonUtils.trimSpaces(keyword.substring(7,
                                keyword.length() - 4)))) {
                    result = keyword.substring(0, keyword.length() - 4) + "/";
                    arguments.putString("extra_url", result);
                } else {
                    result = keyword;
                    arguments.putString("extra_url", result);
                }
                mActivity.switchFragment(PageType.WEB, arguments);
            } else if (keyword.length() > 7
                    && keyword.substring(0, 7).equalsIgnoreCase("http://")) {
                if (CommonUtils.isIpAddress(CommonUtils.trimSpaces(keyword.substring(7,
                        keyword.length())))) {
                    result = keyword + "/";
                    arguments.putString("extra_url", result);
                } else {
                    // Only a bare name (after an optional www.) gets .com; another domain ending
                    // or a path is kept.
                    result = keyword + (keyword.substring(7).replaceFirst("(?i)^www\\.", "")
                            .matches("[^./]+") ? ".com" : "");
                    arguments.putString("extra_url", result);
                }

                mActivity.switchFragment(PageType.WEB, arguments);
            } else if (keyword.length() > 3 && keyword.contains(".")) {
                String[] names = keyword.split("\\.");
                if (names[names.length - 1].length() > 1) {
                    result = "http://" + keyword;
                    arguments.putString("extra_url", result);
                } else {
                    result = UrlFactory.getWebSearchUrl(keyword);
                    arguments.putString("extra_url", result);
                }
                mActivity.switchFragment(PageType.WEB, arguments);
            } else {
                // Text of three characters or fewer, or with no dot, such as "news", is sent to
                // the web search URL.
                result = UrlFactory.getWebSearchUrl(keyword);
                arguments.putString("extra_url", result);
                mActivity.switchFragment(PageType.WEB, arguments);
            }
        }
    }
}
