/*
 * Gathers every comment a user has posted and turns them into per-subreddit summaries and a pie
 * chart. onPreExecute hides the chart and shows the progress bar. doInBackground then fetches the
 * first page of comments and keeps following each page's "after" cursor until it is null,
 * publishing the running count to the pie fragment. When all pages are in, processCommentsList
 * groups the comments by subreddit and builds the chart's labels and values, folding small
 * subreddits into an "Other" slice. The results are stored in fields that onPostExecute passes to
 * the card, frequency and pie fragments only when the background step returned true. The user
 * searched is the searchTerm given to the constructor, not the argument passed to execute.
 */
package com.obvevik.postgraph;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.obvevik.postgraph.fragments.CardFragment;
import com.obvevik.postgraph.fragments.FrequencyFragment;
import com.obvevik.postgraph.fragments.PieChartFragment;
import com.obvevik.postgraph.retrofitreddit.CommentParent;
import com.obvevik.postgraph.retrofitreddit.RedditCommentsList;
import com.obvevik.postgraph.retrofitreddit.RedditService;
import com.obvevik.postgraph.retrofitreddit.SubredditInfo;
import com.obvevik.postgraph.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class LookupRedditUserTask extends AsyncTask<String, Integer, Boolean> {
	/**
	 * Share of all comments a subreddit needs for its own slice: with 300 comments the cutoff is
	 * (int) 9.9 = 9, so subreddits with 8 or fewer go into "Other".
	 */
	public static final double PIE_SLICE_CUTOFF = 0.033;

	private String searchTerm;
	private ProgressBar searchProgress;
	private PieData pieData;
	private CardFragment cardFragment;
	private FrequencyFragment freqFragment;
	private PieChartFragment pieFragment;
	private long preTime;
	private long postTime;
	private List<SubredditInfo> subredditInfos;
	private List<CommentParent> commentList;

	/**
	 * callTime spans all page requests; processingTime spans only the grouping in
	 * processCommentsList.
	 */
	private long callTime;
	private long processingTime;

	public LookupRedditUserTask(String searchTerm, ProgressBar searchProgress,
			CardFragment cardFragment, FrequencyFragment freqFragment, PieChartFragment pieFragment) {
		this.searchTerm = searchTerm;
		this.searchProgress = searchProgress;
		this.cardFragment = cardFragment;
		this.freqFragment = freqFragment;
		this.pieFragment = pieFragment;
	}
	
	@Override
	protected Boolean doInBackground(String... userName) {
		long preBackgroundTime = System.currentTimeMillis();
		
	    Retrofit retrofit = new Retrofit.Builder()
	            .baseUrl(Utils.getRedditUrl())
	            .addConverterFactory(GsonConverterFactory.create())
	            .build();

	    RedditService service = retrofit.create(RedditService.class);

	    // The first page is requested without a cursor; later pages pass the "after" value from
	    // the page before.
	    Call<RedditCommentsList> userCall = service.listCommentsSubreddits(searchTerm);
		service.listSubmittedSubreddits(searchTerm);

		// The sizes are only starting capacities; the lists grow past 2000 if needed.
		List<String> xVals = new ArrayList<String>(2000);
		List<Entry> yVals = new ArrayList<Entry>(2000);
		List<CommentParent> childrenCommentsList = new LinkedList<CommentParent>();
		Set<String> subredditNames = new HashSet<String>();
		List<String> subredditList = new LinkedList<String>();
		List<SubredditInfo> subredditInfos = new LinkedList<SubredditInfo>();
		PieData pieData;
		try {
			Response<RedditCommentsList> response = userCall.execute();
			RedditCommentsList comments = response.body();

			if (comments != null) {
				childrenCommentsList.addAll(comments.getData().getChildren());
				String after = comments.getData().getAfter();
				// The count is first published after the second page, so the first number shown
				// already covers two pages.
				while (after != null) {
					Call<RedditCommentsList> userCallAfter = service.listCommentsSubreddits(searchTerm, after);
					Response<RedditCommentsList> responseAfter = userCallAfter.execute();
					RedditCommentsList commentsAfter = responseAfter.body();
					// A page that answers an error status, as a rate limit does, fails the search.
					if (commentsAfter == null) {
						return false;
					}
					childrenCommentsList.addAll((commentsAfter.getData().getChildren()));
					this.publishProgress(childrenCommentsList.size());
					after = commentsAfter.getData().getAfter();
				}

				long postCallTime = System.currentTimeMillis();
				callTime = postCallTime - preBackgroundTime;

				this.processCommentsList(comments, xVals, yVals, childrenCommentsList, subredditNames, subredditList, subredditInfos);

				// These fields are set only on the success path, and onPostExecute reads them only
				// when the result is true.
				this.commentList = childrenCommentsList;
				this.subredditInfos = subredditInfos;
		        PieDataSet dataSet = new PieDataSet(yVals, "");



		        dataSet.setColors(Utils.colorList);
		        pieData = new PieData(xVals, dataSet);
		        this.pieData = pieData;
			} else {
				return false;
			}

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Fills the given collections in place. subredditNames keeps each name once, while
	 * subredditList keeps one entry per comment so that counts can be taken from it, and
	 * commentMap gathers each subreddit's comments.
	 */
	private void processCommentsList(RedditCommentsList comments,
			List<String> xVals,
			List<Entry> yVals, List<CommentParent> childrenCommentsList,
			Set<String> subredditNames, List<String> subredditList,
			List<SubredditInfo> subredditInfos) {

		long preProcessTime = System.currentTimeMillis();

		Map<String, List<CommentParent>> commentMap = new HashMap<String, List<CommentParent>>();

		for (Iterator<CommentParent> iterator = childrenCommentsList.iterator(); iterator.hasNext();) {
			CommentParent c = iterator.next();
			String subredditName = c.getData().getSubreddit();
			subredditNames.add(subredditName);
			subredditList.add(subredditName);

			if (commentMap.containsKey(subredditName)) {
				commentMap.get(subredditName).add(c);
			} else {
				ArrayList<CommentParent> childList = new ArrayList<CommentParent>(1000);
				childList.add(c);
				commentMap.put(subredditName, childList);
			}
		}

		for (Iterator<String> iterator = subredditNames.iterator(); iterator.hasNext();) {
			String s = iterator.next();
			// Counting a name in the list with duplicates gives the same number as the size of
			// that subreddit's comment list, at the cost of one pass over the list per name.
			int count = Collections.frequency(subredditList, s);
			subredditInfos.add(new SubredditInfo(s, count, commentMap.get(s), searchTerm));
		}

		// The chart works on new SubredditInfo objects, so removing entries here leaves
		// subredditInfos complete for the cards.
		List<SubredditInfo> copyOfSubredditList = new ArrayList<SubredditInfo>(subredditInfos.size());

		for (Iterator<SubredditInfo> iterator = subredditInfos.iterator(); iterator.hasNext();) {
			SubredditInfo s = iterator.next();
			copyOfSubredditList.add(new SubredditInfo(s.getName(), s.getCount(), s.getCommentList()));
		}

		// "Other" starts empty and is added last, so when kept it is the final slice.
		SubredditInfo otherInfo = new SubredditInfo("Other", 0, new ArrayList<CommentParent>());
		copyOfSubredditList.add(otherInfo);

		int totalPosts = childrenCommentsList.size();
		int cutoff = (int) (totalPosts * PIE_SLICE_CUTOFF);
		List<SubredditInfo> toRemoveList = new ArrayList<SubredditInfo>(50);

		for (Iterator<SubredditInfo> iterator = copyOfSubredditList.iterator(); iterator.hasNext();) {
			SubredditInfo si = iterator.next();
			// The name check keeps "Other" from being folded into itself.
			if (si.getCount() < cutoff && si.getName() != "Other") {
				otherInfo.setCount(otherInfo.getCount() + si.getCount());
				otherInfo.getCommentList().addAll(si.getCommentList());
				toRemoveList.add(si);
			}
		}

		// Entries are removed after the loop, because removing them from the list while iterating
		// over it would break the iterator.
		copyOfSubredditList.removeAll(toRemoveList);

		//if nothing was merged into "Other", remove it from chart
		if (otherInfo.getCount() == 0) {
			copyOfSubredditList.remove(otherInfo);
		}

		// Labels and entries stay aligned by position: the third slice gets x index 2 and the
		// label at xVals index 2.
		for (Iterator<SubredditInfo> iterator = copyOfSubredditList.iterator(); iterator.hasNext();) {
			SubredditInfo sc = iterator.next();
			xVals.add(sc.getName());
			yVals.add(new Entry(sc.getCount(), copyOfSubredditList.indexOf(sc)));
		}

		processingTime = System.currentTimeMillis() - preProcessTime;
	}
	
	@Override
	protected void onPostExecute(Boolean aBoolean) {
		super.onPostExecute(aBoolean);
		// The progress bar is hidden and the chart shown even after a failed search; the fragments
		// get new data only on success.
		this.searchProgress.setVisibility(View.INVISIBLE);
		pieFragment.showChart();
		if (aBoolean) {
			cardFragment.setList(subredditInfos);
			freqFragment.setList(commentList);
			pieFragment.setPieData(pieData, searchTerm);
		}
		this.postTime = System.currentTimeMillis();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The chart stays hidden while pages load; the progress bar and comment count stand in for
		// it.
		pieFragment.hideChart();
		this.searchProgress.setVisibility(View.VISIBLE);
		this.preTime = System.currentTimeMillis();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// values[0] is the running total of comments fetched so far.
		pieFragment.updateCommentsText(values[0]);
	}

}
