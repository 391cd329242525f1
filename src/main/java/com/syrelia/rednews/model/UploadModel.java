/*
 * Sends the eleven registration fields as one form POST on the shared ApiService, and
 * ApiClient.deliver runs it on the io scheduler and returns the UploadUserInfo bean, or the error
 * message, to the callback.
 */
package com.syrelia.rednews.model;

import com.syrelia.rednews.bean.UploadUserInfo;
import com.syrelia.rednews.callback.DataCallback;
import com.syrelia.rednews.utils.ApiClient;

public class UploadModel {
    /** Registers (or logs in) the WeChat user; the reply carries the app's openid. */
    public void uploadUserInfo(String deviceId, String city, String country, String headimgurl, String channelId, String inviteId,
                               String unionid, String province, String nickname, String sex, String modal,
                               DataCallback<UploadUserInfo> callback) {
        ApiClient.deliver(ApiClient.getApiService().uploadUserInfo(deviceId, city, country, headimgurl, channelId, inviteId,
                unionid, province, nickname, sex, modal), callback);
    }
}
