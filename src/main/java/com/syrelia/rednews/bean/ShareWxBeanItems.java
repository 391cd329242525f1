package com.syrelia.rednews.bean;

import java.io.Serializable;
import java.util.List;

public class ShareWxBeanItems implements Serializable {

    private List<ShareWxBeanItem> timelineKeys;
    private List<ShareWxBeanItem> miniKeys;
    private List<ShareWxBeanItem> friendsKeys;

    public List<ShareWxBeanItem> getTimelineKeys() {
        return timelineKeys;
    }

    public void setTimelineKeys(List<ShareWxBeanItem> timelineKeys) {
        this.timelineKeys = timelineKeys;
    }

    public List<ShareWxBeanItem> getMiniKeys() {
        return miniKeys;
    }

    public void setMiniKeys(List<ShareWxBeanItem> miniKeys) {
        this.miniKeys = miniKeys;
    }

    public List<ShareWxBeanItem> getFriendsKeys() {
        return friendsKeys;
    }

    public void setFriendsKeys(List<ShareWxBeanItem> friendsKeys) {
        this.friendsKeys = friendsKeys;
    }

    @Override
    public String toString() {
        return "ShareWxBeanItems{" +
                "timelineKeys=" + timelineKeys +
                ", miniKeys=" + miniKeys +
                ", friendsKeys=" + friendsKeys +
                '}';
    }
}
