/*
 * Stand-in for MPAndroidChart, which no registry here serves: a chart view that keeps what it is
 * given and draws nothing else. Only the members the app calls, and getters to read that back.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
