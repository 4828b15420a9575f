// Stand-in for MPAndroidChart's PieDataSet: the slices of a pie with their spacing settings.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    /** Space between slices in dp; negative values count as 0. */
    public void setSliceSpace(float space) {
        this.sliceSpace = Math.max(0f, space);
    }

    /** How far a selected slice moves out, in dp. */
    public void setSelectionShift(float shift) {
        this.selectionShift = shift;
    }
}
