/*
 * Orders comments so that those with an image in their link or their body come before those with
 * neither. Two comments that both have images, or both lack them, compare equal, so a stable sort
 * keeps their order.
 */
package com.obvevik.postgraph.comparators.CommentComparators;

import com.obvevik.postgraph.retrofitreddit.CommentParent;

import java.util.Comparator;

public class SortByImagesComparator implements Comparator<CommentParent> {
    @Override
    public int compare(CommentParent o1, CommentParent o2) {
        if((o1.isContainsImage() || o1.isBodyContainsImage()) && !(o2.isContainsImage() || o2.isBodyContainsImage()))
            return -1;
        else if((o2.isContainsImage() || o2.isBodyContainsImage()) && !(o1.isContainsImage() || o1.isBodyContainsImage()))
            return 1;
        else return 0;
    }
}
