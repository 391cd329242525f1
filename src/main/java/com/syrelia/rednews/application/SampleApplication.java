/*
 * The Application class the system starts. It tells Tinker to run MyApplication as the delegate,
 * load through TinkerLoader and enable all Tinker features, passing false as the final flag.
 */
package com.syrelia.rednews.application;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class SampleApplication extends TinkerApplication {
    public SampleApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.syrelia.rednews.application.MyApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
