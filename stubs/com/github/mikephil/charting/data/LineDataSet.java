// Plain stand-in written for this project, replacing the unavailable chart library
// com.github.mikephil.charting: only the members the app calls, under the same names.
package com.github.mikephil.charting.data;

import java.util.List;

/** A line through the entries in list order. */
public class LineDataSet extends DataSet<Entry> {
    /**
     * The default width is 1 here; the library starts at 2.5.
     */
    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private float[] highlightDash;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /** Line width in dp, kept between 0.2 and 10. */
    public void setLineWidth(float width) { lineWidth = Math.max(0.2f, Math.min(10f, width)); }
    public float getLineWidth() { return lineWidth; }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    public boolean isDrawCirclesEnabled() { return drawCircles; }

    /** Stored only: the stand-in has no highlight. */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        highlightDash = new float[] {lineLength, spaceLength, phase};
    }
}
