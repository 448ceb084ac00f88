/*
 * Shows one battery device's details and live readings, and lets the user save a snapshot or open
 * the saved history. The device arrives as a Parcelable extra. While it is connected, the activity
 * is registered on the event bus between onResume and onPause and receives total-voltage samples
 * (sticky), per-cell lists, device updates and connection states. The first sample of each kind
 * creates that chart's data set, and later samples replace its values in place. Connection states
 * set saveAvailable, which onCreateOptionsMenu reads to show or hide the save item; saving writes
 * the newest values through an async greenDAO insert.
 */
package com.valdalix.gtbluetooth.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.event.ConnectionEvent;
import com.valdalix.gtbluetooth.model.BatteryStats;
import com.valdalix.gtbluetooth.model.BleShowDevice;
import com.valdalix.gtbluetooth.other.MyApplication;
import com.valdalix.gtbluetooth.service.BarEntryList;
import com.valdalix.gtbluetooth.service.EntryList;
import com.valdalix.gtbluetooth.util.BitmapUtil;
import com.valdalix.gtbluetooth.util.BleCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;

public class DetailActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {
    private Toolbar toolbar;
    private ImageView iconView;
    private TextView batteryName;
    private TextView bleName;
    private TextView batteryBrand;
    private TextView batteryType;
    private TextView totalUseTime;
    private TextView totalUseCount;
    private TextView batteryNum;
    private TextView batteryCapacity;
    private TextView chargeCurrent;
    private TextView dischargeCurrent;
    private TextView firstUseTime;
    private TextView overCharge;
    private TextView overDischarge;
    private TextView overCharge1;
    private TextView overCharge2;
    private TextView overCharge3;
    private TextView overCharge4;
    private TextView overCharge5;
    private TextView overCharge6;
    private TextView overDischarge1;
    private TextView overDischarge2;
    private TextView overDischarge3;
    private TextView overDischarge4;
    private TextView overDischarge5;
    private TextView overDischarge6;
    private TextView totalVoltage;
    private TextView voltage1;
    private TextView voltage2;
    private TextView voltage3;
    private TextView voltage4;
    private TextView voltage5;
    private TextView voltage6;
    private LineChart lineChart;
    private BarChart barChart;
    private TableLayout chargeTable;
    private TableLayout voltageTable;

    /**
     * Device on screen; it is replaced by each BleShowDevice event, so later bar slices, history
     * and save use the newest cell count and mac.
     */
    private BleShowDevice device;
    /**
     * Decides whether the save menu item is visible; it starts from the device's connection state
     * and then follows ConnectionEvent states.
     */
    private boolean saveAvailable = false;

