// Plain stand-in written for this project, replacing the unavailable chart library
// com.github.mikephil.charting: only the members the app calls, under the same names.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Settings shared by the x and y axes. The getters are read by the chart views when drawing. */
public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private int textColor = 0xFF000000;
    private int axisLineColor = 0xFF808080;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean axisMinimumSet;
    private float axisMinimum;
    private float granularity = 1f;
    private boolean granularitySet;
    private float spaceMax;
    private IAxisValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setTextColor(int color) { textColor = color; }
    public int getTextColor() { return textColor; }

    public void setAxisLineColor(int color) { axisLineColor = color; }
    public int getAxisLineColor() { return axisLineColor; }

    /** Number of labels, kept between 2 and 25. */
    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = false;
    }

    /** With force true the labels are spread evenly whatever the granularity. */
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
        forceLabels = force;
    }

    public int getLabelCount() { return labelCount; }
    public boolean isForceLabelsEnabled() { return forceLabels; }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
        axisMinimumSet = true;
    }

    public boolean isAxisMinimumSet() { return axisMinimumSet; }
    public float getAxisMinimum() { return axisMinimum; }

    /** Smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        // Here a step of 0 or less leaves granularity off; the library turns it on for any step.
        granularitySet = granularity > 0f;
    }

    public boolean isGranularitySet() { return granularitySet; }
    public float getGranularity() { return granularity; }

    /** Extra room after the largest value, in axis units. */
    public void setSpaceMax(float space) { spaceMax = space; }
    public float getSpaceMax() { return spaceMax; }

    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }

    /** The formatter set by the app, or one that prints the value with up to two decimals. */
    public IAxisValueFormatter getValueFormatter() {
        // This default always uses up to two decimals; the library's default fits them to the
        // label step.
        if (valueFormatter == null) {
            valueFormatter = new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return value == (int) value ? String.valueOf((int) value) : String.format("%.2f", value);
                }
            };
        }
        return valueFormatter;
    }
}
