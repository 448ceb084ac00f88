/*
 * Lists Bluetooth LE scan results, one row per device with its name, address and signal strength,
 * reusing recycled rows through a holder kept in the view's tag.
 */
package com.valdalix.gtbluetooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdalix.gtbluetooth.R;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.List;

public class ScanResultAdapter extends BaseAdapter {
    /**
     * Read on every call, so rows follow the list's current contents whenever the view refreshes.
     */
    private List<BluetoothLeDevice> devices;
    private LayoutInflater inflater;


    public ScanResultAdapter(List<BluetoothLeDevice> devices, Context context) {
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ScanHolder holder = null;
        // A recycled view already carries its holder; a new one is inflated against the parent
        // without being attached, so the list can add it.
        if (view != null) {
            holder = (ScanHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.ble_scan_row, viewGroup, false);
            holder = new ScanHolder(view);
            view.setTag(holder);
        }

        BluetoothLeDevice device = devices.get(i);
        String name = device.getName();
        String mac = device.getAddress();
        int rssi = device.getRssi();
        holder.getNameView().setText(name);
        holder.getMacView().setText(mac);
        // The RSSI is turned into a string first, because setText with an int would look it up as
        // a string resource id.
        holder.getRssiView().setText(String.valueOf(rssi));
        return view;
    }

    /**
     * Each getter finds its child view on first use and keeps it for later binds of the same row.
     */
    private class ScanHolder {
        private View rootView;
        private TextView nameView, macView, rssiView;

        public ScanHolder(View rootView) {
            this.rootView = rootView;
        }

        public TextView getMacView() {
            if (null == macView) {
                macView = (TextView) rootView.findViewById(R.id.txt_mac);
            }
            return macView;
        }

        public TextView getNameView() {
            if (null == nameView) {
                nameView = (TextView) rootView.findViewById(R.id.txt_name);
            }
            return nameView;
        }

        public TextView getRssiView() {
            if (null == rssiView) {
                rssiView = (TextView) rootView.findViewById(R.id.txt_rssi);
            }
            return rssiView;
        }
    }
}
