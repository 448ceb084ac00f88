/*
 * Labels the voltage axis with one decimal and a "v" suffix, rounding half up, so 3.75 becomes
 * "3.8v" in the default locale's number format.
 */
package com.valdalix.gtbluetooth.home;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * 电压轴显示格式化器
 */
public class VoltageValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // 电压轴保留1位小数,加上v单位
        return String.format("%.1f",value)+"v";
    }
}
