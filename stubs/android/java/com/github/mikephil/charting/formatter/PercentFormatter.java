// Stand-in for MPAndroidChart's PercentFormatter: writes a value that is already a percentage with
// one decimal and a percent sign, e.g. 12.345 -> "12.3 %".
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("#,##0.0");

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
