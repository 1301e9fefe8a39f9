// Stand-in for the maker's measurement: raw values plus a simple public body formula in place of its algorithm.
package com.qingniu.scale.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

public class BleScaleData implements Serializable {
    private double weight;
    private Date measureTime;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    private boolean steady;
    private double bmi;
    private double bodyFat;

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public int getResistance50() {
        return resistance50;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public boolean isSteady() {
        return steady;
    }

    public void setSteady(boolean steady) {
        this.steady = steady;
    }

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public double getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(double bodyFat) {
        this.bodyFat = bodyFat;
    }

    public void initWithAthlete(int areaType, int height, int age, int gender, int athleteType) {
        if (height <= 0) {
            return;
        }
        BigDecimal bmiValue = BigDecimal.valueOf(weight).scaleByPowerOfTen(4)
                .divide(BigDecimal.valueOf((long) height * height), 1, RoundingMode.HALF_UP);
        bmi = bmiValue.doubleValue();
        BigDecimal fat = bmiValue.multiply(new BigDecimal("1.2")).add(new BigDecimal("0.23").multiply(BigDecimal.valueOf(age)))
                .subtract(new BigDecimal(gender == 1 ? "16.2" : "5.4"));
        bodyFat = Math.max(0, fat.setScale(1, RoundingMode.HALF_UP).doubleValue());
    }
}
