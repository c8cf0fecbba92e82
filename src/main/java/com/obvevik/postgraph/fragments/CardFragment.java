/*
 * Shows a user's subreddits as a list of cards and lets the hosting activity re-sort them.
 * onCreate loads subreddit names used for NSFW tagging, and onCreateView sets up the RecyclerView.
 * setList must run after both: it tags each subreddit with NSFW, image and karma data, sorts the
 * list by its natural order and installs a CardAdapter. sortList re-sorts that same list with a
 * given comparator and installs a fresh adapter. Tapping a card either saves that subreddit as
 * JSON and opens the details screen, or asks MainActivity to show its pro dialog.
 */
package com.obvevik.postgraph.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.obvevik.postgraph.R;
import com.obvevik.postgraph.SubredditCardViewHolder;
import com.obvevik.postgraph.SubredditListReader;
import com.obvevik.postgraph.activities.MainActivity;
import com.obvevik.postgraph.activities.SubredditDetailsActivity;
import com.obvevik.postgraph.retrofitreddit.Comment;
import com.obvevik.postgraph.retrofitreddit.CommentParent;
import com.obvevik.postgraph.retrofitreddit.SubredditInfo;
import com.obvevik.postgraph.utils.ContentType;
import com.obvevik.postgraph.utils.JSONUtil;
import com.obvevik.postgraph.utils.Utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CardFragment extends Fragment {
    // Name of the file the clicked subreddit is saved to as JSON.
    public static final String COMMENTS_FILE = "commentsFile";

    /**
     * Set in onCreateView. setList, sortList and the card click listener all use it, so they must
     * run after the view exists.
     */
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private CardAdapter mAdapter;
    /**
     * The list last passed to setList. sortList sorts this same instance in place, so the caller's
     * list is reordered too.
     */
    private List<SubredditInfo> subredditInfoList;
    /**
     * setList compares entries against upper-cased subreddit names, so only upper-case entries can
     * match. The list stays null if reading fails.
     */
    private List<String> nsfwSubredditList;

    //Actively listening to the fragment
    private OnCardFragmentInteractionListener mListener;

    public CardFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored, and the fragment gets no arguments Bundle.
     */
    public static CardFragment newInstance(String param1, String param2) {
        CardFragment fragment = new CardFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A read failure is only printed, leaving nsfwSubredditList unset, and setList relies on
        // it.
        try {
            nsfwSubredditList = Arrays.asList(SubredditListReader.read(getContext()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view =inflater.inflate(R.layout.fragment_card_list, container, false);

        // The layout must hold a RecyclerView with the platform id android.R.id.list.
        mRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        // Tells the RecyclerView that adapter content changes do not change its own size, so it
        // can skip a relayout.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);


        return view;
    }

    //Note: I am requiring the containing activity to implement the interface.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting here makes a host activity without the interface fail as soon as the
            // fragment attaches, not later on a click.
            mListener = (OnCardFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the fragment keeps no reference to a detached activity. onItemClick
        // checks for null before using it.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnCardFragmentInteractionListener {
        public void onCardFragmentInteraction(String message);
    }

    /**
     * Shows a dialog that lists each comment of the subreddit at position. Each entry is the body
     * if present, else a non-empty title, else a fixed placeholder. Picking an entry opens its
     * url, or a comment permalink when there is no url. It does nothing without a listener and
     * needs mAdapter from setList.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(null!=mListener){
            //Retrieve subreddit name from user click
            final SubredditInfo currentSubreddit = mAdapter.getItem(position);

            // One entry per comment in the same order, so the dialog's which index maps straight
            // back to getCommentList.
            final CharSequence[] commentsSequence = new CharSequence[currentSubreddit.getCommentList().size()];

            for (int i = 0; i < currentSubreddit.getCommentList().size(); i++) {
                final Comment currCommentData = currentSubreddit.getCommentList().get(i).getData();
                final CharSequence currComment = currCommentData.getBody();
                if (currComment != null) commentsSequence[i] = currComment;
                else if (currCommentData.getTitle() != null && !currCommentData.getTitle().isEmpty()) {
                    commentsSequence[i] = currCommentData.getTitle();
                } else commentsSequence[i] = "SUBMITTED POST";
            }

            //Display comments for subreddit
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(currentSubreddit.getName())
                    .setItems(commentsSequence, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            Comment child = currentSubreddit.getCommentList().get(which).getData();
                            String url;

                            // A non-empty url is opened exactly as stored.
                            if (child.getUrl() != null && !child.getUrl().isEmpty()) {
                                url = child.getUrl();
                            } else {
                                // The link id is split on underscores and the second piece is
                                // used. For example, link id p_abc gives .../comments/abc//id. The
                                // link id must contain an underscore.
                                url = "https://www.reddit.com/r/" + child.getSubreddit() + "/comments/" + child.getLinkId().split("_")[1] + "//" + child.getId();
                            }

                            //Intent to view current PostParent
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            // The URL goes to whichever app handles ACTION_VIEW.
                            startActivity(i);
                        }
                    });
            // The dialog is shown without blocking, so the listener is told before the user picks
            // anything.
            builder.create().show();

            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener.onCardFragmentInteraction("Test");
        }
    }

    /**
     * Tags each subreddit in place, sorts the list and shows it in a new adapter. It needs both
     * nsfwSubredditList and mRecyclerView to be set already.
     */
    public void setList(List<SubredditInfo> theList) {
        subredditInfoList = theList;

        // The NSFW and image flags are only ever set to true here, so calling this again with the
        // same objects never clears them.
        for(SubredditInfo s : subredditInfoList) {
            int totalKarma = 0;
            // Upper-casing makes the substring checks and the list lookup ignore case: mynsfwpics
            // becomes MYNSFWPICS and matches NSFW.
            String uppercaseName = s.getName().toUpperCase();

            //If subreddit is NSFW or contains NSFW, set to NSFWsub true
            if (uppercaseName.contains("NSFW") || uppercaseName.contains("GONEWILD") || uppercaseName.contains("GW") || nsfwSubredditList.contains(uppercaseName)) {
                s.setNSFWSubreddit(true);
            }

            // Each comment's url is tested for an image and an album, and its body for an image.
            // Any hit also sets the subreddit's image flag, which drives the card icon and
            // SortByContainsImagesComparator.
            for(CommentParent c : s.getCommentList()){
                if(ContentType.isImage(c.getData().getUrl())){
                    c.setContainsImage(true);
                    s.setContainsImgur(true);
                }
                if(ContentType.isAlbum(c.getData().getUrl())){
                    s.setContainsImgur(true);
                    c.setContainsAlbum(true);
                }
                if(ContentType.isImage(c.getData().getBody())){
                    c.setBodyContainsImage(true);
                    s.setContainsImgur(true);
                }
                // Karma is the plain sum of scores, so negative scores lower it: scores 10, -2 and
                // 5 give 13.
                totalKarma += c.getData().getScore();
            }
            s.setTotalKarma(totalKarma);
        }

        // Uses SubredditInfo's own natural ordering, so SubredditInfo must be Comparable.
        Collections.sort(theList);

        // A fresh adapter is built each time, and setAdapter makes the RecyclerView load the items
        // in their new order.
        mAdapter = new CardAdapter(theList);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Re-sorts the list from setList in place with the given comparator and swaps in a new adapter
     * so the cards redraw in that order. setList must have run first.
     */
    public void sortList(Comparator<SubredditInfo> sortComparator) {
        Collections.sort(subredditInfoList, sortComparator);
        mAdapter = new CardAdapter(subredditInfoList);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Binds each SubredditInfo to a card and handles card taps. It holds the same list instance
     * that the fragment sorts.
     */
    class CardAdapter extends RecyclerView.Adapter<SubredditCardViewHolder> {

        private List<SubredditInfo> subredditInfoList;
        private String[] mDataset;
        private Context context;

        public CardAdapter(List<SubredditInfo> subredditInfoList) {
            this.subredditInfoList = subredditInfoList;
        }

        @Override
        public int getItemCount() {
            return subredditInfoList.size();
        }

        @Override
        public void onBindViewHolder(SubredditCardViewHolder subredditCardViewHolder, int i) {
            SubredditInfo ci = subredditInfoList.get(i);

            subredditCardViewHolder.vTitle.setText(ci.getName());
            // The counts are concatenated into strings because setText with a bare int would be
            // taken as a string resource id.
            subredditCardViewHolder.totalPostsView.setText("" + ci.getCount());
            subredditCardViewHolder.totalKarmaView.setText("" + ci.getTotalKarma());

            // Both branches set visibility because recycled holders keep the previous item's
            // state. GONE also frees the badge's space.
            if(ci.isNSFWSubreddit()){
                subredditCardViewHolder.nsfwBadgeView.setVisibility(View.VISIBLE);
            } else {
                subredditCardViewHolder.nsfwBadgeView.setVisibility(View.GONE);
            }

            if(ci.isContainsImgur()) {
                subredditCardViewHolder.imageView.setVisibility(View.VISIBLE);
            } else {
                subredditCardViewHolder.imageView.setVisibility(View.GONE);
            }
        }

        @Override
        public SubredditCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.subreddit_card_layout, viewGroup, false);

            context = viewGroup.getContext();

            // A single shared listener serves every card and finds the item from the view's
            // position.
            itemView.setOnClickListener(mOnClickListener);

            return new SubredditCardViewHolder(itemView);
        }

        public SubredditInfo getItem(int position) {
            return this.subredditInfoList.get(position);
        }

        private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the tapped card view back to its index in the adapter's list.
                int itemPosition = mRecyclerView.getChildLayoutPosition(view);
                SubredditInfo clickedSubredditInfo = subredditInfoList.get(itemPosition);

                // Only pro users reach the details screen. Others get MainActivity's pro dialog,
                // so the host activity must be a MainActivity.
                if (Utils.isProVersion(getActivity())) {
                    final Intent i = new Intent(getContext(), SubredditDetailsActivity.class)
                            .putExtra("currentSubredditInfo", clickedSubredditInfo);

                    Gson gson = new Gson();
                    String json = gson.toJson(clickedSubredditInfo);
                    // The details screen is started with no extras, so this saved file is the only
                    // data handed over here.
                    JSONUtil.saveJsonToFile(json, COMMENTS_FILE, getActivity());

                    final Intent targetIntent = new Intent(getContext(), SubredditDetailsActivity.class);
                    getActivity().startActivity(targetIntent);
                } else {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.createProDialog();
                }
            }
        };
    }

    /**
     * Builds the same comment dialog as onItemClick for a given subreddit, but it never notifies
     * the listener.
     */
    private void showSubredditDialogList(final SubredditInfo currentSubreddit) {

        final CharSequence[] commentsSequence = new CharSequence[currentSubreddit.getCommentList().size()];

        for (int i = 0; i < currentSubreddit.getCommentList().size(); i++) {
            final Comment currCommentData = currentSubreddit.getCommentList().get(i).getData();
            final CharSequence currComment = currCommentData.getBody();
            if (currComment != null) commentsSequence[i] = currComment;
            else if (currCommentData.getTitle() != null && !currCommentData.getTitle().isEmpty()) {
                commentsSequence[i] = currCommentData.getTitle();
            } else commentsSequence[i] = "SUBMITTED POST";
        }

        //Display comments for subreddit
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(currentSubreddit.getName())
                .setItems(commentsSequence, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        Comment child = currentSubreddit.getCommentList().get(which).getData();
                        String url;

                        // Unlike onItemClick, an entry with a url opens a permalink built from its
                        // subreddit and id instead of the url itself.
                        if (child.getUrl() != null && !child.getUrl().isEmpty()) {
                            url = "https://www.reddit.com/r/" + child.getSubreddit() + "/comments/" + child.getId();
                        } else {
                            // Same rule as in onItemClick: the link id must contain an underscore,
                            // and the piece after the first one is used.
                            url = "https://www.reddit.com/r/" + child.getSubreddit() + "/comments/" + child.getLinkId().split("_")[1] + "//" + child.getId();
                        }

                        //Intent to view current PostParent
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
        builder.create().show();
    }
}
