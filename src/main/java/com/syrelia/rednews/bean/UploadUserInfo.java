/*
 * Models the reply to a user-info upload: status and state codes, and a time held as a boxed Long
 * that is null when absent. Its data holds the openid and any banned content text, and there are
 * only getters.
 */
package com.syrelia.rednews.bean;

import java.io.Serializable;

public class UploadUserInfo implements Serializable {

    private int status;
    private int state;
    private Long time;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public int getState() {
        return state;
    }

    public Long getTime() {
        return time;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String openid;
        private String bannedContent;

        public String getOpenid() {
            return openid;
        }

        public String getBannedContent() {
            return bannedContent;
        }
    }
}
