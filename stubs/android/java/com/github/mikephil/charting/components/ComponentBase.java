// Stand-in for MPAndroidChart's ComponentBase: what every chart part (description, legend, axes)
// has: whether it is shown, its text colour and its offsets.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    protected float yOffset;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }
}
