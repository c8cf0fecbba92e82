package com.obvevik.postgraph;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvevik.postgraph.activities.MainActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import redditstandin.RedditStandIn;

/**
 * Runs MainActivity against the reddit stand-in on its sample data, as a person would use it.
 */
public class AppDriver {
    public static final String MAIN_USER = "pixel_pioneer";
    public static final String SMALL_USER = "quiet_lurker";
    private static RedditStandIn standIn;

    /**
     * Starts the stand-in once and points reddit.url at it.
     */
    public static synchronized String standInUrl() throws IOException {
        if (standIn == null) {
            standIn = new RedditStandIn(RedditStandIn.SAMPLE, 0);
            System.setProperty("reddit.url", standIn.url());
        }
        return standIn.url();
    }

    public static MainActivity start() throws IOException {
        standInUrl();
        return started(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Robolectric answers getCurrentFocus from its own record, so the field that takes focus in
     * its layout is recorded there.
     */
    public static MainActivity started(MainActivity activity) {
        idle();
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.editText));
        return activity;
    }

    /**
     * Types the name into the chart page's field, presses the floating button and waits for the
     * search to end.
     */
    public static void search(MainActivity activity, String userName) throws Exception {
        ((android.widget.EditText) activity.findViewById(R.id.editText)).setText(userName);
        activity.findViewById(R.id.fab).performClick();
        final View progress = activity.findViewById(R.id.search_progress);
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
    }

    public static <T extends Fragment> T page(MainActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == new Class<?>[]{com.obvevik.postgraph.fragments.PieChartFragment.class,
                    com.obvevik.postgraph.fragments.CardFragment.class,
                    com.obvevik.postgraph.fragments.FrequencyFragment.class}[position]) {
                @SuppressWarnings("unchecked") T page = (T) fragment;
                return page;
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Lets the main looper run until the condition holds, for ten seconds at most.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
