/*
 * Stand-in for the Getui push SDK's PushManager, which no registry serves: it keeps the client id
 * it makes on registration and hands that id, and the messages delivered to it, to the registered
 * GTIntentService subclass.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> intentServiceClass;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the push service. */
    public void initialize(Context context, Class<? extends PushService> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }

    /** Registers the service that receives the callbacks and hands it the client id. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        newIntentService(context).onReceiveClientId(context, clientId);
    }

    /** Reports that a message was shown or clicked; false when no client is registered. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return clientId != null;
    }

    /**
     * Delivers a transmitted message as the push server would; false when no intent service is
     * registered.
     */
    public boolean deliverTransmitMessage(Context context, String taskId, String messageId, byte[] payload) {
        if (intentServiceClass == null) {
            return false;
        }
        GTTransmitMessage message = new GTTransmitMessage(null, taskId, messageId,
                context.getPackageName(), clientId, payload);
        newIntentService(context).onReceiveMessageData(context, message);
        return true;
    }

    private GTIntentService newIntentService(Context context) {
        try {
            GTIntentService service = intentServiceClass.getConstructor().newInstance();
            service.attach(context.getApplicationContext());
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + intentServiceClass.getName(), e);
        }
    }
}
