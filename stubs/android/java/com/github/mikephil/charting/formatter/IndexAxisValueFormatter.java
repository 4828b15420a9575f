// Stand-in for MPAndroidChart's IndexAxisValueFormatter: labels axis position i with the i-th
// given label (positions are rounded to the nearest index); positions without a label get "".
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter extends ValueFormatter {

    private final List<String> values;

    public IndexAxisValueFormatter(String[] values) {
        this.values = values != null ? new ArrayList<>(Arrays.asList(values)) : new ArrayList<String>();
    }

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = values != null ? new ArrayList<>(values) : new ArrayList<String>();
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= values.size() || values.get(index) == null) {
            return "";
        }
        return values.get(index);
    }
}
