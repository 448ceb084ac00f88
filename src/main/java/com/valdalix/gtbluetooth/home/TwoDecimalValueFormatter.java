/*
 * Labels chart data points with two decimals, rounding half up, so 3.14159 becomes "3.14"; the
 * format uses the default locale's decimal separator.
 */
package com.valdalix.gtbluetooth.home;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 值格式化
 */
public class TwoDecimalValueFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // 保留两位小数显示
        return String.format("%.2f", value);
    }
}
