/*
 * Orders comments newest first by creation time. The time is cut to an int with intValue before
 * comparing, and a larger value sorts earlier.
 */
package com.obvevik.postgraph.comparators.CommentComparators;

import com.obvevik.postgraph.retrofitreddit.CommentParent;

import java.util.Comparator;

public class SortByNewComparator implements Comparator<CommentParent> {
    @Override
    public int compare(CommentParent o1, CommentParent o2) {
        final int x = o1.getData().getCreated().intValue();
        final int y = o2.getData().getCreated().intValue();
        return (x < y) ? 1 : ((x > y) ? -1 : 0);
    }
}
