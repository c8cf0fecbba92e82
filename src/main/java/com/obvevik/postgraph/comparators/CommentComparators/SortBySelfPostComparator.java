/*
 * Orders comments so that the given user's own posts come first, and treats every other pair as
 * equal. The user name is fixed at construction and passed to isSelfPost for both sides of each
 * comparison.
 */
package com.obvevik.postgraph.comparators.CommentComparators;

import com.obvevik.postgraph.retrofitreddit.Comment;
import com.obvevik.postgraph.retrofitreddit.CommentParent;

import java.util.Comparator;

public class SortBySelfPostComparator implements Comparator<CommentParent> {
    String userName;

    public SortBySelfPostComparator(String userName) {
        this.userName = userName;
    }

    @Override
    public int compare(CommentParent o1, CommentParent o2) {
        if (isSelfPost(o1.getData(), userName) && !isSelfPost(o2.getData(), userName))
            return -1;
        else if ((!isSelfPost(o1.getData(), userName) && isSelfPost(o2.getData(), userName)))
            return 1;
        else return 0;
    }

    /**
     * A comment counts here only when its title is non-null and its author equals the given name,
     * ignoring case. The author is read only when a title exists, and it must then be non-null.
     */
    public static boolean isSelfPost(Comment theComment, String author) {
        return (theComment.getTitle() != null && theComment.getAuthor().equalsIgnoreCase(author));
    }
}
