package com.obvevik.postgraph.utils;

import android.content.Context;

public class TimeUtils {
    private static final String[] UNITS = {"year", "month", "week", "day", "hour", "minute"};
    private static final long[] UNIT_SECONDS = {365 * 24 * 3600, 30 * 24 * 3600, 7 * 24 * 3600, 24 * 3600, 3600, 60};

    /**
     * @param createdUtc seconds since the epoch
     * @return how long ago that was, in the largest whole unit, such as "3 hours ago"
     */
    public static String getTimeAgo(Double createdUtc, Context context) {
        long seconds = System.currentTimeMillis() / 1000 - createdUtc.longValue();
        for (int i = 0; i < UNITS.length; i++) {
            long count = seconds / UNIT_SECONDS[i];
            if (count > 0) {
                return count + " " + UNITS[i] + (count == 1 ? "" : "s") + " ago";
            }
        }
        return "just now";
    }
}
