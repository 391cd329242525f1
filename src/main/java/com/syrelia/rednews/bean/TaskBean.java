package com.syrelia.rednews.bean;

public class TaskBean {

    private String task_id;
    private String acount_package_name;
    private String action;
    private String video_author;
    private boolean video_author_search = false; //是否在搜索界面执行该任务
    private String video_id;
    private String video_url;
    private String video_desc;

    private String user_id;
    private String message;
    private String unique_id;

    public boolean isSearchDyDzButtonFirst = true;

    public boolean needCheck = false;

    public boolean isGzFirstInit = true;  //公众号用到 判断是否初始化资料

    public boolean isStartTaskTag = true;  //搜索执行任务 在任务一开始时执行

    private String task_long;
    private String upImgType;

    public String getUnique_id() {
        return unique_id;
    }

    public String setUnique_id(String unique_id) {
        this.unique_id = unique_id;
        return unique_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getAcount_package_name() {
        return acount_package_name;
    }

    public void setAcount_package_name(String acount_package_name) {
        this.acount_package_name = acount_package_name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getVideo_author() {
        return video_author;
    }

    public void setVideo_author(String video_author) {
        this.video_author = video_author;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_desc() {
        return video_desc;
    }

    public void setVideo_desc(String video_desc) {
        this.video_desc = video_desc;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isVideo_author_search() {
        return video_author_search;
    }

    public void setVideo_author_search(boolean video_author_search) {
        this.video_author_search = video_author_search;
    }

    @Override
    public String toString() {
        return "TaskBean{" +
                "task_id='" + task_id + '\'' +
                ", acount_package_name='" + acount_package_name + '\'' +
                ", action='" + action + '\'' +
                ", video_author='" + video_author + '\'' +
                ", video_author_search=" + video_author_search +
                ", video_id='" + video_id + '\'' +
                ", video_url='" + video_url + '\'' +
                ", video_desc='" + video_desc + '\'' +
                ", user_id='" + user_id + '\'' +
                ", message='" + message + '\'' +
                ", unique_id='" + unique_id + '\'' +
                ", isSearchDyDzButtonFirst=" + isSearchDyDzButtonFirst +
                ", needCheck=" + needCheck +
                ", isGzFirstInit=" + isGzFirstInit +
                ", isStartTaskTag=" + isStartTaskTag +
                ", task_long='" + task_long + '\'' +
                ", upImgType='" + upImgType + '\'' +
                '}';
    }

    public String getTask_long() {
        return task_long;
    }

    public void setTask_long(String task_long) {
        this.task_long = task_long;
    }

    public String getUpImgType() {
        return upImgType;
    }

    public void setUpImgType(String upImgType) {
        this.upImgType = upImgType;
    }
}
