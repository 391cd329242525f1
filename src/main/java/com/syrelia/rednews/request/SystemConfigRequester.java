package com.syrelia.rednews.request;

import com.syrelia.rednews.bean.SystemConfig;
import com.syrelia.rednews.callback.DataCallback;
import com.syrelia.rednews.utils.ApiClient;

public class SystemConfigRequester {
    /** type: "1" at start-up (SplashActivity), "2" for the update check (SettingActivity). */
    public void loadSystemConfig(String type, DataCallback<SystemConfig> callback) {
        ApiClient.deliver(ApiClient.getApiService().getSystemConfig(type), callback);
    }
}
