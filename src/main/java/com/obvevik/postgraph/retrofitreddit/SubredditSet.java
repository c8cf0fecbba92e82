package com.obvevik.postgraph.retrofitreddit;

import java.util.TreeSet;

/**
 * Custom TreeSet of SubredditInfo
 */
public class SubredditSet<E> extends TreeSet<SubredditInfo> {

}
