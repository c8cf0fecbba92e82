package com.obvevik.postgraph.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevik.postgraph.CommentCardViewHolder;
import com.obvevik.postgraph.FaceDetectionTask;
import com.obvevik.postgraph.R;
import com.obvevik.postgraph.comparators.CommentComparators.SortByBestComparator;
import com.obvevik.postgraph.comparators.CommentComparators.SortByImagesComparator;
import com.obvevik.postgraph.comparators.CommentComparators.SortByNewComparator;
import com.obvevik.postgraph.comparators.CommentComparators.SortBySelfPostComparator;
import com.obvevik.postgraph.comparators.CommentComparators.SortByWorstComparator;
import com.obvevik.postgraph.retrofitreddit.Comment;
import com.obvevik.postgraph.retrofitreddit.CommentParent;
import com.obvevik.postgraph.retrofitreddit.RedditService;
import com.obvevik.postgraph.retrofitreddit.SubredditAbout;
import com.obvevik.postgraph.retrofitreddit.SubredditInfo;
import com.obvevik.postgraph.utils.JSONUtil;
import com.obvevik.postgraph.utils.TimeUtils;
import com.obvevik.postgraph.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.uncod.android.bypass.Bypass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class SubredditDetailsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private FloatingActionButton fab;
    private SubredditInfo currentSubredditInfo;
    private RecyclerView mRecyclerView;
    private CommentCardAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<Target> targetList;
    private List<CommentParent> commentsWithImages;
    private List<CommentParent> commentsLoaded;
    private int totalFaces;

    /**
     * The order of these labels must match the case indices in setupFab's switch. Index 4,
     * "Submitted", selects the self-post comparator.
     */
    private CharSequence[] sortOptions = {"Best", "Worst", "Images", "New", "Submitted"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subreddit_details);

        // setup the activity with provided toolbar and fab
        toolbar = (Toolbar) findViewById(R.id.subreddit_toolbar);
        setSupportActionBar(toolbar);
        fab = (FloatingActionButton) findViewById(R.id.subreddit_fab);
        setupFab();

        mRecyclerView = (RecyclerView) findViewById(R.id.comment_list);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // retrieve the comments that are being passed in and display on the RecyclerView
        Intent i = getIntent();

        // check if the intent parcel is not null, if not, get the SubredditInfo from the
        // parcelable extra. Otherwise, load SubredditInfo from disk.
        if (i.getParcelableExtra("currentSubredditInfo") != null) {
            currentSubredditInfo = i.getParcelableExtra("currentSubredditInfo");
        } else {
            currentSubredditInfo = JSONUtil.readSubredditInfoFromFile("commentsFile", this);
        }

        // The lowercased name is sent to the about request on a background thread. setAbout
        // handles the result on the UI thread.
        new GetSubredditAboutTask().execute(currentSubredditInfo.getName().toLowerCase());

        getSupportActionBar().setTitle(currentSubredditInfo.getName());

        mAdapter = new CommentCardAdapter(currentSubredditInfo.getCommentList());
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mAdapter);

        // Picasso keeps only a weak reference to a Target, so each Target is held here until its
        // callback runs; without this list a pending Target could be collected and its callback
        // would never fire.
        targetList = new ArrayList<>(10);

        // create a copy of just the CommentParents that contains image(s)
        commentsWithImages = new ArrayList<>(currentSubredditInfo.getCommentList().size());
        for (CommentParent c : currentSubredditInfo.getCommentList()) {
            if (c.isContainsImage()) {
                commentsWithImages.add(c);
            }
        }

        commentsLoaded = new ArrayList<>(commentsWithImages.size());

        for (final CommentParent p : commentsWithImages) {

            // Only comments with isContainsImage true reach this loop.
            String url = p.getData().getUrl();

            // sometimes, the url found in JSON does not include the filetype at the end, so
            // this manually adds ".png" to the end of the url for Picasso to load the image
            if (!url.contains("png") && !url.contains(".jpg")) {
                url+=".png";
            }
            // remove an "i." subdomain from the url, e.g. i.imgur.com
            if (url.contains("://i.")) {
                url = url.replace("://i.","://");
            }

            // manually setup the Target, so that more functions can be performed on the image
            // once it has been loaded into memory
            Target theTarget = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The comment is counted before handleLoadedBitmap runs because that method
                    // compares commentsLoaded with commentsWithImages to decide whether every
                    // image has reported back.
                    commentsLoaded.add(p);
                    handleLoadedBitmap(bitmap, p);
                    // Once the bitmap is handled, the Target is dropped from the list so it can be
                    // collected.
                    targetList.remove(this);
                    System.gc();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    targetList.remove(this);
                    System.gc();
                    // Failed loads count toward completion too, so one bad URL does not stop face
                    // detection for the rest. The task starts only once every image-bearing
                    // comment has reported, whether it loaded or failed. If no comment has an
                    // image, no Target is created and face detection never starts.
                    commentsLoaded.add(p);
                    if (commentsLoaded.size() == commentsWithImages.size()) {
                        new FaceDetectionTask(SubredditDetailsActivity.this, commentsWithImages).execute();
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // The Target is added to the list before the load starts so a reference exists for the
            // whole download.
            targetList.add(theTarget);
            loadBitmap(url, theTarget);
        }
    }

    /**
     * Sets up the FAB so that a click shows a dialog for choosing how the posts are sorted.
     */
    private void setupFab() {
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // create a dialog that that prompts the user to choose how to sort the posts
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubredditDetailsActivity.this);
                    builder.setTitle("Sort Posts by")
                            .setItems(sortOptions, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // SortByNewComparator is the fallback if "which" falls outside
                                    // 0 to 4.
                                    Comparator<CommentParent> sortComparator = new SortByNewComparator();
                                    // The 'which' argument contains the index position
                                    // of the selected item
                                    switch (which) {
                                        // create the correct comparator based on user input
                                        case 0:
                                            sortComparator = new SortByBestComparator();
                                            break;
                                        case 1:
                                            sortComparator = new SortByWorstComparator();
                                            break;
                                        case 2:
                                            sortComparator = new SortByImagesComparator();
                                            break;
                                        case 3:
                                            sortComparator = new SortByNewComparator();
                                            break;
                                        case 4:
                                            // "Submitted" ranks posts by the current user, so it
                                            // needs that user's name.
                                            sortComparator = new SortBySelfPostComparator(currentSubredditInfo.getUserName());
                                            break;
                                    }

                                    // sort the comments, notify the adapter that the dataset has
                                    // changed, and refresh the view
                                    sortCommentList(sortComparator);
                                }
                            });

                    // show the constructed dialog for the user
                    builder.create().show();
                }
            });
        }
    }

    /**
     * Sorts the currentSubredditInfo's comment list based on the passed in
     * {@link java.util.Comparator Comparator}.
     *
     * @param sortComparator the comparator to sort the list be (do not pass null)
     */
    private void sortCommentList(Comparator<CommentParent> sortComparator) {
        // sort the list using the custom comparator, then creates a new instance of the
        // adapter with the newly sorted list so the the data is update
        Collections.sort(currentSubredditInfo.getCommentList(), sortComparator);
        // The list is sorted in place, so the adapter still shows the same list object. A new
        // adapter is installed so the RecyclerView rebinds every row in the new order.
        mAdapter = new CommentCardAdapter(currentSubredditInfo.getCommentList());
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Loads a bitmap asynchronously from the provided URL. Once the bitmap is loaded,
     * use the passed in {@link Target Target} to perform actions on the downloaded bitmap.
     *
     * @param url the url of the image to be loaded
     * @param theTarget the Target that will handle the bitmap once it is loaded in memory.
     */
    public void loadBitmap(String url, Target theTarget) {
        Picasso.with(this).load(url).into(theTarget);
    }

    /**
     * Determines what to do with a bitmap that was loaded into memory. The {@link CommentParent}
     * that corresponds to the bitmap is updated with its corresponding image. If all images
     * have been loaded, begin facial detection.
     *
     * @param b the bitmap loaded into memory
     * @param p the CommentParent to be updated with the loaded bitmap.
     */
    public void handleLoadedBitmap(Bitmap b, CommentParent p) {
        p.setImage(b);
        if (commentsLoaded.size() == commentsWithImages.size()) {
            new FaceDetectionTask(this, commentsWithImages).execute();
        }
    }

    /**
     * Adds an indicator to the comment that a face was found in the image.
     *
     * @param p the comment that corresponds to the image that a face was found in
     */
    public void foundFace(CommentParent p) {
        p.setContainsFace(true);
        // tell the adapter to update that specific item so that the image is made visible
        mAdapter.notifyItemChanged(currentSubredditInfo.getCommentList().indexOf(p));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Target target : targetList) {
            Picasso.with(this).cancelRequest(target);
        }
    }

    /**
     * Fetches the subreddit's about data off the UI thread and then fills in the header.
     */
    private class GetSubredditAboutTask extends AsyncTask<String, Void, SubredditAbout> {

        @Override
        protected void onPostExecute(SubredditAbout subredditAbout) {
            super.onPostExecute(subredditAbout);
            setAbout(subredditAbout);
        }

        @Override
        protected SubredditAbout doInBackground(String... params) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Utils.getRedditUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RedditService service = retrofit.create(RedditService.class);
            // params[0] is the lowercased subreddit name passed to execute in onCreate.
            Call<SubredditAbout> aboutSubreddit = service.getAboutSubreddit(params[0]);
            SubredditAbout about = null;
            try {
                Response<SubredditAbout> response = aboutSubreddit.execute();
                // about stays null on an IOException or an empty response body. setAbout then
                // leaves the header untouched.
                about = response.body();
            } catch (IOException ignored) {}

            return about;
        }
    }

    /**
     * Sets the header of the SubredditDetailsActivity using the data represented in the
     * {@link SubredditAbout SubredditAbout}
     *
     * @param about a SubredditAbout that contains information about the subreddit
     */
    private void setAbout(SubredditAbout about) {

        // Every header field is skipped when the about request produced nothing.
        if (about != null) {
            TextView aboutSubreddit = (TextView) findViewById(R.id.about_subreddit);
            Bypass bypass = new Bypass(getApplicationContext());
            CharSequence string = bypass.markdownToSpannable(about.getAboutData().getPublicDescription());
            aboutSubreddit.setText(string);

            if (about.getAboutData().getOver18()) {
                TextView nsfwBadge = (TextView) findViewById(R.id.nsfw_badge);
                nsfwBadge.setVisibility(View.VISIBLE);
            }

            ImageView subredditIcon = (ImageView) findViewById(R.id.subreddit_icon);
            // The icon is loaded only when a header image URL is present; otherwise the layout's
            // default stays.
            if (about.getAboutData().getHeaderImg() != null) {
                Picasso.with(this).load(about.getAboutData().getHeaderImg()).fit().centerInside().into(subredditIcon);
            }
        }
    }

    /**
     * An adapter that manages the creation and display of
     * {@link android.support.v7.widget.CardView CardView}(s).
     * This is to be used with the {@link android.support.v7.widget.RecyclerView RecyclerView} in
     * this activity, as the content of the CardView is retrieved from a list of CommentParents.
     *
     */
    class CommentCardAdapter extends RecyclerView.Adapter<CommentCardViewHolder> {
        /**
         * This is the same list object held by currentSubredditInfo, so sorting it in place also
         * reorders the adapter's data.
         */
        private List<CommentParent> commentList;
        private String[] mDataset;
        private Context context;

        public CommentCardAdapter(List<CommentParent> commentList) {
            this.commentList = commentList;
        }

        @Override
        public int getItemCount() {
            return commentList.size();
        }

        @Override
        public void onBindViewHolder(CommentCardViewHolder commentCardViewHolder, int position) {
            CommentParent ci = commentList.get(position);
            boolean isSelfPost = false;
            // Only submissions can count as self posts, since comments have no title. The author
            // match ignores case.
            if (ci.getData().getTitle() != null && ci.getData().getAuthor().equalsIgnoreCase(currentSubredditInfo.getUserName())) {
                isSelfPost = true;
            }

            if (ci.getData().getTitle() != null) {
                if (isSelfPost) {
                    commentCardViewHolder.title.setTypeface(null, Typeface.BOLD);
                } else {
                    commentCardViewHolder.title.setTypeface(null, Typeface.NORMAL);
                }
                commentCardViewHolder.title.setVisibility(View.VISIBLE);
                commentCardViewHolder.title.setText(ci.getData().getTitle());
            } else if (ci.getData().getLinkTitle() != null) {
                commentCardViewHolder.title.setVisibility(View.VISIBLE);
                commentCardViewHolder.title.setTypeface(null, Typeface.NORMAL);
                commentCardViewHolder.title.setText(ci.getData().getLinkTitle());
            } else {
                commentCardViewHolder.title.setTypeface(null, Typeface.NORMAL);
                commentCardViewHolder.title.setVisibility(View.GONE);
            }

            if (ci.getData().getBody() != null) {
                commentCardViewHolder.comment.setVisibility(View.VISIBLE);
                Bypass bypass = new Bypass(getApplicationContext());
                CharSequence string = bypass.markdownToSpannable(ci.getData().getBody());
                commentCardViewHolder.comment.setText(string);
            } else if (ci.getData().getSelftext() != null) {
                commentCardViewHolder.comment.setVisibility(View.VISIBLE);
                Bypass bypass = new Bypass(getApplicationContext());
                CharSequence string = bypass.markdownToSpannable(ci.getData().getSelftext());
                commentCardViewHolder.comment.setText(string);
            } else {
                // this is to handle when a ViewHolder is reused, and this TextView was gone
                // but that is no longer the case. This will prevent an empty ViewHolder
                commentCardViewHolder.comment.clearComposingText();
                commentCardViewHolder.comment.setVisibility(View.INVISIBLE);
            }

            // The plural form is chosen from the score itself. For example, 1 gives the singular
            // form and 5 gives the plural.
            commentCardViewHolder.score.setText(ci.getData().getScore() + " " + getResources().getQuantityString(R.plurals.points, ci.getData().getScore()));
            commentCardViewHolder.timeAgo.setText(TimeUtils.getTimeAgo(ci.getData().getCreatedUtc(), SubredditDetailsActivity.this));

            // check to see if the current comment contains an image, and load it into the ImageView
            if (ci.isContainsAlbum()) {
                commentCardViewHolder.imageView.setVisibility(View.VISIBLE);
                // Albums always show a fixed collection icon and start no image load.
                commentCardViewHolder.imageView.setImageDrawable(getDrawable(R.drawable.ic_collections_24dp));
            } else if (ci.isContainsImage()) {

                String url = ci.getData().getUrl();
                // some users may not specify the file format (jpg, png, etc), which causes issues with Picasso
                if (url != null && !url.contains("png") && !url.contains(".jpg")) {
                    url+=".png";
                }

                // NSFW posts show a placeholder icon instead of the image
                if (ci.getData().getOver18()) {
                    commentCardViewHolder.imageView.setImageDrawable(getDrawable(R.drawable.ic_photo_24dp));
                } else {
                    Picasso.with(context)
                            .load(url)
                            .fit()
                            .centerCrop()
                            .into(commentCardViewHolder.imageView);
                }
                // The image view is made visible for both the placeholder and the loaded image.
                commentCardViewHolder.imageView.setVisibility(View.VISIBLE);
            } else {
                commentCardViewHolder.imageView.setVisibility(View.GONE);
            }

            if (ci.isContainsFace()) {
                commentCardViewHolder.faceImageView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the face indicator's space, so the card layout
                // stays the same with or without a face.
                commentCardViewHolder.faceImageView.setVisibility(View.INVISIBLE);
            }

            // set the visual cue for submissions rated NSFW to stand out
            CardView cardView = (CardView) commentCardViewHolder.itemView;
            if (ci.getData().getOver18()) {
                // NSFW cards get a red background. Every other card is set back to the light
                // background because view holders are reused.
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.nsfw_red));
            } else {
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cardview_light_background));
            }
        }

        @Override
        public CommentCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.comment_card_layout, viewGroup, false);

            // The context is captured here because onBindViewHolder passes it to Picasso and
            // ContextCompat.
            context = viewGroup.getContext();

            // set the onClickListener defined below
            itemView.setOnClickListener(mOnClickListener);

            return new CommentCardViewHolder(itemView);
        }

        //create an OnClickListener
        private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout position indexes the adapter's list, which is the sorted list
                // currently shown.
                int itemPosition = mRecyclerView.getChildLayoutPosition(v);
                CommentParent parent = getItem(itemPosition);
                Comment child = parent.getData();
                // get the reddit link, can be self post comment or linked comment, and go to there

                String redditBase;

                // determine if post is standard post or a linked post
                if (child.getUrl() == null || child.getUrl().isEmpty()) {
                    // A missing or empty URL marks a comment rather than a submission. The link id
                    // carries a type prefix that split("_")[1] strips. For example, link id
                    // "t3_abc12" and id "def34" give ".../comments/abc12//def34".
                    redditBase = "https://www.reddit.com/r/" + child.getSubreddit() +
                            "/comments/" + child.getLinkId().split("_")[1] + "//" + child.getId();
                } else {
                    // A submission is opened using its own id.
                    redditBase = "https://www.reddit.com/r/" + child.getSubreddit() +
                            "/comments/" + child.getId();
                }

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(redditBase));
                startActivity(i);
            }
        };

        public CommentParent getItem(int position) {
            return commentList.get(position);
        }
    }
}
