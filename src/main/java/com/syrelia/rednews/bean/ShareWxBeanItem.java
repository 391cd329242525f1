package com.syrelia.rednews.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One app key entry of timelineKeys/miniKeys/friendsKeys; read as JSON only.
 */
public class ShareWxBeanItem implements Serializable {

    @SerializedName("package")
    private String packageX;
    private String key;
    private String name;
    private String url;
}
