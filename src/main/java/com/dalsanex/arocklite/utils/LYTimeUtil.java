/*
 * Formats the current time and measures elapsed days from a timestamp, both in the fixed
 * yyyy-MM-dd HH:mm:ss pattern, with a new SimpleDateFormat built on each call. daysBetween returns
 * a fraction, so a time 36 hours ago gives 1.5. Unparsable input returns 0, the same value as a
 * time equal to now.
 */
package com.dalsanex.arocklite.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LYTimeUtil {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * 从给定时间（yyyy-MM-dd HH:mm:ss）到现在经过的天数，给定时间在将来时为负数
     */
    public static double daysBetween(String time) {
        try {
            Date date = new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
            return (System.currentTimeMillis() - date.getTime()) / (24d * 60 * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
