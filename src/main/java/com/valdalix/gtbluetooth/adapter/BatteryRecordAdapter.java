/*
 * Feeds a list view with one row per battery record, turning each record into display text:
 * address, battery name, a chemistry label picked from a numeric type code, a minute count split
 * into hours and minutes, a capacity figure and two formatted dates. Row views are recycled, and
 * each row's child views are found once and kept in a holder stored as the view's tag.
 */
package com.valdalix.gtbluetooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.model.BatteryRecord;
import com.valdalix.gtbluetooth.util.BleCommand;

import java.util.List;

public class BatteryRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and read on every call, so the count, items and rows follow whatever this
     * list contains when the view asks.
     */
    private List<BatteryRecord> records;

    public BatteryRecordAdapter(List<BatteryRecord> records, Context context) {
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
        // The position doubles as the id, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RecordHolder holder;
        // A null view means no row is available to recycle, so one is inflated and given a new
        // holder; otherwise the holder saved in the tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ble_record_row, null);
            holder = new RecordHolder(view);
            view.setTag(holder);
        } else {
            holder = (RecordHolder) view.getTag();
        }

        BatteryRecord record = records.get(i);
        holder.getNameView().setText(record.getMac());
        holder.getBrandView().setText(record.getBatteryName());
        // Codes 1 to 4 map to fixed labels; any other value, including 0 or a negative, shows the
        // localized unknown-type text.
        if (record.getType() == 1) {
            holder.getTypeView().setText("LIPO");
        } else if (record.getType() == 2) {
            holder.getTypeView().setText("LIFE");
        } else if (record.getType() == 3) {
            holder.getTypeView().setText("LIHV");
        } else if (record.getType() == 4) {
            holder.getTypeView().setText("LION");
        } else {
            holder.getTypeView().setText(context.getResources().getString(R.string.UnknownType));
        }
        // The value is read as minutes: 135 gives 135 / 60 = 2 hours and 135 % 60 = 15 minutes,
        // with no space before the minute unit.
        holder.getUseTimeView().setText(record.getBatteryNum() / 60 + " " + context.getString(R.string.hour) + "    " + record.getBatteryNum() % 60 + context.getString(R.string.minute));
        holder.getUseCountView().setText("" + record.getBatteryCapacity());
        holder.getFirstUseTimeView().setText(BleCommand.formatDate(record.getFirstTime(), false));
        holder.getLastTimeView().setText(BleCommand.formatDate(record.getUpdateTime(), true));
        return view;
    }

    /**
     * Each getter looks up its child view on first call and caches it, so recycled rows skip
     * repeated findViewById searches.
     */
    private class RecordHolder {
        private View rootView;
        private TextView nameView, brandView, typeView, useCountView, useTimeView, firstUseTimeView, lastTimeView;

        public RecordHolder(View rootView) {
            this.rootView = rootView;
        }

        public TextView getBrandView() {
            if (brandView == null) {
                brandView = (TextView) rootView.findViewById(R.id.tv_battery_brand);
            }
            return brandView;
        }

        public TextView getNameView() {
            if (nameView == null) {
                nameView = (TextView) rootView.findViewById(R.id.tv_battery_name);
            }
            return nameView;
        }

        public TextView getTypeView() {
            if (typeView == null) {
                typeView = (TextView) rootView.findViewById(R.id.tv_battery_type);
            }
            return typeView;
        }

        public TextView getUseCountView() {
            if (useCountView == null) {
                useCountView = (TextView) rootView.findViewById(R.id.tv_battery_useCount);
            }
            return useCountView;
        }

        public TextView getUseTimeView() {
            if (useTimeView == null) {
                useTimeView = (TextView) rootView.findViewById(R.id.tv_battery_useTime);
            }
            return useTimeView;
        }

        public TextView getFirstUseTimeView() {
            if (firstUseTimeView == null) {
                firstUseTimeView = (TextView) rootView.findViewById(R.id.tv_battery_firstUseTime);
            }
            return firstUseTimeView;
        }

        public TextView getLastTimeView() {
            if (lastTimeView == null) {
                lastTimeView = (TextView) rootView.findViewById(R.id.tv_battery_lastTime);
            }
            return lastTimeView;
        }

    }
}
