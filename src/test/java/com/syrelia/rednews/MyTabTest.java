/*
 * Runs one session on the my tab. It logs in, checks the user line and a record line, and logs out
 * through the settings screen's confirmation dialog. It then rereads the same NavActivity to check
 * that the tab has switched to its logged-out view, and that a member row now leads to the welcome
 * screen.
 */
package com.syrelia.rednews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.syrelia.android.R;
import com.syrelia.rednews.application.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The my tab: the user's name and balance, the settings entry, and the logged-out state after logout. */
public class MyTabTest extends AppTest {

    @Test
    public void showsTheUserOpensSettingsAndLogsOut() throws Exception {
        // The expected name and the 12.34 balance belong to this phone and password pair, so
        // changing the account changes every string asserted below.
        NavActivity nav = logIn("13800000001", "pass1234");
        tap(nav.findViewById(R.id.nav_tab_my));
        String my = screenText(nav);
        // The whole screen text is the failure message, so a failed check prints everything the
        // tab showed. The missing "登录" proves that the login prompt is gone while a user is
        // loaded.
        assertTrue(my, my.contains("测试用户 | 余额：12.34元") && my.contains("微信提现 | 10.00元 | 已到账") && !my.contains("登录"));

        tap(nav.findViewById(R.id.my_tv_setting));
        SettingActivity settings = openNext(SettingActivity.class);
        tap(settings.btnLogout);
        // The latest dialog is the one the logout tap just built. Tapping its positive button is
        // what logs out; the button tap alone does not.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出登录?", shadowOf(confirm).getMessage().toString());
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(settings.isFinishing());
        assertFalse(MyApplication.isLogin());
        // Logout empties the whole "shared_file" preferences file, not only the login entries, so
        // getAll must come back empty.
        assertTrue(app.getSharedPreferences("shared_file", 0).getAll().isEmpty());

        // The tab is not reopened, so this passes only if the tab refreshes itself when the
        // settings screen finishes.
        my = screenText(nav);
        assertTrue(my, my.contains("未登录 | 登录") && !my.contains("测试用户") && !my.contains("余额") && !my.contains("微信提现"));
        assertEquals(View.VISIBLE, nav.findViewById(R.id.my_tv_login).getVisibility());
        // a logged-out user's member pages lead to the welcome screen
        tap(nav.findViewById(R.id.my_tv_level));
        // After logout the level row must start WelComeActivity instead of the member page it
        // opens for a logged-in user.
        nextStarted(WelComeActivity.class);
    }
}
