/*
 * Formats a time as a short Chinese label: a past time under a minute or under an hour is told
 * relative to now, and any other time by which calendar bucket it falls in, in the default time
 * zone.
 */
package com.lanrezo.barapp.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Post times of the friend circle, relative to now.
 */
public class DateUtils {

    public static String getTimestampString(Date date) {
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            // Whole minutes, rounded down: 150 000 ms gives "2分钟前".
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long todayStart = day.getTimeInMillis();
        // One Calendar is moved step by step, so the year start is taken from yesterday's date.
        day.add(Calendar.DAY_OF_MONTH, -1);
        long yesterdayStart = day.getTimeInMillis();
        day.set(Calendar.DAY_OF_YEAR, 1);
        long yearStart = day.getTimeInMillis();
        long t = date.getTime();
        String pattern;
        if (t >= todayStart) {
            pattern = "HH:mm";
        } else if (t >= yesterdayStart) {
            pattern = "昨天 HH:mm";
        } else if (t >= yearStart) {
            pattern = "M月d日 HH:mm";
        } else {
            pattern = "yyyy年M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
