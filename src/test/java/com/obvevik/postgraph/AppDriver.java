package com.obvevik.postgraph;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevik.postgraph.activities.MainActivity;
import com.obvevik.postgraph.activities.SubredditDetailsActivity;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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
    private static boolean picassoSet;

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
        return start(new Intent(Intent.ACTION_MAIN));
    }

    public static MainActivity start(Intent intent) throws IOException {
        standInUrl();
        return started(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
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
        ((EditText) activity.findViewById(R.id.editText)).setText(userName);
        activity.findViewById(R.id.fab).performClick();
        final View progress = activity.findViewById(R.id.search_progress);
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
    }

    public static RecyclerView cardList(MainActivity activity) {
        return (RecyclerView) activity.findViewById(android.R.id.list);
    }

    /**
     * Every item of the list, each bound by the list's own adapter, laid out or not.
     */
    @SuppressWarnings("unchecked")
    public static List<View> items(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<View> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            items.add(holder.itemView);
        }
        return items;
    }

    public static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /**
     * A subreddit card as it reads: posts, karma, then its NSFW and image badges where shown.
     */
    public static String describeCard(View card) {
        return text(card, R.id.total_posts) + " " + text(card, R.id.total_karma)
                + (card.findViewById(R.id.nsfw_badge).getVisibility() == View.VISIBLE ? " nsfw" : "")
                + (card.findViewById(R.id.image).getVisibility() == View.VISIBLE ? " image" : "");
    }

    /**
     * The subreddit cards' names, in the order the list shows them.
     */
    public static List<String> cardNames(MainActivity activity) {
        List<String> names = new ArrayList<>();
        for (View card : items(cardList(activity))) {
            names.add(text(card, R.id.title));
        }
        return names;
    }

    /**
     * Taps the card of the subreddit, scrolled into view first.
     */
    public static void tapCard(MainActivity activity, String name) {
        RecyclerView list = cardList(activity);
        int position = cardNames(activity).indexOf(name);
        list.scrollToPosition(position);
        idle();
        list.getLayoutManager().findViewByPosition(position).performClick();
        idle();
    }

    /**
     * With Pro, taps the subreddit's card and opens the details screen it starts.
     */
    public static SubredditDetailsActivity openDetails(MainActivity activity, String name) throws Exception {
        tapCard(activity, name);
        Intent started = shadowOf(activity).getNextStartedActivity();
        return details(started);
    }

    public static SubredditDetailsActivity details(Intent intent) throws Exception {
        refuseNetworkImages();
        SubredditDetailsActivity details = Robolectric.buildActivity(SubredditDetailsActivity.class, intent).setup().get();
        idle();
        return details;
    }

    /**
     * Picasso is handed a downloader that fails at once, so no image is fetched from the
     * internet; file:// images still load.
     */
    private static void refuseNetworkImages() {
        if (!picassoSet) {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .downloader(new Downloader() {
                        @Override
                        public Response load(Uri uri, int networkPolicy) throws IOException {
                            throw new IOException("no network in tests");
                        }

                        @Override
                        public void shutdown() {
                        }
                    }).build());
            picassoSet = true;
        }
    }

    /**
     * Picks an item of the dialog that is showing.
     */
    public static void choose(int position) {
        ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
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
