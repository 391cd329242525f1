package com.syrelia.rednews.bean;

import java.io.Serializable;

public class UploadShotInfo implements Serializable {

    /**
     * code : 200
     * data : {"imagepath":"/shot_img/1567061360989.jpg"}
     * shot_img : screenshot-share
     */

    private int code;
    private UploadShotBean data;
    private String shot_img;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UploadShotBean getData() {
        return data;
    }

    public void setData(UploadShotBean data) {
        this.data = data;
    }

    public String getShot_img() {
        return shot_img;
    }

    public void setShot_img(String shot_img) {
        this.shot_img = shot_img;
    }

    @Override
    public String toString() {
        return "UploadShotInfo{" +
                "code=" + code +
                ", data=" + data +
                ", shot_img='" + shot_img + '\'' +
                '}';
    }
}
