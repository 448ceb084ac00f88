/*
 * Binds saved battery readings to list rows, each with its name shown as a MAC label, a date, a
 * two-decimal total voltage, a bar chart of up to six stored values and a selection checkbox. The
 * chart is configured once per row view, when the holder first fetches it, and only its data is
 * replaced on later binds. updateRecords swaps in a new list and refreshes, setEditable toggles
 * whether checkboxes are visible, and check state is always read back from the hosting ListView
 * rather than stored here.
 */
package com.valdalix.gtbluetooth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.home.CellLabelFormatter;
import com.valdalix.gtbluetooth.home.TwoDecimalValueFormatter;
import com.valdalix.gtbluetooth.home.VoltageValueFormatter;
import com.valdalix.gtbluetooth.model.BatteryStats;
import com.valdalix.gtbluetooth.util.BleCommand;

import java.util.ArrayList;
import java.util.List;

public class SaveDataAdapter extends BaseAdapter {
    private Context context;
    private List<BatteryStats> records;
    /**
     * False until setEditable is called, so checkboxes start hidden.
     */
    private boolean editable;

    public SaveDataAdapter(List<BatteryStats> records, Context context) {
        super();
        this.records = records;
        this.context = context;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SaveDataHolder holder;
        if (view == null) {
            // Inflated against the parent without attaching, so the parent's layout parameters
            // apply while the list adds the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.ble_save_data_row, viewGroup, false);
            holder = new SaveDataHolder(view);
            view.setTag(holder);
        } else {
            holder = (SaveDataHolder) view.getTag();
        }

        BatteryStats bs = records.get(i);
        holder.getMacView().setText("MAC: " + bs.getName());
        holder.getTimeView().setText(context.getString(R.string.DATE) + ":" + BleCommand.formatDate(bs.getDate(), true));
        // String.format uses the default locale, so 11.1 shows as 11.10 and some locales print a
        // comma instead of the point.
        holder.getVoltageView().setText(context.getString(R.string.TotalVoltage) + String.format("%.2f", bs.getVoltage()) + "V");

        // Six bars on x positions 1 to 6, one per stored cell value.
        List<BarEntry> values = new ArrayList<>();
        values.add(new BarEntry(1f, bs.getCurrent()));
        values.add(new BarEntry(2f, bs.getTemperature()));
        values.add(new BarEntry(3f, bs.getCapacity()));
        values.add(new BarEntry(4f, bs.getPower()));
        values.add(new BarEntry(5f, bs.getEnergy()));
        values.add(new BarEntry(6f, bs.getResistance()));

        // The cycle count picks how many bars are drawn, for example 3 keeps x positions 1 to 3; a
        // count above 6 draws all six.
        List<BarEntry> dataVals = new ArrayList<>(values.subList(0, Math.min(bs.getCycleCount(), values.size())));
        BarDataSet set1;
        // The label never shows because setupChart turns the legend off.
        set1 = new BarDataSet(dataVals, "voltages");
        set1.setColor(Color.RED);
        set1.setBarBorderWidth(1f);
        set1.setBarBorderColor(Color.GREEN);
        set1.setColor(Color.RED);
        set1.setValueTextColor(Color.RED);
        set1.setValueTextSize(13f);
        set1.setDrawValues(true);
        set1.setValueFormatter(new TwoDecimalValueFormatter());
        set1.setDrawIcons(false);
        BarData data = new BarData(set1);
        // Bars sit on whole x positions and take half a unit each, so the bar at 1 spans 0.75 to
        // 1.25 and clears the axis start at 0.5.
        data.setBarWidth(0.5f);
        // The chart object is reused across binds; only its data changes here.
        holder.getChart().setData(data);

        // Visibility is set in both cases so recycled rows follow the current flag; INVISIBLE
        // keeps the checkbox's space in the layout.
        if (editable) {
            holder.getCheckBox().setVisibility(View.VISIBLE);
        } else {
            holder.getCheckBox().setVisibility(View.INVISIBLE);
        }
        // The parent must be a ListView or this cast throws; reading isItemChecked on every bind
        // keeps recycled rows from showing another row's check.
        holder.getCheckBox().setChecked(((ListView)viewGroup).isItemChecked(i));
        return view;
    }

    public void updateRecords(List<BatteryStats> stats) {
        this.records = stats;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; rows change when they are next bound, for instance after
     * notifyDataSetChanged.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private class SaveDataHolder {
        private View rootView;
        private TextView macView;
        private TextView timeView;
        private TextView voltageView;
        private BarChart chart;
        private CheckBox checkBox;

        public SaveDataHolder(View view) {
            rootView = view;
        }

        public TextView getMacView() {
            if (macView == null) {
                macView = (TextView) rootView.findViewById(R.id.tv_mac);
            }
            return macView;
        }

        public TextView getTimeView() {
            if (timeView == null) {
                timeView = (TextView) rootView.findViewById(R.id.tv_time);
            }
            return timeView;
        }

        public TextView getVoltageView() {
            if (voltageView == null) {
                voltageView = (TextView) rootView.findViewById(R.id.tv_total_voltage);
            }
            return voltageView;
        }

        public CheckBox getCheckBox() {
            if (checkBox == null) {
                checkBox = (CheckBox) rootView.findViewById(R.id.selected_check_box);
            }
            return checkBox;
        }

        public BarChart getChart() {
            if (chart == null) {
                chart = (BarChart) rootView.findViewById(R.id.barchart);
                setupChart(chart);
            }
            return chart;
        }
    }

    /**
     * Leaves touch on but disables highlighting, scaling and double-tap zoom, so the chart is
     * fixed in place; legend, description and the right axis are hidden.
     */
    private void setupChart(BarChart chart) {
        chart.setTouchEnabled(true);
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setNoDataText(context.getString(R.string.noDataText));
        chart.setNoDataTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        chart.getDescription().setEnabled(false);
        chart.getAxisRight().setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setAxisLineColor(Color.BLACK);
        leftAxis.setLabelCount(10);
        // The left axis starts at zero with labels on whole steps and 20 percent headroom above
        // the tallest bar.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(1f);
        leftAxis.setSpaceTop(20f);
        leftAxis.setValueFormatter(new VoltageValueFormatter());

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0.5f);
        xAxis.setValueFormatter(new CellLabelFormatter(context));
    }
}
