package com.valdalix.gtbluetooth.event;

/**
 * Asks the device list to refresh; DeviceListFragment redraws its rows on types 0 and 1.
 */
public class UpdateEvent {
    /**
     * Set once by the constructor; any int is accepted.
     */
    private final int type;

    public UpdateEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
