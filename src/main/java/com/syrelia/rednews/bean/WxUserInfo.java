/*
 * Holds a WeChat user profile parsed from JSON: openid, nickname, sex, province, city, country,
 * head image, unionid and banned content. The same type also reads backend replies that add a
 * state, and the default on state tells such replies apart from WeChat's own.
 */
package com.syrelia.rednews.bean;

import java.io.Serializable;

public class WxUserInfo implements Serializable {

    private String openid;
    private String nickname;
    /**
     * An int, so it reads 0 when the reply leaves it out.
     */
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private String unionid;
    // -1: not sent (WeChat replies carry no state), WxLoginManager then saves none
    private int state = -1;
    private String bannedContent;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public int getState() {
        return state;
    }

    public String getBannedContent() {
        return bannedContent;
    }
}
