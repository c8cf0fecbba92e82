/*
 * Orders subreddits by total karma, highest first. The total is the sum of comment scores that
 * CardFragment.setList stores on each subreddit.
 */
package com.obvevik.postgraph.comparators.SubredditComparators;

import com.obvevik.postgraph.retrofitreddit.SubredditInfo;

import java.util.Comparator;

public class SortByTotalKarmaComparator implements Comparator<SubredditInfo> {
    @Override
    public int compare(SubredditInfo o1, SubredditInfo o2) {
        final int x = o1.getTotalKarma();
        final int y = o2.getTotalKarma();
        return (x < y) ? 1 : ((x > y) ? -1 : 0);
    }
}
