// Plain stand-in written for this project, replacing the unavailable chart library
// com.github.mikephil.charting: only the members the app calls, under the same names.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A plain chart view. With no data (or no entries) it draws the no-data text. Otherwise it draws
 * the left axis (line and labels), the x axis (line and labels), then the subclass's data inside
 * the plot area. Interaction settings are only stored: the view does not react to touch.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    private static final int GRID_COLOR = 0xFFDDDDDD;

    protected T data;
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    /**
     * The library's default no-data text colour is orange, not black.
     */
    private int noDataTextColor = 0xFF000000;
    private float visibleXRangeMinimum;
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private boolean highlightPerDrag = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean doubleTapToZoom = true;

    // Value ranges and plot area of the current onDraw.
    private float xMin, xMax, yMin, yMax;
    private final RectF plot = new RectF();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDrag = enabled; }
    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoom = enabled; }

    public void setNoDataText(String text) { noDataText = text; invalidate(); }
    public void setNoDataTextColor(int color) { noDataTextColor = color; invalidate(); }

    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    public void setData(T data) {
        this.data = data;
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    /** Recomputes the data bounds after the entries changed; the caller invalidates. */
    public void notifyDataSetChanged() {
        if (data != null) data.notifyDataChanged();
    }

    /** The x axis always spans at least this many x units. */
    public void setVisibleXRangeMinimum(float minXRange) { visibleXRangeMinimum = minXRange; }

    /** Room the data needs left and right of its smallest and largest x, in x units. */
    protected float xPadding() { return 0f; }

    /** Draws the data; called with the canvas clipped to the plot area and the space above it. */
    protected abstract void drawData(Canvas canvas, Paint paint);

    protected float dp(float value) { return value * getResources().getDisplayMetrics().density; }

    /** Pixel column of an x value. */
    protected float px(float x) { return plot.left + (x - xMin) / (xMax - xMin) * plot.width(); }

    /** Pixel row of a y value. */
    protected float py(float y) { return plot.bottom - (y - yMin) / (yMax - yMin) * plot.height(); }

    protected float plotBottom() { return plot.bottom; }
    protected float plotTop() { return plot.top; }
    protected float yMinimum() { return yMin; }
    protected float yMaximum() { return yMax; }

    /** Draws one entry's value label centred at cx with its baseline at y, if the set draws values. */
    protected void drawValue(Canvas canvas, Paint paint, DataSet<?> set, int setIndex, Entry e, float cx, float y) {
        if (!set.isDrawValuesEnabled()) return;
        IValueFormatter f = set.getValueFormatter();
        String text = f != null ? f.getFormattedValue(e.getY(), e, setIndex, viewPortHandler)
                : String.valueOf(e.getY());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, cx, y, paint);
    }

    /**
     * This stub never draws the right axis, the legend or the description, all of which the
     * library draws by default.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(0f);
        paint.setStyle(Paint.Style.FILL);
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        computeRanges();
        float textSize = dp(10);
        paint.setTextSize(textSize);
        float[] yLabels = yLabelValues();
        IAxisValueFormatter yFormat = axisLeft.getValueFormatter();
        boolean yLabelsOn = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        boolean xLabelsOn = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean xOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;

        float left = dp(6);
        if (yLabelsOn) {
            for (float v : yLabels) {
                left = Math.max(left, paint.measureText(yFormat.getFormattedValue(v, axisLeft)) + dp(10));
            }
        }
        float maxValueText = 0f;
        for (DataSet<?> set : data.getDataSets()) {
            if (set.isDrawValuesEnabled()) maxValueText = Math.max(maxValueText, dp(set.getValueTextSize()));
        }
        float xLabelRoom = xLabelsOn ? textSize + dp(6) : 0f;
        float top = dp(8) + Math.max(textSize / 2, maxValueText) + (xOnTop ? xLabelRoom : 0f);
        float bottom = dp(6) + (xOnTop ? 0f : xLabelRoom);
        plot.set(left, top, getWidth() - dp(12), getHeight() - bottom);
        if (plot.width() <= 0 || plot.height() <= 0) return;

        // Left axis: grid, labels and line.
        paint.setTextAlign(Paint.Align.RIGHT);
        for (float v : yLabels) {
            float y = py(v);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(GRID_COLOR);
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            if (yLabelsOn) {
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(yFormat.getFormattedValue(v, axisLeft), plot.left - dp(5), y + textSize / 3, paint);
            }
        }
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        }

        // X axis: a label at every granularity step whose formatted text is not empty and does not
        // overlap the previous label.
        float xAxisY = xOnTop ? plot.top : plot.bottom;
        if (xAxis.isEnabled()) {
            IAxisValueFormatter xFormat = xAxis.getValueFormatter();
            float step = xAxis.isGranularitySet() ? xAxis.getGranularity()
                    : (xMax - xMin) / (xAxis.getLabelCount() - 1);
            while ((xMax - xMin) / step > 2000) step *= 2;
            float first = (float) Math.ceil(xMin / step) * step;
            float lastEnd = -Float.MAX_VALUE;
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; first + i * step <= xMax; i++) {
                float v = first + i * step;
                String text = xFormat.getFormattedValue(v, xAxis);
                if (text == null || text.isEmpty()) continue;
                float x = px(v);
                float half = paint.measureText(text) / 2;
                if (x - half < lastEnd + dp(4)) continue;
                lastEnd = x + half;
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(GRID_COLOR);
                    canvas.drawLine(x, plot.top, x, plot.bottom, paint);
                }
                if (xLabelsOn) {
                    paint.setColor(xAxis.getTextColor());
                    float baseline = xOnTop ? xAxisY - dp(5) : xAxisY + dp(3) + textSize;
                    canvas.drawText(text, x, baseline, paint);
                }
            }
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(plot.left, xAxisY, plot.right, xAxisY, paint);
        }

        canvas.save();
        canvas.clipRect(plot.left, 0, plot.right, plot.bottom);
        drawData(canvas, paint);
        canvas.restore();
    }

    private void computeRanges() {
        xMin = xAxis.isAxisMinimumSet() ? xAxis.getAxisMinimum() : data.getXMin() - xPadding();
        xMax = data.getXMax() + xPadding() + xAxis.getSpaceMax();
        // The library uses this value only as a zoom limit; this stub widens the x axis to span
        // it.
        if (xMax - xMin < visibleXRangeMinimum) xMax = xMin + visibleXRangeMinimum;
        if (xMax <= xMin) xMax = xMin + 1f;

        // Without a set minimum, this stub's axis always reaches down to 0 with no bottom space;
        // the library starts at the data minimum less spaceBottom.
        yMin = axisLeft.isAxisMinimumSet() ? axisLeft.getAxisMinimum() : Math.min(0f, data.getYMin());
        yMax = Math.max(data.getYMax(), yMin);
        float range = yMax - yMin;
        if (range == 0f) range = Math.max(1f, Math.abs(yMax));
        yMax += range * axisLeft.getSpaceTop() / 100f;
    }

    /** Label values from the y minimum up to the top, evenly spread, no closer than the granularity. */
    private float[] yLabelValues() {
        int count = axisLeft.getLabelCount();
        float interval = (yMax - yMin) / (count - 1);
        if (!axisLeft.isForceLabelsEnabled() && axisLeft.isGranularitySet()
                && interval < axisLeft.getGranularity()) {
            interval = axisLeft.getGranularity();
            count = (int) Math.floor((yMax - yMin) / interval + 1e-4) + 1;
        }
        float[] values = new float[count];
        for (int i = 0; i < count; i++) values[i] = yMin + i * interval;
        return values;
    }
}
