/*
 * Drives MainActivity through Robolectric against the sample reddit data that AppDriver serves,
 * then checks the subreddit details screen. Most tests search the main sample user, after
 * switching Pro on when asked, and tap a subreddit card. Without Pro, the tap must open the
 * upgrade dialog instead of a new activity. Lists are read by binding every adapter item directly,
 * so items off screen are covered too. Titles, scores, badges, icons and sort orders are compared
 * with the known sample. The last test writes its own commentsFile with local images, so face
 * checking runs without the network.
 */
package com.obvevik.postgraph;

import static com.obvevik.postgraph.AppDriver.MAIN_USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.obvevik.postgraph.activities.MainActivity;
import com.obvevik.postgraph.activities.SubredditDetailsActivity;
import com.obvevik.postgraph.retrofitreddit.CommentParent;
import com.obvevik.postgraph.retrofitreddit.SubredditInfo;
import com.obvevik.postgraph.utils.JSONUtil;
import com.obvevik.postgraph.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * Starts a fresh activity on each call. Pro, when requested, is switched on before the search,
     * so a later card tap already sees it.
     */
    private static MainActivity searched(boolean pro) throws Exception {
        MainActivity activity = AppDriver.start();
        if (pro) {
            Utils.setProVersion(activity);
        }
        AppDriver.search(activity, MAIN_USER);
        return activity;
    }

    private static RecyclerView comments(SubredditDetailsActivity details) {
        return (RecyclerView) details.findViewById(R.id.comment_list);
    }

    @Test
    public void aCardOpensTheProDialogWithoutProAndTheDetailsWithPro() throws Exception {
        MainActivity activity = searched(false);
        AppDriver.tapCard(activity, "pics");
        // Without Pro the tap must start no activity; its only visible effect is the dialog
        // checked next.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Upgrading opens the store listing for the app package but leaves Pro off, as the next
        // assertions require.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.obvevik.postgraph", store.getDataString());
        assertFalse(Utils.isProVersion(activity));

        MainActivity proActivity = searched(true);
        SubredditDetailsActivity details = AppDriver.openDetails(proActivity, "pics");
        // The details screen is fed through the commentsFile written on the tap, so the saved name
        // must be the tapped subreddit.
        assertEquals("pics", JSONUtil.readSubredditInfoFromFile("commentsFile", details).getName());
        assertEquals("pics", details.getSupportActionBar().getTitle());
        // The list must show every sample item of that user in that subreddit, 20 of them.
        assertEquals(20, comments(details).getAdapter().getItemCount());
    }

    @Test
    public void detailsShowTheAboutHeaderAndTheCommentCards() throws Exception {
        MainActivity activity = searched(true);
        SubredditDetailsActivity details = AppDriver.openDetails(activity, "AskScience");
        final TextView about = (TextView) details.findViewById(R.id.about_subreddit);
        // The about text arrives after the screen is built, so the test waits until it is filled
        // before reading it.
        AppDriver.waitFor(() -> about.getText().length() > 0);
        assertEquals("Ask a science question, get a science answer.", about.getText().toString().trim());
        // The description is expected inside a bold span, checked through the first StyleSpan
        // found.
        assertEquals(Typeface.BOLD, ((Spanned) about.getText()).getSpans(0, about.length(), StyleSpan.class)[0].getStyle());
        // A subreddit that is not adult keeps the badge hidden.
        assertEquals(View.GONE, details.findViewById(R.id.nsfw_badge).getVisibility());
        List<View> cards = AppDriver.items(comments(details));
        View comment = cards.get(0);
        assertEquals("A thread", AppDriver.text(comment, R.id.title_text));
        assertEquals("Comment 0, see this", AppDriver.text(comment, R.id.comment_text).trim());
        assertEquals("31 points", AppDriver.text(comment, R.id.score));
        // Only the suffix is checked, because the age depends on the current clock.
        assertTrue(AppDriver.text(comment, R.id.time).endsWith("ago"));
        assertEquals(View.GONE, comment.findViewById(R.id.comment_image).getVisibility());
        // In the sample, index 9 is a self post. It gets a bold title and shows its selftext as
        // the body.
        View selfPost = cards.get(9);
        assertEquals("Why is the sky blue? (9)", AppDriver.text(selfPost, R.id.title_text));
        assertEquals(Typeface.BOLD, ((TextView) selfPost.findViewById(R.id.title_text)).getTypeface().getStyle());
        assertEquals("I have wondered this for a while.", AppDriver.text(selfPost, R.id.comment_text).trim());

        // Each details screen comes from a new search, so every subreddit is checked on its own.
        SubredditDetailsActivity nsfw = AppDriver.openDetails(searched(true), "NSFW_Art");
        AppDriver.waitFor(() -> nsfw.findViewById(R.id.nsfw_badge).getVisibility() == View.VISIBLE);
        View nsfwCard = AppDriver.items(comments(nsfw)).get(0);
        // Cards of adult items get a light red background.
        assertEquals(Color.parseColor("#EF9A9A"), ((CardView) nsfwCard).getCardBackgroundColor().getDefaultColor());
        assertEquals(View.VISIBLE, nsfwCard.findViewById(R.id.comment_image).getVisibility());
        // The image slot shows the photo icon resource, since network images are refused in these
        // tests.
        assertEquals(R.drawable.ic_photo_24dp, shadowOf(((android.widget.ImageView) nsfwCard.findViewById(R.id.comment_image)).getDrawable()).getCreatedFromResId());

        SubredditDetailsActivity pics = AppDriver.openDetails(searched(true), "pics");
        int albums = 0;
        for (View card : AppDriver.items(comments(pics))) {
            if (AppDriver.text(card, R.id.title_text).startsWith("My album")) {
                albums++;
                // Album items show the collections icon instead, and the sample must hold exactly
                // four titled "My album".
                assertEquals(R.drawable.ic_collections_24dp, shadowOf(((android.widget.ImageView) card.findViewById(R.id.comment_image)).getDrawable()).getCreatedFromResId());
            }
        }
        assertEquals(4, albums);
    }

    /**
     * Renders each card as an optional "*" for a bold title, then the title, "|" and the score
     * number. For example, a bold card titled "X" with "7 points" becomes "*X|7".
     */
    private static List<String> shown(SubredditDetailsActivity details) {
        List<String> cards = new ArrayList<>();
        for (View card : AppDriver.items(comments(details))) {
            TextView title = (TextView) card.findViewById(R.id.title_text);
            // A null typeface counts as not bold.
            cards.add((title.getTypeface() != null && title.getTypeface().getStyle() == Typeface.BOLD ? "*" : "") + title.getText()
                    + "|" + AppDriver.text(card, R.id.score).split(" ")[0]);
        }
        return cards;
    }

    private static int score(String card) {
        return Integer.parseInt(card.split("\\|")[1]);
    }

    /**
     * Opens the sort dialog through the details screen's own button, picks the option at that
     * index and returns the new order.
     */
    private static List<String> sortBy(SubredditDetailsActivity details, int option) {
        details.findViewById(R.id.subreddit_fab).performClick();
        AppDriver.choose(option);
        return shown(details);
    }

    @Test
    public void theFloatingButtonSortsTheComments() throws Exception {
        SubredditDetailsActivity details = AppDriver.openDetails(searched(true), "pics");
        // The order before any sort, newest first, is compared later with option 3.
        List<String> newestFirst = shown(details);
        // Option 0 must give non-increasing scores, and option 1 non-decreasing ones.
        List<String> best = sortBy(details, 0);
        for (int i = 1; i < best.size(); i++) {
            assertTrue(score(best.get(i - 1)) >= score(best.get(i)));
        }
        List<String> worst = sortBy(details, 1);
        for (int i = 1; i < worst.size(); i++) {
            assertTrue(score(worst.get(i - 1)) <= score(worst.get(i)));
        }
        List<String> images = sortBy(details, 2);
        for (int i = 0; i < images.size(); i++) {
            // Option 2 must put the eight image posts first. All of them have bold titles starting
            // with "Photo number".
            assertEquals(i < 8, images.get(i).startsWith("*Photo number"));
        }
        // Option 3 must restore the initial order exactly.
        assertEquals(newestFirst, sortBy(details, 3));
        List<String> submitted = sortBy(details, 4);
        for (int i = 0; i < submitted.size(); i++) {
            // Option 4 must put the 12 bold-titled submitted posts before every comment.
            assertEquals(i < 12, submitted.get(i).startsWith("*"));
        }
    }

    @Test
    public void tappingACommentOpensItsRedditLink() throws Exception {
        SubredditDetailsActivity details = AppDriver.openDetails(searched(true), "AskScience");
        // The first card is already laid out, so findViewByPosition finds it without scrolling.
        comments(details).getLayoutManager().findViewByPosition(0).performClick();
        Intent comment = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, comment.getAction());
        // A comment opens its thread's link followed by the comment's own id. After sorting
        // submitted posts first, the first card is a post, and it opens the thread link alone.
        assertEquals("https://www.reddit.com/r/AskScience/comments/s0006//s0005", comment.getDataString());
        sortBy(details, 4);
        comments(details).getLayoutManager().findViewByPosition(0).performClick();
        assertEquals("https://www.reddit.com/r/AskScience/comments/s0054", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void loadedImagesAreCheckedForFacesAndAFaceShowsItsIcon() throws Exception {
        // Copies a bundled icon into two temporary PNG files so the images load from file URIs,
        // which Picasso still serves in tests.
        File folder = java.nio.file.Files.createTempDirectory("faces").toFile();
        StringBuilder comments = new StringBuilder();
        for (int n = 0; n < 2; n++) {
            File image = new File(folder, "face" + n + ".png");
            java.nio.file.Files.copy(new File("src/main/res/drawable/ic_photo_24dp.png").toPath(), image.toPath());
            // Each item is handwritten JSON for a post with containsImage set and a url pointing
            // at its file. A comma precedes every item except the first.
            comments.append(n == 0 ? "" : ",").append("{\"kind\":\"t3\",\"containsImage\":true,\"data\":{\"id\":\"f")
                    .append(n).append("\",\"author\":\"u\",\"subreddit\":\"faces\",\"title\":\"Face\",\"score\":1,")
                    .append("\"created_utc\":1.0,\"over_18\":false,\"url\":\"").append(image.toURI()).append("\"}}");
        }
        MainActivity activity = AppDriver.start();
        // Saving commentsFile before building the details screen feeds the screen this list
        // instead of a search result.
        JSONUtil.saveJsonToFile("{\"name\":\"faces\",\"count\":2,\"userName\":\"u\",\"commentList\":[" + comments + "]}",
                "commentsFile", activity);
        final SubredditDetailsActivity details = AppDriver.details(new Intent(activity, SubredditDetailsActivity.class));
        // Reads the screen's private field to watch each item's face-check state.
        final SubredditInfo shown = ReflectionHelpers.getField(details, "currentSubredditInfo");
        // Waits until every item has been checked and none holds a face image, which is what the
        // icon copies are expected to give.
        AppDriver.waitFor(() -> {
            for (CommentParent c : shown.getCommentList()) {
                if (!c.isCheckedForFace() || c.getImage() != null) {
                    return false;
                }
            }
            return true;
        });
        // Before any face is reported, the second card's face icon is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, AppDriver.items(comments(details)).get(1).findViewById(R.id.image).getVisibility());
        // Calling foundFace directly for the second item must make its face icon visible when the
        // card is bound again.
        details.foundFace(shown.getCommentList().get(1));
        assertEquals(View.VISIBLE, AppDriver.items(comments(details)).get(1).findViewById(R.id.image).getVisibility());
    }
}
