/*
 * Plain mutable data holder for one saved battery entry: a nullable boxed id, the Bluetooth MAC
 * address, a type code, name, count and capacity, and two timestamps. The full constructor assigns
 * each field from its parameter, and the empty one leaves ints at 0 and the rest null; no method
 * here checks or derives any value.
 */
package com.valdalix.gtbluetooth.model;

import java.util.Date;

public class BatteryRecord {

    /**
     * Boxed Long so an entry can exist without an id; it stays null until set.
     */
    private Long recordId;
    private String mac; // 蓝牙mac地址

    private int type;
    private String batteryName;
    private int batteryNum;
    private int batteryCapacity;

    /**
     * The Date objects are stored by reference as given, so later changes to a passed-in Date show
     * through the getters.
     */
    private java.util.Date firstTime;
    private java.util.Date updateTime;

    public BatteryRecord(Long recordId, String mac, int type, String batteryName, int batteryNum, int batteryCapacity,
                         java.util.Date firstTime, java.util.Date updateTime) {
        this.recordId = recordId;
        this.mac = mac;
        this.type = type;
        this.batteryName = batteryName;
        this.batteryNum = batteryNum;
        this.batteryCapacity = batteryCapacity;
        this.firstTime = firstTime;
        this.updateTime = updateTime;
    }

    public BatteryRecord() {
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBatteryName() {
        return batteryName;
    }

    public void setBatteryName(String batteryName) {
        this.batteryName = batteryName;
    }

    public int getBatteryNum() {
        return batteryNum;
    }

    public void setBatteryNum(int batteryNum) {
        this.batteryNum = batteryNum;
    }

    public int getBatteryCapacity() {
        return batteryCapacity;
    }

    public void setBatteryCapacity(int batteryCapacity) {
        this.batteryCapacity = batteryCapacity;
    }

    public Date getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(Date firstTime) {
        this.firstTime = firstTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
