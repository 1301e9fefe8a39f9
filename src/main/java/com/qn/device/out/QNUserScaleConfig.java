/*
 * Bundle of what a user-aware scale connection needs: the current user, a user list, indices to
 * delete, flags for visitor, change and register modes, a screen-off delay, and optional WiFi and
 * OTA settings. Fields are stored as given; only deleteUsers is guarded against null. QNWspConfig
 * extends this class with location and data settings.
 */
package com.qn.device.out;

import java.util.ArrayList;
import java.util.List;

public class QNUserScaleConfig {
    private QNUser curUser;
    /**
     * Starts null, unlike deleteUsers, so readers must handle a missing list.
     */
    private List<QNUser> userlist;
    /**
     * Never null: it starts empty, and setDeleteUsers replaces null with a new empty list.
     */
    private List<Integer> deleteUsers = new ArrayList<>();
    private boolean visitor;
    private boolean change;
    private boolean regist;
    private boolean delayScreenOff;
    private QNWiFiConfig wifiConfig;
    private QNBleOTAConfig otaConfig;
    /**
     * Both strings start empty rather than null, but their setters accept null.
     */
    private String otaUrl = "";
    private String encryption = "";

    public QNUser getCurUser() {
        return curUser;
    }

    public void setCurUser(QNUser curUser) {
        this.curUser = curUser;
    }

    public List<QNUser> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<QNUser> userlist) {
        this.userlist = userlist;
    }

    /**
     * Returns the live list, so anything a caller adds changes this config.
     */
    public List<Integer> getDeleteUsers() {
        return deleteUsers;
    }

    public void setDeleteUsers(List<Integer> deleteUsers) {
        this.deleteUsers = deleteUsers == null ? new ArrayList<>() : deleteUsers;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public boolean isRegist() {
        return regist;
    }

    public void setRegist(boolean regist) {
        this.regist = regist;
    }

    public boolean isDelayScreenOff() {
        return delayScreenOff;
    }

    public void setDelayScreenOff(boolean delayScreenOff) {
        this.delayScreenOff = delayScreenOff;
    }

    public QNWiFiConfig getWifiConfig() {
        return wifiConfig;
    }

    public void setWifiConfig(QNWiFiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public QNBleOTAConfig getOtaConfig() {
        return otaConfig;
    }

    public void setOtaConfig(QNBleOTAConfig otaConfig) {
        this.otaConfig = otaConfig;
    }

    public String getOtaUrl() {
        return otaUrl;
    }

    public void setOtaUrl(String otaUrl) {
        this.otaUrl = otaUrl;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }
}
