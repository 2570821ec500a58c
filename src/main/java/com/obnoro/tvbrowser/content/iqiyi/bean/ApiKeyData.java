package com.obnoro.tvbrowser.content.iqiyi.bean;

/**
 * The devCheck answer: its "data" holds the API key.
 */
public class ApiKeyData {
    private ApiKey data = null;

    public ApiKey getData() {
        return this.data;
    }
}
