/*
 * Exercises MainActivity as the host of the app's web pages. It checks the titles that the page's
 * showType or URL gives the top bar, and the link routing in its WebViewClient. Most of the file
 * calls the methods the page reaches through the "androidInvoker" bridge directly: clipboard,
 * installed apps, version, proxy and notification checks, page opening, and shares to QQ and
 * WeChat. Bridge calls that show dialogs go through fromPage, which runs them on a separate thread
 * the way a page would and then drains the main looper. WeChat requests are collected through
 * recordWeChat, and WebViewActivity is checked on its own at the end.
 */
package com.syrelia.rednews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrelia.android.R;
import com.syrelia.rednews.utils.AppConstants;
import com.syrelia.rednews.utils.AppState;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** MainActivity's web pages, their titles and the page bridge "androidInvoker"; WebViewActivity. */
public class PageBridgeTest extends AppTest {
    /**
     * Share keys grouped by scope: friends, timeline and mini program. Each entry names the
     * package that must be installed, the key to share with, and the name used in the install
     * prompt. "好友分享" in the first prompt below comes from the friends entry.
     */
    private static final String KEYS = "{\"friendsKeys\":[{\"package\":\"com.tencent.mm\",\"key\":\"wxf1\",\"name\":\"好友分享\",\"url\":\"u\"}],"
            + "\"timelineKeys\":[{\"package\":\"com.tencent.mm\",\"key\":\"wxt1\",\"name\":\"朋友圈分享\",\"url\":\"u\"}],"
            + "\"miniKeys\":[{\"package\":\"com.tencent.mm\",\"key\":\"gh_1\",\"name\":\"小程序分享\",\"url\":\"u\"}]}";

    /** The task tab's page, and the bridge object it is given. */
    private MainActivity openTaskPage(NavActivity nav) throws Exception {
        // The assertSame shows that MainActivity itself, not a helper object, is registered on its
        // WebView under "androidInvoker".
        tap(nav.findViewById(R.id.nav_tab_task));
        MainActivity page = openNext(MainActivity.class);
        assertSame(page, shadowOf(page.mWebView).getJavascriptInterface("androidInvoker"));
        return page;
    }

    /**
     * Taps a row and opens the MainActivity it started. It checks that the WebView loaded exactly
     * the intent's url extra, then returns the title the page put in its top bar.
     */
    private String openedTitle(View row) throws Exception {
        tap(row);
        Intent intent = nextStarted(MainActivity.class);
        MainActivity page = open(MainActivity.class, intent);
        assertEquals(intent.getStringExtra("url"), shadowOf(page.mWebView).getLastLoadedUrl());
        return page.nav_title.getText().toString();
    }

