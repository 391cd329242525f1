/*
 * Carries the withdrawal tip rows for the my tab, each with a title, content and an isGetDescribe
 * string. MyFr passes null to the adapter in place of the list when the user data has no
 * tipsExchange.
 */
package com.syrelia.rednews.bean;

import java.io.Serializable;
import java.util.List;

public class TipsExchange implements Serializable {

    // the rows WithdrawalAdapter shows
    private List<ContentListBean> contentList;

    public List<ContentListBean> getContentList() {
        return contentList;
    }

    public static class ContentListBean implements Serializable {

        private String title;
        private String content;
        private String isGetDescribe;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getIsGetDescribe() {
            return isGetDescribe;
        }
    }
}
