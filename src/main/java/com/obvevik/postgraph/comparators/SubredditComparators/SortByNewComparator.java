/*
 * Orders subreddits newest first by the creation time of the first entry in each comment list, so
 * every list must be non-empty. The times are cut to int before comparing.
 */
package com.obvevik.postgraph.comparators.SubredditComparators;

import com.obvevik.postgraph.retrofitreddit.SubredditInfo;

import java.util.Comparator;

public class SortByNewComparator implements Comparator<SubredditInfo> {
    @Override
    public int compare(SubredditInfo o1, SubredditInfo o2) {
        final int x = o1.getCommentList().get(0).getData().getCreated().intValue();
        final int y = o2.getCommentList().get(0).getData().getCreated().intValue();
        return (x < y) ? 1 : ((x > y) ? -1 : 0);
    }
}
