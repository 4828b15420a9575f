package com.lannolio.hajiriapplication.Utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the whole resulting text is a whole number from min to max
 * (inclusive). Clearing the field is allowed.
 */
public class InputFilterMinMax implements InputFilter {

    private final int min;
    private final int max;

    public InputFilterMinMax(String min, String max) {
        int lower = Integer.parseInt(min.trim());
        int upper = Integer.parseInt(max.trim());
        this.min = Math.min(lower, upper);
        this.max = Math.max(lower, upper);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException ignored) {
            // not a whole number: refused below
        }
        // Refuses the change: the replaced part of dest stays as it was.
        return dest.subSequence(dstart, dend);
    }
}
