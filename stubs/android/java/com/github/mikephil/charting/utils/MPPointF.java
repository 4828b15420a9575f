// Stand-in for MPAndroidChart's MPPointF: a point (x, y) in chart pixels, e.g. an icon offset.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
