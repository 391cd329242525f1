/*
 * Checks NavActivity as the app's hub. The bottom bar shows the home and my fragments in place,
 * while the task and invite tabs open web pages in MainActivity instead of switching fragments. A
 * restart that carries a WeChat code logs the user in. Restarts that carry push extras either show
 * an update prompt (type 2) or open a task page whose signature is rebuilt (type 3). Each test
 * starts from startApp, and the login test finishes the running NavActivity before opening a new
 * one with the code.
 */
package com.syrelia.rednews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.syrelia.android.R;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.fragment.HomeFr;
import com.syrelia.rednews.fragment.MyFr;
import com.syrelia.rednews.utils.ApiClient;
import com.syrelia.rednews.utils.AppConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** NavActivity: the four tabs, login by a WeChat code, push messages 2 and 3. */
public class NavTest extends AppTest {

    /**
     * Every web page a tab opens is a MainActivity started with showType "commUrl". Only the url
     * extra differs, so it is returned for prefix checks.
     */
    private String pageOpened() {
        Intent page = nextStarted(MainActivity.class);
        assertEquals("commUrl", page.getStringExtra("showType"));
        return page.getStringExtra("url");
    }

    /**
     * The bottom bar keeps fragments added and hides the inactive ones. Being added is therefore
     * not enough: a hidden fragment counts as not shown.
     */
    private static boolean shown(Fragment fragment) {
        return fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void tabsSwitchFragmentsAndOpenTheTaskAndInvitePages() throws Exception {
        NavActivity nav = startApp();
        // Index 0 of the bar is the home fragment and index 3 is the my fragment, matching the tab
        // ids tapped here.
        Fragment home = nav.mBottomBar.getFragment(0);
        assertTrue(home instanceof HomeFr && shown(home));
        tap(nav.findViewById(R.id.nav_tab_my));
        Fragment my = nav.mBottomBar.getFragment(3);
        assertTrue(my instanceof MyFr && shown(my) && !shown(home));
        assertTrue(nav.findViewById(R.id.nav_tab_my).isSelected() && !nav.findViewById(R.id.nav_tab_home).isSelected());
        assertTrue(screenText(nav).contains("未登录"));
        tap(nav.findViewById(R.id.nav_tab_home));
        assertTrue(shown(home) && !shown(my));

        // The task and invite tabs leave the visible fragment as it is and only start a page. Each
        // page's URL must start with its own base URL and path.
        tap(nav.findViewById(R.id.nav_tab_task));
        String task = pageOpened();
        assertTrue(task, task.startsWith(AppConstants.activityBaseUrl + "activity/task?"));
        tap(nav.findViewById(R.id.nav_tab_invite));
        String invite = pageOpened();
        assertTrue(invite, invite.startsWith(AppConstants.inviteBaseUrl + "mission/inviteActivityNew?"));
    }

    @Test
    public void weChatCodeLogsInAndTheMyTabShowsTheUser() throws Exception {
        startApp();
        // as WXEntryActivity hands on WeChat's login code
        NavActivity.finishInstance();
        NavActivity nav = open(NavActivity.class, new Intent(app, NavActivity.class).putExtra("code", "Stub0001").putExtra("type", 0));
        tap(nav.findViewById(R.id.nav_tab_my));
        // The login runs in the background, so the test polls the tab text instead of asserting at
        // once. The code "Stub0001" must end with openId "oStub0001".
        waitUntil("the user on the my tab", () -> screenText(nav).contains("测试用户"));
        assertEquals("oStub0001", MyApplication.openId);
        assertTrue(screenText(nav).contains("余额：12.34元"));
    }

    @Test
    public void pushedUpdateShowsThePromptAndPushedTaskOpensTheResignedPage() {
        startApp();
        // as MyIntentService's notification opens NavActivity
        open(NavActivity.class, new Intent(app, NavActivity.class).putExtra("new_messageType", "2")
                .putExtra("des", "修复已知问题").putExtra("forceUpdate", true).putExtra("url", AppConstants.localUrl + "download/rednews.apk"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("修复已知问题", shadowOf(prompt).getMessage().toString());
        assertEquals("立即更新", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(prompt.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertFalse(shadowOf(prompt).isCancelable());

        // The pushed URL carries sign=old, and NavActivity must sign the task URL again before
        // opening it.
        String pushed = AppConstants.activityBaseUrl + "activity/task?taskid=7&sign=old";
        open(NavActivity.class, new Intent(app, NavActivity.class).putExtra("new_messageType", "3").putExtra("taskUrl", pushed));
        Uri page = Uri.parse(pageOpened());
        assertTrue(page.toString(), page.toString().startsWith(AppConstants.activityBaseUrl + "activity/task?"));
        assertEquals("7", page.getQueryParameter("taskid"));
        // All query parameters except sign are collected and passed to ApiClient.buildSignature.
        // The page's sign must equal that result. For example, taskid=7 plus any parameters the
        // app adds are signed again, so "old" can never survive.
        Map<String, String> params = new HashMap<>();
        for (String name : page.getQueryParameterNames()) {
            params.put(name, page.getQueryParameter(name));
        }
        String sign = params.remove("sign");
        assertNotEquals("old", sign);
        assertEquals(ApiClient.buildSignature(params), sign);
    }
}
