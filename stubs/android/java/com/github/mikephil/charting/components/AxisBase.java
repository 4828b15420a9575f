// Stand-in for MPAndroidChart's AxisBase: what both chart axes have: the formatter of their labels,
// the label count, grid lines and the lowest value shown.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private static final ValueFormatter PLAIN = new ValueFormatter() {
    };

    private ValueFormatter valueFormatter;
    private int labelCount = 6;
    private boolean drawGridLines = true;
    private boolean customAxisMinimum;
    private float axisMinimum;

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** The formatter set, or one that writes positions as plain numbers. */
    public ValueFormatter getValueFormatter() {
        return valueFormatter != null ? valueFormatter : PLAIN;
    }

    public void setLabelCount(int count) {
        this.labelCount = Math.max(0, count);
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setAxisMinimum(float min) {
        this.customAxisMinimum = true;
        this.axisMinimum = min;
    }
}
