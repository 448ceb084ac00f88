// Plain stand-in written for this project, replacing the unavailable chart library
// com.github.mikephil.charting: only the members the app calls, under the same names.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of entries with its drawing settings (the label callers pass is not drawn). The list is kept by reference, as given;
 * notifyDataChanged recomputes the minimum and maximum after the list changed.
 */
public abstract class DataSet<T extends Entry> {
    private List<T> values;
    private int color = 0xFF4A90E2;
    private int valueTextColor = 0xFF000000;
    private float valueTextSize = 10f;
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private int highLightColor = 0xFFFFBB73;
    private IValueFormatter valueFormatter;
    private float xMin, xMax, yMin, yMax;

    protected DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        notifyDataChanged();
    }

    public void setValues(List<T> values) {
        this.values = values == null ? new ArrayList<T>() : values;
        notifyDataChanged();
    }

    public List<T> getValues() { return values; }
    public int getEntryCount() { return values.size(); }

    /** Recomputes the x and y bounds from the entries (all 0 when empty). */
    public void notifyDataChanged() {
        xMin = Float.MAX_VALUE; xMax = -Float.MAX_VALUE; yMin = Float.MAX_VALUE; yMax = -Float.MAX_VALUE;
        for (int i = 0; i < values.size(); i++) {
            Entry e = values.get(i);
            xMin = Math.min(xMin, e.getX()); xMax = Math.max(xMax, e.getX());
            yMin = Math.min(yMin, e.getY()); yMax = Math.max(yMax, e.getY());
        }
        // An empty list gives bounds of 0 here; the library keeps the bounds from the last
        // non-empty list.
        if (values.isEmpty()) {
            xMin = xMax = yMin = yMax = 0f;
        }
    }

    public float getXMin() { return xMin; }
    public float getXMax() { return xMax; }
    public float getYMin() { return yMin; }
    public float getYMax() { return yMax; }

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }

    public void setValueTextColor(int color) { valueTextColor = color; }
    public int getValueTextColor() { return valueTextColor; }

    /** Size of the value labels, in dp. */
    public void setValueTextSize(float size) { valueTextSize = size; }
    public float getValueTextSize() { return valueTextSize; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public boolean isDrawValuesEnabled() { return drawValues; }

    /** Stored only: the stand-in draws no icons. */
    public void setDrawIcons(boolean enabled) { drawIcons = enabled; }

    /** Stored only: the stand-in has no highlight. */
    public void setHighLightColor(int color) { highLightColor = color; }

    /**
     * The library's getter never returns null: it falls back to a default formatter.
     */
    public void setValueFormatter(IValueFormatter formatter) { valueFormatter = formatter; }

    /** The formatter set by the app, or null (the chart then prints the value itself). */
    public IValueFormatter getValueFormatter() { return valueFormatter; }
}
