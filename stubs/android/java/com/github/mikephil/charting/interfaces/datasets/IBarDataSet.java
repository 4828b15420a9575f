// Stand-in for MPAndroidChart's IBarDataSet: a series of (possibly stacked) bars, with one label
// per stack segment.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    String[] getStackLabels();
}
