// Stand-in for MPAndroidChart's BarEntry: one bar at position x; a stacked bar holds one value per
// segment and its value is their sum.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BarEntry extends Entry {

    private final float[] yVals;

    public BarEntry(float x, float[] yVals, Drawable icon) {
        super(x, sum(yVals), icon);
        this.yVals = yVals != null ? yVals.clone() : new float[0];
    }

    /** The segment values of a stacked bar (one value for a plain bar). */
    public float[] getYVals() {
        return yVals.clone();
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        if (vals != null) {
            for (float v : vals) {
                sum += v;
            }
        }
        return sum;
    }
}
