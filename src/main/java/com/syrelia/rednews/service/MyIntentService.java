/*
 * Handles push SDK events: stores the client id through the application, and turns transparent
 * message payloads into notifications. The payload is JSON, and types "2" and "3" build an Intent
 * for NavActivity with extras; any other type is dropped. The notification id and the
 * PendingIntent request code are counters in shared preferences, raised after each use so that new
 * notifications and their intents do not replace earlier ones. Any parsing or missing-key error is
 * caught and only printed. The remaining callbacks do nothing.
 */
package com.syrelia.rednews.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.syrelia.android.R;
import com.syrelia.rednews.NavActivity;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.utils.AppUtils;
import com.syrelia.rednews.utils.SpUtils;

import org.json.JSONObject;

public class MyIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientId);
        // Hands the client id to the application object to be stored as the device id.
        MyApplication.myAplication.saveDeviceId(clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        String appid = gtTransmitMessage.getAppid();
        String taskid = gtTransmitMessage.getTaskId();
        String messageid = gtTransmitMessage.getMessageId();
        byte[] payload = gtTransmitMessage.getPayload();
        Log.d("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + gtTransmitMessage.getPkgName() + "\ncid = " + gtTransmitMessage.getClientId());
        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
            // Both counters start at 1 when nothing has been stored yet.
            int notificationId = (Integer) SpUtils.getValue(context, "notifId", 1);
            int requestCode = (Integer) SpUtils.getValue(context, "requestCode", 1);
            String data = new String(payload);
            Log.d("GTIntentService", "receiver payload = " + data);
            try {
                Intent intent;
                JSONObject json = new JSONObject(data);
                // getString, getBoolean and getJSONObject throw when a key is missing, so title,
                // content, can_move, click_disappear and data are all required, even for types
                // that then overwrite or ignore them.
                String title = json.getString("title");
                String message = json.getString("content");
                boolean can_move = json.getBoolean("can_move");
                boolean click_disappear = json.getBoolean("click_disappear");
                JSONObject data_json = json.getJSONObject("data");
                // A payload without a type returns here, so no notification is posted and neither
                // counter is raised.
                if (!json.has("new_messageType")) return;
                String messageType = json.getString("new_messageType");
                switch (messageType) {
                    case "2":
                        Boolean forceUpdate = data_json.getBoolean("update_forceUpdate");
                        // For type "2", the title and text come from the top-level update_title
                        // and update_content, not from data.
                        title = json.getString("update_title");
                        message = json.getString("update_content");
                        // A missing version gives 0 and returns below. Example: pushed version 12
                        // with installed version 11 posts a notification, while 11 against 11
                        // returns.
                        int version = data_json.optInt("version", 0);
                        String url = data_json.getString("update_url");
                        int app_version = AppUtils.getVersionCode(context);
                        // only notify when the pushed version is newer than the installed one
                        if (version == 0 || app_version == 0 || version <= app_version)
                            return;
                        // The update fields are also stored in shared preferences under gt_ keys,
                        // next to the Intent extras.
                        SpUtils.putValue(context, "gt_force_update", forceUpdate);
                        SpUtils.putValue(context, "gt_update_url", url);
                        SpUtils.putValue(context, "gt_update_content", message);
                        SpUtils.putValue(context, "gt_task_id", taskid);
                        SpUtils.putValue(context, "gt_message_id", messageid);
                        SpUtils.putValue(context, "gt_message_version", version);
                        intent = new Intent(this, NavActivity.class);
                        intent.putExtra("new_messageType", messageType);
                        intent.putExtra("forceUpdate", forceUpdate);
                        intent.putExtra("url", url);
                        intent.putExtra("version", version);
                        intent.putExtra("des", message);
                        break;
                    case "3":
                        String taskUrl = data_json.getString("url");
                        intent = new Intent(this, NavActivity.class);
                        intent.putExtra("new_messageType", messageType);
                        intent.putExtra("taskUrl", taskUrl);
                        break;
                    default:
                        return;
                }

                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel id must match the one set on the builder below; creating a
                    // channel that already exists does not add a second one.
                    NotificationChannel channel = new NotificationChannel("2", "广播", NotificationManager.IMPORTANCE_DEFAULT);
                    manager.createNotificationChannel(channel);
                }
                // Each notification gets its own request code, so FLAG_CANCEL_CURRENT only
                // replaces an intent with that code. The first message uses code 1 and stores 2.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                SpUtils.putValue(context, "requestCode", ++requestCode);

                Notification.Builder builder = new Notification.Builder(this);
                builder.setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setWhen(0);
                if (click_disappear) {
                    builder.setAutoCancel(true);
                }
                Notification notification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId("2");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification = builder.build();
                } else {
                    notification = builder.getNotification();
                }
                // Without can_move the notification is marked ongoing, so the user cannot swipe it
                // away.
                if (!can_move) {
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                }
                manager.notify(notificationId, notification);
                // The id is raised only after a notification is posted, so dropped or failed
                // messages do not use up ids.
                SpUtils.putValue(context, "notifId", ++notificationId);
                if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    // The delivery report with action code 90001 is sent only when the user has
                    // notifications enabled.
                    boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                    Log.d("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e("GTIntentService", "onReceiveOnlineState -> " + "state = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }
}
