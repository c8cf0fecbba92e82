/*
 * Static helpers: a fixed seven-color palette, the Reddit base URL, and a pro flag kept in the
 * default SharedPreferences. toggleProVersion works as a tap counter that flips the flag once the
 * stored count reaches 10 and then resets it to 0.
 */
package com.obvevik.postgraph.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class Utils {
    /**
     * Color.rgb yields fully opaque ARGB ints; valid indexes run from 0 to 6.
     */
    public static final int[] colorList = new int[]{
            Color.rgb(0, 150, 136),
            Color.rgb(156, 39, 176),
            Color.rgb(255, 193, 7),
            Color.rgb(244, 67, 54),
            Color.rgb(139, 195, 74),
            Color.rgb(255, 152, 0),
            Color.rgb(3, 169, 244)};


    private static final String PRO_KEY = "proKey";
    private static final String PRO_COUNT_KEY = "countKey";

    /**
     * The reddit server both Retrofit clients call: the system property reddit.url, else reddit.
     */
    public static String getRedditUrl() {
        // The trailing slash lets relative paths such as user/{user}/overview.json resolve under
        // the host instead of replacing the last path segment.
        return System.getProperty("reddit.url", "https://www.reddit.com/");
    }

    public static void toggleProVersion(Activity activity) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Trace: the count starts at 1, so the tenth call flips the flag; after the reset to 0,
        // each later flip needs eleven calls.
        int counter = prefs.getInt(PRO_COUNT_KEY, 1);
        SharedPreferences.Editor editor = prefs.edit();
        if (counter == 10) {
            /* Toggles Pro Version after 10 attempts */
            editor.putBoolean(PRO_KEY, prefs.getBoolean(PRO_KEY, false) ? false : true);
            // commit writes synchronously, and the flag is saved before the counter is reset.
            editor.commit();
            editor.putInt(PRO_COUNT_KEY, 0);
            editor.commit();
            Toast.makeText(activity, "Toggling pro version!", Toast.LENGTH_SHORT).show();
        } else {
            editor.putInt(PRO_COUNT_KEY, (counter + 1));
            editor.commit();
        }

    }

    /**
     * Sets the flag outright and leaves the tap counter as it is.
     */
    public static void setProVersion(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PRO_KEY, true);
        editor.commit();
    }

    public static boolean isProVersion(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Reads false until either method above has stored the key.
        return prefs.getBoolean(PRO_KEY, false);
    }

}
