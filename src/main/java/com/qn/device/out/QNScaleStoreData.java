/*
 * Holds one raw measurement together with its user and device, and computes full results on
 * demand. generateScaleData rebuilds a BleScaleData from the raw fields, lets it compute using the
 * user's height, age, gender and athlete type, then copies the results into a new QNScaleData.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;

import java.util.Date;

public class QNScaleStoreData {
    private double weight;
    private Date measureTime;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    private int category;
    private QNUser user;
    private QNBleDevice bleDevice;

    public QNScaleData generateScaleData() {
        // A fresh BleScaleData on every call, so repeated calls do not share state and each
        // returns a new QNScaleData.
        BleScaleData data = new BleScaleData();
        data.setWeight(weight);
        data.setMeasureTime(measureTime);
        data.setResistance50(resistance50);
        data.setResistance500(resistance500);
        data.setHeartRate(heartRate);
        // With no user, or a gender other than exactly male or female, toBleUser gives null. The
        // athlete setup is then skipped, and only the raw values reach the result.
        BleUser bleUser = user == null ? null : user.toBleUser(user);
        if (bleUser != null) {
            data.initWithAthlete(1, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(), bleUser.getAthleteType());
        }
        return new QNScaleData().convertDataWithPhysiqueCalculation(data);
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    public void setBleDevice(QNBleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }
}
