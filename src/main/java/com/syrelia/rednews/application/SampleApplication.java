package com.syrelia.rednews.application;

import com.tencent.tinker.loader.app.TinkerApplication;

public class SampleApplication extends TinkerApplication {
    public SampleApplication() {
        // The delegate is given as a string and must match MyApplication's full class name.
        super(15, "com.syrelia.rednews.application.MyApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
