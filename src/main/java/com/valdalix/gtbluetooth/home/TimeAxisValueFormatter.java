/*
 * Formats chart axis values, read as seconds, into labels only at whole minutes, using minutes
 * below an hour and hours plus minutes from an hour up. Any other value gets an empty label.
 */
package com.valdalix.gtbluetooth.home;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.valdalix.gtbluetooth.R;

/**
 * 时间轴显示格式化器
 */
public class TimeAxisValueFormatter implements IAxisValueFormatter {

    private Context context;

    public TimeAxisValueFormatter(Context context){
        this.context=context;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // 时间轴显示时分秒
        int time = (int) value;//将float显示转换为int值
        // The float is truncated before the check, so 120.5 passes like 120, while 90 gives ""
        // because it is not a whole minute.
        if ((time % 60) == 0) {
            float m = value / 60; //换算成分钟
            if(m<60){
                //当时间小于1小时时，显示分钟
                return String.format("%.0f",m)+context.getString(R.string.minute);
            }else{
                //当时间不小于1小时时，换算后显示
                time=time/60;
                // For example, 3900 seconds gives time=65 minutes, then 65/60=1 hour and 65%60=5
                // minutes, which is shown as 1 hour 5 minutes.
                return time/60+context.getString(R.string.hour)
                        +time%60+context.getString(R.string.minute);
            }
        } else {
            return "";
        }
    }
}
