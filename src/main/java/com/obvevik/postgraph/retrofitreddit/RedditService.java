/*
 * Retrofit interface declaring the GET requests the app makes against the Reddit base URL. It
 * fetches a user's overview and submitted listings up to 100 items a page, with an optional after
 * cursor for later pages. It also fetches one item as raw JSON and a subreddit's about page.
 */
package com.obvevik.postgraph.retrofitreddit;

import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit gets data from the server
 */
public interface RedditService {
    @GET("user/{user}/overview.json?limit=100")
    Call<RedditCommentsList> listCommentsSubreddits(@Path("user") String user);

    /**
     * The after value taken from the previous page's listing asks the server for the page that
     * follows it.
     */
    @GET("user/{user}/overview/.json?limit=100")
    Call<RedditCommentsList> listCommentsSubreddits(@Path("user") String user, @Query("after") String afterParam);

    @GET("user/{user}/submitted.json?limit=100")
    Call<RedditCommentsList> listSubmittedSubreddits(@Path("user") String user, @Query("after") String afterParam);

    @GET("user/{user}/submitted.json?limit=100")
    Call<RedditCommentsList> listSubmittedSubreddits(@Path("user") String user);

    /**
     * Returns the raw body, so the caller parses the JSON itself rather than through a Gson model.
     */
    @GET("{commentID}.json")
    Call<ResponseBody> getCommentDetails(@Path("commentID") String commentName);

    @GET("r/{subreddit}/about.json?")
    Call<SubredditAbout> getAboutSubreddit(@Path("subreddit") String subReddit);
}
