/*
 * Stand-in for MPAndroidChart, which no registry here serves: a chart view that keeps what it is
 * given and draws nothing else. Only the members the app calls, and getters to read that back.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {
    private String centerText;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterTextSize(float size) {
    }

    public void setTransparentCircleRadius(float percent) {
    }
}
