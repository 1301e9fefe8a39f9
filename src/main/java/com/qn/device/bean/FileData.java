/*
 * Mutable data holder with no validation or logic: each field is read and written only through its
 * paired getter and setter, and nothing here checks values or ties one field to another.
 */
package com.qn.device.bean;

import org.json.JSONObject;

public class FileData {
    private String appId;
    private String packageNameArray;
    private long updateTimeStamp;
    private int serverType;
    private boolean physique;
    /**
     * Stored and returned as the same JSONObject reference, so a caller that changes the returned
     * object changes this holder's state too.
     */
    private JSONObject models;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageNameArray() {
        return packageNameArray;
    }

    public void setPackageNameArray(String packageNameArray) {
        this.packageNameArray = packageNameArray;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public boolean isPhysique() {
        return physique;
    }

    public void setPhysique(boolean physique) {
        this.physique = physique;
    }

    public JSONObject getModels() {
        return models;
    }

    public void setModels(JSONObject models) {
        this.models = models;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so null fields print as "null" and models prints through
        // JSONObject's own toString.
        return "FileData{appId=" + appId + ", packageNameArray=" + packageNameArray
                + ", updateTimeStamp=" + updateTimeStamp + ", serverType=" + serverType
                + ", physique=" + physique + ", models=" + models + "}";
    }
}
