/*
 * Drives SplashActivity under Robolectric through its startup paths: the storage permission asked
 * through AndPermission's BridgeActivity, expiry of a saved login and of the log file, reading an
 * invite code from the clipboard, loading the user's info for a saved session, and the system
 * config call with its refusal, failure and retry. Each test starts a fresh activity with
 * splash(), waits for its asynchronous results with the inherited waitUntil, and then checks which
 * activity was started next. State passes between the app and the tests through the
 * SharedPreferences files "shared_file" and "shared_file_log", the one opened by prefs(""), and
 * MyApplication's static openId, inviteId and userInfo.
 */
package com.syrelia.rednews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import com.syrelia.android.R;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.application.SampleApplication;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** SplashActivity: storage permission, session housekeeping, system config, user info, retry. */
public class SplashTest extends AppTest {
    /**
     * Two permissions are asked together, which is why the denial at the bridge answers with two
     * results.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * One day in seconds; login_time and currentlogin are kept in seconds, while
     * shared_file_log_key is in milliseconds, so the log stamps below are multiplied by 1000.
     */
    private static final long DAY = 24 * 60 * 60;

    private SplashActivity splash() {
        // setup() runs the activity through create, start and resume, so the splash's startup work
        // begins before this returns.
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** As Android does: AndPermission's bridge screen asks, and the user denies. */
    private void denyInTheBridge() {
        // The splash must have started the bridge, and the bridge's intent carries the permissions
        // it asks for under KEY_PERMISSIONS.
        Intent ask = nextStarted(BridgeActivity.class);
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, ask).setup().get();
        String[] asked = ask.getStringArrayExtra("KEY_PERMISSIONS");
        // The bridge's own system request is taken off the queue here, so that it does not count
        // as the activity the splash starts next in the assertNull checks that follow.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        // Request code 1 with one denial per asked permission, in the same order as the asked
        // array.
        bridge.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void storageDeniedShowsAToastOrTheAppSettings() {
        // The permissions are denied, and with a rationale still allowed the app may ask again, so
        // the splash only shows a toast and starts nothing.
        shadowOf(app).denyPermissions(STORAGE);
        for (String permission : STORAGE) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        splash();
        denyInTheBridge();
        waitUntil("the toast", () -> "请设置存储权限".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // denied with "don't ask again": the app's page in the system settings
        for (String permission : STORAGE) {
            // With no rationale allowed, the user cannot be asked again, and the splash sends them
            // to the system settings instead.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        splash();
        denyInTheBridge();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        waitUntil("the settings page", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next[0].getAction());
        // The package: URI opens this app's own details page.
        assertEquals("package:" + app.getPackageName(), next[0].getDataString());
    }

    @Test
    public void housekeepingExpiresOldLoginsAndLogsAndReadsTheInviteCode() throws Exception {
        // Seconds, to match login_time and the DAY arithmetic.
        long now = System.currentTimeMillis() / 1000;
        // The log file the splash keeps or starts anew; its parent folders may not exist yet on
        // the fresh Robolectric storage.
        File log = new File(Environment.getExternalStorageDirectory(), "axszsd/log");
        log.getParentFile().mkdirs();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        // recent login and log are kept; clipboard text without "TG_" is no invite code
        prefs("shared_file").edit().putString("openid", "oStub0002").putLong("login_time", now - 29 * DAY).commit();
        // 29 days is inside the 30-day limit, so this login survives the splash.
        MyApplication.openId = "oStub0002";
        // A log stamp one day old, in milliseconds, is under the two-day limit.
        prefs("shared_file_log").edit().putLong("shared_file_log_key", (now - DAY) * 1000).commit();
        Files.write(log.toPath(), "kept line\n".getBytes(StandardCharsets.UTF_8));
        // Text that has other words before "TG_" is rejected; the second case shows that
        // surrounding spaces are trimmed off.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "hello TG_1"));
        // A non-empty value beforehand proves that the splash writes "" when no code is found,
        // rather than leaving the old value.
        MyApplication.inviteId = "x";
        splash();
        // Housekeeping does not stop the splash from going on to NavActivity.
        nextStarted(NavActivity.class);
        assertEquals("", MyApplication.inviteId);
        assertEquals("oStub0002", prefs("shared_file").getString("openid", ""));
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).startsWith("kept line"));

        // a login older than 30 days is cleared, a log older than 2 days started anew
        prefs("shared_file").edit().putLong("login_time", now - 31 * DAY).commit();
        // Three days, past the two-day limit, so the log file is truncated and the stamp is
        // renewed.
        prefs("shared_file_log").edit().putLong("shared_file_log_key", (now - 3 * DAY) * 1000).commit();
        clipboard.setPrimaryClip(ClipData.newPlainText("", " TG_1001 "));
        splash();
        // The logout happens asynchronously, so the test waits for the key to disappear before
        // checking the rest.
        waitUntil("the login cleared", () -> !prefs("shared_file").contains("openid"));
        assertEquals("", MyApplication.openId);
        assertEquals("TG_1001", MyApplication.inviteId);
        assertFalse(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("kept line"));
        // The renewed stamp is the current time in milliseconds, so it is at least now × 1000.
        assertTrue(prefs("shared_file_log").getLong("shared_file_log_key", 0) >= now * 1000);
        nextStarted(NavActivity.class);
        // After the expired login is cleared, no user info is fetched.
        assertNull(MyApplication.userInfo);
    }

    /** The app as started after an earlier run saved user 1's session. */
    public static class SavedSession extends SampleApplication {
        @Override
        public void onCreate() {
            // Written before super.onCreate so that the application's own startup finds the
            // session; isLogin and openId at the top of the test depend on this order.
            getSharedPreferences("shared_file", MODE_PRIVATE).edit().putString("openid", "oStub0001").commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = SavedSession.class)
    public void savedSessionLoadsUserInfoFirstAndServerTimeExpiresIt() {
        assertTrue(MyApplication.isLogin());
        assertEquals("oStub0001", MyApplication.openId);
        splash();
        nextStarted(NavActivity.class);
        // The nickname and the stored amount come from the server's member data for oStub0001,
        // which shows the user info was loaded before NavActivity started.
        assertEquals("测试用户", MyApplication.userInfo.getData().getNickname());
        assertEquals("12.34", prefs("shared_file").getString("amount", ""));
        long now = System.currentTimeMillis() / 1000;
        // currentlogin is stored in seconds near the current time; the 60-second margin allows for
        // the gap between the splash writing it and this check.
        assertTrue(Math.abs(prefs("").getLong("currentlogin", 0) - now) < 60);

        // logged in more than 30 days before the server's time: logged out
        prefs("").edit().putLong("currentlogin", now - 31 * DAY).commit();
        // currentlogin is 31 days before now, past the 30-day limit, so this splash logs the user
        // out.
        splash();
        nextStarted(NavActivity.class);
        assertEquals("", MyApplication.openId);
        assertNull(MyApplication.userInfo);
        assertFalse(prefs("shared_file").contains("openid"));
        // The key is kept with the value 0 rather than removed; a removed key would return the
        // default of -1.
        assertEquals(0, prefs("").getLong("currentlogin", -1));
    }

    @Test
    public void configWithoutDataOrWithTheSwitchOffStaysWithAMessage() throws Exception {
        // a refusal carries no data: its message, no crash
        backend.answer("sys/config", "{\"status\":\"1\",\"msgContent\":\"系统维护中\"}");
        // The refusal carries only status and msgContent, with no data object.
        splash();
        // The toast shows the refusal's msgContent.
        waitUntil("the refusal", () -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        // A refused config keeps the splash on screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // the module switch off: the retry text, which goes on once the switch is on
        backend.answer("sys/config", "{\"status\":\"0\",\"data\":{\"modSwitch\":\"0\",\"dyBlackAssignlist\":[]}}");
        // The retry text is the view that is shown when the module switch is off.
        View retry = splash().findViewById(R.id.tv_click);
        waitUntil("the retry text", () -> retry.getVisibility() == View.VISIBLE);
        // Passing null clears the override, so the next sys/config call gets the backend's own
        // reply.
        backend.answer("sys/config", null);
        // Tapping retry fetches the config again, and this time the splash goes on.
        tap(retry);
        nextStarted(NavActivity.class);
    }

    @Test
    public void failedConfigOffersARetryThatGoesOn() throws Exception {
        serverDown();
        // The splash is kept so that the test can later check that it finishes itself.
        SplashActivity splash = splash();
        View retry = splash.findViewById(R.id.tv_click);
        waitUntil("the failure toast", () -> "请检查网络后，重试".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed config the retry text is already visible when the toast appears.
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());

        serverUp();
        tap(retry);
        nextStarted(NavActivity.class);
        // Going on to NavActivity also closes the splash.
        assertTrue(splash.isFinishing());
    }
}
