package com.syrelia.rednews.bean;

public class DYUserInfoBean {

    private UserInfoItem user_info;

    public UserInfoItem getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoItem user_info) {
        this.user_info = user_info;
    }

    public static class UserInfoItem {

        private String favoriting_count;
        private String following_count;

        public String getFavoriting_count() {
            return favoriting_count;
        }

        public void setFavoriting_count(String favoriting_count) {
            this.favoriting_count = favoriting_count;
        }

        public String getFollowing_count() {
            return following_count;
        }

        public void setFollowing_count(String following_count) {
            this.following_count = following_count;
        }
    }
}
