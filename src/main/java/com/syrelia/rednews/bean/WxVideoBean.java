package com.syrelia.rednews.bean;

import android.view.accessibility.AccessibilityNodeInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class WxVideoBean implements Serializable {

    private AccessibilityNodeInfo wxVideoItemCLick;
    private ArrayList<String> wxVideoItemTexts;

    public AccessibilityNodeInfo getWxVideoItemCLick() {
        return wxVideoItemCLick;
    }

    public void setWxVideoItemCLick(AccessibilityNodeInfo wxVideoItemCLick) {
        this.wxVideoItemCLick = wxVideoItemCLick;
    }

    public ArrayList<String> getWxVideoItemTexts() {
        return wxVideoItemTexts;
    }

    public void setWxVideoItemTexts(ArrayList<String> wxVideoItemTexts) {
        this.wxVideoItemTexts = wxVideoItemTexts;
    }

    @Override
    public String toString() {
        return "WxVideoBean{" +
                "wxVideoItemCLick=" + wxVideoItemCLick +
                ", wxVideoItemTexts=" + wxVideoItemTexts +
                '}';
    }
}
