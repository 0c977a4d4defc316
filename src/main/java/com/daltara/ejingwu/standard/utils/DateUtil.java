/*
 * Formats millisecond timestamps with fixed Chinese-locale patterns and finds midnight of a given
 * day, all in the device's default time zone.
 */
package com.daltara.ejingwu.standard.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，时间均为毫秒时间戳
 */
public class DateUtil {

    /**
     * 年-月-日 时:分
     */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * 年-月-日
     */
    public static String formatYearMonthDay(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * 某月某日
     */
    public static String toMonthDay(long time) {
        // Has no leading zeros: the 5th of March prints as 3月5日.
        return format("M月d日", time);
    }

    /**
     * 今天零点
     */
    public static long getZeroHourToday() {
        return getZeroHourByTime(System.currentTimeMillis());
    }

    /**
     * 时间所在那天的零点
     */
    public static long getZeroHourByTime(long time) {
        // Uses the default time zone, so the same instant can fall on a different day on devices
        // set to different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static String format(String pattern, long time) {
        // A new formatter on every call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
