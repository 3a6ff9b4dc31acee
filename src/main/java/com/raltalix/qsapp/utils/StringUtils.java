package com.raltalix.qsapp.utils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Input checks and display helpers for strings.
 */
public class StringUtils {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern CHECK_CODE = Pattern.compile("^\\d{4,6}$");
    private static final Pattern USER_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");
    private static final int USER_NAME_MIN = 2;
    private static final int USER_NAME_MAX = 16;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMatchPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** The SMS or voice code: 4 to 6 digits. */
    public static boolean isMatchCheckCode(String code) {
        return code != null && CHECK_CODE.matcher(code).matches();
    }

    /** Only Chinese characters, letters, digits and underscores. */
    public static boolean isMatchUsename(String name) {
        return name != null && USER_NAME.matcher(name).matches();
    }

    /** A user name length, counted after trimming, of 2 to 16 characters. */
    public static boolean isMatchUserSize(String name) {
        if (name == null) {
            return false;
        }
        int length = name.trim().length();
        return length >= USER_NAME_MIN && length <= USER_NAME_MAX;
    }

    /** Whether the (upper-case) pinyin starts with a letter A to Z. */
    public static boolean isPinyin(String pinyin) {
        return pinyin != null && pinyin.length() > 0 && pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z';
    }

    /** The text cut to at most max characters, with "..." when it was cut. */
    public static String subString(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }

    /** A number for display: as it is below ten thousand, else in 万 with one decimal ("1.2万"). */
    public static String numConvertToStr(double num) {
        DecimalFormat format = new DecimalFormat("0.#");
        if (Math.abs(num) < 10000) {
            return format.format(num);
        }
        return format.format(num / 10000) + "万";
    }
}
