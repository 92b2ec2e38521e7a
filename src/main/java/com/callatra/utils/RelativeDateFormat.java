/*
 * Parses "yyyy-MM-dd HH:mm:ss" timestamps and renders them as relative phrases or compact dates.
 * All three public methods share parse, so a string that doesn't parse is treated as the current
 * moment.
 */
package com.callatra.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 相对时间：刚刚、几分钟前、几小时前、几天前，更早的显示日期
 */
public class RelativeDateFormat {

    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;

    /**
     * A new SimpleDateFormat per call means no formatter instance is shared between threads.
     */
    private static Date parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            // With this fallback, format returns "刚刚" and formatLetterTime returns the current
            // time.
            return new Date();
        }
    }

    public static String format(String time) {
        Date date = parse(time);
        // Each bucket uses whole-unit division. For example, 125 minutes ago gives 2 hours, so the
        // result is "2小时前". A future time gives a negative delta and also lands in "刚刚".
        long delta = System.currentTimeMillis() - date.getTime();
        if (delta < ONE_MINUTE) {
            return "刚刚";
        }
        if (delta < ONE_HOUR) {
            return delta / ONE_MINUTE + "分钟前";
        }
        if (delta < ONE_DAY) {
            return delta / ONE_HOUR + "小时前";
        }
        // From 30 days on, the absolute date is shown instead.
        if (delta < 30 * ONE_DAY) {
            return delta / ONE_DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 私信时间：今天只显示时分，更早显示月日时分
     */
    public static String formatLetter(String time) {
        Date date = parse(time);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Both year and day of year must match, so the same calendar day a year earlier does not
        // count as today.
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * Returns the parsed time in epoch milliseconds.
     */
    public static long formatLetterTime(String time) {
        return parse(time).getTime();
    }
}
