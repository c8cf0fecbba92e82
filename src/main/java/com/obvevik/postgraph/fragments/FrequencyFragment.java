/*
 * Turns a list of Reddit comments into three charts: a bar chart of comments per weekday, a line
 * chart of comments per hour of day, and a line chart of the running total of comment scores. The
 * list arrives through setList, but the charts are filled only inside onCreateView, so the list
 * must be set before the view is built. Each setup method reads childList and writes to one chart.
 * onResume swaps the chart scroll view for an upgrade panel when Utils reports no pro version.
 * setUserVisibleHint replays the chart animations whenever the page becomes visible.
 */
package com.obvevik.postgraph.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.obvevik.postgraph.R;
import com.obvevik.postgraph.activities.MainActivity;
import com.obvevik.postgraph.retrofitreddit.CommentParent;
import com.obvevik.postgraph.utils.Utils;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.math3.stat.Frequency;

public class FrequencyFragment extends Fragment {
    /**
     * Duration in milliseconds for both axes of every chart animation; PieChartFragment reuses it
     * so all pages animate alike.
     */
    public final static int ANIMATION_MILLIS = 800;
    private BarChart dayOfWeekChart;
    private LineChart hourLineChart;
    private LineChart scoreChart;
    private BarData barData;
    /**
     * Comments to chart; null until setList is called, and while null onCreateView leaves the
     * charts showing their no-data text.
     */
    private List<CommentParent> childList;
    private BarChart wordHistogram;

    /**
     * A bucket counter. bucket is the hour (0-23) in the hour chart and the weekday (0-6) in the
     * weekday chart.
     */
    private class CommentPair {
        int commentCount;
        int bucket;

        CommentPair(int bucket, int commentCount) {
            this.commentCount = commentCount;
            this.bucket = bucket;
        }

