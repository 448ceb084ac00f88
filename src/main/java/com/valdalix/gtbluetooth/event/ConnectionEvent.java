/*
 * Event carrying a single connection-state code, which SettingFragment receives to reset its
 * display.
 */
package com.valdalix.gtbluetooth.event;

/**
 * 连接状态
 * state:int
 * 1-连接断开，7-连接失败
 */
public class ConnectionEvent {
    private int state = -1;

    public ConnectionEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

}
