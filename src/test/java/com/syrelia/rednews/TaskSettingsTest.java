/*
 * Exercises SettingTaskActivity, opened from SettingActivity's task row while logged in as
 * oStub0001, against the backend's saved task settings. Tapping a switch uploads that single
 * choice at once, whereas the count fields and the entrance radio choice are sent only when the
 * user leaves, by the on-screen back button or by the system back key. Every upload is
 * asynchronous, so each tap is followed by waitUntil on stored(), which fetches the server's copy
 * through the app's own API client. A failed upload must revert the switch without that revert
 * being uploaded as a new choice.
 */
package com.syrelia.rednews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.syrelia.android.R;
import com.syrelia.rednews.bean.SettingTaskArgInfo;
import com.syrelia.rednews.utils.ApiClient;
import com.syrelia.rednews.utils.AppConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Task settings, from the settings' task row, logged in as user 1; the stand-in keeps each choice. */
public class TaskSettingsTest extends AppTest {

    @Test
    public void choicesUploadAndCountsAreSentOnLeaving() throws Exception {
        // The first open shows the defaults the server hands out for a user with no saved task
        // settings: likes off, a count of 5, and the rb_xd_sj entrance selected.
        SettingActivity settings = openSettings("oStub0001").get();
        SettingTaskActivity task = openTaskSettings(settings);
        assertFalse(task.dy_dz.isChecked());
        assertEquals("5", task.dy_et_dz.getText().toString());
        assertTrue(task.rb_xd_sj.isChecked());
        assertEquals(View.VISIBLE, task.ll_entrance_block.getVisibility());

        tap(task.dy_dz);
        // The upload runs asynchronously, so the stored value is polled rather than read once.
        waitUntil("dy_digg stored", () -> "1".equals(stored().getDy_digg()));
        tap(task.wxvideo_dz);
        waitUntil("sph_digg stored", () -> "1".equals(stored().getSph_digg()));
        // The second upload left dy_digg at "1", because the app sends only the changed choice and
        // the server ignores empty fields.
        assertEquals("1", stored().getDy_digg());

        // turning video likes off asks first: cancel keeps them, OK sends the change
        tap(task.wxvideo_dz);
        // Switching video likes off opens a confirmation dialog instead of uploading at once.
        assertTrue(task.attentionDialog.isShowing());
        assertEquals("确认取消", task.dialogTitle.getText().toString());
        // Cancel leaves the switch checked and sends nothing.
        tap(task.dialogView.findViewById(R.id.cancel));
        assertTrue(task.wxvideo_dz.isChecked());
        tap(task.wxvideo_dz);
        // OK confirms the change, and "0" is uploaded.
        tap(task.dialogView.findViewById(R.id.ok));
        waitUntil("sph_digg off", () -> "0".equals(stored().getSph_digg()));

        // A typed count is not uploaded yet; it is sent only when the user leaves the page.
        task.dy_et_dz.setText("9");
        // Choosing rb_sph_video is stored as entrance type "2".
        tap(task.rb_sph_video);
        // Leaving by the on-screen back button sends the counts and the entrance type together.
        tap(task.findViewById(R.id.setting_navbtn_back));
        waitUntil("the counts sent", () -> "9".equals(stored().getDy_digg_count()) && "2".equals(stored().getSph_entrance_type()));

        // Opening the page again loads everything from the server, so the checks below prove that
        // the choices were saved and not only shown.
        SettingTaskActivity again = openTaskSettings(settings);
        assertTrue(again.dy_dz.isChecked());
        assertFalse(again.wxvideo_dz.isChecked());
        assertEquals("9", again.dy_et_dz.getText().toString());
        assertTrue(again.rb_sph_video.isChecked());
    }

    @Test
    public void aFailedUploadRevertsTheChoice() throws Exception {
        SettingTaskActivity task = openTaskSettings(openSettings("oStub0001").get());
        // baseUrl is static, so it is restored in finally; otherwise later tests would keep the
        // unreachable address.
        String base = AppConstants.baseUrl;
        try {
            AppConstants.baseUrl = deadUrl();
            // With the base URL pointing at deadUrl(), this upload fails.
            tap(task.dy_gz);
            waitUntil("the failed upload", () -> "数据提交失败".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure the switch reverts to off.
            assertFalse(task.dy_gz.isChecked());
        } finally {
            AppConstants.baseUrl = base;
        }
        // The server still holds the value from before the failed tap.
        assertEquals("0", stored().getDy_attention());
        // the revert was not taken for a choice: the next tap uploads
        tap(task.dy_gz);
        waitUntil("dy_attention stored", () -> "1".equals(stored().getDy_attention()));

        // the system back key sends the counts too
        task.dy_et_gz.setText("7");
        // The test dispatches only the down event of the back key, and that is enough to send the
        // counts.
        task.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitUntil("the counts sent", () -> "7".equals(stored().getDy_attention_count()));
    }

    private SettingTaskActivity openTaskSettings(SettingActivity settings) throws Exception {
        // openNext returns the task activity that this tap started.
        tap(settings.setting_layout_task);
        SettingTaskActivity task = openNext(SettingTaskActivity.class);
        // The test waits until the config has loaded and the settings are shown, so that taps act
        // on the server's values rather than on the layout's initial state.
        waitUntil("the task config", () -> task.task_ll_ui.getVisibility() == View.VISIBLE);
        return task;
    }

    /** What the stand-in keeps for user 1, read back through the app's own API client. */
    private static SettingTaskArgInfo.DataBean stored() {
        // blockingFirst holds the test thread until the reply arrives; the result reflects the
        // server's current state for oStub0001, whatever the activity currently shows.
        return ApiClient.getApiService().getWxSetInfo("oStub0001").blockingFirst().getData();
    }
}
