/*
 * Stand-in for MPAndroidChart, which no registry here serves: a chart view that keeps what it is
 * given and draws nothing else. Only the members the app calls, and getters to read that back.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private String noDataText;
    private final Legend legend = new Legend();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
    }
}
