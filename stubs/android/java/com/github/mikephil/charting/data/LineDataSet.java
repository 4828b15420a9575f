// Stand-in for MPAndroidChart's LineDataSet: a series of points joined by a line, with the line,
// circle and fill settings kept as given.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private DashPathEffect lineDashEffect;
    private DashPathEffect highlightDashEffect;
    private int circleColor = Color.DKGRAY;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private boolean drawCircleHole = true;
    private boolean drawFilled;
    private Drawable fillDrawable;
    private int fillColor = Color.DKGRAY;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /** Draws the line in dashes of lineLength with gaps of spaceLength, starting at phase. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        lineDashEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        highlightDashEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public void setLineWidth(float width) {
        // Only negatives are cut to 0 and the width is stored as given, whereas the library also
        // caps it at 10 dp and converts it to pixels.
        this.lineWidth = Math.max(0f, width);
    }

    public void setCircleRadius(float radius) {
        this.circleRadius = Math.max(0f, radius);
    }

    public void setDrawCircleHole(boolean enabled) {
        this.drawCircleHole = enabled;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public void setFillDrawable(Drawable drawable) {
        this.fillDrawable = drawable;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        this.fillDrawable = null;
    }
}
