/*
 * Mutable holder for an API key and an IP string; both are null until their setters are called.
 */
package com.obnoro.tvbrowser.content.iqiyi.bean;

public class ApiKey {
    private String apiKey = null;
    private String ip = null;

    public String getApiKey() {
        return this.apiKey;
    }

    public String getIp() {
        return this.ip;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
