/*
 * Models an article-list reply, where data.list holds one ListBean per article with its id, title,
 * prices, cover images, label and type. Every field except open is read from JSON through getters.
 * Open has a setter and is kept on the item itself.
 */
package com.syrelia.rednews.bean;

import java.io.Serializable;
import java.util.List;

public class ArticleList implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {

            private String id;
            private String title;
            private int viewPrice;
            private int maxViewPrice;
            private String coverImgList;
            private String label;
            private int type;
            /**
             * Starts false unless the reply sets it, and setOpen changes it for as long as this
             * object lives.
             */
            private boolean open;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getViewPrice() {
                return viewPrice;
            }

            public int getMaxViewPrice() {
                return maxViewPrice;
            }

            public String getCoverImgList() {
                return coverImgList;
            }

            public String getLabel() {
                return label;
            }

            public int getType() {
                return type;
            }

            public boolean isOpen() {
                return open;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }
        }
    }
}
