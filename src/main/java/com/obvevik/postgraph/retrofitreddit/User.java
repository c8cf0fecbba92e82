/*
 * Private nested classes that mirror a JSON shape of children, each holding data with a
 * subreddit_id.
 */
package com.obvevik.postgraph.retrofitreddit;

import java.util.List;

public class User {

    private class TopData {
        private List<Children> children;
    }

    private class Children {
        private InnerData data;
    }

    private class InnerData {
        private String subreddit_id;
    }

}
