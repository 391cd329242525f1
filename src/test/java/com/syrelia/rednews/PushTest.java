/*
 * Feeds JSON transmit messages to the push SDK's PushManager and checks the notifications the
 * app's push handling posts. Type 3 becomes a task notification that opens NavActivity with the
 * task URL. Type 2 becomes an update notification that carries the update extras, but only when
 * its version is newer than the app. Every other message is dropped, so the notification count is
 * the main measure. The test also checks that the device id set at startup is the one saved in
 * preferences.
 */
package com.syrelia.rednews;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.syrelia.rednews.application.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

/** The push service MyApplication registers at the start, fed through the Getui stand-in. */
public class PushTest extends AppTest {

    @Test
    public void clientIdIsTheDeviceIdAndMessagesTwoAndThreeBecomeNotifications() {
        // The device id must be set at startup and saved under "deviceid" in "shared_file". An
        // empty default would fail the equality check if nothing was saved.
        assertFalse(TextUtils.isEmpty(MyApplication.deviceId));
        assertEquals(MyApplication.deviceId, app.getSharedPreferences("shared_file", 0).getString("deviceid", ""));

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        push("{'title':'Task','content':'New task','can_move':true,'click_disappear':true,'new_messageType':'3',"
                + "'data':{'url':'http://127.0.0.1/xs/task'}}");
        // The task notification is the first one posted and carries id 1. The update below carries
        // id 2.
        assertEquals(1, notifications.size());
        Notification task = notifications.getNotification(1);
        assertEquals("Task", task.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens NavActivity with "new_messageType" 3. The task URL is
        // copied from data.url into "taskUrl".
        Intent open = shadowOf(task.contentIntent).getSavedIntent();
        assertEquals(NavActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("new_messageType"));
        assertEquals("http://127.0.0.1/xs/task", open.getStringExtra("taskUrl"));

        // The update's title and text come from update_title and update_content, not from title
        // and content. Its version is filled in through %d so the same message can be sent as
        // newer or not.
        String update = "{'title':'t','content':'c','can_move':false,'click_disappear':true,'new_messageType':'2',"
                + "'update_title':'Update','update_content':'Fixes',"
                + "'data':{'update_forceUpdate':true,'update_url':'http://127.0.0.1/kuaibao/download/rednews.apk','version':%d}}";
        push(String.format(update, 2));
        assertEquals(2, notifications.size());
        Notification offer = notifications.getNotification(2);
        assertEquals("Update", offer.extras.getString(Notification.EXTRA_TITLE));
        // With can_move false and click_disappear true, the update is both ongoing and
        // auto-cancelled.
        assertTrue((offer.flags & Notification.FLAG_ONGOING_EVENT) != 0 && (offer.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        open = shadowOf(offer.contentIntent).getSavedIntent();
        assertEquals("2", open.getStringExtra("new_messageType"));
        assertTrue(open.getBooleanExtra("forceUpdate", false));
        assertEquals("http://127.0.0.1/kuaibao/download/rednews.apk", open.getStringExtra("url"));
        assertEquals("Fixes", open.getStringExtra("des"));
        // The extras follow the intent NavActivity reads for type 2: forceUpdate, url, des, and
        // version copied as an int.
        assertEquals(2, open.getIntExtra("version", 0));

        // ignored: an update not newer than this app (versionCode 1), other types, no type
        push(String.format(update, 1));
        push("{'title':'t','content':'c','can_move':true,'click_disappear':true,'new_messageType':'4','data':{}}");
        push("{'title':'t','content':'c','can_move':true,'click_disappear':true,'data':{}}");
        assertEquals(2, notifications.size());
    }

    /**
     * Single quotes are swapped for double quotes so the JSON above can be written without
     * escapes. The message is then delivered as UTF-8 bytes with fixed task and message ids, and
     * the delivery must be accepted.
     */
    private void push(String json) {
        assertTrue(PushManager.getInstance().deliverTransmitMessage(app, "task1", "msg1", json.replace('\'', '"').getBytes(UTF_8)));
    }
}