    /**
     * Latest total-voltage samples; the save path reads the last one as the voltage.
     */
    private List<Entry> entries;
    /**
     * Bars actually drawn: the first batteryNum entries of the latest per-cell list.
     */
    private List<BarEntry> barEntries;
    //最近一次收到的各节电压，保存时使用
    private List<BarEntry> barValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // No null check is made, so the extras must hold a BleShowDevice under exactly this key.
        device = getIntent().getExtras().getParcelable("BleShowDevice");
        saveAvailable = device.isConnected();
        // Views are looked up first because the toolbar setup, the chart setup and showDevice all
        // use the fields filled here.
        initViews();
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailActivity.this.finish();
            }
        });
        toolbar.setOnMenuItemClickListener(this);
        // The lists are created before onResume can register for events, so the save path can test
        // entries even if no sample ever arrived.
        entries = new ArrayList<>();
        barEntries = new ArrayList<>();
        setupLineChart(lineChart);
        setupBarChart(barChart);
        showDevice(device);
        // The logo is the fallback in three cases: no stored path, a path whose file is gone, or a
        // load that throws.
        if (device.getIvPath() != null){
            if (new File(device.getIvPath()).exists()){
                try {
                    Bitmap icon = BitmapUtil.loadBitmap(device.getIvPath());
                    iconView.setImageBitmap(icon);
                }catch (Exception e){
                    iconView.setImageResource(R.mipmap.logo);
                }
            }else {
                iconView.setImageResource(R.mipmap.logo);
            }
        }else {
            iconView.setImageResource(R.mipmap.logo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册
        if (!EventBus.getDefault().isRegistered(this)&& device.isConnected()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here stops chart and text updates while the activity is not in the
        // foreground.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private void initViews(){
        toolbar = (Toolbar) findViewById(R.id.bar);
        iconView = (ImageView) findViewById(R.id.iv);
        batteryName = (TextView) findViewById(R.id.tv_battery_name);
        bleName = (TextView) findViewById(R.id.tv_ble_name);
        batteryBrand = (TextView) findViewById(R.id.tv_battery_brand);
        batteryType = (TextView)findViewById(R.id.tv_battery_type);
        totalUseTime = (TextView) findViewById(R.id.tv_total_use_time);
        totalUseCount = (TextView) findViewById(R.id.tv_total_use_count);
        batteryNum = (TextView) findViewById(R.id.tv_battery_num);
        batteryCapacity = (TextView) findViewById(R.id.tv_battery_capacity);
        chargeCurrent = (TextView) findViewById(R.id.tv_chargeC);
        dischargeCurrent = (TextView) findViewById(R.id.tv_dischargeC);
        firstUseTime = (TextView) findViewById(R.id.tv_first_use_time);
        overCharge = (TextView) findViewById(R.id.tv_over_charge);
        overDischarge = (TextView) findViewById(R.id.tv_over_discharge);
        overCharge1 = (TextView) findViewById(R.id.tv_over_charge1);
        overCharge2 = (TextView) findViewById(R.id.tv_over_charge2);
        overCharge3 = (TextView) findViewById(R.id.tv_over_charge3);
        overCharge4 = (TextView) findViewById(R.id.tv_over_charge4);
        overCharge5 = (TextView) findViewById(R.id.tv_over_charge5);
        overCharge6 = (TextView) findViewById(R.id.tv_over_charge6);
        overDischarge1 = (TextView) findViewById(R.id.tv_over_discharge1);
        overDischarge2 = (TextView) findViewById(R.id.tv_over_discharge2);
        overDischarge3 = (TextView) findViewById(R.id.tv_over_discharge3);
        overDischarge4 = (TextView) findViewById(R.id.tv_over_discharge4);
        overDischarge5 = (TextView) findViewById(R.id.tv_over_discharge5);
        overDischarge6 = (TextView) findViewById(R.id.tv_over_discharge6);
        totalVoltage = (TextView) findViewById(R.id.tv_total_voltage);
        voltage1 = (TextView) findViewById(R.id.tv_voltage1);
        voltage2 = (TextView) findViewById(R.id.tv_voltage2);
        voltage3 = (TextView) findViewById(R.id.tv_voltage3);
        voltage4 = (TextView) findViewById(R.id.tv_voltage4);
        voltage5 = (TextView) findViewById(R.id.tv_voltage5);
        voltage6 = (TextView) findViewById(R.id.tv_voltage6);
        lineChart = (LineChart) findViewById(R.id.linechart);
        barChart = (BarChart) findViewById(R.id.barchart);
        chargeTable = (TableLayout) findViewById(R.id.table_charge);
        voltageTable=  (TableLayout) findViewById(R.id.table_voltage);
    }

    /**
     * Total-voltage chart: tapping highlights a point, only horizontal zoom is allowed, the left
     * axis starts at 0 with whole-unit steps and voltage labels, and the x axis uses time labels.
     */
    private void setupLineChart(LineChart lineChart){
        lineChart.setTouchEnabled(true);
        lineChart.setHighlightPerTapEnabled(true);
        lineChart.setHighlightPerDragEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setNoDataText(getString(R.string.noDataText));
        lineChart.setNoDataTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        lineChart.getDescription().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setAxisLineColor(Color.BLACK);
        leftAxis.setLabelCount(10);
        leftAxis.setAxisMinimum(0);
        leftAxis.setGranularity(1f);
        leftAxis.setSpaceTop(20.0f);
        leftAxis.setValueFormatter(new VoltageValueFormatter());

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setAxisLineColor(Color.BLACK);
        // Leaves extra x-axis room after the last sample so the newest point is not pressed
        // against the right edge.
        xAxis.setSpaceMax(120);
        // Asks for about seven labels without forcing that exact count.
        xAxis.setLabelCount(7, false);
        xAxis.setGranularity(1);
        xAxis.setValueFormatter(new TimeAxisValueFormatter(this));
    }

    /**
     * Per-cell chart: no highlight or zoom, and the same left-axis setup as the line chart.
     */
    private void setupBarChart(BarChart barChart){
        barChart.setTouchEnabled(true);
        barChart.setHighlightPerTapEnabled(false);
        barChart.setHighlightPerDragEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.setScaleXEnabled(false);
        barChart.setScaleYEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setNoDataText(getString(R.string.noDataText));
        barChart.setNoDataTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        barChart.getDescription().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setAxisLineColor(Color.BLACK);
        leftAxis.setLabelCount(10);
        leftAxis.setAxisMinimum(0);
        leftAxis.setGranularity(1f);
        leftAxis.setSpaceTop(20.0f);
        leftAxis.setValueFormatter(new VoltageValueFormatter());
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setGranularity(1f);
        // Starting the x axis at 0.5 keeps position 0, which CellLabelFormatter leaves blank, out
        // of view, so the first whole position shown is 1.
        xAxis.setAxisMinimum(0.5f);
        xAxis.setValueFormatter(new CellLabelFormatter(this));
    }

    /**
     * Because this subscription is sticky, the last posted EntryList is delivered at once on
     * registration. The list must be non-empty, since its last sample is shown as the total
     * voltage; for example, a last y of 12.6 shows 12.60V.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EntryList entryList){
        entries = entryList.getEntries();
        //totalVoltage
        totalVoltage.setText(String.format("%.2f",entries.get(entries.size() - 1).getY()) + "V");
        // The first sample builds and styles the data set. Later samples only swap in the new
        // list, so the styling is applied once.
        if (lineChart.getLineData() == null){
            LineDataSet dataSet = new LineDataSet(entries, "totalVoltage");
            dataSet.setColor(Color.RED);
            dataSet.setLineWidth(1f);//线宽
            dataSet.setDrawValues(false);//不在线上绘制值
            dataSet.setDrawCircles(false);//不绘制圆圈
            dataSet.setDrawIcons(false);
            dataSet.setHighLightColor(Color.RED);//被选中的线的颜色
            dataSet.enableDashedHighlightLine(5f,5f,0f);
            LineData lineData = new LineData(dataSet);
            lineChart.setData(lineData);
            lineChart.setVisibleXRangeMinimum(60.0f);
        }else {
            LineDataSet dataSet = (LineDataSet) lineChart.getLineData().getDataSetByIndex(0);
            dataSet.setValues(entries);
            // Moves the x-axis start to the first sample's x, so the axis begins where the current
            // list begins.
            lineChart.getXAxis().setAxisMinimum(entries.get(0).getX());
            // Both the data and the chart are told of the change before invalidate so the chart
            // recomputes its bounds from the new values.
            lineChart.getLineData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }
        // Keeps at least 60 x units in view, so zooming cannot narrow the window below that span.
        lineChart.setVisibleXRangeMinimum(60.0f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarEntryList barEntryList){
        // The full list is kept for saving, which reads six values whatever the cell count is.
        barValues = barEntryList.getEntries();
        // Only the first batteryNum values are drawn, and copying the subList gives a list that is
        // not tied to the event's list. batteryNum must not exceed the list size; for example,
        // with 4 cells, entries 0 to 3 are drawn.
        barEntries = new ArrayList<>(barEntryList.getEntries().subList(0,device.getBatteryNum()));
        if (barChart.getBarData() == null){
            BarDataSet dataSet = new BarDataSet(barEntries, "voltages");
            dataSet.setColor(Color.RED);
            dataSet.setBarBorderWidth(1f);
            dataSet.setBarBorderColor(Color.GREEN);//边框颜色
            dataSet.setColor(Color.RED);
            dataSet.setValueTextColor(Color.RED);
            dataSet.setValueTextSize(13f);
            dataSet.setDrawValues(true);
            dataSet.setValueFormatter(new TwoDecimalValueFormatter());
            dataSet.setDrawIcons(false);
            BarData barData = new BarData(dataSet);
            // Bars are half a unit wide, so bars at neighbouring whole x positions keep a gap
            // between them.
            barData.setBarWidth(0.5f);
            barChart.setData(barData);
        }else {
            BarDataSet dataSet = (BarDataSet) barChart.getBarData().getDataSetByIndex(0);
            dataSet.setValues(barEntries);
            barChart.getBarData().notifyDataChanged();
            barChart.notifyDataSetChanged();
            barChart.invalidate();
        }
        // All six text views are filled whatever the cell count, so the list must hold at least
        // six entries; the columns past batteryNum are hidden by showDevice instead.
        voltage1.setText(String.format("%.2f",barEntryList.getEntries().get(0).getY()));
        voltage2.setText(String.format("%.2f",barEntryList.getEntries().get(1).getY()));
        voltage3.setText(String.format("%.2f",barEntryList.getEntries().get(2).getY()));
        voltage4.setText(String.format("%.2f",barEntryList.getEntries().get(3).getY()));
        voltage5.setText(String.format("%.2f",barEntryList.getEntries().get(4).getY()));
        voltage6.setText(String.format("%.2f",barEntryList.getEntries().get(5).getY()));
    }

    /**
     * Not sticky, so only updates posted while this activity is registered are shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onMessageEvent(BleShowDevice device){
        // Storing the new device lets the next BarEntryList slice use its cell count.
        this.device = device;
        showDevice(device);
    }

    private void showDevice(BleShowDevice device){
        // Null is ignored. The method fills every detail view from the device and runs from
        // onCreate and on each device update.
        if (device == null) return;
        batteryName.setText(device.getBatteryName());
        bleName.setText(device.getBleName());
        batteryBrand.setText(device.getBatteryBrand());
        // Type codes 1 to 4 map to fixed chemistry labels; any other code shows the unknown-type
        // string.
        if (device.getType() == 1){
            batteryType.setText("LIPO");
        }else if (device.getType() == 2){
            batteryType.setText("LIFE");
        }else if (device.getType() == 3){
            batteryType.setText("LIHV");
        }else if (device.getType() == 4){
            batteryType.setText("LION");
        }else {
            batteryType.setText(getString(R.string.UnknownType));
        }
        // The total is split by 60 into a quotient, shown before the hour string, and a remainder,
        // shown before the minute string; an integer total of 135 shows 2 and 15.
        totalUseTime.setText(device.getTotalUseTime() / 60 + " " + getString(R.string.hour)
                + " " + device.getTotalUseTime() % 60 + " " + getString(R.string.minute));
        totalUseCount.setText(device.getTotalUseCount() + "");
        batteryNum.setText(device.getBatteryNum() + "");
        batteryCapacity.setText(device.getBatteryCapacity() + "mA");
        chargeCurrent.setText(device.getChargeCurrent() + "");
        dischargeCurrent.setText(device.getDischargeCurrent() + "");
        firstUseTime.setText(BleCommand.formatDate(device.getFirstTime(), false));
        overCharge.setText(device.getOverChargeNum() + "");
        overDischarge.setText(device.getOverDischargeNum() + "");
        overCharge1.setText(device.getOvercharge1() + "");
        overCharge2.setText(device.getOvercharge2() + "");
        overCharge3.setText(device.getOvercharge3() + "");
        overCharge4.setText(device.getOvercharge4() + "");
        overCharge5.setText(device.getOvercharge5() + "");
        overCharge6.setText(device.getOvercharge6() + "");
        overDischarge1.setText(device.getOverDisCharge1() + "");
        overDischarge2.setText(device.getOverDisCharge2() + "");
        overDischarge3.setText(device.getOverDisCharge3() + "");
        overDischarge4.setText(device.getOverDisCharge4() + "");
        overDischarge5.setText(device.getOverDisCharge5() + "");
        overDischarge6.setText(device.getOverDisCharge6() + "");
        //根据节数隐藏边框外的列
        for (int i = device.getBatteryNum() + 1; i < 7; i++) {
            // Columns batteryNum+1 through 6 are collapsed in both tables; for example, 4 cells
            // collapse columns 5 and 6, and 6 or more cells collapse nothing. No column is
            // expanded again here.
            voltageTable.setColumnCollapsed(i,true);
            chargeTable.setColumnCollapsed(i,true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionEvent event){
        //根据连接状态决定是否可以保存
        switch (event.getState()) {
            // States 0 and 7 hide the save item and state 3 shows it; any other state leaves
            // saveAvailable unchanged.
            case 0:
                saveAvailable = false;
                break;
            case 3:
                saveAvailable = true;
                break;
            case 7:
                saveAvailable = false;
                break;
        }
        // Rebuilds the menu so onCreateOptionsMenu applies the new saveAvailable value.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated on each rebuild, so the save item's visibility follows the current
        // saveAvailable.
        getMenuInflater().inflate(R.menu.activity_detail_menu,menu);
        if (saveAvailable){
            menu.findItem(R.id.menu_save).setVisible(true);
        }else {
            menu.findItem(R.id.menu_save).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_history://前往历史记录Activity
                Intent intent1 = new Intent(this,VoltageRecordActivity.class);
                // The "mac" key must match the one VoltageRecordActivity reads to filter its
                // records.
                intent1.putExtra("mac",device.getMac());
                startActivity(intent1);
                break;
            // The record is saved with the device mac as its name. If no total-voltage sample or
            // no six-value cell list has arrived, the save fails with a toast.
            case R.id.menu_save:
                //保存到数据库
                BatteryStats batteryStats = new BatteryStats();
                batteryStats.setName(device.getMac());
                // barValues stays null until the first BarEntryList arrives; the six-item check
                // guards the index reads below.
                if (entries.isEmpty() || barValues == null || barValues.size() < 6){
                    Toast.makeText(this,getString(R.string.SaveFailed),Toast.LENGTH_SHORT).show();
                    break;
                }
                // The voltage is the newest total-voltage sample. The six latest per-cell values
                // go, by index 0 to 5, into the next six setters, and cycleCount takes the cell
                // count.
                batteryStats.setVoltage(entries.get(entries.size() - 1).getY());
                batteryStats.setCurrent(barValues.get(0).getY());
                batteryStats.setTemperature(barValues.get(1).getY());
                batteryStats.setCapacity(barValues.get(2).getY());
                batteryStats.setPower(barValues.get(3).getY());
                batteryStats.setEnergy(barValues.get(4).getY());
                batteryStats.setResistance(barValues.get(5).getY());
                batteryStats.setDate(new Date());
                batteryStats.setCycleCount(device.getBatteryNum());

                // Each save opens its own async session, and the listener is set before insert so
                // the completion is reported.
                AsyncSession asyncSession = ((MyApplication)getApplication()).getDaoSession().startAsyncSession();

                // Completion is delivered on the main thread, so the toast can be shown directly.
                asyncSession.setListenerMainThread(new AsyncOperationListener() {
                    @Override
                    public void onAsyncOperationCompleted(AsyncOperation asyncOperation) {
                        if (asyncOperation.isCompletedSucessfully()){
                            Toast.makeText(DetailActivity.this,
                                    getString(R.string.SaveSucceed),Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(DetailActivity.this,
                                    getString(R.string.SaveFailed),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Queues the insert off the main thread; its outcome reaches the listener above.
                asyncSession.insert(batteryStats);
                break;
        }
        return true;
    }
}
