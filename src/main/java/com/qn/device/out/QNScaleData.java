/*
 * Read-only view of one measurement's weight, BMI, body fat, heart rate and time, filled only by
 * convertDataWithPhysiqueCalculation.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;

import java.util.Date;

public class QNScaleData {
    private double weight;
    private double bmi;
    private double bodyFat;
    private int heartRate;
    private Date measureTime;

    /**
     * Copies values the BleScaleData already holds and returns this for chaining; it computes
     * nothing itself, and measureTime keeps the same Date instance.
     */
    public QNScaleData convertDataWithPhysiqueCalculation(BleScaleData data) {
        weight = data.getWeight();
        bmi = data.getBmi();
        bodyFat = data.getBodyFat();
        heartRate = data.getHeartRate();
        measureTime = data.getMeasureTime();
        return this;
    }

    public double getWeight() {
        return weight;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBodyFat() {
        return bodyFat;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public Date getMeasureTime() {
        return measureTime;
    }
}
