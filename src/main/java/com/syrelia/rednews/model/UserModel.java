/*
 * Each method builds one backend call on ApiClient's shared service and passes it to
 * ApiClient.deliver, so results arrive on the main thread. The three calls share no state here:
 * loadUserInfo reads MyApplication.openId when it is called, and the two payee calls take their
 * openid from the caller.
 */
package com.syrelia.rednews.model;

import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.bean.UserInfo;
import com.syrelia.rednews.bean.UserPayInfo;
import com.syrelia.rednews.callback.DataCallback;
import com.syrelia.rednews.utils.ApiClient;

public class UserModel {
    /** The logged-in user (MyApplication.openId). */
    public void loadUserInfo(DataCallback<UserInfo> callback) {
        // If openId is empty the interceptor adds no openid, so the query keeps this value as it
        // is.
        ApiClient.deliver(ApiClient.getApiService().getUserInfo(MyApplication.openId), callback);
    }

    /** Binds the WeChat account tagOpenid as openid's payee. */
    public void bindPayAccount(String openid, String nickname, String headimgurl, String tagOpenid, DataCallback<UserPayInfo> callback) {
        ApiClient.deliver(ApiClient.getApiService().bindPayAccount(openid, nickname, headimgurl, tagOpenid), callback);
    }

    /** Changes openid's payee to the WeChat account tagOpenid (pay info state 30). */
    public void updatePayAccount(String openid, String nickname, String headimgurl, String tagOpenid, String unionid, String type,
                               DataCallback<UserPayInfo> callback) {
        ApiClient.deliver(ApiClient.getApiService().updatePayAccount(openid, nickname, headimgurl, tagOpenid, unionid, type), callback);
    }
}
