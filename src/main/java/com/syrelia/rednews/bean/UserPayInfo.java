/*
 * Models a user's pay information reply: a state code, a message, and the openid, nickname and
 * head image URL, all read through getters after parsing.
 */
package com.syrelia.rednews.bean;

import java.io.Serializable;

public class UserPayInfo implements Serializable {

    private int state;
    private String msgContent;
    private String openid;
    private String nickname;
    private String headimgurl;

    public int getState() {
        return state;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
