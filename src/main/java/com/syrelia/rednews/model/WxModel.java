package com.syrelia.rednews.model;

import com.syrelia.rednews.bean.WxUserInfo;
import com.syrelia.rednews.callback.DataCallback;
import com.syrelia.rednews.utils.ApiClient;
import com.syrelia.rednews.utils.AppConstants;

public class WxModel {
    /** url: WeChat's sns/userinfo URL with the access token and openid. */
    public void loadWxUserInfo(String url, DataCallback<WxUserInfo> callback) {
        // A run against the backend stand-in (the server_type setting) has it answer for WeChat too.
        if (AppConstants.localUrl.equals(AppConstants.baseUrl)) {
            url = AppConstants.localUrl.replace("kuaibao/", "") + url.substring(url.indexOf("sns/"));
        }
        ApiClient.deliver(ApiClient.getApiService().getWxUserInfo(url), callback);
    }
}
