/*
 * Formats a millisecond count as an uptime by dividing it down into hundredths, seconds, minutes,
 * hours and days.
 */
package com.fenbetix.util;

/**
 * A length of time shown as an uptime, e.g. "3 days, 04:05:06.07" (hundredths after the point).
 */
public class ElapsedTime {
    long millis;

    public ElapsedTime(long millis) {
        this.millis = millis;
    }

    public String toString() {
        // Example: 97,506,070 ms gives t = 9,750,607, then 07 hundredths, 06 seconds, 05 minutes,
        // 03 hours and 1 day, shown as "1 day, 03:05:06.07".
        long t = millis / 10;
        long hundredths = t % 100;
        t /= 100;
        long seconds = t % 60;
        t /= 60;
        long minutes = t % 60;
        t /= 60;
        long hours = t % 24;
        long days = t / 24;
        StringBuffer sb = new StringBuffer();
        if (days > 0) {
            sb.append(days).append(days == 1 ? " day, " : " days, ");
        }
        sb.append(two(hours)).append(':').append(two(minutes)).append(':').append(two(seconds));
        sb.append('.').append(two(hundredths));
        return sb.toString();
    }

    private static String two(long v) {
        return v < 10 ? "0" + v : "" + v;
    }
}
