package com.syrelia.rednews.bean;

import android.view.accessibility.AccessibilityNodeInfo;

import java.io.Serializable;

public class MiniSmallProjectBean implements Serializable {

    public AccessibilityNodeInfo childButtonNode;
    public String title;
    public int bottom=0;
}
