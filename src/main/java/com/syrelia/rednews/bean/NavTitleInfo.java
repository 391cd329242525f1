/*
 * Models a reply listing navigation titles: a status, a message, and data as a list of id and name
 * pairs. Unlike the other beans here, DataBean also has a constructor, so entries can be built in
 * code as well as parsed.
 */
package com.syrelia.rednews.bean;

import java.io.Serializable;
import java.util.List;

public class NavTitleInfo implements Serializable {

    private int status;
    private String msgContent;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int id;
        private String name;

        public DataBean(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
