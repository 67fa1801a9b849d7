/*
 * Formats epoch milliseconds as UTC timestamps and elapsed spans as hour-minute-second text.
 */
package com.norritec.misc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Get time string
 *
 */
public class CMyTime {
    /**
     * Builds the date and time parts separately in GMT and joins them as date T time Z; an input
     * of 0 gives "1970-01-01T00:00:00Z".
     */
    public static String GetGPXTimeSting(long ltime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ltime);
//        2013-01-10T15:40:00Z
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        sdf1.setTimeZone(TimeZone.getTimeZone("gmt"));
        String s1 = sdf1.format(cal.getTime());

        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        sdf2.setTimeZone(TimeZone.getTimeZone("gmt"));
        String s2 = sdf2.format(cal.getTime());
        String strLine = s1 + "T" + s2 + "Z";

        return strLine;
    }

    /**
     * Obtain lap duration Hour:min:s
     *
     * @param lCurrent current time
     * @param lStart start time
     * @return duration string "HH:mm:ss"
     */
    public static String GetDurationString(long lCurrent, long lStart) {
        // For 3,725,000 ms: 3725 s gives 5 seconds, 2 minutes and 1 hour, so "01:02:05"; hours are
        // not wrapped at 24.
        long duration_in_ms = (lCurrent - lStart);
        int duration_in_s = (int) (duration_in_ms / 1000) % 60;
        int duration_in_m = (int) (duration_in_ms / 1000) / 60 % 60;
        int duration_in_h = (int) (duration_in_ms / 1000) / 3600;
        String s = String.format("%02d:%02d:%02d", duration_in_h, duration_in_m, duration_in_s);
        return s;
    }
}
