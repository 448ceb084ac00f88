/*
 * Turns x-axis positions on the per-cell bar chart into cell labels, built from two string
 * resources placed around the cell number.
 */
package com.valdalix.gtbluetooth.home;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.valdalix.gtbluetooth.R;

/**
 * 显示  第几节
 */
public class CellLabelFormatter implements IAxisValueFormatter {
    private Context context;

    public CellLabelFormatter(Context context) {
        this.context = context;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int v = (int) value;
        // Only whole, non-zero positions get a label. For example, 3.0 gives the first string,
        // then 3, then the second string, while 0 and 2.5 give an empty string.
        if ((float)(v) == value && v != 0){
            return context.getString(R.string.di) + v + context.getString(R.string.cell);
        }else {
            return "";
        }
    }
}
