// Stand-in for MPAndroidChart's IDataSet: one series of chart entries with its label, colours and
// value-text settings.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    /** Recomputes the ranges after the entries changed. */
    void calcMinMax();

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    /** The first colour of the series. */
    int getColor();

    List<Integer> getColors();

    void setDrawValues(boolean enabled);

    void setValueTextColor(int color);

    void setValueTextSize(float size);

    void setValueFormatter(ValueFormatter formatter);
}
