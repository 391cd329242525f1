package com.syrelia.rednews.floatballlib;

import android.app.Application;
import android.util.DisplayMetrics;

import com.syrelia.rednews.application.MyApplication;

/**
 * The float-ball module that MyApplication registers with the module registry, which creates it
 * and starts it through onCreate. The app keeps no float ball of its own, so the module
 * only measures the screen that the overlays (JPFocusActivity's point picker) are sized from.
 */
public class FloatBallModule {

    public void onCreate(Application application) {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        MyApplication.screenWidthInt = metrics.widthPixels;
        MyApplication.screenHeightInt = metrics.heightPixels;
    }
}
