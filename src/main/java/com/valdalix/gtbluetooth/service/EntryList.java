/*
 * Mutable holder for line-chart entries that BleService posts as a sticky EventBus event;
 * setEntries swaps in a compacted list while the holder object stays the same.
 */
package com.valdalix.gtbluetooth.service;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class EntryList {
    private List<Entry> entries;

    public EntryList(List<Entry> entries) {
        this.entries = entries;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setEntries(List<Entry> entries) {
        this.entries = entries;
    }
}
