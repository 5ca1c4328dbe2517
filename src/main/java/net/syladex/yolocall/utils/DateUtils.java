/*
 * Date and time formatting helpers built on Calendar in the default time zone, with text taken
 * from string resources through a context fetched once. formatRelativeDay is the main chain: it
 * asks formatTimeAgo whether less than a minute has passed, then falls back to formatDate,
 * formatTime or a weekday string depending on how far back the time lies. The other methods format
 * a given Calendar, parse an m:s duration, or compare two instants by calendar day through dayOf.
 */
package net.syladex.yolocall.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.app.BaseApplication;

public class DateUtils {

    /**
     * Read once when the class is first used, so every resource lookup below depends on the
     * application context being set up by then.
     */
    private static Context appContext = BaseApplication.getAppContext();

    public static String formatEmpty(Long time) {
        if(null == time){
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));

        String value = "";

        return value;
    }

    /**
     * Calendar months are 0-based, hence the +1; nothing is zero-padded, so MONTH 2 and
     * DAY_OF_MONTH 7 end the string with "-3-7".
     */
    public static String formatDate(Long date) {
        if(null == date){
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(date));

        StringBuilder builder = new StringBuilder();
        builder.append(calendar.get(Calendar.YEAR));
        builder.append("-");
        builder.append(calendar.get(Calendar.MONTH) + 1);
        builder.append("-");
        builder.append(calendar.get(Calendar.DAY_OF_MONTH));

        return builder.toString();
    }

    /**
     * Picks a label for a time: null gives R.string.ch, under a minute gives R.string.ck, another
     * month or year gives the full date, the same day gives the clock time, the day before gives
     * R.string.cr, a different WEEK_OF_MONTH gives the full date, and anything else gives a
     * weekday string.
     */
    public static String formatRelativeDay(Long time) {
        if(null == time){
            return appContext.getString(R.string.ch);
        }

        String temp = formatTimeAgo(time);
        // Equality with the R.string.ck text is how the under-a-minute case is detected, since
        // formatTimeAgo returns only a string.
        if(temp.equals(appContext.getString(R.string.ck))){
            return appContext.getString(R.string.ck);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));

        Calendar now = Calendar.getInstance();
        if(calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR) ||
                now.get(Calendar.MONTH) != (calendar.get(Calendar.MONTH))){
            return formatDate(time);
        }

        String value = "";

        if(now.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)){
            // formatEmpty returns an empty string for any non-null time, so the value is the clock
            // time alone, such as "14:05".
            value = formatTime(time) + formatEmpty(time);
            return value;
        }

        // Only the day of month is compared; year and month already match at this point, so the
        // 8th and the 7th of one month count as the day before.
        if((now.get(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH)) == 1){
            value = appContext.getString(R.string.cr);
            return value;
        }

        if(now.get(Calendar.WEEK_OF_MONTH) != (calendar.get(Calendar.WEEK_OF_MONTH))){
            return formatDate(time);
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) whatever the locale's first day. It is
        // shifted so that Monday is 1 and Sunday 7, e.g. Sunday 1 becomes 0 and then 7.
        int diff = calendar.get(Calendar.DAY_OF_WEEK);
        diff -= 1;

        if(diff == 0){
            diff = 7;
        }

        // Monday through Sunday map in order to cs, cw, cv, cq, cp, cu and ct.
        switch(diff){
            case 1:
                value = appContext.getString(R.string.cs);
                break;
            case 2:
                value = appContext.getString(R.string.cw);
                break;
            case 3:
                value = appContext.getString(R.string.cv);
                break;
            case 4:
                value = appContext.getString(R.string.cq);
                break;
            case 5:
                value = appContext.getString(R.string.cp);
                break;
            case 6:
                value = appContext.getString(R.string.cu);
                break;
            case 7:
                value = appContext.getString(R.string.ct);
                break;
        }

        return value;
    }

    public  static  String formatTime(Long time){
        if(null == time){
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        StringBuilder builder = new StringBuilder();
        builder.append(hour);
        builder.append(":");
        // Only the minute is padded: 9 hours 5 minutes gives "9:05", and the hour is never padded.
        builder.append(minute/10 == 0?"0"+minute:minute);
        return builder.toString();
    }

    public  static  String formatTimeAgo(Long time){
        if(null == time){
            return appContext.getString(R.string.ch);
        }

        // Units are tested from largest down, each truncated: 90000 seconds gives 1 day with the
        // singular string cf, 7200 gives 2 hours with the plural cj, and under 60 seconds falls
        // through to ck. A year counts as 365 days.
        long current = new Date().getTime();
        long second = (current - time)/1000;

        long year = second/31536000;
        long day = second/86400;
        long hour = second/3600;
        long min = second/60;

        if(year != 0){
            return year==1?year + " " + appContext.getString(R.string.cn):year+" " +
                    appContext.getString(R.string.co);
        }

        if(day != 0){
            return day==1?day + " " + appContext.getString(R.string.cf):day+" " +
                    appContext.getString(R.string.cg);
        }

        if(hour != 0){
            return hour==1?hour + " " + appContext.getString(R.string.ci):hour+" " +
                    appContext.getString(R.string.cj);
        }

        if(min != 0){
            return min==1?min + " " + appContext.getString(R.string.cl):min+" " +
                    appContext.getString(R.string.cm);
        }

        return appContext.getString(R.string.ck);
    }

    public static String formatAmPm(Calendar calendar) {
        calendar.get(Calendar.AM_PM);
        String value = "";

        return value;
    }

    /**
     * Converts "m:s" to seconds, so "3:25" gives 205. Empty or null input gives 0, as does a split
     * that is not exactly two parts, like "1:2:3". A parse failure is caught and printed; since
     * minutes is assigned first, "3:xx" still yields 180 while "x:25" yields 0.
     */
    public static long parseDurationSeconds(String duration) {
        long minutes = 0;
        long second = 0;
        try {
            if (!TextUtils.isEmpty(duration)) {
                String[] times = duration.split(":");
                if (times.length != 2) {
                    return 0;
                }

                minutes = Long.parseLong(times[0]);
                second = Long.parseLong(times[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return minutes * 60 + second;
    }

    /**
     * The weekday shift works as in formatRelativeDay; a Thursday with MONTH 2 and DAY_OF_MONTH 7
     * gives "3/7 Thur.".
     */
    public static String formatDateShort(Calendar calendar) {
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        weekDay -= 1;

        if (weekDay == 0) {
            weekDay = 7;
        }

        String dayName = new String();
        switch (weekDay) {
            case 1:
                dayName = "Mon.";
                break;
            case 2:
                dayName = "Tues.";
                break;
            case 3:
                dayName = "Wed.";
                break;
            case 4:
                dayName = "Thur.";
                break;
            case 5:
                dayName = "Fri.";
                break;
            case 6:
                dayName = "Sat.";
                break;
            case 7:
                dayName = "Sun.";
                break;
        }

        return month + "/" + day + " " + dayName;
    }

    public static String formatTimeOfDay(Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        return hour + ":" + (minute / 10 == 0 ? "0" + minute : minute);
    }

    /**
     * The calendar day in the default time zone as one number, e.g. 20240307.
     */
    private static int dayOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Comparing dayOf numbers ignores the time of day, so 23:59 and 00:01 of the next day differ
     * while 00:01 and 23:59 of one day match.
     */
    public static boolean isSameDay(long time1, long time2) {
        return dayOf(time1) == dayOf(time2);
    }

    public static boolean isDifferentDay(long time1, long time2) {
        return !isSameDay(time1, time2);
    }

    /** True when time1 falls on an earlier calendar day than time2. */
    public static boolean isBeforeDay(long time1, long time2) {
        return dayOf(time1) < dayOf(time2);
    }

    /** True when time1 falls on a later calendar day than time2. */
    public static boolean isAfterDay(long time1, long time2) {
        return dayOf(time1) > dayOf(time2);
    }
}
