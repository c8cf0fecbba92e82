/*
 * Orders subreddits by their count, largest first, so a subreddit with a count of 8 sorts before
 * one with a count of 3.
 */
package com.obvevik.postgraph.comparators.SubredditComparators;

import com.obvevik.postgraph.retrofitreddit.SubredditInfo;

import java.util.Comparator;

public class SortByTotalPostsComparator implements Comparator<SubredditInfo> {
    @Override
    public int compare(SubredditInfo o1, SubredditInfo o2) {
        final int x = o1.getCount();
        final int y = o2.getCount();
        return (x < y) ? 1 : ((x > y) ? -1 : 0);    }
}
