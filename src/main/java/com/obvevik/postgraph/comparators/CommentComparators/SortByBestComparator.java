/*
 * Orders comments by score, highest first: when the first score is lower it returns 1, so a score
 * of 50 sorts before 10.
 */
package com.obvevik.postgraph.comparators.CommentComparators;

import com.obvevik.postgraph.retrofitreddit.CommentParent;

import java.util.Comparator;

public class SortByBestComparator implements Comparator<CommentParent> {
    @Override
    public int compare(CommentParent o1, CommentParent o2) {
        final int x = o1.getData().getScore();
        final int y = o2.getData().getScore();
        return (x < y) ? 1 : ((x > y) ? -1 : 0);
    }
}
