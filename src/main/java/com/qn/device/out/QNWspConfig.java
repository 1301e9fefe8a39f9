/*
 * Extends the user scale config with a location as longitude and latitude strings, a flag to read
 * the serial number, and a data URL. All four are stored unparsed and unchecked, and inherited
 * fields keep their base defaults.
 */
package com.qn.device.out;

public class QNWspConfig extends QNUserScaleConfig {
    private String longitude;
    private String latitude;
    private boolean readSN;
    private String dataUrl;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isReadSN() {
        return readSN;
    }

    public void setReadSN(boolean readSN) {
        this.readSN = readSN;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }
}
