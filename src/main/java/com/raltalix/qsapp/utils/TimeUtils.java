package com.raltalix.qsapp.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts for lists, chat and stickers. Server times are epoch seconds, IM stamps epoch
 * milliseconds.
 */
public class TimeUtils {
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /** How long ago, from the elapsed seconds: "刚刚", "5分钟前", "3小时前", "2天前", ... */
    public static String showTime(long seconds) {
        if (seconds < 60) {
            return "刚刚";
        }
        if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        }
        if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        }
        if (seconds < 30L * 86400) {
            return seconds / 86400 + "天前";
        }
        if (seconds < 365L * 86400) {
            return seconds / (30L * 86400) + "个月前";
        }
        return seconds / (365L * 86400) + "年前";
    }

    /** A chat time from epoch ms: "14:05" today, "昨天 14:05", "03-08 14:05" this year, else with the year. */
    public static String changeTimeFormat(long stampMs) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(stampMs);
        String hm = format("HH:mm", stampMs);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return hm;
            }
            if (days == 1) {
                return "昨天 " + hm;
            }
            return format("MM-dd HH:mm", stampMs);
        }
        return format("yyyy-MM-dd HH:mm", stampMs);
    }

    /** "MM-dd HH:mm" from epoch ms. */
    public static String showFormatTime(long stampMs) {
        return format("MM-dd HH:mm", stampMs);
    }

    /** "MM-dd HH:mm" from epoch seconds. */
    public static String showFcRedDetailTime(long seconds) {
        return format("MM-dd HH:mm", seconds * 1000);
    }

    /** A countdown "HH:mm:ss" from milliseconds. */
    public static String getTimeForTask(long ms) {
        return timeParse(ms / 1000);
    }

    /** A countdown "HH:mm:ss" from seconds. */
    public static String timeParse(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** Today's weekday in English, e.g. "Monday". */
    public static String date2en() {
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
    }

    /** Today's day of month, "01" to "31". */
    public static String getDay() {
        return format("dd", System.currentTimeMillis());
    }

    /** The current month, 1 to 12. */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** The English short name of a month 1 to 12. */
    public static String month2en(int month) {
        return MONTHS[(month - 1 + 12) % 12];
    }

    /** The current time on the 12-hour clock, "hh:mm". */
    public static String getHourMinutesTime() {
        return format("hh:mm", System.currentTimeMillis());
    }

    /** "AM" or "PM" now. */
    public static String getNoon() {
        return Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
    }

    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }
}
