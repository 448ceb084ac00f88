/*
 * Lists scanned BLE devices and drives scanning and connecting only by posting CommandEvent codes
 * on the EventBus and reacting to events that come back. A BluetoothLeDeviceStore replaces the
 * shown list, and ConnectionEvent states switch the menu between scan and stop, close the screen
 * after a connect, or report a failure. Permission is checked in onStart before onResume calls
 * startScan, so a scan runs at once when permission already exists; if a prompt is pending, none
 * runs until a later resume or a tap on the scan item.
 */
package com.valdalix.gtbluetooth.ble;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.adapter.ScanResultAdapter;
import com.valdalix.gtbluetooth.event.CommandEvent;
import com.valdalix.gtbluetooth.event.ConnectionEvent;
import com.valdalix.gtbluetooth.util.CommonUtil;
import com.valdalix.gtbluetooth.util.PermissionHelper;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {

    private ListView deviceList;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place and never
     * reassigned, so the adapter keeps seeing the same list.
     */
    private List<BluetoothLeDevice> devices;
    private Toolbar toolbar;
    /**
     * Created on the first tap and reused for later taps; set back to null after a successful
     * connection.
     */
    private ProgressDialog progressDialog;

    /**
     * Last recorded ConnectionEvent state among 5, 6 and 3; onCreateOptionsMenu reads it to choose
     * which menu items show.
     */
    private int scanState;
    private ScanResultAdapter adapter;
    /**
     * Gate for startScan; set by checkPermissions directly or later by the permission callback.
     */
    private boolean locationGranted = false;

    /**
     * Created only when a runtime prompt is needed, so onRequestPermissionsResult depends on
     * checkPermissions having made that request first.
     */
    private PermissionHelper permissionHelper;

    /**
     * Filled by checkBleSupport; startScan touches it only after that call returned true.
     */
    private BluetoothAdapter bluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        initViews();
        setSupportActionBar(toolbar);

        devices = new ArrayList<>();
        adapter = new ScanResultAdapter(devices, this);
        toolbar.setOnMenuItemClickListener(this);
        deviceList.setAdapter(adapter);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Posts code 1, the same code the stop menu item and onStop post, then code 3,
                // both before the delayed request below.
                EventBus.getDefault().post(new CommandEvent(1));
                if (progressDialog == null) {
                    progressDialog = CommonUtil.createProgressDialog(ScanActivity.this, getString(R.string.Connecting));
                    progressDialog.setCancelable(true);
                }
                progressDialog.show();
                EventBus.getDefault().post(new CommandEvent(3));
                // The device is taken at the tap, so a scan result that replaces the list within
                // those 100 ms does not change it.
                final BluetoothLeDevice device = devices.get(position);
                // The Handler is created in a click callback on the main thread, so code 2 with
                // the chosen device under the key BleOptionDevice is posted 100 ms later on that
                // thread, not within the same click.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Map<String,Object> mapDevice = new HashMap();
                        mapDevice.put("BleOptionDevice",device);
                        EventBus.getDefault().post(new CommandEvent(mapDevice,2));
                    }
                }, 100);
            }
        });
        // Registered at the end of onCreate and unregistered in onDestroy, so events keep arriving
        // while the activity is stopped but not yet destroyed.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.bar);
        deviceList = (ListView) findViewById(R.id.lv);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_scan_menu, menu);
        // State 5 shows the stop item and a progress view on the refresh item; any other state,
        // including the initial 0, shows the scan item instead. invalidateOptionsMenu in the
        // ConnectionEvent handler triggers this rebuild.
        if (this.scanState == 5) {
            menu.findItem(R.id.menu_stop).setVisible(true);
            menu.findItem(R.id.menu_scan).setVisible(false);
            menu.findItem(R.id.menu_fresh).setActionView(R.layout.activity_scan_menu_progress);
        } else {
            menu.findItem(R.id.menu_stop).setVisible(false);
            menu.findItem(R.id.menu_scan).setVisible(true);
            menu.findItem(R.id.menu_fresh).setActionView(null);
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_scan:
                startScan();
                break;
            case R.id.menu_stop:
                EventBus.getDefault().post(new CommandEvent(1));
                break;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BluetoothLeDeviceStore event) {
        devices.clear();
        devices.addAll(event.getDeviceList());
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionEvent connectionEvent) {
        // States 5 and 6 only record the state and redraw the menu; 3 dismisses the dialog, shows
        // a toast and finishes; 7 dismisses and toasts but keeps the dialog object, so the next
        // tap reuses it. Other states are ignored.
        switch (connectionEvent.getState()) {
            case 5:
                this.scanState = 5;
                invalidateOptionsMenu();
                break;
            case 6:
                this.scanState = 6;
                invalidateOptionsMenu();
                break;
            case 3:
                this.scanState = 3;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
                Toast.makeText(this, getString(R.string.ConnectedSuccessfully), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 7:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(this, getString(R.string.ConnectionFailed), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private boolean checkBleSupport() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        // Reached only when the feature check passed; a device that reports no adapter still
        // counts as unsupported.
        bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void checkPermissions() {
        // Below Android M location permission is granted at install time, so no prompt is shown
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(PermissionHelper.hasPermission(this,"android.permission.ACCESS_COARSE_LOCATION")){
                locationGranted = true;
                return;
            }
            permissionHelper = new PermissionHelper(this);
            permissionHelper.requestPermissions(getString(R.string.Fuzzylocationpermission), new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted(String... permission) {
                    locationGranted = true;
                }

                @Override
                public void onDenied(String... permission) {
                    locationGranted = false;
                    Toast.makeText(ScanActivity.this,getString(R.string.NoPermission),Toast.LENGTH_SHORT).show();
                }
            }, "android.permission.ACCESS_COARSE_LOCATION");
        } else {
            locationGranted = true;
        }
    }

    private void startScan() {
        if (locationGranted) {
            if (!checkBleSupport()) {
                Toast.makeText(ScanActivity.this, getString(R.string.DonotsupportBle), Toast.LENGTH_SHORT).show();
            } else {
                // When Bluetooth is off this only asks to enable it and does not scan; the scan
                // starts on a later call, such as the next onResume or a tap on the scan item.
                if (bluetoothAdapter.isEnabled()) {
                    // The list is emptied before code 0 is posted, so results from an earlier scan
                    // do not linger on screen.
                    devices.clear();
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new CommandEvent(0));
                } else {
                    bluetoothAdapter.enable();
                }
            }
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
        checkPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScan();
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Posts code 1, as the stop item does, each time the screen leaves the foreground.
        EventBus.getDefault().post(new CommandEvent(1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
