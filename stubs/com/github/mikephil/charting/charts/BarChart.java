// Plain stand-in written for this project, replacing the unavailable chart library
// com.github.mikephil.charting: only the members the app calls, under the same names.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/** Draws each BarEntry as a bar from 0 to its y, bar width from BarData, value label above. */
public class BarChart extends Chart<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() { return data; }

    @Override
    protected float xPadding() { return data == null ? 0f : data.getBarWidth() / 2f; }

    @Override
    protected void drawData(Canvas canvas, Paint paint) {
        float half = data.getBarWidth() / 2f;
        float base = py(Math.max(yMinimum(), Math.min(0f, yMaximum())));
        for (int s = 0; s < data.getDataSets().size(); s++) {
            BarDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getValues().size(); i++) {
                BarEntry e = set.getValues().get(i);
                float l = px(e.getX() - half), r = px(e.getX() + half), y = py(e.getY());
                float t = Math.min(y, base), b = Math.max(y, base);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawRect(l, t, r, b, paint);
                if (set.getBarBorderWidth() > 0f) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(dp(set.getBarBorderWidth()));
                    paint.setColor(set.getBarBorderColor());
                    canvas.drawRect(l, t, r, b, paint);
                    paint.setStrokeWidth(0f);
                }
                // The label always sits 4 dp above the bar's top edge, so a negative bar's label
                // lands above the base line; MPAndroidChart by default places it below a negative
                // bar.
                drawValue(canvas, paint, set, s, e, (l + r) / 2f, t - dp(4));
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
