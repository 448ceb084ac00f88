/*
 * Wraps bar-chart entries so BleService can post them over EventBus as one typed event; the list
 * is held, not copied.
 */
package com.valdalix.gtbluetooth.service;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarEntryList {
    private List<BarEntry> entries;

    public BarEntryList(List<BarEntry> barEntries) {
        this.entries = barEntries;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }
}
