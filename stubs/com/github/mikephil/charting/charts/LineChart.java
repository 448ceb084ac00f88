// Plain stand-in written for this project, replacing the unavailable chart library
// com.github.mikephil.charting: only the members the app calls, under the same names.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** Draws each LineDataSet as a polyline in list order, with optional circles and value labels. */
public class LineChart extends Chart<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getLineData() { return data; }

    @Override
    protected void drawData(Canvas canvas, Paint paint) {
        Path path = new Path();
        for (int s = 0; s < data.getDataSets().size(); s++) {
            LineDataSet set = data.getDataSets().get(s);
            List<Entry> values = set.getValues();
            int n = values.size();
            path.reset();
            for (int i = 0; i < n; i++) {
                Entry e = values.get(i);
                // Always straight segments here; MPAndroidChart can also draw cubic or stepped
                // lines per the set's mode.
                if (i == 0) path.moveTo(px(e.getX()), py(e.getY()));
                else path.lineTo(px(e.getX()), py(e.getY()));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(0f);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < n; i++) {
                Entry e = values.get(i);
                float x = px(e.getX()), y = py(e.getY());
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getColor());
                    // Fixed 3 dp radius, no hole here; MPAndroidChart takes the radius from the
                    // data set.
                    canvas.drawCircle(x, y, dp(3), paint);
                }
                drawValue(canvas, paint, set, s, e, x, y - dp(6));
            }
        }
    }
}