    /** The page calls the bridge on the WebView's own thread, not the main one. */
    private static void fromPage(Runnable call) throws Exception {
        // A one-slot array carries any throwable out of the lambda. The join waits for the call to
        // end, and the error is rethrown as an AssertionError so a failure inside the page thread
        // still fails the test. idle then runs whatever the call posted to the main thread, such
        // as a dialog.
        Throwable[] error = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                error[0] = e;
            }
        });
        thread.start();
        thread.join();
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        idle();
    }

    /**
     * Takes the next started activity and requires its action. A call that starts nothing gives a
     * null intent, which fails here too.
     */
    private Intent started(String action) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void pagesTakeTheirTitlesFromTheShowTypeOrTheUrl() throws Exception {
        // Each my-tab row opens a page whose title is joined with a comma, in the order the rows
        // are listed.
        NavActivity nav = logIn("13800000001", "pass1234");
        tap(nav.findViewById(R.id.nav_tab_my));
        StringBuilder titles = new StringBuilder();
        for (int row : new int[]{R.id.my_tv_level, R.id.my_tv_invite_record, R.id.my_tv_exchange, R.id.my_tv_gold_record, R.id.my_tv_integral_record}) {
            titles.append(openedTitle(nav.findViewById(row))).append(',');
        }
        tap(nav.findViewById(R.id.my_tv_setting));
        SettingActivity settings = openNext(SettingActivity.class);
        // The settings rows are opened while SettingActivity stays open. The task tab is then
        // tapped on the NavActivity underneath it.
        for (int row : new int[]{R.id.setting_layout_protocol, R.id.setting_layout_privacy, R.id.setting_layout_about}) {
            titles.append(openedTitle(settings.findViewById(row))).append(',');
        }
        titles.append(openedTitle(nav.findViewById(R.id.nav_tab_task)));
        // The task page's title is a single space, which is why the expected string ends in ", "
        // with no comma after it.
        assertEquals("会员等级,邀请记录,提现,快币明细,股数明细,用户协议,隐私政策,关于我们, ", titles.toString());
    }

    @Test
    public void theBridgeAnswersThePage() throws Exception {
        MainActivity page = openTaskPage(startApp());
        // a link to the app's own server opens in the page; any other opens outside the app
        WebViewClient client = shadowOf(page.mWebView).getWebViewClient();
        // Both URLs are taken over (true). The commonUrl link is loaded into the same WebView, so
        // it becomes the last loaded URL. The outside link is handed to an ACTION_VIEW intent
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(page.mWebView, AppConstants.commonUrl + "activity/help"));
        assertTrue(client.shouldOverrideUrlLoading(page.mWebView, "https://example.com/next"));
        assertEquals(AppConstants.commonUrl + "activity/help", shadowOf(page.mWebView).getLastLoadedUrl());
        assertEquals("https://example.com/next", started(Intent.ACTION_VIEW).getDataString());

        page.jsSetClipboard("TG_1001");
        assertEquals("TG_1001", page.jsGetClipboardText());
        install("com.ss.android.ugc.aweme", "抖音");
        assertTrue(page.jsGetInstallApps().contains("抖音"));
        assertEquals("1.0.1", page.jsGetAppVersion());
        // The push check answers with the string "1", while the proxy check answers with an int: 0
        // with no proxy set.
        assertEquals("1", page.jsCheckPushEnable());
        assertEquals(0, page.jsIsWifiProxy());
        // The proxy check reads the http.proxyHost and http.proxyPort system properties, so
        // setting them turns the answer to 1. The host is cleared afterwards because system
        // properties outlive the test.
        System.setProperty("http.proxyHost", "10.0.0.2");
        System.setProperty("http.proxyPort", "8888");
        assertEquals(1, page.jsIsWifiProxy());
        System.clearProperty("http.proxyHost");

        // notifications: on; off, and action 2 opens the app's notification settings
        assertEquals(1, page.jsCheckNotifySetting(2));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(0, page.jsCheckNotifySetting(1));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, page.jsCheckNotifySetting(2));
        assertEquals(app.getPackageName(), started(Settings.ACTION_APP_NOTIFICATION_SETTINGS).getStringExtra("android.provider.extra.APP_PACKAGE"));

        page.jsOpenArticle("105");
        Intent article = nextStarted(MainActivity.class);
        // The three extras are joined so that one assertion checks showType, id and the isGo flag
        // together.
        assertEquals("article/detail 105 true", article.getStringExtra("showType") + " " + article.getStringExtra("id") + " " + article.getBooleanExtra("isGo", false));
        page.jsOpenBrowser("https://example.com/promo");
        assertEquals("https://example.com/promo", started(Intent.ACTION_VIEW).getDataString());
        allowTap();
        page.jsMobileLogin();
        nextStarted(MobileLoginActivity.class);
        page.jsJoinQQGroup("k123");
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));

        // The install prompt is built from the page thread, so it only exists after fromPage has
        // idled the main looper. Its positive button opens the download URL with ACTION_VIEW.
        fromPage(() -> page.jsShowInstallApp("请安装抖音", "去安装", "https://example.com/dy.apk"));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("https://example.com/dy.apk", started(Intent.ACTION_VIEW).getDataString());

        // WeChat is not installed for its SDK: the login stops with a toast
        fromPage(page::jsWxLogin);
        assertTrue(ShadowToast.showedToast("请先安装微信!"));
        // The WeChat login shows the shared static progress dialog, and it must be dismissed again
        // when the login stops at the toast.
        assertFalse(MainActivity.progressDialog.isShowing());
        // QQ is not installed: its image share prompts the install, its link share needs a login
        page.jsShareImageToQQ("https://example.com/a.jpg");
        assertEquals("分享任务需安装手机QQ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        page.jsShareLinkToQQ(0, "t", "https://example.com/a.jpg", "d", "https://example.com/a");
        // A QQ link share with nobody logged in goes to the welcome screen before it checks for
        // QQ.
        nextStarted(WelComeActivity.class);

        page.jsCloseActivity();
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePageSharesToWeChat() throws Exception {
        // Every request sent to the WeChat API from here on is added to this list, in order.
        List<BaseReq> weChat = recordWeChat();
        MainActivity page = openTaskPage(logIn("13800000002", "abc999"));
        // A real 300x200 PNG in the files directory gives the share calls a local image path they
        // can decode.
        String img = new File(app.getFilesDir(), "cover.png").getPath();
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the share key's app is missing: the install prompt, nothing sent
        page.jsShareLinkToWx(0, "标题", img, "描述", "https://example.com/a", KEYS);
        assertEquals("分享任务需安装好友分享,安装后再次分享即可", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The mini program share returns the key it used. Here it returns "" because nothing was
        // sent. It goes through fromPage because it builds its prompt from the page thread.
        fromPage(() -> assertEquals("", page.jsMiniProgramShare("gh_m", "标题", "描述", img, "https://example.com/a", "pages/a", KEYS)));
        assertEquals("分享任务需安装小程序分享,安装后再次分享即可", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(weChat.isEmpty());

        install("com.tencent.mm", "微信");
        page.jsShareLinkToWx(1, "标题", img, "描述", "https://example.com/a", KEYS);
        // Link and image shares load the cover before sending, so the request is awaited. Scene 1
        // must use the timeline scene and record "wxt1" from timelineKeys as the current share
        // key.
        waitUntil("the link share", () -> weChat.size() == 1);
        SendMessageToWX.Req link = (SendMessageToWX.Req) weChat.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, link.scene);
        assertEquals("https://example.com/a", ((WXWebpageObject) link.message.mediaObject).webpageUrl);
        assertEquals("wxt1", AppState.getShareKey());

        page.jsShareImageToWx(0, "图", img, "描述", KEYS);
        waitUntil("the image share", () -> weChat.size() == 2);
        assertTrue(((SendMessageToWX.Req) weChat.get(1)).message.mediaObject instanceof WXImageObject);

        // The returned key "gh_1" comes from miniKeys, while the mini program object's userName is
        // the "gh_m" argument.
        assertEquals("gh_1", page.jsMiniProgramShare("gh_m", "标题", "描述", img, "https://example.com/a", "pages/a", KEYS));
        waitUntil("the mini program share", () -> weChat.size() == 3);
        WXMiniProgramObject mini = (WXMiniProgramObject) ((SendMessageToWX.Req) weChat.get(2)).message.mediaObject;
        assertEquals("gh_m", mini.userName);
        assertEquals("pages/a", mini.path);
        page.jsLaunchMiniProgram("gh_m", "pages/b");
        // The launch request is recorded at once, as the fourth entry, with no wait.
        assertEquals("pages/b", ((WXLaunchMiniProgram.Req) weChat.get(3)).path);

        // 2: the text to WeChat; 3: the text copied and the image to the timeline
        page.jsShareLinkToWx(2, "标题", img, "描述", "https://example.com/a", KEYS);
        // Scene 2 sends no WeChat API request. It starts an ACTION_SEND aimed at the
        // com.tencent.mm package, and the title is the text.
        Intent text = started(Intent.ACTION_SEND);
        assertEquals("com.tencent.mm 标题", text.getPackage() + " " + text.getStringExtra(Intent.EXTRA_TEXT));
        page.jsShareLinkToWx(3, "文案", img, "描述", "https://example.com/a", KEYS);
        assertTrue(ShadowToast.showedToast("复制成功,快去粘贴吧！"));
        assertEquals("文案", page.jsGetClipboardText());
        Intent[] timeline = new Intent[1];
        // For scene 3, the text is copied at once, and the timeline share screen starts later. The
        // loop polls and stores the first started activity it finds.
        waitUntil("the timeline", () -> (timeline[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", timeline[0].getComponent().getClassName());

        // the page's own share panel
        page.actionShowShare("页标题", img, "页文案", "https://example.com/p", "wxk9");
        assertEquals(View.VISIBLE, page.shareLayout.getVisibility());
        assertEquals("页标题 https://example.com/p wxk9", AppState.getTitle() + " " + AppState.getUrl() + " " + AppState.getShareKey());

        // no key list for the scope: the link and the image go out without a key
        page.jsShareLinkToWx(0, "标题", img, "描述", "https://example.com/a", "{}");
        page.jsShareImageToWx(1, "图", img, "描述", "{}");
        waitUntil("both shares", () -> weChat.size() == 6);
    }

    @Test
    public void webViewActivityOpensTheUrlHandsOtherLinksOnAndClosesOnPause() throws Exception {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", AppConstants.commonUrl + "activity/help");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.mWebView;
        assertEquals(AppConstants.commonUrl + "activity/help", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/next"));
        assertEquals("https://example.com/next", shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business/?t=abc"));
        assertEquals("weixin://dl/business/?t=abc", started(Intent.ACTION_VIEW).getDataString());
        assertTrue(activity.isFinishing());

        // A second activity built from the same intent finishes as soon as it is paused.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, intent).setup().pause().get().isFinishing());
    }
}
