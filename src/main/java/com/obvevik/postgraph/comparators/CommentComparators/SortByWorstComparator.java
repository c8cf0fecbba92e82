/*
 * Orders comments by score, lowest first, which is the reverse of the best ordering: scores 12, -3
 * and 5 sort as -3, 5, 12.
 */
package com.obvevik.postgraph.comparators.CommentComparators;

import com.obvevik.postgraph.retrofitreddit.CommentParent;

import java.util.Comparator;

public class SortByWorstComparator implements Comparator<CommentParent> {
    @Override
    public int compare(CommentParent o1, CommentParent o2) {
        final int x = o1.getData().getScore();
        final int y = o2.getData().getScore();
        return (x < y) ? -1 : ((x > y) ? 1 : 0);
    }
}
