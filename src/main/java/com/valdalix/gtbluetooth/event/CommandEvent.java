/*
 * Event posted on the event bus to request a Bluetooth action: a numeric command code plus an
 * optional string-keyed payload map, which stays null when only the code is given.
 */
package com.valdalix.gtbluetooth.event;

import java.util.Map;

/**
 * BLE命令
 * type(int):3-断开连接，4-发送蓝牙数据,5-保存电池信息
 */
public class CommandEvent {
    private int type = -1;
    private Map<String, Object> data;

    public CommandEvent(Map<String, Object> data, int type) {
        this.data = data;
        this.type = type;
    }

    public CommandEvent(int type) {
        this.type = type;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public int getType() {
        return type;
    }

}
