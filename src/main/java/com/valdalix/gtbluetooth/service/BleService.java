/*
 * Runs the Bluetooth LE side of the app in a started service: it configures ViseBle, scans for
 * devices, connects to one device at a time, and turns notification packets from the battery's
 * characteristic into fields of one BleShowDevice and two chart series. Commands arrive as
 * CommandEvent on the main thread through EventBus, and results go back out as ConnectionEvent
 * codes, the device store, BarEntryList, a sticky EntryList and the sticky device. The connect
 * callbacks, the notify listener and the command handler share batteryInfo, entryList,
 * barEntryList, timeCounter and handler; a successful connection resets them before the first
 * request is written. Device data is stored through the application's DaoSession with greenDAO
 * async sessions.
 */
package com.valdalix.gtbluetooth.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.ble.DeviceFilter;
import com.valdalix.gtbluetooth.ble.NewBatteryDialogActivity;
import com.valdalix.gtbluetooth.event.CommandEvent;
import com.valdalix.gtbluetooth.event.ConnectionEvent;
import com.valdalix.gtbluetooth.greendao.BleSaveDataDao;
import com.valdalix.gtbluetooth.greendao.BleShowDeviceDao;
import com.valdalix.gtbluetooth.model.BatteryRecord;
import com.valdalix.gtbluetooth.model.BatteryStats;
import com.valdalix.gtbluetooth.model.BleShowDevice;
import com.valdalix.gtbluetooth.other.MyApplication;
import com.valdalix.gtbluetooth.util.BleCommand;
import com.valdalix.gtbluetooth.util.CommonUtil;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.common.ConnectState;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleService extends Service {

    //蓝牙处理
    private BluetoothLeDeviceStore deviceStore;

    /**
     * Scan callback wrapped in DeviceFilter; the same instance goes to startScan and stopScan.
     */
    private DeviceFilter scanCallback;

    /**
     * Shared by every connect call; its methods update batteryInfo and post ConnectionEvent codes.
     */
    private IConnectCallback connectCallback;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is unsupported; MyApplication starts the service with startService and it is
        // driven through EventBus.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Times are in milliseconds: a scan stops after 10 s, connects and operations time out
        // after 10 s and 5 s and are retried up to three times one second apart, and at most one
        // device is connected.
        ViseBle.config().setScanTimeout(10000).setConnectTimeout(10000).setOperateTimeout(5000)
                .setConnectRetryCount(3).setConnectRetryInterval(1000).setOperateRetryCount(3)
                .setOperateRetryInterval(1000).setMaxConnectCount(1);//蓝牙参数配置
        ViseBle.getInstance().init(this);//初始化蓝牙信息
        deviceStore = new BluetoothLeDeviceStore();
        initBle();
        batteryInfo = new BleShowDevice();
        entryList = new EntryList(new ArrayList<Entry>());
        barEntryList = new BarEntryList(new ArrayList<BarEntry>());
        EventBus.getDefault().register(this);
        SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
        // The reminder is checked only when the service is created, against the timestamp
        // onConnectSuccess stores; with no stored time nothing is shown.
        if (pref.contains("CONNECTTIME")) {
            Date now = new Date();
            long previous = pref.getLong("CONNECTTIME", now.getTime());
            // Integer division floors to whole days: a gap of 30 days and 20 hours gives 30 and
            // shows the notification, 29 days and 23 hours gives 29 and does not.
            long dayInterval = (now.getTime() - previous) / (24 * 60 * 60 * 1000);
            //距上次连接30天及以上时提示一次
            if (dayInterval >= 30) {
                CommonUtil.showNotification(this, getString(R.string.toolongNoConnencted), getString(R.string.Getoutthebatterytest));
            }
        }

        // Message 101 is the reply timeout armed after a connection; a 0x0f "test finished"
        // packet or the end of the link cancels it.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 101 is acted on: the user is told, then the link is closed and
                // ViseBle's state cleared.
                if (msg.what == 101) {
                    Toast.makeText(BleService.this, R.string.Communication_failed_Disconnected, Toast.LENGTH_SHORT).show();
                    //断开连接
                    ViseBle.getInstance().disconnect();
                    ViseBle.getInstance().clear();
                }
            }
        };
    }

    private void initBle() {//过滤引号里设备名的蓝牙设备
        // Found devices accumulate in deviceStore and the whole store is reposted after each one,
        // so subscribers get the full list found since the last scan start; scan end and timeout
        // both post code 6, the same as a manual stop.
        scanCallback = new DeviceFilter(new IScanCallback() {
            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
                if (deviceStore != null) {
                    deviceStore.addDevice(bluetoothLeDevice);
                    EventBus.getDefault().post(deviceStore);
                }
            }

            @Override
            public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
                //扫描完成
                EventBus.getDefault().post(new ConnectionEvent(6));
            }

            @Override
            public void onScanTimeout() {
                EventBus.getDefault().post(new ConnectionEvent(6));
            }
        }).setPrefix("GTP");

        connectCallback = new IConnectCallback() {
            @Override
            public void onConnectSuccess(DeviceMirror bleConnectDevice) {
                // A new link resets the line chart's x counter and both chart lists and replaces
                // batteryInfo, so readings from a previous battery do not mix with the new one.
                timeCounter = 1;
                entryList.getEntries().clear();
                barEntryList.getEntries().clear();
                connectedDevice = bleConnectDevice.getBluetoothLeDevice();
                batteryInfo = new BleShowDevice();
                //连接设备成功
                batteryInfo.setBleName(connectedDevice.getName());
                batteryInfo.setMac(connectedDevice.getAddress());
                batteryInfo.setConnected(true);
                EventBus.getDefault().post(new ConnectionEvent(3));
                // Notify is bound before write so the listener is in place when the device answers
                // the request sent below.
                enableNotify(bleConnectDevice);
                enableWrite(bleConnectDevice);
                // Example: connected at t = 0, the request goes out at 100 ms and message 101
                // fires at 3100 ms unless a 0x0f packet removes it first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bleConnectDevice.writeData(new byte[]{(byte) 0xbb});
                        handler.sendEmptyMessageDelayed(101, 3000);
                    }
                }, 100);

                // onCreate compares against this timestamp for the 30-day reminder; apply writes
                // it in the background.
                SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putLong("CONNECTTIME", new Date().getTime());
                editor.apply();

            }

            @Override
            public void onConnectFailure(BleException exception) {
                //连接设备失败
                batteryInfo.setConnected(false);
                // Clearing the library state and sticky events keeps chart or device data from an
                // earlier link from being replayed to new subscribers.
                ViseBle.getInstance().clear();
                EventBus.getDefault().post(new ConnectionEvent(7));
                EventBus.getDefault().removeAllStickyEvents();
            }

            @Override
            public void onDisconnect(boolean isActive) {//连接断开
                batteryInfo.setConnected(false);
                // The pending 0xbb request and its reply timeout belong to the link that ended.
                handler.removeCallbacksAndMessages(null);
                // Sticky EntryList and BleShowDevice posts are discarded so screens opened later
                // do not show the ended link's data; isActive picks code 0, otherwise 1.
                EventBus.getDefault().removeAllStickyEvents();
                if (isActive) {
                    EventBus.getDefault().post(new ConnectionEvent(0));
                } else {
                    EventBus.getDefault().post(new ConnectionEvent(1));
                }
            }
        };
    }

    private void enableWrite(DeviceMirror connectDevice) {//初始化特征，能写
        // Write and notify use the same service and characteristic UUID pair; a bind failure on
        // either posts code 8.
        BluetoothGattChannel characteristic =
                new BluetoothGattChannel.Builder()
                        .setBluetoothGatt(connectDevice.getBluetoothGatt())
                        .setPropertyType(PropertyType.PROPERTY_WRITE)
                        .setServiceUUID(UUID.fromString("0000ffe0-0000-1000-8000-00805F9B34FB"))
                        .setCharacteristicUUID(UUID.fromString("0000ffe1-0000-1000-8000-00805F9B34FB"))
                        .builder();
        connectDevice.bindChannel(new IBleCallback() {
            @Override
            public void onFailure(BleException exception) {
                EventBus.getDefault().post(new ConnectionEvent(8));
            }

            @Override
            public void onSuccess(byte[] data, BluetoothGattChannel characteristic, BluetoothLeDevice
                    bluetoothLeDevice) {
            }
        }, characteristic);
    }

    private void enableNotify(DeviceMirror connectDevice) {//初始化特征，能notify
        BluetoothGattChannel notifyCharacteristic =
                new BluetoothGattChannel.Builder()
                        .setBluetoothGatt(connectDevice.getBluetoothGatt())
                        .setPropertyType(PropertyType.PROPERTY_NOTIFY)
                        .setServiceUUID(UUID.fromString("0000ffe0-0000-1000-8000-00805F9B34FB"))
                        .setCharacteristicUUID(UUID.fromString("0000ffe1-0000-1000-8000-00805F9B34FB"))
                        .builder();
        connectDevice.bindChannel(new IBleCallback() {
            @Override
            public void onFailure(BleException exception) {
                EventBus.getDefault().post(new ConnectionEvent(8));
            }

            @Override
            public void onSuccess(byte[] data, BluetoothGattChannel characteristic, BluetoothLeDevice
                    bluetoothLeDevice) {
            }

        }, notifyCharacteristic);
        // The notify listener gets only the characteristic's data packets;
        // BleCommand.isBatteryPacket(data) filters them before parsing.
        connectDevice.registerNotify(false);
        // The listener key comes from the notify channel bound just above, so the two must
        // describe the same characteristic.
        connectDevice.setNotifyListener(notifyCharacteristic.getGattInfoKey(), new IBleCallback() {
            @Override
            public void onSuccess(byte[] data, BluetoothGattChannel
                    characteristic, BluetoothLeDevice bluetoothLeDevice) {
                if (BleCommand.isBatteryPacket(data)) {//如果是这种数据开头
                    // Each accepted packet updates batteryInfo in place, the same object
                    // saveDevice later stores.
                    parseResponse(batteryInfo, data);
                }
            }

            @Override
            public void onFailure(BleException exception) {
            }
        });
    }

    /**
     * Set on each successful connection and not cleared on disconnect, so sendData also checks the
     * mirror's connect state before writing.
     */
    private BluetoothLeDevice connectedDevice;

    /**
     * Battery being read; parseResponse fills it in place and onConnectSuccess replaces it on each
     * connection.
     */
    private BleShowDevice batteryInfo;
    /**
     * Line-chart points built from 0x13 packets and posted sticky.
     */
    private EntryList entryList;
    /**
     * Bar-chart points: x 1 to 3 from 0x11, x 4 to 6 from 0x12.
     */
    private BarEntryList barEntryList;

    /**
     * X value for the next line point; it is incremented before use, so the first point after a
     * connect has x = 2.
     */
    private long timeCounter = 1;

    /**
     * Main-looper handler carrying the delayed request and the 101 timeout; onDestroy sets it to
     * null.
     */
    private Handler handler;


    /**
     * Runs on the main thread for each CommandEvent; the type picks the action and getData
     * supplies keyed arguments for types 2 and 4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommandEvent commandEvent) {

        switch (commandEvent.getType()) {
            case 0://开始扫描蓝牙设备
                // The store is emptied before scanning so the list posted by onDeviceFound holds
                // only this scan's devices.
                deviceStore.clear();
                EventBus.getDefault().post(new ConnectionEvent(5));
                ViseBle.getInstance().startScan(scanCallback);
                break;
            case 1:
                ViseBle.getInstance().stopScan(scanCallback);
                EventBus.getDefault().post(new ConnectionEvent(6));
                break;
            case 2://连接蓝牙设备
                // A missing or null BleOptionDevice entry is ignored and nothing is posted.
                BluetoothLeDevice bleDevice = (BluetoothLeDevice) commandEvent.getData().get("BleOptionDevice");
                if (bleDevice != null) {
                    ViseBle.getInstance().connect(bleDevice, connectCallback);
                }
                break;
            case 3://断开连接
                ViseBle.getInstance().disconnect();
                ViseBle.getInstance().clear();
                break;
            case 4:
                // sendData drops the bytes when no link is up, so this command can be sent at any
                // time.
                sendData((byte[]) commandEvent.getData().get("BleSendData"));
                break;
            case 5:
                // Saving needs a MAC; onConnectSuccess sets it from the connected device.
                if (batteryInfo != null && batteryInfo.getMac() != null) {
                    saveDevice(batteryInfo);
                }
                break;
            case 6:
                if (batteryInfo != null && batteryInfo.getMac() != null) {
                    saveAndSync(batteryInfo);
                }
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops new commands from reaching a service that is shutting down.
        EventBus.getDefault().unregister(this);
        // The scan and every link, made or in progress, end silently with the service.
        ViseBle.getInstance().stopScan(scanCallback);
        ViseBle.getInstance().clear();
        // Pending delayed request and timeout are removed before the handler is dropped.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }


    /**
     * 给蓝牙设备发送数据
     */

    private void sendData(byte[] bytes) {
        // Three guards, each returning silently: no device has connected yet, ViseBle holds no
        // mirror for it, or the mirror is not in CONNECT_SUCCESS. Callers get no signal that the
        // write was skipped.
        if (connectedDevice == null) {
            return;
        }
        DeviceMirror device = ViseBle.getInstance().getDeviceMirror(connectedDevice);
        if (device == null) {
            return;
        }
        if (device.getConnectState() != ConnectState.CONNECT_SUCCESS) {
            return;
        }
        device.writeData(bytes);
    }


    /**
     * Dispatches on data[1], the packet type, and writes decoded values into battery or the chart
     * lists; isBatteryPacket has already accepted the packet. Fixed offsets up to data[13] are
     * read, and the name and brand cases read up to data[15], so packets must be that long. Types
     * 0x01, 0x02, 0x03 and 0x06 change nothing.
     */
    private void parseResponse(BleShowDevice battery, byte[] data) {
        switch (data[1]) {
            case 0x01://写入测试信息状态
                break;
            case 0x02://读取的测试信息
                break;
            case 0x03://读取状态
                break;
            case BleCommand.TYPE_NAME://读取电池名称
                // Fourteen bytes from offset 2 are decoded with the default charset and cut at the
                // first NUL; a name filling all 14 bytes has no NUL and is kept whole.
                String name = new String(data, 2, 14);
                int idx = name.indexOf(0);
                if (idx == -1) {
                    battery.setBatteryName(name);
                } else {
                    battery.setBatteryName(name.substring(0, idx));
                }
                break;
            case BleCommand.TYPE_NEW_BATTERY://自动上传
                // A service has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed to start the
                // dialog from here.
                Intent intent = new Intent(this, NewBatteryDialogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 0x06://
                break;
            case BleCommand.TYPE_BATTERY_INFO://读取电池状态和容量
                // Type and count are single signed bytes; capacity is four bytes from offset 6.
                battery.setType(data[2]);
                battery.setBatteryNum(data[3]);
                battery.setBatteryCapacity(BleCommand.readInt(data, 6));
                // Each current is two bytes padded with two zero bytes to the four readInt reads;
                // the raw value is in tenths, so 25 becomes 2.5.
                byte[] chargeBytes = new byte[]{data[10], data[11], 0, 0};
                byte[] disChargeBytes = new byte[]{data[12], data[13], 0, 0};
                //单位0.1A
                float chargeCurrent = BleCommand.readInt(chargeBytes, 0) / 10.0f;
                float disChargeCurrent = BleCommand.readInt(disChargeBytes, 0) / 10.0f;
                battery.setChargeCurrent(chargeCurrent);
                battery.setDischargeCurrent(disChargeCurrent);
                break;
            case 0x11://分组电池电压
                //分组电池组合
                barEntryList.getEntries().clear();
                // Three four-byte values in thousandths become bar heights at x 1 to 3, e.g. 12600
                // becomes 12.6; the list was cleared just above so each 0x11 starts a fresh set.
                int voltage1 = BleCommand.readInt(new byte[]{data[2], data[3], data[4], data[5]}, 0);
                int voltage2 = BleCommand.readInt(new byte[]{data[6], data[7], data[8], data[9]}, 0);
                int voltage3 = BleCommand.readInt(new byte[]{data[10], data[11], data[12], data[13]}, 0);
                BarEntry barEntry1 = new BarEntry(1, voltage1 / 1000f);
                BarEntry barEntry2 = new BarEntry(2, voltage2 / 1000f);
                BarEntry barEntry3 = new BarEntry(3, voltage3 / 1000f);
                barEntryList.getEntries().add(barEntry1);
                barEntryList.getEntries().add(barEntry2);
                barEntryList.getEntries().add(barEntry3);

                break;
            case 0x12://分组电池电流
                //分组电池组合
                int current1 = BleCommand.readInt(new byte[]{data[2], data[3], data[4], data[5]}, 0);
                int current2 = BleCommand.readInt(new byte[]{data[6], data[7], data[8], data[9]}, 0);
                int current3 = BleCommand.readInt(new byte[]{data[10], data[11], data[12], data[13]}, 0);
                // Currents follow at x 4 to 6, and only this packet posts the list, so a chart
                // update needs 0x11 then 0x12; a second 0x12 without a new 0x11 appends three more
                // bars.
                BarEntry currentEntry1 = new BarEntry(4, current1 / 1000f);
                BarEntry currentEntry2 = new BarEntry(5, current2 / 1000f);
                BarEntry currentEntry3 = new BarEntry(6, current3 / 1000f);
                barEntryList.getEntries().add(currentEntry1);
                barEntryList.getEntries().add(currentEntry2);
                barEntryList.getEntries().add(currentEntry3);
                // The posted object is the live list itself, which later packets keep changing.
                if (EventBus.getDefault().hasSubscriberForEvent(BarEntryList.class)) {
                    EventBus.getDefault().post(barEntryList);
                }
                break;
            case 0x13://电池折线
                // Four bytes from offset 2 in thousandths, e.g. 3700 becomes 3.7.
                float voltage = BleCommand.readInt(data, 2) / 1000f;
                float amount = ++timeCounter;
                List<Entry> entries = this.entryList.getEntries();
                // The first three points are kept raw; after that a value within 0.005 of the last
                // point is stored as the mean of the two. Example: last 3.700, new 3.703 differs
                // by 0.003 so 3.7015 is stored; new 3.710 differs by 0.010 and is stored as is.
                if (entries.size() < 3) {
                    entries.add(new Entry(amount, voltage));
                } else {
                    if (Math.abs(entries.get(entries.size() - 1).getY() - voltage) > 0.005f) {
                        entries.add(new Entry(amount, voltage));
                    } else {
                        entries.add(new Entry(amount, (entries.get(entries.size() - 1).getY() + voltage) / 2f));
                    }
                }
                // At 300 points the series is walked in pairs (0,1), (2,3) and so on; a pair whose
                // values differ by more than 0.1 keeps both points, otherwise it becomes one point
                // at the mean of both x and y. So 300 points shrink to between 150 and 300, and x
                // stays increasing.
                if (entries.size() >= 300) {
                    List<Entry> temp = new ArrayList<>();
                    for (int i = 0; i < entries.size() - 1; i += 2) {
                        if (Math.abs(entries.get(i).getY() - entries.get(i + 1).getY()) > 0.1f) {
                            temp.add(entries.get(i));
                            temp.add(entries.get(i + 1));
                        } else {
                            temp.add(new Entry((entries.get(i).getX() + entries.get(i + 1).getX()) / 2f,
                                    (entries.get(i).getY() + entries.get(i + 1).getY()) / 2f));
                        }
                    }
                    // The holder keeps its identity but now holds a new list, so later packets
                    // must fetch entries from entryList again rather than keep the old reference.
                    entryList.setEntries(temp);
                }
                // Sticky posting lets a chart opened later receive the current series; disconnect
                // and connect failure remove it.
                if (EventBus.getDefault().hasSubscriberForEvent(EntryList.class)) {
                    EventBus.getDefault().postSticky(entryList);
                }
                break;
            case 0x14://总数据
                // Three four-byte totals at offsets 2, 6 and 10.
                int totalCharge = BleCommand.readInt(data, 2);
                int totalDisCharge = BleCommand.readInt(data, 6);
                int totalUseTime = BleCommand.readInt(data, 10);
                battery.setTotalCharge(totalCharge);
                battery.setTotalDischarge(totalDisCharge);
                battery.setTotalUseTime(totalUseTime);

                break;
            case 0x15://过放次数
                // Six two-byte counters at offsets 2 to 13, each padded with two zero bytes for
                // readInt.
                battery.setOverDisCharge1(BleCommand.readInt(new byte[]{data[2], data[3], 0, 0}, 0));
                battery.setOverDisCharge2(BleCommand.readInt(new byte[]{data[4], data[5], 0, 0}, 0));
                battery.setOverDisCharge3(BleCommand.readInt(new byte[]{data[6], data[7], 0, 0}, 0));
                battery.setOverDisCharge4(BleCommand.readInt(new byte[]{data[8], data[9], 0, 0}, 0));
                battery.setOverDisCharge5(BleCommand.readInt(new byte[]{data[10], data[11], 0, 0}, 0));
                battery.setOverDisCharge6(BleCommand.readInt(new byte[]{data[12], data[13], 0, 0}, 0));
                break;
            case 0x16://过充次数
                // Same layout as the 0x15 counters.
                battery.setOvercharge1(BleCommand.readInt(new byte[]{data[2], data[3], 0, 0}, 0));
                battery.setOvercharge2(BleCommand.readInt(new byte[]{data[4], data[5], 0, 0}, 0));
                battery.setOvercharge3(BleCommand.readInt(new byte[]{data[6], data[7], 0, 0}, 0));
                battery.setOvercharge4(BleCommand.readInt(new byte[]{data[8], data[9], 0, 0}, 0));
                battery.setOvercharge5(BleCommand.readInt(new byte[]{data[10], data[11], 0, 0}, 0));
                battery.setOvercharge6(BleCommand.readInt(new byte[]{data[12], data[13], 0, 0}, 0));

                break;
            case 0x17://循环次数
                int totalUse = BleCommand.readInt(data, 2);
                int overChargeNum = BleCommand.readInt(data, 6);
                int overDisChargeNum = BleCommand.readInt(data, 10);
                battery.setTotalUseCount(totalUse);
                battery.setOverChargeNum(overChargeNum);
                battery.setOverDischargeNum(overDisChargeNum);
                break;
            case BleCommand.TYPE_FIRST_USE_TIME:
                // Year is two bytes and the other fields one byte each; the month arrives 1-based
                // while Calendar counts from 0, so 3 is set as 2 for March.
                int datayear = BleCommand.readInt(new byte[]{data[2], data[3], 0, 0}, 0);
                int dataMounth = BleCommand.readInt(new byte[]{data[4], 0, 0, 0}, 0) - 1;
                int dataDate = BleCommand.readInt(new byte[]{data[5], 0, 0, 0}, 0);
                int datahour = BleCommand.readInt(new byte[]{data[6], 0, 0, 0}, 0);
                int dataMin = BleCommand.readInt(new byte[]{data[7], 0, 0, 0}, 0);
                int dataSecond = BleCommand.readInt(new byte[]{data[8], 0, 0, 0}, 0);
                Calendar c1 = Calendar.getInstance();
                c1.set(datayear, dataMounth, dataDate, datahour, dataMin, dataSecond);
                Date fistDate = c1.getTime();
                battery.setFirstTime(fistDate);
                break;
            case BleCommand.TYPE_BRAND:
                // Decoded like the name: 14 bytes from offset 2, cut at the first NUL.
                String Brand = new String(data, 2, 14);
                int brandIdx = Brand.indexOf(0);
                if (brandIdx == -1) {
                    battery.setBatteryBrand(Brand);
                } else {
                    battery.setBatteryBrand(Brand.substring(0, brandIdx));
                }
                break;
            case 0x0f://测试完毕
                // The end-of-test packet stores what has been read so far and disarms the 101
                // timeout armed in onConnectSuccess.
                saveDevice(battery);

                if (handler.hasMessages(101)) {
                    handler.removeMessages(101);
                }


                break;
            default:
                break;
        }
    }


    /**
     * Inserts or updates device by MAC in two steps: an async unique query, then, in its
     * completion listener, an insert or update through the plain DAO. A null or empty MAC returns
     * without touching the database.
     */
    private void saveDevice(final BleShowDevice device) {
        if (device.getMac() == null || "".equals(device.getMac())) {
            return;
        }
        //查询缓存是否存在
        AsyncSession asyncSession = ((MyApplication) getApplication()).getDaoSession().startAsyncSession();
        asyncSession.setListener(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation task) {
                // A failed query, e.g. more than one row with this MAC, writes nothing and posts
                // nothing.
                if (task.isCompletedSucessfully()) {
                    BleShowDevice queryDevice = (BleShowDevice) task.getResult();
                    //查看之前是否有同样的设备型号，有，更新，
                    if (queryDevice == null) {
                        // Not found: the device is inserted as a new row stamped with the current
                        // time.
                        device.setUpdateTime(new Date());
                        ((MyApplication) getApplication()).getDaoSession()
                                .getBleShowDeviceDao().insert(device);
                    } else {
                        // Found: the stored row's deviceId and ivPath are copied onto device so
                        // the update does not lose them.
                        device.setUpdateTime(new Date());
                        device.setDeviceId(queryDevice.getDeviceId());
                        device.setIvPath(queryDevice.getIvPath());
                        ((MyApplication) getApplication()).getDaoSession()
                                .getBleShowDeviceDao().update(device);
                    }
                    // The saved device is posted sticky for screens that show it;
                    // removeAllStickyEvents on disconnect clears it.
                    if (EventBus.getDefault().hasSubscriberForEvent(BleShowDevice.class)) {
                        EventBus.getDefault().postSticky(device);
                    }

                }
            }
        });
        asyncSession.queryUnique(((MyApplication) getApplication()).getDaoSession().getBleShowDeviceDao()
                .queryBuilder().where(BleShowDeviceDao.Properties.mac.eq(device.getMac()))
                .build());
    }

    /**
     * Clears ivPath and updates device through an async session; on success it may add a history
     * record and deletes the stored BatteryStats rows for the MAC. The two device commands go out
     * from here, independent of how the database work ends.
     */
    private void saveAndSync(final BleShowDevice device) {
        device.setIvPath(null);
        AsyncSession asyncSession = ((MyApplication) getApplication()).getDaoSession().startAsyncSession();
        asyncSession.setListener(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation task) {
                if (task.isCompletedSucessfully()) {
                    // A record is written only when use time is over 5 and the use count is at
                    // least 1; e.g. use time 5 writes none.
                    if (device.getTotalUseTime() > 5 && device.getTotalUseCount() > 0) {//保存记录的条件
                        BatteryRecord record = new BatteryRecord();
                        record.setMac(device.getBatteryName());
                        record.setBatteryName(device.getBatteryBrand());
                        record.setType(device.getType());
                        record.setBatteryCapacity(device.getTotalUseCount());
                        record.setBatteryNum(device.getTotalUseTime());
                        record.setFirstTime(device.getFirstTime());
                        record.setUpdateTime(new Date());
                        ((MyApplication) getApplication()).getDaoSession()
                                .getBleRecordDeviceDao().insert(record);
                    }
                    //查询数据库是否有ＭＡＣ先存在
                    List<BatteryStats> savedStats = ((MyApplication) getApplication()).getDaoSession()
                            .getBleSaveDataDao().queryBuilder().where(BleSaveDataDao.Properties.mac.eq(device
                                    .getMac())).list();
                    //删除数据库中该MAC的数据
                    ((MyApplication) getApplication()).getDaoSession()
                            .getBleSaveDataDao().deleteInTx(savedStats);


                }
            }
        });
        // The listener above runs once this update completes; a failed update skips the record and
        // the deletion.
        asyncSession.update(device);


        // The reply goes out at once, before the database update has finished.
        sendData(BleCommand.newBatteryReply(true));//同步时间到蓝牙模块
        // The time is captured now and sent one second later; Calendar.MONTH counts from 0, so one
        // is added, e.g. March goes out as 3.
        final Calendar cal = Calendar.getInstance();
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH) + 1;
        final int date = cal.get(Calendar.DATE);
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minute = cal.get(Calendar.MINUTE);
        final int second = cal.get(Calendar.SECOND);
        // new Handler() binds to the calling thread's looper, which is the main thread since
        // onMessageEvent runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // sendData checks the link again at send time, so if it dropped within that second
                // the time command is skipped.
                sendData(BleCommand.buildFirstUseTimeCommand(year, month, date, hour, minute, second));

            }
        }, 1000);
    }
}
