package com.syrelia.rednews.bean;

public class ServiceCheckInfoResponseBean {

    /**
     * ifSetting : 0/1 界面类型
     * ifDyurl : 0/1
     * ifPrivacy : 0/1
     * content : 返回当前版本ifSetting
     */

    private int ifSetting;
    private int ifDyurl;
    private int ifPrivacy;
    private String content;
    private int ifUid;

    public int getIfSetting() {
        return ifSetting;
    }

    public void setIfSetting(int ifSetting) {
        this.ifSetting = ifSetting;
    }

    public int getIfDyurl() {
        return ifDyurl;
    }

    public void setIfDyurl(int ifDyurl) {
        this.ifDyurl = ifDyurl;
    }

    public int getIfPrivacy() {
        return ifPrivacy;
    }

    public void setIfPrivacy(int ifPrivacy) {
        this.ifPrivacy = ifPrivacy;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIfUid() {
        return ifUid;
    }

    public void setIfUid(int ifUid) {
        this.ifUid = ifUid;
    }

    @Override
    public String toString() {
        return "ServiceCheckInfoResponseBean{" +
                "ifSetting=" + ifSetting +
                ", ifDyurl=" + ifDyurl +
                ", ifPrivacy=" + ifPrivacy +
                ", content='" + content + '\'' +
                '}';
    }
}
