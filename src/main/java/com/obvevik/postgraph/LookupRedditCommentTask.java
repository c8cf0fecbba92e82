/*
 * Finds the author of a comment from a pasted link and comment id, then starts a search for that
 * user. On a background thread it cuts the link down to a base URL, fetches the comment details as
 * a raw body and reads the author out of that text. On the UI thread a found name is passed to the
 * activity's searchUser. Any failure along the way yields null, and then nothing is searched.
 */
package com.obvevik.postgraph;

import android.os.AsyncTask;

import com.obvevik.postgraph.activities.MainActivity;
import com.obvevik.postgraph.retrofitreddit.RedditService;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class LookupRedditCommentTask extends AsyncTask<Void, Void, String> {
	private String searchUrl;

	private MainActivity activity;
	private String commentID;

	public LookupRedditCommentTask(MainActivity activity, String searchUrl, String commentID) {
		this.searchUrl = searchUrl;

		this.activity = activity;
		this.commentID = commentID;
	}

	@Override
	protected String doInBackground(Void... nothing) {


		int httpLocation = searchUrl.indexOf("http");
		if (httpLocation != -1 && httpLocation != 0) {
			this.searchUrl = searchUrl.substring(httpLocation, searchUrl.length());
		}


		int contextLocation = searchUrl.indexOf("?context");
		if (contextLocation != -1) {
			this.searchUrl = searchUrl.substring(0, contextLocation);
		}

		// No converter is added, so the call returns the raw body and the JSON is searched as text
		// below.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(searchUrl)
				.build();

		RedditService service = retrofit.create(RedditService.class);

		// An id such as "abc?x=1" becomes "abc", which matches the id as it appears in the
		// response.
		if(commentID.contains("?")) {
			int questionMark = commentID.indexOf("?");
			if (questionMark != -1) {
				commentID = commentID.substring(0, questionMark);

			}
		}


		Call<ResponseBody> userCall = service.getCommentDetails(commentID);

		String userName = null;

		try {
			Response<ResponseBody> response = userCall.execute();
			// An error status leaves the body null, and then no author is read.
			String commentDetails = response.body() != null ? response.body().string() : null;
			if (commentDetails != null && commentID != null) {
				// The last match of this id is taken as the comment's object, and the author is
				// read from the first "author" key after it; without either no author is read.
				int commentLocation = commentDetails.lastIndexOf("\"id\": \"" + commentID + "\"");
				if (commentLocation != -1) {
					String correctComment = commentDetails.substring(commentLocation);
					int authorLocation = correctComment.indexOf("\"author\":");

					if (authorLocation != -1) {
						String tempUserName= correctComment.substring(authorLocation);
						// The text from the author key is split on quotes, so for "author": "bob",
						// the parts are "", "author", ": ", "bob" and index 3 is the name.
						userName = tempUserName.split("\"")[3];
					}
				}

			}

		} catch (IOException e) {
			// On a network error userName stays null, so onPostExecute starts no search.
			e.printStackTrace();
		}


		return userName;
	}

	@Override
	protected void onPostExecute(String userName) {
		super.onPostExecute(userName);
		if (userName != null) {
			activity.searchUser(userName);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
