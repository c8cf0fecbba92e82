package com.obvevik.postgraph.retrofitreddit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a reddit listing: its children and the "after" token of the next page.
 */
public class RedditCommentsList {

    @Expose
    @SerializedName("data")
    private ListingData data;

    public ListingData getData() {
        return data;
    }

    public static class ListingData {
        @Expose
        @SerializedName("children")
        private List<CommentParent> children;
        @Expose
        @SerializedName("after")
        private String after;

        public List<CommentParent> getChildren() {
            return children;
        }

        /**
         * @return null on the last page
         */
        public String getAfter() {
            return after;
        }
    }
}
