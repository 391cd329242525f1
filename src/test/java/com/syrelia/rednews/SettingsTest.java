/*
 * Covers SettingActivity, opened from the my tab for a chosen user, row by row. It checks the
 * plain rows that start pages or uploads, the payee dialog, the update download, and logout. It
 * then checks the switches that send their state to the server and turn back when the request
 * fails, with baseUrl pointed at a dead address and always restored in finally. The push switch
 * follows the notification permission on each resume. Last comes the video course player, fed
 * through ShadowMediaPlayer.
 */
package com.syrelia.rednews;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.syrelia.android.R;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.utils.AppConstants;
import com.syrelia.rednews.utils.SpUtils;
import com.syrelia.rednews.videolib.surfaceview.SurfaceViewVideoActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** Settings, reached from the my tab logged in as a seeded user. */
public class SettingsTest extends AppTest {

    @Test
    public void settingsRowsFromTheMyTab() throws Exception {
        SettingActivity settings = openSettings("oStub0001").get();
        // The version row shows the version name "1.0.1", the same value the page bridge reports.
        assertEquals("1.0.1", settings.tvVersion.getText().toString());

        // user 1 has no master: auto-transfer is refused
        tap(settings.swSound);
        assertEquals("无绑定师傅，暂不开启", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.swSound.isChecked());

        // The protocol and privacy pages live under commonUrl, but the about page lives under
        // baseUrl.
        tap(settings.btnProtocal);
        assertEquals(AppConstants.commonUrl + "yonghu.html", nextStarted(MainActivity.class).getStringExtra("url"));
        tap(settings.btnPrivacy);
        assertEquals(AppConstants.commonUrl + "yingsi.html", nextStarted(MainActivity.class).getStringExtra("url"));
        tap(settings.btnAbout);
        assertEquals(AppConstants.baseUrl + "about.html", nextStarted(MainActivity.class).getStringExtra("url"));

        // The upload count is taken before the tap. Success means at least one new upload and the
        // loading dialog closed again.
        int uploads = backend.uploads().size();
        tap(settings.findViewById(R.id.setting_layout_log));
        waitUntil("the log upload", () -> backend.uploads().size() > uploads && !settings.loadingDialog.isShowing());

        // pay info state 1: the bound payee is shown for a change
        tap(settings.setting_tv_wxchange);
        // The dialog is created only after the pay info arrives, so the wait first checks that it
        // is not null.
        waitUntil("the payee dialog", () -> settings.wxChangeDialog != null && settings.wxChangeDialog.isShowing());
        assertEquals("收款微信", ((TextView) settings.wxChangeDialogView.findViewById(R.id.wx_head_nickname)).getText().toString());
        tap(settings.wxChangeDialogView.findViewById(R.id.cancel));

        // update check: system config type "2" offers the stand-in's APK, downloaded to updatePath
        tap(settings.btnVersion);
        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题，提升稳定性", shadowOf(update).getMessage().toString());
        // Confirming downloads the APK into MyApplication.updatePath as "update.apk" and then
        // starts the installer. The file's bytes must match what the server sent.
        tap(update.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent[] install = new Intent[1];
        waitUntil("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("rednews update package (stand-in)",
                new String(Files.readAllBytes(new File(MyApplication.updatePath, "update.apk").toPath()), UTF_8));

        tap(settings.btnLogout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出登录?", shadowOf(confirm).getMessage().toString());
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        // Logout resets openId to the empty string, not null.
        assertEquals("", MyApplication.openId);
        assertTrue(app.getSharedPreferences("shared_file", 0).getAll().isEmpty());
        assertTrue(settings.isFinishing());
        // The nickname on the running NavActivity must already read as logged out after the
        // settings screen closes.
        assertEquals("未登录", ((TextView) NavActivity.getInstance().findViewById(R.id.my_tv_nickname)).getText().toString());
    }

    @Test
    public void switchesSendTheirStateAndRevertOnFailure() throws Exception {
        // The controller is kept so the test can pause and resume this same screen at the end.
        ActivityController<SettingActivity> controller = openSettings("oStub0002");
        SettingActivity settings = controller.get();
        String base = AppConstants.baseUrl;
        // baseUrl is static, so the finally block restores it even if a wait fails. Otherwise
        // later tests would talk to the dead address.
        try {
            // auto-transfer (user 2's master is user 1): on asks first, then tells the server
            Switch auto = settings.swSound;
            tap(auto);
            // Turning auto-transfer on asks in incomeDialog first. Only its ok button sends the
            // request, after which the user info reads 1.
            assertTrue(settings.incomeDialog.isShowing());
            tap(settings.incomeDialogView.findViewById(R.id.ok));
            waitUntil("auto-transfer on", () -> MyApplication.userInfo.getData().getIfAutoMoney() == 1);
            // With baseUrl dead, turning it off fails. The switch goes back to checked without
            // reopening the dialog.
            AppConstants.baseUrl = deadUrl();
            tap(auto);
            waitUntil("the failed update", () -> "数据更新失败".equals(ShadowToast.getTextOfLatestToast()));
            // the switch turned back on opens no dialog of its own
            assertTrue(auto.isChecked());
            assertFalse(settings.incomeDialog.isShowing());
            AppConstants.baseUrl = base;

            // dyjs: the first toggle loads the task config (off), the next one sends "on"
            Switch dyjs = settings.dyjsSwitch;
            tap(dyjs);
            waitUntil("the task config", () -> "0".equals(dyState()) && dyjs.isClickable() && !dyjs.isChecked());
            tap(dyjs);
            waitUntil("dyjs on", () -> "1".equals(dyState()) && dyjs.isClickable());
            AppConstants.baseUrl = deadUrl();
            // The toast is reset so the wait can only match a toast from this failed submit.
            ShadowToast.reset();
            tap(dyjs);
            waitUntil("the failed update", () -> "数据提交失败".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure, the switch is checked again and clickable, and the stored state
            // stays "1".
            assertTrue(dyjs.isChecked());
            assertTrue(dyjs.isClickable());
            assertEquals("1", dyState());
            AppConstants.baseUrl = base;

            // a new screen shows it off: the first toggle finds the server's "on" and keeps it
            tap(NavActivity.getInstance().findViewById(R.id.my_tv_setting));
            SettingActivity again = openNext(SettingActivity.class);
            tap(again.dyjsSwitch);
            waitUntil("the task config", () -> again.taskArgs != null);
            assertTrue(again.dyjsSwitch.isChecked());
            assertTrue(again.dyjsSwitch.isClickable());
        } finally {
            AppConstants.baseUrl = base;
        }

        // the push switch follows the notification permission on every resume
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(settings.swPush.isChecked());
        shadowOf(notifications).setNotificationsEnabled(false);
        // Resume rereads the notification permission. With notifications off, the switch is
        // unchecked and "pushEnable" becomes "0".
        controller.pause().resume();
        assertFalse(settings.swPush.isChecked());
        assertEquals("0", SpUtils.getValue(app, "pushEnable", ""));
        // Tapping the switch opens this app's notification settings and stores "pushEnable" as
        // "1".
        tap(settings.swPush);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, open.getAction());
        assertEquals(app.getPackageName(), open.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals("1", SpUtils.getValue(app, "pushEnable", ""));
    }

    @Test
    public void videoCoursePlaysTheConfiguredUrl() throws Exception {
        SettingActivity settings = openSettings("oStub0001").get();
        // The course URL is registered with a 60000 ms duration so the shadow player can prepare
        // it. The create listener keeps the shadow of the player the video screen builds.
        DataSource course = DataSource.toDataSource(MyApplication.videoCourse);
        ShadowMediaPlayer.addMediaInfo(course, new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        tap(settings.findViewById(R.id.open_fc));
        SurfaceViewVideoActivity video = openNext(SurfaceViewVideoActivity.class);
        SurfaceView surface = (SurfaceView) video.findViewById(R.id.video_surface);
        // The fake surface holder never calls its callbacks, so surfaceCreated is called by hand
        // to let the screen start playback.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idle();
        assertEquals(course, player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertEquals(View.GONE, video.findViewById(R.id.video_tv_tip).getVisibility());
        // A player error must bring back the tip with the failure text.
        player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_tv_tip).getVisibility());
        assertEquals("视频播放失败", ((TextView) video.findViewById(R.id.video_tv_tip)).getText().toString());

        // With no course URL, the video screen shows its no-video tip and hides the surface, with
        // no player expected.
        MyApplication.videoCourse = null;
        tap(settings.findViewById(R.id.open_fc));
        video = openNext(SurfaceViewVideoActivity.class);
        assertEquals("暂无视频教程", ((TextView) video.findViewById(R.id.video_tv_tip)).getText().toString());
        assertEquals(View.GONE, video.findViewById(R.id.video_surface).getVisibility());
    }

    /**
     * Reads the dyjs state the settings screen stores. It is null when nothing has been saved yet.
     */
    private String dyState() {
        return app.getSharedPreferences("dy_or_dyjs", 0).getString("dystate", null);
    }
}
