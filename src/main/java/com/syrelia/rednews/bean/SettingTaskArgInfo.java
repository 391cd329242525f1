package com.syrelia.rednews.bean;

import java.io.Serializable;

public class SettingTaskArgInfo implements Serializable {

    /**
     * state : 1
     * data : {"dy_attention":"0","dy_comment":"0","id":"40c6c9da6f4d468092bad3d134b1022c","dy_digg":"0","dy_topspeed":"0"}
     */

    private int state;
    private DataBean data;
    private String ifConfigCont;

    public String getIfConfigCont() {
        return ifConfigCont;
    }

    public void setIfConfigCont(String ifConfigCont) {
        this.ifConfigCont = ifConfigCont;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * dy_attention : 0
         * dy_comment : 0
         * id : 40c6c9da6f4d468092bad3d134b1022c
         * dy_digg : 0
         * dy_topspeed : 0
         */
        private String sph_entrance_type;
        private String dy_attention;
        private String dy_comment;
        private String id;
        private String dy_digg;
        private String dy_topspeed;

        private String gzh_digg_count;
        private String gzh_attention_count;
        private String gzh_in_sight_count;
        private String ghz_watch_count;
        private String sph_watch_count;
        private String sph_play_count;
        private String sph_attention_count;
        private String sph_search_count;
        private String sph_digg_count;
        private String sph_collect_count;
        private String dy_comment_count;
        private String dy_attention_count;
        private String dy_digg_count;
        private String gzh_digg;
        private String gzh_attention;
        private String gzh_in_sight;
        private String ghz_watch;
        private String sph_watch;
        private String sph_attention;
        private String sph_search;
        private String sph_digg;
        private String sph_collect;
        private String sph_play;

        public String getSph_entrance_type() {
            return sph_entrance_type;
        }

        public void setSph_entrance_type(String sph_entrance_type) {
            this.sph_entrance_type = sph_entrance_type;
        }

        public String getGzh_digg_count() {
            return gzh_digg_count;
        }

        public void setGzh_digg_count(String gzh_digg_count) {
            this.gzh_digg_count = gzh_digg_count;
        }

        public String getGzh_attention_count() {
            return gzh_attention_count;
        }

        public void setGzh_attention_count(String gzh_attention_count) {
            this.gzh_attention_count = gzh_attention_count;
        }

        public String getGzh_in_sight_count() {
            return gzh_in_sight_count;
        }

        public void setGzh_in_sight_count(String gzh_in_sight_count) {
            this.gzh_in_sight_count = gzh_in_sight_count;
        }

        public String getGhz_watch_count() {
            return ghz_watch_count;
        }

        public void setGhz_watch_count(String ghz_watch_count) {
            this.ghz_watch_count = ghz_watch_count;
        }

        public String getSph_watch_count() {
            return sph_watch_count;
        }

        public void setSph_watch_count(String sph_watch_count) {
            this.sph_watch_count = sph_watch_count;
        }

        public String getSph_play_count() {
            return sph_play_count;
        }

        public void setSph_play_count(String sph_play_count) {
            this.sph_play_count = sph_play_count;
        }

        public String getSph_attention_count() {
            return sph_attention_count;
        }

        public void setSph_attention_count(String sph_attention_count) {
            this.sph_attention_count = sph_attention_count;
        }

        public String getSph_search_count() {
            return sph_search_count;
        }

        public void setSph_search_count(String sph_search_count) {
            this.sph_search_count = sph_search_count;
        }

        public String getSph_digg_count() {
            return sph_digg_count;
        }

        public void setSph_digg_count(String sph_digg_count) {
            this.sph_digg_count = sph_digg_count;
        }

        public String getSph_collect_count() {
            return sph_collect_count;
        }

        public void setSph_collect_count(String sph_collect_count) {
            this.sph_collect_count = sph_collect_count;
        }

        public String getDy_comment_count() {
            return dy_comment_count;
        }

        public void setDy_comment_count(String dy_comment_count) {
            this.dy_comment_count = dy_comment_count;
        }

        public String getDy_attention_count() {
            return dy_attention_count;
        }

        public void setDy_attention_count(String dy_attention_count) {
            this.dy_attention_count = dy_attention_count;
        }

        public String getDy_digg_count() {
            return dy_digg_count;
        }

        public void setDy_digg_count(String dy_digg_count) {
            this.dy_digg_count = dy_digg_count;
        }

        public String getSph_play() {
            return sph_play;
        }

        public void setSph_play(String sph_play) {
            this.sph_play = sph_play;
        }

        public String getDy_topspeed() {
            return dy_topspeed;
        }

        public void setDy_topspeed(String dy_topspeed) {
            this.dy_topspeed = dy_topspeed;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGzh_digg() {
            return gzh_digg;
        }

        public void setGzh_digg(String gzh_digg) {
            this.gzh_digg = gzh_digg;
        }

        public String getGzh_attention() {
            return gzh_attention;
        }

        public void setGzh_attention(String gzh_attention) {
            this.gzh_attention = gzh_attention;
        }

        public String getGzh_in_sight() {
            return gzh_in_sight;
        }

        public void setGzh_in_sight(String gzh_in_sight) {
            this.gzh_in_sight = gzh_in_sight;
        }

        public String getGhz_watch() {
            return ghz_watch;
        }

        public void setGhz_watch(String ghz_watch) {
            this.ghz_watch = ghz_watch;
        }

        public String getSph_watch() {
            return sph_watch;
        }

        public void setSph_watch(String sph_watch) {
            this.sph_watch = sph_watch;
        }

        public String getSph_attention() {
            return sph_attention;
        }

        public void setSph_attention(String sph_attention) {
            this.sph_attention = sph_attention;
        }

        public String getSph_search() {
            return sph_search;
        }

        public void setSph_search(String sph_search) {
            this.sph_search = sph_search;
        }

        public String getSph_digg() {
            return sph_digg;
        }

        public void setSph_digg(String sph_digg) {
            this.sph_digg = sph_digg;
        }

        public String getSph_collect() {
            return sph_collect;
        }

        public void setSph_collect(String sph_collect) {
            this.sph_collect = sph_collect;
        }

        public String getDy_comment() {
            return dy_comment;
        }

        public void setDy_comment(String dy_comment) {
            this.dy_comment = dy_comment;
        }

        public String getDy_attention() {
            return dy_attention;
        }

        public void setDy_attention(String dy_attention) {
            this.dy_attention = dy_attention;
        }

        public String getDy_digg() {
            return dy_digg;
        }

        public void setDy_digg(String dy_digg) {
            this.dy_digg = dy_digg;
        }
    }
}
