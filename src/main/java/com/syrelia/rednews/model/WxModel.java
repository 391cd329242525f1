package com.syrelia.rednews.model;

import com.syrelia.rednews.bean.WxUserInfo;
import com.syrelia.rednews.callback.DataCallback;
import com.syrelia.rednews.utils.ApiClient;

public class WxModel {
    /** url: WeChat's sns/userinfo URL with the access token and openid. */
    public void loadWxUserInfo(String url, DataCallback<WxUserInfo> callback) {
        ApiClient.deliver(ApiClient.getApiService().getWxUserInfo(url), callback);
    }
}
