/*
 * Stand-in for the Getui push SDK's PushService, which no registry serves: the service the push
 * connection runs in; there is no push server here, so it only exists to be started.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
