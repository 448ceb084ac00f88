/*
 * Feeds a list view with one card per displayed Bluetooth battery device, showing its names,
 * brand, chemistry label, total use time and count, a card colour for connection state and an
 * image from a stored file path. Rows are recycled through a holder kept in the view's tag that
 * finds each child view once. Every bound field is set on every call, so a recycled row never
 * keeps text, colour or image from the device it showed before.
 */
package com.valdalix.gtbluetooth.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.model.BleShowDevice;
import com.valdalix.gtbluetooth.util.BitmapUtil;

import java.io.File;
import java.util.List;

public class BleDeviceAdapter extends BaseAdapter {
    private List<BleShowDevice> devices;
    private Context context;
    /**
     * Built once from the constructor's context and reused for every row inflated here.
     */
    private LayoutInflater inflater;

    public BleDeviceAdapter(List<BleShowDevice> devices, Context context) {
        super();
        this.devices = devices;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is read from the list each time, so it reflects the list's current size.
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
        DeviceHolder holder;
        // With no view to recycle a new row is inflated and its holder saved in the tag; a
        // recycled row gives back its holder through getTag.
        if (view == null) {
            view = inflater.inflate(R.layout.home_ble_fragment_row, null);
            holder = new DeviceHolder(view);
            view.setTag(holder);
        } else {
            holder = (DeviceHolder) view.getTag();
        }

        BleShowDevice showDevice = devices.get(i);
        holder.getNameView().setText(showDevice.getBatteryName());
        holder.getBleNameView().setText(showDevice.getBleName());
        holder.getBrandView().setText(showDevice.getBatteryBrand());
        // Type codes 1 to 4 give fixed labels and anything else the localized unknown-type string,
        // the same mapping the record adapter uses.
        if (showDevice.getType() == 1) {
            holder.getTypeView().setText("LIPO");
        } else if (showDevice.getType() == 2) {
            holder.getTypeView().setText("LIFE");
        } else if (showDevice.getType() == 3) {
            holder.getTypeView().setText("LIHV");
        } else if (showDevice.getType() == 4) {
            holder.getTypeView().setText("LION");
        } else {
            holder.getTypeView().setText(context.getString(R.string.UnknownType));
        }
        // Total use time is taken as minutes, e.g. 95 shows as 1 hour and 35 minutes, with a space
        // before each unit.
        holder.getUseTimeView().setText(showDevice.getTotalUseTime() / 60 + " " + context.getString(R.string.hour) + "    " + showDevice.getTotalUseTime() % 60 + " " + context.getString(R.string.minute));
        holder.getUseCountView().setText("" + showDevice.getTotalUseCount());
        // Both branches set a colour because a recycled card would otherwise keep the previous
        // device's background.
        if (showDevice.isConnected()) {
            holder.getCardView().setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.getCardView().setCardBackgroundColor(ContextCompat.getColor(context, R.color.color1));
        }

        // A null path, a missing file or an exception while decoding all end in the bundled logo.
        if (showDevice.getIvPath() != null) {
            File file = new File(showDevice.getIvPath());
            if (file.exists()) {
                try {
                    // The bitmap is decoded each time the row is bound; nothing here caches it
                    // between calls.
                    Bitmap bitmap = BitmapUtil.loadBitmap(showDevice.getIvPath());
                    holder.getImageView().setImageBitmap(bitmap);
                } catch (Exception e) {
                    holder.getImageView().setImageDrawable(ActivityCompat.getDrawable(context, R.mipmap.logo));
                }
            } else {
                holder.getImageView().setImageResource(R.mipmap.logo);
            }
        } else {
            holder.getImageView().setImageResource(R.mipmap.logo);
        }
        return view;
    }

    /**
     * Caches each child view after its first lookup; the card and image getters serve the colour
     * and picture steps.
     */
    private class DeviceHolder {
        private View rootView;
        private TextView nameView, bleNameView, brandView, typeView, useTimeView, useCountView;
        private ImageView imageView;
        private CardView cardView;

        public DeviceHolder(View rootView) {
            this.rootView = rootView;
        }

        public TextView getNameView() {
            if (nameView == null) {
                nameView = (TextView) rootView.findViewById(R.id.tv_battery_name);
            }
            return nameView;
        }

        public TextView getBleNameView() {
            if (bleNameView == null) {
                bleNameView = (TextView) rootView.findViewById(R.id.tv_ble_name);
            }
            return bleNameView;
        }

        public TextView getBrandView() {
            if (brandView == null) {
                brandView = (TextView) rootView.findViewById(R.id.tv_battery_brand);
            }
            return brandView;
        }

        public TextView getTypeView() {
            if (typeView == null) {
                typeView = (TextView) rootView.findViewById(R.id.tv_battery_type);
            }
            return typeView;
        }

        public TextView getUseCountView() {
            if (useCountView == null) {
                useCountView = (TextView) rootView.findViewById(R.id.tv_use_count);
            }
            return useCountView;
        }

        public TextView getUseTimeView() {
            if (useTimeView == null) {
                useTimeView = (TextView) rootView.findViewById(R.id.tv_use_time);
            }
            return useTimeView;
        }

        public ImageView getImageView() {
            if (imageView == null) {
                imageView = (ImageView) rootView.findViewById(R.id.iv);
            }
            return imageView;
        }

        public CardView getCardView() {
            if (cardView == null) {
                cardView = (CardView) rootView.findViewById(R.id.cardView);
            }
            return cardView;
        }
    }
}
