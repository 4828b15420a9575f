// Stand-in for MPAndroidChart's BarDataSet: a series of bars; stacked bars get one label (and one
// colour) per segment.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private String[] stackLabels = new String[0];

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setStackLabels(String[] labels) {
        this.stackLabels = labels != null ? labels : new String[0];
    }

    @Override
    public String[] getStackLabels() {
        return stackLabels;
    }
}