        void incrementCounter() {
            this.commentCount++;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the pro check is redone each time the fragment comes back to
        // the foreground.
        final View scrollView = getView().findViewById(R.id.freq_scroll_view);
        final View sorryUpgradeView = getView().findViewById(R.id.freq_pro_view);

        Button upgradeButton = (Button) getView().findViewById(R.id.freq_upgrade_button);
        // The cast assumes the host is MainActivity, which owns the pro dialog opened by the
        // upgrade button.
        final MainActivity mainActivity = (MainActivity) getActivity();
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mainActivity.createProDialog();
            }
        });

        if (!Utils.isProVersion(getActivity())) {
            scrollView.setVisibility(View.INVISIBLE);
            sorryUpgradeView.setVisibility(View.VISIBLE);
        } else {
            sorryUpgradeView.setVisibility(View.INVISIBLE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frequency, container, false);
        dayOfWeekChart = (BarChart) view.findViewById(R.id.freq_chart);
        hourLineChart = (LineChart) view.findViewById(R.id.hour_line_chart);
        scoreChart = (LineChart) view.findViewById(R.id.score_chart);

        // Only the left Y axis is kept on each chart, so values are labelled on one side.
        dayOfWeekChart.getAxisRight().setEnabled(false);
        hourLineChart.getAxisRight().setEnabled(false);
        scoreChart.getAxisRight().setEnabled(false);

        dayOfWeekChart.setNoDataText(getString(R.string.search_for_user_string));
        hourLineChart.setNoDataText(getString(R.string.search_for_user_string));
        scoreChart.setNoDataText(getString(R.string.search_for_user_string));

        // Charts are filled only here; a list passed to setList after the view exists is not drawn
        // until the view is created again.
        if (childList != null) {
            setupChartData();
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView, which is why animateCharts checks each chart for
        // null.
        if (isVisibleToUser) {
            animateCharts();
        }
    }

    private void animateCharts() {
        if (dayOfWeekChart != null) {
            dayOfWeekChart.animateXY(ANIMATION_MILLIS, ANIMATION_MILLIS);
        }
        if (hourLineChart != null) {
            hourLineChart.animateXY(ANIMATION_MILLIS, ANIMATION_MILLIS);
        }
        if (scoreChart != null) {
            scoreChart.animateXY(ANIMATION_MILLIS, ANIMATION_MILLIS);
        }

    }

    private void setupChartData() {
        setupDayOfWeekChartData();
        setupLineChartData();
        setupScoreChartData();
    }

    private void setupScoreChartData() {
        // X labels are the list positions "0", "1" and so on, and each Y value is the sum of all
        // scores up to and including that comment, in list order. For scores 3, -1 and 5 the
        // plotted values are 3, 2 and 7.
        List<String> xVals = new ArrayList<>(childList.size());
        List<Entry> yVals = new ArrayList<>(childList.size());

        int totalScore = 0;
        for (int i = 0; i < childList.size(); i++) {
            xVals.add("" + i);
            totalScore += childList.get(i).getData().getScore().intValue();
            yVals.add(new Entry(totalScore, i));
        }

        LineDataSet dataSet = new LineDataSet(yVals, "Score Over Time");
        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(2f);
        dataSet.setColor(ContextCompat.getColor(getActivity(), R.color.accent));

        LineData lineData = new LineData(xVals, dataSet);
        scoreChart.setData(lineData);
    }


    private void setupLineChartData() {
        // A fixed set of 24 buckets means hours with no comments still show as zero, and the list
        // index equals the hour.
        List<String> xVals = new ArrayList<>(24);
        for (int i = 0; i < 24; i++) {
            xVals.add(i+":00");
        }
        List<Entry> yVals = new ArrayList<>();
        List<CommentPair> commentPairList = new ArrayList<>(24);


        for (int i = 0; i < 24; i++) {
            commentPairList.add(new CommentPair(i, 0));
        }

        // Calendar.getInstance uses the device's default time zone, so the buckets are local
        // hours, not UTC hours.
        Calendar cal = Calendar.getInstance();
        for (CommentParent c : childList) {
            DecimalFormat df = new DecimalFormat("##########.#");
            // createdUtc holds seconds since the epoch; it is formatted, parsed back to an int,
            // and then multiplied by 1000L as a long so the millisecond value does not overflow an
            // int.
            int timeInSeconds = Integer.parseInt(df.format(c.getData().getCreatedUtc()));
            Date d = new Date(timeInSeconds * 1000L); // *1000 is to convert seconds to milliseconds
            cal.setTime(d);
            cal.setFirstDayOfWeek(Calendar.SUNDAY);
            cal.get(Calendar.DATE);
            cal.get(Calendar.DAY_OF_WEEK);
            // HOUR_OF_DAY runs from 0 to 23 and matches the bucket index directly; a comment made
            // at 14:30 local time increments bucket 14.
            commentPairList.get(cal.get(Calendar.HOUR_OF_DAY)).incrementCounter();
        }


        for (CommentPair w : commentPairList) {
            // Entry takes the value first and the x index second, so the count sets the height and
            // the bucket sets the position.
            yVals.add(new Entry(w.commentCount, w.bucket));
        }

        LineDataSet dataSet = new LineDataSet(yVals, "Hours of the Day");
        dataSet.setDrawCubic(true);

        dataSet.setLineWidth(5f);
        dataSet.setColor(ContextCompat.getColor(getActivity(), R.color.accent));

        LineData lineData = new LineData(xVals, dataSet);
        hourLineChart.setData(lineData);
    }

    private void setupHistogramData() {
        Frequency frequency = new Frequency();
        for (CommentParent c : childList) {
            String entireComment = c.getData().getBody();
            if (entireComment == null || entireComment.isEmpty()) {
                continue;
            }

            StringTokenizer st = new StringTokenizer(entireComment);
            while (st.hasMoreTokens()) {
                String nextWord = st.nextToken();
                nextWord = nextWord.toUpperCase();
                frequency.addValue(nextWord);
            }
        }

        Iterator<Map.Entry<Comparable<?>, Long>> itr = frequency.entrySetIterator();
        Map<Comparable<?>, Long> freqMap = new HashMap<>();
        while (itr.hasNext()) {
            Map.Entry<Comparable<?>, Long> value = itr.next();
            freqMap.put(value.getKey(), value.getValue());
        }

        Map<Comparable<?>, Long> sortedFreqMap = sortByValue(freqMap);
        sortedFreqMap.values();
        sortedFreqMap.keySet();

        Log.i("Histogram", frequency.toString());
    }

    /**
     * Returns a new insertion-ordered map whose entries are sorted by value, highest first. Equal
     * values keep their input order because Collections.sort is stable. The input map is left
     * unchanged.
     */
    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
        List<Map.Entry<K, V>> list = new LinkedList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
                return (o2.getValue()).compareTo(o1.getValue());
            }
        });

        Map<K, V> result = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }


    private void setupDayOfWeekChartData() {
        String[] shortWeekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        // getShortWeekdays is indexed by Calendar's weekday constants, which start at 1 for
        // Sunday. Index 0 is therefore removed, leaving seven labels from Sunday to Saturday that
        // line up with buckets 0 to 6.
        List<String> xVals = new ArrayList<>(Arrays.asList(shortWeekdays));
        xVals.remove(0);
        List<BarEntry> yVals = new ArrayList<>();
        List<CommentPair> commentPairList = new ArrayList<>(7);


        for (int i = 0; i < 7; i++) {
            commentPairList.add(new CommentPair(i, 0));
        }

        Calendar cal = Calendar.getInstance();
        for (CommentParent c : childList) {
            DecimalFormat df = new DecimalFormat("##########.#");
            int timeInSeconds = Integer.parseInt(df.format(c.getData().getCreatedUtc()));
            Date d = new Date(timeInSeconds * 1000L); // *1000 is to convert seconds to milliseconds
            cal.setTime(d);
            cal.setFirstDayOfWeek(Calendar.SUNDAY);
            cal.get(Calendar.DATE);
            cal.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives a bucket
            // from 0 to 6; a Wednesday comment (4) lands in bucket 3.
            commentPairList.get(cal.get(Calendar.DAY_OF_WEEK) -1).incrementCounter();
        }


        for (CommentPair w : commentPairList) {
            yVals.add(new BarEntry(w.commentCount, w.bucket));
        }

        BarDataSet dataSet = new BarDataSet(yVals, "Days of Week");
        dataSet.setColors(Utils.colorList);
        // The built data is kept in the barData field as well as handed to the chart.
        barData = new BarData(xVals, dataSet);
        dayOfWeekChart.setData(barData);
    }

    /**
     * Stores the list reference without copying it; it must be set before the view is created for
     * the charts to use it.
     */
    public void setList(List<CommentParent> commentList) {
        childList = commentList;
    }
}
