/*
 * Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting, 2.x API), not the
 * real library: the legend of a chart.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
