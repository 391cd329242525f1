package com.syrelia.rednews.floatballlib;

import android.app.Application;

/**
 * The float-ball module that MyApplication registers with the module registry, which creates it
 * and starts it through onCreate. The first commit keeps no float ball of its own, so the module
 * only holds on to the application it was started with.
 */
public class FloatBallModule {
    private Application application;

    public FloatBallModule() {
    }

    public void onCreate(Application application) {
        this.application = application;
    }
}
