/*
 * Parcelable record of one battery device as shown on screen: MAC address and Bluetooth name,
 * battery identity and capacity, two currents, charge and use counters, six overcharge and six
 * over-discharge counters, brand, two timestamps, a path string and a connected flag. Accessors
 * read and write fields directly. writeToParcel flattens every field in a fixed order and CREATOR
 * reads them back through the setters in exactly that order; the two lists must stay in step,
 * since a Parcel carries no field names and one swapped or missing entry shifts every value after
 * it.
 */
package com.valdalix.gtbluetooth.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class BleShowDevice implements Parcelable {

    /**
     * Boxed and nullable here, but writeToParcel writes it with writeLong, so it must be set
     * before the object is parceled.
     */
    private Long deviceId;
    private String mac; // 蓝牙mac地址
    private String bleName; // 蓝牙名
    private String batteryName;
    /**
     * A numeric type code kept as an int with no range defined here.
     */
    private int type;
    private int batteryNum;
    private int batteryCapacity;
    /**
     * Floats, unlike the int counters around them, so they go through writeFloat and readFloat;
     * changing their type means changing both parcel sides.
     */
    private float chargeCurrent;
    private float dischargeCurrent;
    private int overChargeNum;
    private int overDischargeNum;
    /**
     * Running totals stored as ints and parceled in the order totalCharge, totalDischarge,
     * totalUseTime, totalUseCount.
     */
    private int totalCharge;
    private int totalDischarge;
    private int totalUseTime;
    private int totalUseCount;
    /**
     * Six numbered overcharge counters, written and read as six consecutive ints right after
     * totalUseCount.
     */
    private int overcharge1,overcharge2,overcharge3,overcharge4,overcharge5,overcharge6;
    /**
     * The matching six over-discharge counters, which follow overcharge6 in the parcel.
     */
    private int overDisCharge1,overDisCharge2,overDisCharge3,overDisCharge4,overDisCharge5,overDisCharge6;
    /**
     * Written after the twelve numbered counters and before the two dates.
     */
    private String batteryBrand;
    /**
     * Dates have no Parcel primitive, so they travel through writeSerializable and come back as
     * new Date objects after a cast.
     */
    private Date firstTime;
    private Date updateTime;
    /**
     * Plain string with no checks; it is parceled with writeString like the other strings.
     */
    private String ivPath;

    /**
     * Not a constructor parameter, so the full constructor leaves it false; it survives parceling
     * as a trailing byte.
     */
    private boolean connected = false;

    /**
     * Needed by CREATOR, which starts from an empty object and fills it through the setters.
     */
    public BleShowDevice() {

    }

    /**
     * Assigns all thirty-one parameters to the same-named fields; connected is not among them.
     * Many neighbouring parameters are ints, so a swapped argument compiles silently.
     */
    public BleShowDevice(Long deviceId, String mac, String bleName, String batteryName, int type, int batteryNum,
                         int batteryCapacity, float chargeCurrent, float dischargeCurrent, int overChargeNum,
                         int overDischargeNum, int totalCharge, int totalDischarge, int totalUseTime,
                         int totalUseCount, int overcharge1, int overcharge2, int overcharge3, int overcharge4,
                         int overcharge5, int overcharge6, int overDisCharge1, int overDisCharge2, int overDisCharge3,
                         int overDisCharge4, int overDisCharge5, int overDisCharge6, String batteryBrand, Date firstTime, Date updateTime, String ivPath) {
        this.deviceId = deviceId;
        this.mac = mac;
        this.bleName = bleName;
        this.batteryName = batteryName;
        this.type = type;
        this.batteryNum = batteryNum;
        this.batteryCapacity = batteryCapacity;
        this.chargeCurrent = chargeCurrent;
        this.dischargeCurrent = dischargeCurrent;
        this.overChargeNum = overChargeNum;
        this.overDischargeNum = overDischargeNum;
        this.totalCharge = totalCharge;
        this.totalDischarge = totalDischarge;
        this.totalUseTime = totalUseTime;
        this.totalUseCount = totalUseCount;
        this.overcharge1 = overcharge1;
        this.overcharge2 = overcharge2;
        this.overcharge3 = overcharge3;
        this.overcharge4 = overcharge4;
        this.overcharge5 = overcharge5;
        this.overcharge6 = overcharge6;
        this.overDisCharge1 = overDisCharge1;
        this.overDisCharge2 = overDisCharge2;
        this.overDisCharge3 = overDisCharge3;
        this.overDisCharge4 = overDisCharge4;
        this.overDisCharge5 = overDisCharge5;
        this.overDisCharge6 = overDisCharge6;
        this.batteryBrand = batteryBrand;
        this.firstTime = firstTime;
        this.updateTime = updateTime;
        this.ivPath = ivPath;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    /**
     * No check on the id; it is the first value written to the parcel.
     */
    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Stored as given, with no format check on the address.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBleName() {
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public String getBatteryName() {
        return batteryName;
    }

    public void setBatteryName(String batteryName) {
        this.batteryName = batteryName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public float getChargeCurrent() {
        return chargeCurrent;
    }

    public void setChargeCurrent(float chargeCurrent) {
        this.chargeCurrent = chargeCurrent;
    }

    public float getDischargeCurrent() {
        return dischargeCurrent;
    }

    public void setDischargeCurrent(float dischargeCurrent) {
        this.dischargeCurrent = dischargeCurrent;
    }

    public int getOverChargeNum() {
        return overChargeNum;
    }

    public void setOverChargeNum(int overChargeNum) {
        this.overChargeNum = overChargeNum;
    }

    public int getOverDischargeNum() {
        return overDischargeNum;
    }

    public void setOverDischargeNum(int overDischargeNum) {
        this.overDischargeNum = overDischargeNum;
    }

    public int getTotalCharge() {
        return totalCharge;
    }

    /**
     * Counters accept any int, negatives included; no setter here checks a range.
     */
    public void setTotalCharge(int totalCharge) {
        this.totalCharge = totalCharge;
    }

    public int getTotalDischarge() {
        return totalDischarge;
    }

    public void setTotalDischarge(int totalDischarge) {
        this.totalDischarge = totalDischarge;
    }

    public int getTotalUseTime() {
        return totalUseTime;
    }

    public void setTotalUseTime(int totalUseTime) {
        this.totalUseTime = totalUseTime;
    }

    public int getTotalUseCount() {
        return totalUseCount;
    }

    public void setTotalUseCount(int totalUseCount) {
        this.totalUseCount = totalUseCount;
    }

    public int getOvercharge1() {
        return overcharge1;
    }

    public void setOvercharge1(int overcharge1) {
        this.overcharge1 = overcharge1;
    }

    public int getOvercharge2() {
        return overcharge2;
    }

    public void setOvercharge2(int overcharge2) {
        this.overcharge2 = overcharge2;
    }

    public int getOvercharge3() {
        return overcharge3;
    }

    public void setOvercharge3(int overcharge3) {
        this.overcharge3 = overcharge3;
    }

    public int getOvercharge4() {
        return overcharge4;
    }

    public void setOvercharge4(int overcharge4) {
        this.overcharge4 = overcharge4;
    }

    public int getOvercharge5() {
        return overcharge5;
    }

    public void setOvercharge5(int overcharge5) {
        this.overcharge5 = overcharge5;
    }

    public int getOvercharge6() {
        return overcharge6;
    }

    public void setOvercharge6(int overcharge6) {
        this.overcharge6 = overcharge6;
    }

    public int getOverDisCharge1() {
        return overDisCharge1;
    }

    public void setOverDisCharge1(int overDisCharge1) {
        this.overDisCharge1 = overDisCharge1;
    }

    public int getOverDisCharge2() {
        return overDisCharge2;
    }

    public void setOverDisCharge2(int overDisCharge2) {
        this.overDisCharge2 = overDisCharge2;
    }

    public int getOverDisCharge3() {
        return overDisCharge3;
    }

    public void setOverDisCharge3(int overDisCharge3) {
        this.overDisCharge3 = overDisCharge3;
    }

    public int getOverDisCharge4() {
        return overDisCharge4;
    }

    public void setOverDisCharge4(int overDisCharge4) {
        this.overDisCharge4 = overDisCharge4;
    }

    public int getOverDisCharge5() {
        return overDisCharge5;
    }

    public void setOverDisCharge5(int overDisCharge5) {
        this.overDisCharge5 = overDisCharge5;
    }

    public int getOverDisCharge6() {
        return overDisCharge6;
    }

    public void setOverDisCharge6(int overDisCharge6) {
        this.overDisCharge6 = overDisCharge6;
    }

    public String getBatteryBrand() {
        return batteryBrand;
    }

    public void setBatteryBrand(String batteryBrand) {
        this.batteryBrand = batteryBrand;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing it changes this object.
     */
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

    public String getIvPath() {
        return ivPath;
    }

    public void setIvPath(String ivPath) {
        this.ivPath = ivPath;
    }

    /**
     * False after either constructor; only setConnected or unparceling changes it.
     */
    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Zero tells Android the parcel holds no file descriptors, and nothing here writes one.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirty-two values: the thirty-one constructor fields in declaration order, then
     * connected; the flags argument is ignored. For example, mac is the second value and
     * batteryBrand the twenty-eighth, and createFromParcel reads them at the same positions.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(deviceId);
        parcel.writeString(mac);
        parcel.writeString(bleName);
        parcel.writeString(batteryName);
        parcel.writeInt(type);
        parcel.writeInt(batteryNum);
        parcel.writeInt(batteryCapacity);
        parcel.writeFloat(chargeCurrent);
        parcel.writeFloat(dischargeCurrent);
        parcel.writeInt(overChargeNum);
        parcel.writeInt(overDischargeNum);
        parcel.writeInt(totalCharge);
        parcel.writeInt(totalDischarge);
        parcel.writeInt(totalUseTime);
        parcel.writeInt(totalUseCount);
        parcel.writeInt(overcharge1);
        parcel.writeInt(overcharge2);
        parcel.writeInt(overcharge3);
        parcel.writeInt(overcharge4);
        parcel.writeInt(overcharge5);
        parcel.writeInt(overcharge6);
        parcel.writeInt(overDisCharge1);
        parcel.writeInt(overDisCharge2);
        parcel.writeInt(overDisCharge3);
        parcel.writeInt(overDisCharge4);
        parcel.writeInt(overDisCharge5);
        parcel.writeInt(overDisCharge6);
        parcel.writeString(batteryBrand);
        parcel.writeSerializable(firstTime);
        parcel.writeSerializable(updateTime);
        parcel.writeString(ivPath);
        // The flag is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        parcel.writeByte((byte) (connected ? 1 : 0));
    }

    /**
     * Rebuilds an object by reading the same thirty-two values back in write order, each through
     * its setter.
     */
    public static final Creator<BleShowDevice> CREATOR = new Creator<BleShowDevice>() {
        @Override
        public BleShowDevice createFromParcel(Parcel parcel) {
            BleShowDevice bleShowDevice = new BleShowDevice();
            // readLong returns a primitive that is boxed on the way in, so an unparceled object
            // always has a non-null id.
            bleShowDevice.setDeviceId(parcel.readLong());
            bleShowDevice.setMac(parcel.readString());
            bleShowDevice.setBleName(parcel.readString());
            bleShowDevice.setBatteryName(parcel.readString());
            bleShowDevice.setType(parcel.readInt());
            bleShowDevice.setBatteryNum(parcel.readInt());
            bleShowDevice.setBatteryCapacity(parcel.readInt());
            bleShowDevice.setChargeCurrent(parcel.readFloat());
            bleShowDevice.setDischargeCurrent(parcel.readFloat());
            bleShowDevice.setOverChargeNum(parcel.readInt());
            bleShowDevice.setOverDischargeNum(parcel.readInt());
            bleShowDevice.setTotalCharge(parcel.readInt());
            bleShowDevice.setTotalDischarge(parcel.readInt());
            bleShowDevice.setTotalUseTime(parcel.readInt());
            bleShowDevice.setTotalUseCount(parcel.readInt());
            // The six overcharge counters come back in numeric order, then the six over-discharge
            // ones.
            bleShowDevice.setOvercharge1(parcel.readInt());
            bleShowDevice.setOvercharge2(parcel.readInt());
            bleShowDevice.setOvercharge3(parcel.readInt());
            bleShowDevice.setOvercharge4(parcel.readInt());
            bleShowDevice.setOvercharge5(parcel.readInt());
            bleShowDevice.setOvercharge6(parcel.readInt());
            bleShowDevice.setOverDisCharge1(parcel.readInt());
            bleShowDevice.setOverDisCharge2(parcel.readInt());
            bleShowDevice.setOverDisCharge3(parcel.readInt());
            bleShowDevice.setOverDisCharge4(parcel.readInt());
            bleShowDevice.setOverDisCharge5(parcel.readInt());
            bleShowDevice.setOverDisCharge6(parcel.readInt());
            bleShowDevice.setBatteryBrand(parcel.readString());
            // The casts rely on Dates sitting at these two positions; if the write order changed,
            // they would fail with a ClassCastException or load the wrong data.
            bleShowDevice.setFirstTime((java.util.Date) parcel.readSerializable());
            bleShowDevice.setUpdateTime((java.util.Date) parcel.readSerializable());
            bleShowDevice.setIvPath(parcel.readString());
            bleShowDevice.setConnected(parcel.readByte() != 0);
            return bleShowDevice;
        }

        // Required by the Parcelable contract for typed arrays; every slot starts out null.
        @Override
        public BleShowDevice[] newArray(int i) {
            return new BleShowDevice[i];
        }
    };

    /**
     * Includes super.toString(), Object's class-name-and-hash string, before the fields; the two
     * currents appear as chargeC and dischargeC.
     */
    @Override
    public String toString() {
        return "BleShowDevice{" +
                super.toString() +
                "id=" + deviceId +
                ", mac='" + mac + '\'' +
                ", bleName='" + bleName + '\'' +
                ", batteryName='" + batteryName + '\'' +
                ", type=" + type +
                ", batteryNum=" + batteryNum +
                ", batteryCapacity=" + batteryCapacity +
                ", chargeC=" + chargeCurrent +
                ", dischargeC=" + dischargeCurrent +
                ", overChargeNum=" + overChargeNum +
                ", overDischargeNum=" + overDischargeNum +
                ", totalCharge=" + totalCharge +
                ", totalDischarge=" + totalDischarge +
                ", totalUseTime=" + totalUseTime +
                ", totalUseCount=" + totalUseCount +
                ", overcharge1=" + overcharge1 +
                ", overcharge2=" + overcharge2 +
                ", overcharge3=" + overcharge3 +
                ", overcharge4=" + overcharge4 +
                ", overcharge5=" + overcharge5 +
                ", overcharge6=" + overcharge6 +
                ", overDisCharge1=" + overDisCharge1 +
                ", overDisCharge2=" + overDisCharge2 +
                ", overDisCharge3=" + overDisCharge3 +
                ", overDisCharge4=" + overDisCharge4 +
                ", overDisCharge5=" + overDisCharge5 +
                ", overDisCharge6=" + overDisCharge6 +
                ", batteryBrand='" + batteryBrand + '\'' +
                ", firstTime=" + firstTime +
                ", updateTime=" + updateTime +
                ", ivPath='" + ivPath + '\'' +
                ", isConnected=" + connected +
                '}';
    }
}
