// Stand-in for MPAndroidChart's ValueFormatter: turns chart values and axis positions into text.
// The base class writes the number as it is; subclasses choose their own text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    /** The label for position value on axis; by default the same text as for a value. */
    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
