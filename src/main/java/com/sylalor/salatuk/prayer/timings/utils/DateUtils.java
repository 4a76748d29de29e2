package com.sylalor.salatuk.prayer.timings.utils;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * The time of day in the device's 12 or 24-hour format, e.g. "5:07 PM" or "17:07".
     */
    public static String getShortTime(Context context, long timestamp) {
        return android.text.format.DateFormat.getTimeFormat(context).format(new Date(timestamp));
    }

    /**
     * @return {year, month 0 to 11, day of month} of the timestamp in the device's time zone
     */
    public static int[] getDayMonthYear(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)};
    }

    /**
     * Julian day number, at noon, of a Gregorian date.
     *
     * @param month 0 for January to 11 for December
     */
    public static long dateToJulian(int year, int month, int day) {
        int a = (13 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 1 + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365L * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    /**
     * Date of the tabular Islamic calendar (30-year cycle) on a Julian day number.
     *
     * @return {year, month 0 to 11, day of month}
     */
    public static int[] getHijriFromJulianDay(long julianDay) {
        long l = julianDay - 1948440 + 10632;
        long n = (l - 1) / 10631;
        l = l - 10631 * n + 354;
        long j = ((10985 - l) / 5316) * ((50 * l) / 17719) + (l / 5670) * ((43 * l) / 15238);
        l = l - ((30 - j) / 15) * ((17719 * j) / 50) - (j / 16) * ((15238 * j) / 43) + 29;
        long month = (24 * l) / 709;
        long day = l - (709 * month) / 24;
        long year = 30 * n + j - 30;
        return new int[]{(int) year, (int) month - 1, (int) day};
    }
}
