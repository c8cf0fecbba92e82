/*
 * Stand-in for MPAndroidChart, which no registry here serves: a chart view that keeps what it is
 * given and draws nothing else. Only the members the app calls, and getters to read that back.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {
    }
}
