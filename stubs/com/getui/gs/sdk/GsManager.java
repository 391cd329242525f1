/*
 * Stand-in for Getui's GsManager (user-growth SDK), which no registry serves: there is no Getui
 * service on this machine to report to, so init has nothing to set up.
 */
package com.getui.gs.sdk;

import android.content.Context;

public class GsManager {

    private static final GsManager INSTANCE = new GsManager();

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
