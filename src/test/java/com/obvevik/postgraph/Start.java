/*
 * Searches for the user given by the user system property, or MAIN_USER if it is unset, and prints
 * each page's contents instead of asserting. It prints the comments line and the pie slices, then
 * the subreddit cards, then switches to the Activity page and prints the upgrade button text if
 * the pro view is showing.
 */
package com.obvevik.postgraph;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.obvevik.postgraph.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The start: mvn -B test -Dtest=Start -Duser=NAME. Searches the user in MainActivity against the
 * reddit stand-in on its sample data and prints what the screens show. The normal test run leaves
 * it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void searchAndShow() throws Exception {
        String user = System.getProperty("user", AppDriver.MAIN_USER);
        MainActivity activity = AppDriver.start();
        System.out.println("reddit stand-in at " + AppDriver.standInUrl() + ", searching " + user);
        AppDriver.search(activity, user);

        PieChart pie = (PieChart) activity.findViewById(R.id.pie_chart);
        System.out.println("\n== Chart: " + AppDriver.text(activity.findViewById(android.R.id.content), R.id.comments_text));
        // With no data, the pie's prompt text is printed, as happens after an unknown user or an
        // empty name.
        if (pie.getData() == null) {
            System.out.println("no data: " + pie.getNoDataText());
        } else {
            System.out.println("centre: " + pie.getCenterText());
            List<String> names = pie.getData().getXVals();
            for (Entry slice : pie.getData().getDataSet().getYVals()) {
                // Each name is looked up by the entry's x-index, and values are cut to int for
                // printing.
                System.out.println("  " + names.get(slice.getXIndex()) + ": " + (int) slice.getVal());
            }
        }

        System.out.println("\n== Subreddits (name: posts karma badges)");
        // The card list may have no adapter when nothing was found, so cards are read only once
        // one is set.
        if (AppDriver.cardList(activity).getAdapter() != null) {
            for (View card : AppDriver.items(AppDriver.cardList(activity))) {
                System.out.println("  " + AppDriver.text(card, R.id.title) + ": " + AppDriver.describeCard(card));
            }
        }

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppDriver.idle();
        System.out.println("\n== Activity");
        // Only the upgrade view is reported; when pro is on, nothing from this page is printed.
        if (activity.findViewById(R.id.freq_pro_view).getVisibility() == View.VISIBLE) {
            System.out.println("  (upgrade view) " + AppDriver.text(activity.findViewById(R.id.freq_pro_view), R.id.freq_upgrade_button));
        }
    }
}
