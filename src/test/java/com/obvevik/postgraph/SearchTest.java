/*
 * Runs whole searches through MainActivity with AppDriver and checks what each page then shows:
 * pie slices, subreddit cards and their sort orders, the pro-only activity charts, and the screen
 * after an empty or failed search. One test runs a local HttpServer, points the reddit.url system
 * property at it so that a later page fails, and then restores the property. Another starts the
 * activity from a shared-text Intent. The slices helper merges the pie's parallel name and value
 * lists into one map.
 */
package com.obvevik.postgraph;

import static com.obvevik.postgraph.AppDriver.MAIN_USER;
import static com.obvevik.postgraph.AppDriver.SMALL_USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.obvevik.postgraph.activities.MainActivity;
import com.obvevik.postgraph.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Names and entries are parallel lists; the check that each entry's x-index equals its
     * position is what makes pairing them by index valid. The pie must already have data.
     */
    private static Map<String, Float> slices(PieChart pie) {
        Map<String, Float> slices = new LinkedHashMap<>();
        List<String> names = pie.getData().getXVals();
        List<Entry> entries = pie.getData().getDataSet().getYVals();
        for (int i = 0; i < entries.size(); i++) {
            assertEquals(i, entries.get(i).getXIndex());
            slices.put(names.get(i), entries.get(i).getVal());
        }
        return slices;
    }

    @Test
    public void searchFetchesEveryPageAndFoldsSmallSubredditsIntoOther() throws Exception {
        MainActivity activity = AppDriver.start();
        AppDriver.search(activity, MAIN_USER);
        PieChart pie = (PieChart) activity.findViewById(R.id.pie_chart);
        // comments_text is looked up under the content view. The same 103 comments are what the
        // activity charts in activityChartsNeedPro add up to.
        assertEquals("Lyzing 103 comments...", AppDriver.text(activity.findViewById(android.R.id.content), R.id.comments_text));
        assertEquals(View.VISIBLE, pie.getVisibility());
        assertEquals(MAIN_USER, pie.getCenterText());
        Map<String, Float> slices = slices(pie);
        // Eight named slices plus Other, against the eleven cards the same search shows, so three
        // subreddits are not shown as slices of their own.
        assertEquals(new HashSet<>(Arrays.asList("AskScience", "pics", "funny", "programming", "NSFW_Art",
                "AdultArt", "chess", "cooking", "Other")), slices.keySet());
        // AskScience's slice of 30 matches the post count on its card, so slice values are counts,
        // not karma.
        assertEquals(30f, slices.get("AskScience"), 0);
        assertEquals(3f, slices.get("chess"), 0);
        assertEquals(6f, slices.get("Other"), 0);

        // With no view holding focus the button still searches.
        shadowOf(activity).setCurrentFocus(null);
        // A second search on the same activity replaces the centre text with the new user.
        AppDriver.search(activity, SMALL_USER);
        assertEquals(SMALL_USER, pie.getCenterText());
    }

    @Test
    public void anUnknownUserOrAnEmptyFieldShowsTheChartAgainWithNoData() throws Exception {
        MainActivity activity = AppDriver.start();
        PieChart pie = (PieChart) activity.findViewById(R.id.pie_chart);
        // Both an unknown user and an empty field end with the pie visible, comments_text
        // invisible and no data.
        for (String name : new String[]{"nobody_at_all", ""}) {
            AppDriver.search(activity, name);
            assertEquals(View.VISIBLE, pie.getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.comments_text).getVisibility());
            assertNull(pie.getData());
        }

        // A later page that answers an error, as a rate limit does, ends the search the same way.
        HttpServer limited = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        limited.createContext("/", exchange -> {
            // The first request has no after= parameter and gets an empty listing with an after
            // cursor, which leads to a second request; that one gets status 429 and an error body.
            boolean firstPage = !exchange.getRequestURI().getQuery().contains("after=");
            byte[] body = (firstPage ? "{\"kind\": \"Listing\", \"data\": {\"children\": [], \"after\": \"t1_next\"}}"
                    : "{\"error\": 429}").getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte count of the UTF-8 body.
            exchange.sendResponseHeaders(firstPage ? 200 : 429, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        limited.start();
        // The finally block restores AppDriver's URL and stops the server even if the search
        // throws, so later tests are not sent to a dead port.
        System.setProperty("reddit.url", "http://127.0.0.1:" + limited.getAddress().getPort() + "/");
        try {
            AppDriver.search(activity, MAIN_USER);
        } finally {
            System.setProperty("reddit.url", AppDriver.standInUrl());
            limited.stop(0);
        }
        // Even though the first page answered, the failed later page leaves the pie with no data.
        assertEquals(View.VISIBLE, pie.getVisibility());
        assertNull(pie.getData());
    }

    @Test
    public void cardsShowCountsKarmaAndBadges() throws Exception {
        MainActivity activity = AppDriver.start();
        AppDriver.search(activity, MAIN_USER);
        Map<String, String> cards = new LinkedHashMap<>();
        // Titles key the map in list order, so the first keys give the displayed order; each value
        // reads as posts, karma, then any badges.
        for (View card : AppDriver.items(AppDriver.cardList(activity))) {
            cards.put(AppDriver.text(card, R.id.title), AppDriver.describeCard(card));
        }
        // Eleven cards against nine pie slices: every subreddit gets a card, including those the
        // pie does not show on their own.
        assertEquals(11, cards.size());
        assertEquals(Arrays.asList("AskScience", "pics", "funny", "programming", "NSFW_Art", "AdultArt"),
                new ArrayList<>(cards.keySet()).subList(0, 6));
        // AskScience has no badge, NSFW_Art has both nsfw and image, and AdultArt has nsfw only.
        assertEquals("30 890", cards.get("AskScience"));
        assertEquals("20 544 image", cards.get("pics"));
        assertEquals("15 475 image", cards.get("funny"));
        assertEquals("12 233 image", cards.get("programming"));
        assertEquals("8 170 nsfw image", cards.get("NSFW_Art"));
        assertEquals("6 157 nsfw", cards.get("AdultArt"));
        assertEquals("2 22", cards.get("hiking"));
    }

    @Test
    public void theSortItemReordersTheCards() throws Exception {
        MainActivity activity = AppDriver.start();
        AppDriver.search(activity, MAIN_USER);
        List<List<String>> orders = new ArrayList<>();
        // Options run from 4 down to 0 and each result goes to the front, so orders.get(i) ends up
        // holding option i's names. Each pass opens the sort item before choosing.
        for (int option = 4; option >= 0; option--) {
            activity.onOptionsItemSelected(((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar))
                    .getMenu().findItem(R.id.action_sort));
            AppDriver.choose(option);
            orders.add(0, AppDriver.cardNames(activity));
        }
        // Option 0 is checked on the first six names only.
        assertEquals(Arrays.asList("AskScience", "pics", "funny", "programming", "NSFW_Art", "AdultArt"),
                orders.get(0).subList(0, 6));
        assertEquals(Arrays.asList("AskScience", "pics", "funny", "programming", "NSFW_Art", "AdultArt",
                "gardening", "cooking", "chess", "books", "hiking"), orders.get(1));
        // Option 2 must lead with the two nsfw subreddits and option 3 with the four image
        // subreddits; the order within each group is not fixed, hence the set compares.
        assertEquals(new HashSet<>(Arrays.asList("NSFW_Art", "AdultArt")), new HashSet<>(orders.get(2).subList(0, 2)));
        assertEquals(new HashSet<>(Arrays.asList("pics", "funny", "programming", "NSFW_Art")),
                new HashSet<>(orders.get(3).subList(0, 4)));
        // Option 4's full order is checked, tail included.
        assertEquals(Arrays.asList("AdultArt", "funny", "pics", "AskScience", "programming", "NSFW_Art",
                "books", "chess", "gardening", "hiking", "cooking"), orders.get(4));
    }

    @Test
    public void activityChartsNeedPro() throws Exception {
        MainActivity activity = AppDriver.start();
        AppDriver.search(activity, MAIN_USER);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // idle lets the page switch and its pending work finish before any visibility is read.
        AppDriver.idle();
        // Without pro, the upgrade view shows, the chart scroll view stays hidden, and the upgrade
        // button opens a dialog.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.freq_pro_view).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.freq_scroll_view).getVisibility());
        activity.findViewById(R.id.freq_upgrade_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        MainActivity proActivity = AppDriver.start();
        // Pro is set on a fresh activity before its search, so the activity page builds its charts
        // from this search.
        Utils.setProVersion(proActivity);
        AppDriver.search(proActivity, MAIN_USER);
        ((ViewPager) proActivity.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppDriver.idle();
        assertEquals(View.VISIBLE, proActivity.findViewById(R.id.freq_scroll_view).getVisibility());
        List<? extends Entry> days = ((BarChart) proActivity.findViewById(R.id.freq_chart)).getData().getDataSet().getYVals();
        List<Entry> hours = ((LineChart) proActivity.findViewById(R.id.hour_line_chart)).getData().getDataSet().getYVals();
        List<Entry> score = ((LineChart) proActivity.findViewById(R.id.score_chart)).getData().getDataSet().getYVals();
        // Seven day bins and 24 hour bins each add up to all 103 comments, so each comment lands
        // in exactly one day and one hour.
        assertEquals(7, days.size());
        assertEquals(24, hours.size());
        assertEquals(103f, sum(days), 0);
        assertEquals(103f, sum(hours), 0);
        // The score chart has one point for each of the 103 comments.
        assertEquals(103, score.size());
        assertEquals(2803f, score.get(102).getVal(), 0);
    }

    /**
     * Adds the entry values as floats; with these small whole numbers the sums are exact.
     */
    private static float sum(List<? extends Entry> entries) {
        float sum = 0;
        for (Entry e : entries) {
            sum += e.getVal();
        }
        return sum;
    }

    @Test
    public void aSharedCommentLinkSearchesItsAuthorAndASharedUserLinkThatUser() throws Exception {
        // A comment link on the AppDriver server and a profile link for SMALL_USER; both have to
        // end in a search for SMALL_USER.
        String[] shared = {AppDriver.standInUrl() + "r/books/comments/s0181/a_thread/s0180",
                "https://www.reddit.com/user/" + SMALL_USER};
        for (String text : shared) {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            MainActivity activity = AppDriver.start(intent);
            final PieChart pie = (PieChart) activity.findViewById(R.id.pie_chart);
            // The search starts from the shared intent, not from the button, so the test polls
            // until the pie has data.
            AppDriver.waitFor(() -> pie.getData() != null);
            assertEquals(SMALL_USER, pie.getCenterText());
            // The user that was found is also written into the edit field.
            assertEquals(SMALL_USER, AppDriver.text(activity.findViewById(android.R.id.content), R.id.editText));
            assertEquals(4, slices(pie).size());
        }

        // A link that names no comment on its page, or that the server doesn't know, finds no author.
        MainActivity activity = AppDriver.start();
        for (String link : new String[]{AppDriver.standInUrl() + "r/books/comments/s0181/a_thread/s0180/",
                AppDriver.standInUrl() + "r/books/comments/gone/a_thread/gone"}) {
            // doInBackground runs directly on the test thread. The id passed in is the text after
            // the last slash, so the first link passes an empty id.
            assertNull(new LookupRedditCommentTask(activity, link, link.substring(link.lastIndexOf('/') + 1)).doInBackground());
        }
    }
}
