package com.syrelia.rednews.bean;

import java.io.Serializable;

public class PLContentBean implements Serializable {

    public String verifyTaskId;
    public int verifyPage = 0;
    public String verifyNickname;
    public String verifyComment;
    public String verifyVideoId;
    public int verifyIfAssign;
    public int scrollCount = 0;
    public int isOut = 0;
    public boolean isOverTime = false;

    @Override
    public String toString() {
        return "PLContentBean{" +
                "verifyTaskId='" + verifyTaskId + '\'' +
                ", verifyPage=" + verifyPage +
                ", verifyNickname='" + verifyNickname + '\'' +
                ", verifyComment='" + verifyComment + '\'' +
                ", verifyVideoId='" + verifyVideoId + '\'' +
                ", scrollCount=" + scrollCount +
                ", isOut=" + isOut +
                ", isOverTime=" + isOverTime +
                '}';
    }
}
