/*
 * Checks what a fresh MainActivity shows before any search: a ViewPager with three titled pages, a
 * pie chart with no data that prompts for a user, and a Sort item in the toolbar menu.
 */
package com.obvevik.postgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.github.mikephil.charting.charts.PieChart;
import com.obvevik.postgraph.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithThreePagesAnEmptyChartAndASortItem() throws Exception {
        MainActivity activity = AppDriver.start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Titles are read by position, so reordering the adapter's pages breaks these checks even
        // when the count stays three.
        assertEquals("Chart", pager.getAdapter().getPageTitle(0));
        assertEquals("Subreddits", pager.getAdapter().getPageTitle(1));
        assertEquals("Activity", pager.getAdapter().getPageTitle(2));
        PieChart pie = (PieChart) activity.findViewById(R.id.pie_chart);
        assertEquals("Search for a reddit user", pie.getNoDataText());
        // getData stays null until something calls setData, so the pie shows its no-data text
        // until a search fills it.
        assertNull(pie.getData());
        assertEquals("Sort", ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_sort).getTitle());
    }
}
