/*
 * Hosts the username search box and a pie chart of the searched user's data. A search starts
 * either from fabClick, using the box's text, or from searchUser, using a given name. Both create
 * a LookupRedditUserTask that receives the progress bar, the card and frequency fragments, and
 * this fragment, so it can call setPieData, hideChart, showChart and updateCommentsText. Data may
 * arrive before the view exists: setPieData keeps it, and setupPieChart applies it once
 * onCreateView has created the chart. A name stored with setNextUserToSearch is searched as soon
 * as the view is built.
 */
package com.obvevik.postgraph.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.obvevik.postgraph.LookupRedditUserTask;
import com.obvevik.postgraph.R;
import com.obvevik.postgraph.activities.MainActivity;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link PieChartFragment.OnPieFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link PieChartFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PieChartFragment extends Fragment {
    private OnPieFragmentInteractionListener mListener;

    private PieChart pieChart;
    private PieData pieData;
    private ProgressBar searchProgress;
    private EditText searchEditText;
    private TextView commentsText;
    private String userName;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Name to search once the view exists; it is cleared after use so a rebuilt view does not
     * search again.
     */
    private String nextUserToSearch;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PieChartFragment.
     */
    public static PieChartFragment newInstance(String param1, String param2) {
        PieChartFragment fragment = new PieChartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public void setNextUserToSearch(String nextUserToSearch) {
        this.nextUserToSearch = nextUserToSearch;
    }

    public PieChartFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public String getUsername() {
        // Returns the box's text, or an empty string when there is none, so the result is never
        // null; searchEditText must already be set by onCreateView or fabClick.
        return searchEditText.getText() != null && !searchEditText.getText().toString().isEmpty() ?
                searchEditText.getText().toString() : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.pie_chart_fragment, container, false);
        pieChart = (PieChart) rootView.findViewById(R.id.pie_chart);
        pieChart.setCenterTextSize(15);
        pieChart.setTouchEnabled(true);
        pieChart.setTransparentCircleRadius(.5f);

        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);
        // Called before the other views are looked up because it needs only pieChart; it applies
        // any pieData passed in before the view existed.
        setupPieChart();

        searchEditText = (EditText) rootView.findViewById(R.id.editText);

        searchProgress = (ProgressBar) rootView.findViewById(R.id.search_progress);
        commentsText = (TextView) rootView.findViewById(R.id.comments_text);
        // The search goes through MainActivity, which passes along the card and frequency
        // fragments; the null check covers a fragment with no activity.
        if (nextUserToSearch != null && !nextUserToSearch.isEmpty()) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.searchUser(nextUserToSearch);
            }
            nextUserToSearch = null;
        }

        return rootView;
    }


    /**
     * getCurrentFocus returns null when no view has focus, and then there is no keyboard to hide.
     */
    private void hideKeyboard() {
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast makes any host that does not implement OnPieFragmentInteractionListener
            // fail at attach time, with a message naming the activity.
            mListener = (OnPieFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after detaching.
        mListener = null;
    }

    public void fabClick(CardFragment cardFragment, FrequencyFragment frequencyFragment) {
        // If the box has not been found yet, no search runs; the click only looks the box up so
        // that a later click can search.
        if (searchEditText != null) {
            new LookupRedditUserTask(
                    searchEditText.getText().toString(),
                    searchProgress,
                    cardFragment,
                    frequencyFragment, this
            ).execute("Test");
        } else {
            View theView = getView();
            if (theView != null) {
                searchEditText = (EditText) theView.findViewById(R.id.editText);
            }
        }

        hideKeyboard();
    }

    /**
     * Uses the given name rather than the box's text, and does not hide the keyboard.
     */
    public void searchUser(String userName, CardFragment cardFragment, FrequencyFragment frequencyFragment) {
        new LookupRedditUserTask(
                userName,
                searchProgress,
                cardFragment,
                frequencyFragment, this
        ).execute("Test");
    }

    public void setPieData(PieData pieData, String userName) {
        // Both values are stored first, so if the chart does not exist yet setupPieChart returns
        // early and onCreateView applies them later.
        this.pieData = pieData;
        this.userName = userName;
        setupPieChart();
    }

    private void setupPieChart() {
        if (pieChart == null) { // haven't been initialized yet
            return;
        }

        pieChart.setNoDataText(getString(R.string.search_for_user_string));
        // With data, sets the text size, the data, the animation and the centre label. Without
        // data, clear removes any earlier chart and invalidate redraws it, so the no-data text
        // shows.
        if (pieData != null) {
            pieData.setValueTextSize(14f);
            pieChart.setData(pieData);
            pieChart.animateXY(FrequencyFragment.ANIMATION_MILLIS, FrequencyFragment.ANIMATION_MILLIS);
            pieChart.setCenterText(userName);
        } else {
            pieChart.clear();
            pieChart.invalidate();
        }
    }

    public void hideChart() {
        // Both views exist only after onCreateView; before that the call does nothing.
        if (pieChart == null || commentsText == null) {
            return;
        }

        // INVISIBLE rather than GONE keeps the chart's space in the layout while commentsText is
        // shown.
        pieChart.setVisibility(View.INVISIBLE);
        commentsText.setVisibility(View.VISIBLE);

    }

    public void showChart() {
        if (pieChart == null || commentsText == null) {
            return;
        }

        pieChart.setVisibility(View.VISIBLE);
        commentsText.setVisibility(View.INVISIBLE);
    }

    public void updateCommentsText(int commentCount) {
        // Has no null check, unlike hideChart, so it must be called after onCreateView.
        commentsText.setText("Lyzing "+commentCount+" comments...");
    }

    public void setEditText(String toSet) {
        searchEditText.setText(toSet);
        // Moves the cursor after the new text; toSet must not be null because its length is read.
        searchEditText.setSelection(toSet.length());
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnPieFragmentInteractionListener {
        void onPieFragmentInteraction(Uri uri);
    }
}
