/*
 * WiFi credentials and a server address, with three independent checks for the caller to run
 * before use.
 */
package com.qn.device.out;

import java.nio.charset.StandardCharsets;

public class QNWiFiConfig {
    private String ssid;
    private String pwd;
    private String serveUrl;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getServeUrl() {
        return serveUrl;
    }

    public void setServeUrl(String serveUrl) {
        this.serveUrl = serveUrl;
    }

    public boolean checkSSIDVail() {
        if (ssid == null) {
            return false;
        }
        // Counts UTF-8 bytes, not characters: a 12-character name made of 3-byte characters is 36
        // bytes and fails the 32-byte limit.
        int length = ssid.getBytes(StandardCharsets.UTF_8).length;
        return length >= 1 && length <= 32;
    }

    public boolean checkPWDVail() {
        // A null or empty password passes; any other must be 8 to 63 UTF-16 chars long.
        return pwd == null || pwd.isEmpty() || (pwd.length() >= 8 && pwd.length() <= 63);
    }

    public boolean checkServerVail() {
        return serveUrl != null && (serveUrl.startsWith("http://") || serveUrl.startsWith("https://"));
    }
}
