/*
 * Mutable holder for one set of battery measurements tied to a record id: name, date, cycle count
 * and seven float readings. The full constructor sets all of them, and the no-argument one leaves
 * numbers at 0 and objects null. Each getter and setter reads or writes one field directly, with
 * no checks or unit conversion.
 */
package com.valdalix.gtbluetooth.model;

import java.util.Date;

public class BatteryStats {

    /**
     * Boxed so it can be null; it links these stats to a record by value only, and nothing here
     * checks that such a record exists.
     */
    private Long recordId;
    private String name;
    private java.util.Date date;
    private int cycleCount;
    /**
     * The seven readings share one declaration; the constructor takes them in this same order,
     * voltage through resistance, so swapping two float arguments compiles without error.
     */
    private float voltage, current, temperature, capacity, power, energy, resistance;

    private boolean enabled = false;

    public BatteryStats() {

    }

    public BatteryStats(Long recordId, String name, Date date, int cycleCount, float voltage, float current, float temperature,
                        float capacity, float power, float energy, float resistance) {
        this.recordId = recordId;
        this.name = name;
        this.date = date;
        this.cycleCount = cycleCount;
        this.voltage = voltage;
        this.current = current;
        this.temperature = temperature;
        this.capacity = capacity;
        this.power = power;
        this.energy = energy;
        this.resistance = resistance;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getCycleCount() {
        return cycleCount;
    }

    public void setCycleCount(int cycleCount) {
        this.cycleCount = cycleCount;
    }

    public float getVoltage() {
        return voltage;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }

    public float getCurrent() {
        return current;
    }

    public void setCurrent(float current) {
        this.current = current;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getCapacity() {
        return capacity;
    }

    public void setCapacity(float capacity) {
        this.capacity = capacity;
    }

    public float getPower() {
        return power;
    }

    public void setPower(float power) {
        this.power = power;
    }

    public float getEnergy() {
        return energy;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public float getResistance() {
        return resistance;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }
}
