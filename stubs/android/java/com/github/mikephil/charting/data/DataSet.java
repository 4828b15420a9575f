// Stand-in for MPAndroidChart's DataSet: the entries of one series with their label, colours and
// value-text settings, as the chart was given them. Ranges are recomputed whenever the entries
// change.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    private final String label;
    private List<T> values;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 10f;
    private ValueFormatter valueFormatter;
    private MPPointF iconsOffset = new MPPointF(0f, 0f);
    private float formSize = Float.NaN;
    private float formLineWidth = Float.NaN;
    private DashPathEffect formLineDashEffect;

    private float yMin;
    private float yMax;
    private float xMin;
    private float xMax;

    protected DataSet(List<T> values, String label) {
        this.label = label;
        this.values = values != null ? values : new ArrayList<T>();
        // New sets start with dark grey here; MPAndroidChart's BaseDataSet starts with light blue.
        colors.add(Color.DKGRAY);
        calcMinMax();
    }

    public void setValues(List<T> values) {
        this.values = values != null ? values : new ArrayList<T>();
        calcMinMax();
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void calcMinMax() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        for (T e : values) {
            if (e == null) {
                continue;
            }
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
        }
    }

    @Override
    public float getYMin() {
        return yMin;
    }

    @Override
    public float getYMax() {
        return yMax;
    }

    @Override
    public float getXMin() {
        return xMin;
    }

    @Override
    public float getXMax() {
        return xMax;
    }

    /** One colour for the whole series. */
    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    /** One colour per entry (or per stack segment), used in turn. */
    public void setColors(int... colors) {
        List<Integer> list = new ArrayList<>();
        if (colors != null) {
            for (int c : colors) {
                list.add(c);
            }
        }
        this.colors = list;
    }

    public void setColors(List<Integer> colors) {
        // Copies the list and turns null into an empty one, whereas the library keeps the very
        // list it is given.
        this.colors = colors != null ? new ArrayList<>(colors) : new ArrayList<Integer>();
    }

    @Override
    public int getColor() {
        // An empty colour list gives dark grey here, whereas the library reads the first entry and
        // throws on an empty list.
        return colors.isEmpty() ? Color.DKGRAY : colors.get(0);
    }

    @Override
    public List<Integer> getColors() {
        return colors;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    @Override
    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    @Override
    public void setValueTextSize(float size) {
        // Stored as given, whereas the library converts the size from dp to pixels.
        this.valueTextSize = size;
    }

    @Override
    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void setDrawIcons(boolean enabled) {
        this.drawIcons = enabled;
    }

    public void setIconsOffset(MPPointF offset) {
        this.iconsOffset = offset;
    }

    public void setFormSize(float size) {
        this.formSize = size;
    }

    public void setFormLineWidth(float width) {
        this.formLineWidth = width;
    }

    public void setFormLineDashEffect(DashPathEffect effect) {
        this.formLineDashEffect = effect;
    }
}
