package com.syrelia.rednews.bean;

import android.view.accessibility.AccessibilityNodeInfo;

import java.io.Serializable;

public class FriendContentBean implements Serializable {

    private AccessibilityNodeInfo friendNodeInfo;
    private int ImageCount = 0;

    public AccessibilityNodeInfo getFriendNodeInfo() {
        return friendNodeInfo;
    }

    public void setFriendNodeInfo(AccessibilityNodeInfo friendNodeInfo) {
        this.friendNodeInfo = friendNodeInfo;
    }

    public int getImageCount() {
        return ImageCount;
    }

    public void setImageCount(int imageCount) {
        ImageCount = imageCount;
    }
}
