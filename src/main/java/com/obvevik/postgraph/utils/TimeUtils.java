package com.obvevik.postgraph.utils;

import android.content.Context;
import android.text.format.DateUtils;

public class TimeUtils {

    /**
     * @param createdUtc seconds since the epoch
     * @return how long ago that was, in words, such as "3 hours ago"
     */
    public static String getTimeAgo(Double createdUtc, Context context) {
        long createdMillis = (long) (createdUtc * 1000);
        return DateUtils.getRelativeTimeSpanString(createdMillis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
