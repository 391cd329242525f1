/*
 * Models the system configuration reply: a status and a message, both held as strings, and a
 * DataBean. The DataBean carries the course video, the Douyin speed values, a blacklist, a time, a
 * switch, and the upgrade version, notes and URL. Everything is read-only through getters after
 * parsing.
 */
package com.syrelia.rednews.bean;

import java.io.Serializable;
import java.util.List;

public class SystemConfig implements Serializable {

    private String status;
    private String msgContent;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String videoCourse;
        private List<String> listDouyinTopspeed;
        private String minDyTopspeed;
        private List<String> dyBlackAssignlist;
        /**
         * A boxed Long, so it is null when the reply leaves it out, while upgradeVersions reads as
         * 0 in that case.
         */
        private Long time;
        private String modSwitch;
        private int upgradeVersions;
        private String description;
        private String url;

        public String getVideoCourse() {
            return videoCourse;
        }

        public List<String> getListDouyinTopspeed() {
            return listDouyinTopspeed;
        }

        public String getMinDyTopspeed() {
            return minDyTopspeed;
        }

        public List<String> getDyBlackAssignlist() {
            return dyBlackAssignlist;
        }

        public Long getTime() {
            return time;
        }

        public String getModSwitch() {
            return modSwitch;
        }

        public int getUpgradeVersions() {
            return upgradeVersions;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }
    }
}
