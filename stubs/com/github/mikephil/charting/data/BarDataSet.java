// Plain stand-in written for this project, replacing the unavailable chart library
// com.github.mikephil.charting: only the members the app calls, under the same names.
package com.github.mikephil.charting.data;

import java.util.List;

/** Bars, each filled with the set's colour and outlined when the border width is above 0. */
public class BarDataSet extends DataSet<BarEntry> {
    private float barBorderWidth;
    private int barBorderColor = 0xFF000000;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /** Border width in dp; 0 draws no border. */
    public void setBarBorderWidth(float width) { barBorderWidth = width; }
    public float getBarBorderWidth() { return barBorderWidth; }

    public void setBarBorderColor(int color) { barBorderColor = color; }
    public int getBarBorderColor() { return barBorderColor; }
}
