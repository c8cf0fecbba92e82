/*
 * Orders subreddits so that those flagged as containing images come first. CardFragment.setList
 * sets this flag. Pairs that are both flagged or both unflagged compare equal, so a stable sort
 * keeps their order.
 */
package com.obvevik.postgraph.comparators.SubredditComparators;

import com.obvevik.postgraph.retrofitreddit.SubredditInfo;

import java.util.Comparator;

public class SortByContainsImagesComparator implements Comparator<SubredditInfo> {
    @Override
    public int compare(SubredditInfo o1, SubredditInfo o2) {
        if((o1.isContainsImgur()) && !(o2.isContainsImgur()))
            return -1;
        else if((!o1.isContainsImgur()) && (o2.isContainsImgur()))
            return 1;
        else return 0;
    }
}
