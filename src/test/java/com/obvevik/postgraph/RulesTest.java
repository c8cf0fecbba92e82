/*
 * Checks the app's smaller rules one at a time: image and album detection, NSFW flags and karma
 * totals on subreddit cards, comparator and set ordering, relative time text, the pro toggle
 * count, query parameter building, sorting a map by value, and a Parcel round trip of
 * SubredditInfo. Most tests build SubredditInfo objects by parsing JSON with Gson through the
 * subreddit helper. Two tests start a real MainActivity, because they need its fragments or its
 * context.
 */
package com.obvevik.postgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.github.norbevia.utils.ParamFormatter;
import com.google.gson.Gson;
import com.obvevik.postgraph.activities.MainActivity;
import com.obvevik.postgraph.comparators.CommentComparators.SortByImagesComparator;
import com.obvevik.postgraph.fragments.CardFragment;
import com.obvevik.postgraph.fragments.FrequencyFragment;
import com.obvevik.postgraph.retrofitreddit.Comment;
import com.obvevik.postgraph.retrofitreddit.CommentParent;
import com.obvevik.postgraph.retrofitreddit.SubredditInfo;
import com.obvevik.postgraph.retrofitreddit.SubredditSet;
import com.obvevik.postgraph.utils.ContentType;
import com.obvevik.postgraph.utils.TimeUtils;
import com.obvevik.postgraph.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Splices name and comments into JSON text without escaping, so name must hold no quote or
     * backslash. count is fixed at 1, which is why toString reads "pics - 1" later. An empty
     * commentsJson gives an empty commentList.
     */
    private static SubredditInfo subreddit(String name, String commentsJson) {
        return new Gson().fromJson("{\"name\":\"" + name + "\",\"count\":1,\"userName\":\"u\",\"commentList\":["
                + commentsJson + "]}", SubredditInfo.class);
    }

    @Test
    public void contentTypeTellsImagesFromAlbums() {
        // Either case of an extension counts, and so does a bare imgur link or an image link
        // inside other text.
        for (String image : new String[]{"a.jpg", "B.JPEG", "c.png", "d.gif", "https://i.imgur.com/x", "see https://i.imgur.com/y.png"}) {
            assertTrue(image, ContentType.isImage(image));
            assertFalse(image, ContentType.isAlbum(image));
        }
        for (String album : new String[]{"https://imgur.com/a/x", "https://imgur.com/gallery/y"}) {
            assertTrue(album, ContentType.isAlbum(album));
            assertFalse(album, ContentType.isImage(album));
        }
        // null and empty input must return false rather than throw, and a non-image link on
        // another host is neither an image nor an album.
        for (String neither : new String[]{null, "", "plain words", "https://www.reddit.com/r/pics/"}) {
            assertFalse(ContentType.isImage(neither));
            assertFalse(ContentType.isAlbum(neither));
        }
    }

    @Test
    public void cardsAreNsfwByNameOrByTheBundledListAndSumTheirScores() throws Exception {
        MainActivity activity = AppDriver.start();
        // If several CardFragments are present the last one wins; if there are none, cards stays
        // null and setList below throws.
        CardFragment cards = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CardFragment) {
                cards = (CardFragment) f;
            }
        }
        // The three scores are 10, -2 and 5, so each subreddit's total is 10 - 2 + 5 = 13, which
        // shows that negative scores are subtracted rather than skipped.
        String scores = "{\"data\":{\"score\":10}},{\"data\":{\"score\":-2}},{\"data\":{\"score\":5}}";
        List<SubredditInfo> list = new ArrayList<>();
        for (String name : new String[]{"nsfw_things", "GoneWildAudio", "gwcars", "adultart", "AfterDark", "pics", "art"}) {
            list.add(subreddit(name, scores));
        }
        // The assertions read the flag and the karma back from the same objects, so setList sets
        // them in place on the list it is given.
        cards.setList(list);
        Map<String, Boolean> nsfw = new LinkedHashMap<>();
        for (SubredditInfo s : list) {
            nsfw.put(s.getName(), s.isNSFWSubreddit());
            assertEquals(13, s.getTotalKarma());
        }
        // The list was filled in a different order, yet the expected keys come out alphabetical
        // ignoring case, so setList also reorders the list in place.
        assertEquals("{adultart=true, AfterDark=true, art=false, GoneWildAudio=true, gwcars=true, nsfw_things=true, pics=false}",
                nsfw.toString());
    }

    @Test
    public void orderingsAnswerTheSameBothWays() {
        // One comment has an image in its link and the other in its body; comparing them either
        // way must give 0.
        CommentParent linkImage = subreddit("pics", "{\"containsImage\":true,\"data\":{}}").getCommentList().get(0);
        CommentParent bodyImage = subreddit("pics", "{\"bodyContainsImage\":true,\"data\":{}}").getCommentList().get(0);
        SortByImagesComparator images = new SortByImagesComparator();
        assertEquals(0, images.compare(linkImage, bodyImage));
        assertEquals(0, images.compare(bodyImage, linkImage));

        // "art" and "Art" collapse into one entry and names come out sorted, so the set compares
        // names ignoring case; the output shows lowercase "art", so the first one added is the one
        // kept.
        SubredditSet<SubredditInfo> set = new SubredditSet<>();
        set.add(subreddit("pics", ""));
        set.add(subreddit("art", ""));
        set.add(subreddit("Art", ""));
        assertEquals("[art - 1, pics - 1]", set.toString());
    }

    @Test
    public void timeAgoNamesTheLargestWholeUnit() {
        // The integer division drops the milliseconds before the value widens to double, so now is
        // a whole number of seconds.
        double now = System.currentTimeMillis() / 1000;
        assertEquals("just now", TimeUtils.getTimeAgo(now - 30, null));
        assertEquals("1 minute ago", TimeUtils.getTimeAgo(now - 60, null));
        // Two hours and 59 seconds still reads "2 hours ago", so the count is floored, not
        // rounded.
        assertEquals("2 hours ago", TimeUtils.getTimeAgo(now - 2 * 3600 - 59, null));
        assertEquals("6 days ago", TimeUtils.getTimeAgo(now - 6 * 86400, null));
        // 6 days stays in days while 13 days reads as 1 week, so the unit switches somewhere in
        // between and the week count is floored.
        assertEquals("1 week ago", TimeUtils.getTimeAgo(now - 13 * 86400, null));
        assertEquals("3 months ago", TimeUtils.getTimeAgo(now - 100 * 86400, null));
        assertEquals("2 years ago", TimeUtils.getTimeAgo(now - 800 * 86400, null));
    }

    @Test
    public void proTogglesOnTheTenthCallAndAgainOnTheTwentyFirst() throws Exception {
        MainActivity activity = AppDriver.start();
        // Expected pro state: calls 1 to 9 false, 10 to 20 true, and 21 false again; the state
        // carries over between calls on the same activity.
        for (int call = 1; call <= 21; call++) {
            Utils.toggleProVersion(activity);
            assertEquals("after call " + call, call >= 10 && call < 21, Utils.isProVersion(activity));
        }
    }

    @Test
    public void paramFormatterLeavesOutUnsetValues() {
        // A set value is appended after an ampersand; null, empty and "-1" all count as unset and
        // leave the query unchanged.
        assertEquals("q=a&limit=5", ParamFormatter.addParameter("q=a", "limit", "5"));
        for (String unset : new String[]{null, "", "-1"}) {
            assertEquals("q=a", ParamFormatter.addParameter("q=a", "limit", unset));
        }
    }

    @Test
    public void sortByValueOrdersByDescendingValueKeepingTies() {
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("a", 1);
        map.put("b", 3);
        map.put("c", 2);
        map.put("d", 3);
        // b and d tie at 3 and keep their insertion order, so the sort is descending and stable:
        // b, d, c, a.
        assertEquals(Arrays.asList("b", "d", "c", "a"), new ArrayList<>(FrequencyFragment.sortByValue(map).keySet()));
    }

    @Test
    public void subredditInfoAndItsCommentsSurviveAParcel() {
        // Every Comment field gets its own value, so a skipped or swapped field in the parcel
        // round trip shows up in the list compare below.
        SubredditInfo info = subreddit("pics", "{\"kind\":\"t3\",\"containsImage\":true,\"containsAlbum\":true,\"data\":{"
                + "\"id\":\"p1\",\"subreddit\":\"pics\",\"author\":\"u\",\"title\":\"T\",\"selftext\":\"S\",\"url\":\"https://i.imgur.com/p.jpg\","
                + "\"score\":7,\"created\":2.0,\"created_utc\":3.0,\"over_18\":true,\"link_id\":\"t3_p1\",\"link_title\":\"L\",\"body\":\"B\"}}");
        // These three values are not in the JSON, so they are set directly to check that they are
        // parceled as well.
        info.setTotalKarma(7);
        info.setNSFWSubreddit(true);
        info.setContainsImgur(true);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // The read has to start from position 0; left at the end of the written data,
        // createFromParcel would read nothing that was written.
        parcel.setDataPosition(0);
        SubredditInfo copy = SubredditInfo.CREATOR.createFromParcel(parcel);
        assertEquals("pics - 1", copy.toString());
        assertEquals(7, copy.getTotalKarma());
        assertTrue(copy.isNSFWSubreddit() && copy.isContainsImgur());
        assertEquals("u", copy.getUserName());
        CommentParent parent = copy.getCommentList().get(0);
        assertEquals("t3", parent.getKind());
        assertTrue(parent.isContainsImage() && parent.isContainsAlbum());
        Comment c = parent.getData();
        // Each expected value lines up one for one with the getter in the same position in the
        // second list.
        assertEquals(Arrays.asList("p1", "pics", "u", "T", "S", "https://i.imgur.com/p.jpg", 7, 2.0, 3.0, true, "t3_p1", "L", "B"),
                Arrays.asList(c.getId(), c.getSubreddit(), c.getAuthor(), c.getTitle(), c.getSelftext(), c.getUrl(),
                        c.getScore(), c.getCreated(), c.getCreatedUtc(), c.getOver18(), c.getLinkId(), c.getLinkTitle(), c.getBody()));
    }
}
