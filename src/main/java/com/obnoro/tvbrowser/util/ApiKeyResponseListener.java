/*
 * Takes a decoded ApiKeyData response from a Volley request and, when both the response and its
 * inner ApiKey are present, installs that key through IqiyiApiUrls.setCustomApiKey.
 */
package com.obnoro.tvbrowser.util;

import com.android.volley.Response;
import com.obnoro.tvbrowser.content.iqiyi.IqiyiApiUrls;
import com.obnoro.tvbrowser.content.iqiyi.bean.ApiKey;
import com.obnoro.tvbrowser.content.iqiyi.bean.ApiKeyData;

final class ApiKeyResponseListener implements Response.Listener<ApiKeyData> {
    @Override
    public void onResponse(ApiKeyData apiKeyData) {
        if (null != apiKeyData) {
            ApiKey apiKey = apiKeyData.getData();
            if (null!= apiKey)
                IqiyiApiUrls.setCustomApiKey(apiKey.getApiKey());
        }
    }
}
