/*
 * Converts between milliseconds, seconds, minutes, hours and days using long arithmetic. Each
 * larger conversion is built by chaining the single-step ones. It also formats an epoch time as a
 * local date string and a fractional hour count as a days, hours and minutes label.
 */
package com.nortarix.global_module.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NortarixTimeUtils {

    public static final long MILLISECONDS_IN_A_SECOND = 1000;
    public static final long HOURS_IN_A_DAY = 24;
    public static final long SECONDS_IN_A_MINUTE = 60;
    public static final long MINUTES_IN_AN_HOUR = 60;

    /**
     * Multiplying conversions are plain long products with no overflow check, so extremely large
     * inputs wrap around silently.
     */
    public static long daysToHours(long days) {
        return days * HOURS_IN_A_DAY;
    }

    /**
     * Dividing conversions truncate toward zero, so 47 hours gives 1 day.
     */
    public static long hoursToDays(long hours) {
        return hours / HOURS_IN_A_DAY;
    }

    public static long minutesToHours(long minutes) {
        return minutes / MINUTES_IN_AN_HOUR;
    }

    public static long hoursToMinutes(long hours) {
        return hours * MINUTES_IN_AN_HOUR;
    }

    public static long minutesToDays(long minutes) {
        return minutesToHours(minutes) / HOURS_IN_A_DAY;
    }

    public static long daysToMinutes(long days) {
        return daysToHours(days) * MINUTES_IN_AN_HOUR;
    }

    public static long secondsToMinutes(long seconds) {
        return seconds / SECONDS_IN_A_MINUTE;
    }

    public static long minutesToSeconds(long minutes) {
        return minutes * SECONDS_IN_A_MINUTE;
    }

    /**
     * Chained truncation gives the same result as dividing once: 7199 seconds gives 119 minutes,
     * then 1 hour.
     */
    public static long secondsToHours(long seconds) {
        return secondsToMinutes(seconds) / MINUTES_IN_AN_HOUR;
    }

    public static long hoursToSeconds(long hours) {
        return minutesToSeconds(hoursToMinutes(hours));
    }

    public static long secondsToDays(long seconds) {
        return secondsToHours(seconds) / HOURS_IN_A_DAY;
    }

    public static long daysToSeconds(long days) {
        return minutesToSeconds(daysToMinutes(days));
    }

    public static long millisecondsToMinutes(long millis) {
        return secondsToMinutes(millisecondsToSeconds(millis));
    }

    public static long minutesToMilliseconds(long minutes) {
        return secondsToMilliseconds(minutesToSeconds(minutes));
    }

    public static long millisecondsToHours(long millis) {
        return secondsToHours(millisecondsToSeconds(millis));
    }

    public static long hoursToMilliseconds(long hours) {
        return minutesToMilliseconds(hoursToMinutes(hours));
    }

    public static long millisecondsToDays(long millis) {
        return secondsToDays(millisecondsToSeconds(millis));
    }

    public static long daysToMilliseconds(long days) {
        return minutesToMilliseconds(daysToMinutes(days));
    }

    public static long millisecondsToSeconds(long millis) {
        return millis / MILLISECONDS_IN_A_SECOND;
    }

    public static long secondsToMilliseconds(long seconds) {
        return seconds * MILLISECONDS_IN_A_SECOND;
    }

    /**
     * The result uses the pattern day/month/year hour:minute in the default time zone, so the same
     * instant prints differently on devices set to different zones.
     */
    public static String convertEpochMillisToReadableDate(long epochMillis) {
        Date date = new Date(epochMillis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        dateFormat.setTimeZone(TimeZone.getDefault());

        return dateFormat.format(date);
    }

    /**
     * Rounds to whole minutes before splitting. For example, 25.5 hours gives 1530 minutes, which
     * is 1 day with 330 minutes left, so the output is "1 Days 5 Hours 30 Minutes". Likewise 0.999
     * hours rounds to 60 minutes and prints "0 Days 1 Hours 0 Minutes".
     */
    public static String formatDuration(double durationInHours) {
        //Convert to total minutes
        int totalMinutes = (int) Math.round(durationInHours * 60);
        int days = totalMinutes / (24 * 60);
        int remainingMinutes = totalMinutes % (24 * 60);

        int hours = remainingMinutes / 60;
        int minutes = remainingMinutes % 60;

        // The labels are always plural, and a negative input yields negative hours and minutes,
        // because Java's % keeps the sign of the dividend.
        return String.format(Locale.getDefault(), "%d Days %d Hours %d Minutes", days, hours, minutes);
    }
}
