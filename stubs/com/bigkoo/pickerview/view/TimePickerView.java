/*
 * Stand-in written for this project: replaces TimePickerView of the date picker library
 * com.bigkoo.pickerview (Android-PickerView), which no registry serves here.
 * show() shows a Dialog: a row with "Cancel" (tag "cancel") and "OK" (tag "submit"), and below it
 * one com.contrarywind.view.WheelView per picked field, tagged "year", "month", "day", "hour",
 * "minute", "second". Each wheel lists the values allowed within the range given the wheels
 * before it (months are shown 1..12); changing a wheel re-limits the ones after it.
 * Fields without a wheel keep the value of the date given to setDate (or now).
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] TAGS = {"year", "month", "day", "hour", "minute", "second"};
    private static final int[] NO_START = {1900, 0, 1, 0, 0, 0};
    private static final int[] NO_END = {2100, 11, 31, 23, 59, 59};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final int[] start;
    private final int[] end;
    /** The chosen value of each field (month 0-based), kept within the range. */
    private final int[] vals = new int[6];
    private final WheelView[] wheels = new WheelView[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type,
                          Calendar startDate, Calendar endDate) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.start = startDate == null ? NO_START : fieldsOf(startDate);
        this.end = endDate == null ? NO_END : fieldsOf(endDate);
        setDate(Calendar.getInstance());
    }

    private static int[] fieldsOf(Calendar c) {
        int[] f = new int[6];
        for (int i = 0; i < 6; i++) f[i] = c.get(FIELDS[i]);
        return f;
    }

    public void setDate(Calendar date) {
        int[] f = fieldsOf(date == null ? Calendar.getInstance() : date);
        System.arraycopy(f, 0, vals, 0, 6);
        normalize(0);
        refreshWheels(0);
    }

    /** Shows the picker. */
    public void show() {
        Context ctx = context;
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(ctx);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(ctx);
        cancel.setText("Cancel");
        cancel.setTag("cancel");
        Button ok = new Button(ctx);
        ok.setText("OK");
        ok.setTag("submit");
        View gap = new View(ctx);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 6; i++) {
            wheels[i] = null;
            if (i < type.length && type[i]) {
                final int field = i;
                WheelView w = new WheelView(ctx);
                w.setTag(TAGS[i]);
                w.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        vals[field] = low(field) + index;
                        normalize(field + 1);
                        refreshWheels(field + 1);
                    }
                });
                wheels[i] = w;
                row.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        refreshWheels(0);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // This stub shows the picker in a Dialog, while the library by default adds it to the
        // activity's decor view.
        final Dialog d = new Dialog(ctx);
        d.setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTimeSelect(chosen().getTime(), v);
                d.dismiss();
            }
        });
        d.show();
        if (d.getWindow() != null) {
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private Calendar chosen() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(vals[0], vals[1], vals[2], vals[3], vals[4], vals[5]);
        return c;
    }

    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Lowest allowed value of field i, given the fields before it. */
    private int low(int i) {
        for (int j = 0; j < i; j++) if (vals[j] != start[j]) return NO_START[i];
        return start[i];
    }

    /** Highest allowed value of field i, given the fields before it. */
    private int high(int i) {
        int max = i == 2 ? daysIn(vals[0], vals[1]) : NO_END[i];
        int hi = max;
        boolean atEnd = true;
        for (int j = 0; j < i; j++) if (vals[j] != end[j]) atEnd = false;
        if (atEnd) hi = Math.min(end[i], max);
        return Math.max(hi, Math.min(low(i), max));
    }

    /** Clamps fields from..5 into their ranges, in order. */
    private void normalize(int from) {
        for (int i = from; i < 6; i++) {
            vals[i] = Math.max(low(i), Math.min(high(i), vals[i]));
        }
    }

    private void refreshWheels(int from) {
        for (int i = from; i < 6; i++) {
            WheelView w = wheels[i];
            if (w == null) continue;
            int lo = low(i), hi = high(i);
            List<String> items = new ArrayList<>();
            for (int v = lo; v <= hi; v++) items.add(String.valueOf(i == 1 ? v + 1 : v));
            w.setItems(items, vals[i] - lo);
        }
    }
}
