/*
 * Models an article-detail reply: a status, a message and the share data for one article. DataBean
 * carries the title, description, links, image, mini-program fields and the view price list.
 * AppSecretsBean nests the lists of app key entries for timeline, friends and mini-program shares.
 * All types here have only getters, so values come from JSON parsing, and fields the reply leaves
 * out keep Java defaults, except shareType.
 */
package com.syrelia.rednews.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArticleDetils implements Serializable {

    private int status;
    private String msgContent;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String title;
        private String desc;
        private String link;
        private String linkT;
        private String imgUrl;
        private String ifLink;
        private String ifLinkT;
        private String miniLink;
        private String miniId;
        private String ifvideo;
        /**
         * Null when the reply omits it, as is every object or list field here.
         */
        private List<String> viewPriceList;
        // -11: not sent, MainActivity keeps its own shareType
        private int shareType = -11;
        /**
         * Null unless the reply contains an appSecrets object.
         */
        private AppSecretsBean appSecrets;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getLink() {
            return link;
        }

        public String getLinkT() {
            return linkT;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getIfLink() {
            return ifLink;
        }

        public String getIfLinkT() {
            return ifLinkT;
        }

        public String getMiniLink() {
            return miniLink;
        }

        public String getMiniId() {
            return miniId;
        }

        public String getIfvideo() {
            return ifvideo;
        }

        public List<String> getViewPriceList() {
            return viewPriceList;
        }

        public int getShareType() {
            return shareType;
        }

        public AppSecretsBean getAppSecrets() {
            return appSecrets;
        }

        public static class AppSecretsBean implements Serializable {

            private List<TimelineKeysBean> timelineKeys;
            private List<FriendsKeysBean> friendsKeys;
            // no getter: MainActivity passes the whole bean through Gson to shareMiniProgram, which reads "miniKeys"
            private List<ShareWxBeanItem> miniKeys;

            public List<TimelineKeysBean> getTimelineKeys() {
                return timelineKeys;
            }

            public List<FriendsKeysBean> getFriendsKeys() {
                return friendsKeys;
            }

            public static class TimelineKeysBean implements Serializable {

                /**
                 * package is a Java keyword, so the JSON field of that name is mapped onto
                 * packageX.
                 */
                @SerializedName("package")
                private String packageX;
                private String key;
                private String name;
                private String url;

                public String getPackageX() {
                    return packageX;
                }

                public String getKey() {
                    return key;
                }

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }
            }

            /**
             * Adds no fields: friends entries have the same four as timeline entries, and the
             * subclass only gives that list its own element type.
             */
            public static class FriendsKeysBean extends TimelineKeysBean {
            }
        }
    }
}
