/*
 * Formats news times as yyyy-MM-dd HH:mm in the device's default time zone; dateFromat takes
 * seconds as text and multiplies by 1000 for getAppearDate, so non-numeric text throws
 * NumberFormatException.
 */
package com.lantaria.hxnews.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 新闻列表的日期文字
 */
public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * 秒数（字符串）转日期文字（本机时区），如UTC时区下 "1500000000" -> "2017-07-14 02:40"
     */
    public static String dateFromat(String seconds) {
        return getAppearDate(Long.parseLong(seconds) * 1000);
    }

    /**
     * 毫秒数转日期文字
     */
    public static String getAppearDate(Long ms) {
        return new SimpleDateFormat(PATTERN).format(new Date(ms));
    }
}
