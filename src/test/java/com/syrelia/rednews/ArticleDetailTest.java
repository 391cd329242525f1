/*
 * Drives the article detail screen (MainActivity opened with showType "article/detail") through
 * the base class's app start, login and local backend. Each test reaches a detail either by
 * tapping the home list's first row or by building one from an intent. It then checks the signed
 * page URL loaded in the web view, the four rank prices and which one is highlighted, and the
 * share panel's links. Shares go to a recording WeChat API and are compared with the share reports
 * the backend keeps. Before tapping share, most tests wait for both the prices and the private
 * imageReady flag.
 */
package com.syrelia.rednews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrelia.android.R;
import com.syrelia.rednews.utils.ApiClient;
import com.syrelia.rednews.utils.AppConstants;
import com.syrelia.rednews.utils.AppUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** The article detail opened from the home feed: signed page, prices by rank, share panel, shares. */
public class ArticleDetailTest extends AppTest {

    /**
     * Waits for the home list to lay out at least one row, taps the first, and opens the
     * MainActivity that tap started. In the seeded feed this is article 101, as the first test's
     * articleid check shows.
     */
    private MainActivity openFirstArticle(NavActivity nav) throws Exception {
        RecyclerView list = (RecyclerView) nav.findViewById(R.id.rv);
        waitUntil("the first row", () -> list.getChildCount() > 0);
        tap(list.getChildAt(0));
        return openNext(MainActivity.class);
    }

    /** A share waits for the share image (imageReady), whose load starts once the prices show. */
    private static void waitForShareImage(MainActivity detail) throws Exception {
        // The flag is private and is read by reflection. getBoolean throws a checked exception,
        // which the lambda has to rethrow unchecked.
        Field ready = MainActivity.class.getDeclaredField("imageReady");
        ready.setAccessible(true);
        waitUntil("the prices and the share image", () -> {
            try {
                // Both conditions must hold: the last price label is filled and imageReady is
                // true. Checking only the prices would let a share tap run before the image is
                // loaded.
                return detail.tvPrice4.getText().length() > 0 && ready.getBoolean(detail);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Builds a detail directly, skipping the feed, with the same two extras that a feed tap puts
     * in its intent.
     */
    private MainActivity openArticle(String id) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("showType", "article/detail").putExtra("id", id);
        return open(MainActivity.class, intent);
    }

    /**
     * The next started activity must be a MainActivity in "commUrl" mode. Its url must be the
     * common base plus the given path and a query, and it must carry a valid signature. It is then
     * opened, and its navigation title is compared.
     */
    private void openedPage(String path, String title) {
        Intent page = nextStarted(MainActivity.class);
        assertEquals("commUrl", page.getStringExtra("showType"));
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith(AppConstants.commonUrl + path + "?"));
        assertSigned(url);
        assertEquals(title, open(MainActivity.class, page).nav_title.getText().toString());
    }

    /**
     * remove both takes out "sign" and leaves the other parameters, so buildSignature runs over
     * the same set the app signed. On a mismatch the whole URL is the assertion message.
     */
    private static void assertSigned(String url) {
        Map<String, String> query = AppUtils.parseQueryParams(url);
        String sign = query.remove("sign");
        assertEquals(url, ApiClient.buildSignature(query), sign);
    }

    /**
     * No one is logged in, so rank 1 is highlighted and the share title quotes VIP1 at ￥0.10. The
     * final share tap sends the user to the welcome screen instead.
     */
    @Test
    public void aNewUserSeesTheSignedPagePricesAndSharePanel() throws Exception {
        MainActivity detail = openFirstArticle(startApp());
        assertEquals("资讯详情", detail.nav_title.getText().toString());
        String page = shadowOf(detail.mWebView).getLastLoadedUrl();
        assertTrue(page, page.startsWith(AppConstants.commonUrl + "article/infoData?"));
        assertEquals("101", AppUtils.parseQueryParams(page).get("articleid"));
        assertSigned(page);

        waitUntil("the prices", () -> detail.tvPrice4.getText().length() > 0);
        assertEquals("￥0.10￥0.20￥0.30￥0.40", "" + detail.tvPrice1.getText() + detail.tvPrice2.getText() + detail.tvPrice3.getText() + detail.tvPrice4.getText());
        // The user's own rank is shown in black; other ranks use another color.
        assertEquals(Color.BLACK, detail.tvPrice1.getCurrentTextColor());
        assertNotEquals(Color.BLACK, detail.tvPrice2.getCurrentTextColor());

        tap(detail.btnShowShare);
        assertEquals(View.VISIBLE, detail.shareLayout.getVisibility());
        assertEquals("当前VIP1，好友有效阅读奖励￥0.10元/次", detail.tvShareTitle.getText().toString());
        tap(detail.btn_share_help);
        openedPage("sys/help", "常见问题");
        tap(detail.leverView);
        openedPage("member/levelInfo", "会员等级");
        tap(detail.btnHideShare);
        assertEquals(View.GONE, detail.shareLayout.getVisibility());

        // an article link in the page opens in a new detail
        shadowOf(detail.mWebView).getWebViewClient().shouldOverrideUrlLoading(detail.mWebView, page.replace("=101", "=102"));
        Intent linked = nextStarted(MainActivity.class);
        assertEquals("102 true", linked.getStringExtra("id") + " " + linked.getBooleanExtra("isGo", false));

        // sharing needs a login
        tap(detail.btn_share_wx);
        nextStarted(WelComeActivity.class);
        // After starting the login path, the detail finishes itself.
        assertTrue(detail.isFinishing());
    }

    /**
     * Three failures on one app start. Article 301 is withdrawn: the share button is disabled with
     * a notice and the right nav button is hidden. Article 999 gives a toast. The 999 page then
     * gets a simulated load error.
     */
    @Test
    public void withdrawnMissingAndFailedArticles() throws Exception {
        startApp();
        MainActivity withdrawn = openArticle("301");
        waitUntil("the withdrawn notice", () -> "该文章已下架".equals(withdrawn.btnShowShare.getText().toString()));
        assertFalse(withdrawn.btnShowShare.isEnabled());
        assertEquals(View.INVISIBLE, withdrawn.navbtn_rihgt.getVisibility());

        MainActivity missing = openArticle("999");
        waitUntil("the missing notice", () -> ShadowToast.showedToast("文章不存在"));

        // the page fails to load: the error block, then 点击重试 without and with a network
        String first = shadowOf(missing.mWebView).getLastLoadedUrl();
        // Error code -2 is fed straight into onReceivedError for the page's own URL, which must
        // show the webviewError block.
        shadowOf(missing.mWebView).getWebViewClient().onReceivedError(missing.mWebView, -2, "net::ERR_NAME_NOT_RESOLVED", first);
        assertEquals(View.VISIBLE, missing.webviewError.getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, 点击重试 only toasts and the error block stays. The saved
        // NetworkInfo is put back for the second tap.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(missing.findViewById(R.id.tv_click));
        assertTrue(ShadowToast.showedToast("请检查网络连接"));
        assertEquals(View.VISIBLE, missing.webviewError.getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Thread.sleep(2);
        tap(missing.findViewById(R.id.tv_click));
        // A successful retry hides the error block and loads a URL other than the first, still for
        // articleid 999.
        assertEquals(View.GONE, missing.webviewError.getVisibility());
        String again = shadowOf(missing.mWebView).getLastLoadedUrl();
        assertNotEquals(first, again);
        assertEquals("999", AppUtils.parseQueryParams(again).get("articleid"));
    }

    /**
     * WeChat is recorded and marked installed so a share can go through. Article 101 is open with
     * its image ready when jsOpenArticle("102") starts a linked detail. The server is down while
     * that detail loads its data, so the load fails. Once the server is back, the first share tap
     * only says to wait. The prices and image then become ready, and a second tap shares 102's
     * title.
     */
    @Test
    public void aLinkedArticleThatFailedToLoadIsLoadedAgainForItsShare() throws Exception {
        List<BaseReq> weChat = recordWeChat();
        install("com.tencent.mm", "微信");
        MainActivity detail = openFirstArticle(logIn("13800000001", "pass1234"));
        waitForShareImage(detail);
        detail.jsOpenArticle("102");
        Intent linked = nextStarted(MainActivity.class);
        // serverDown keeps the backend's state, and serverUp reuses the same port, so
        // AppConstants.localUrl stays valid.
        serverDown();
        MainActivity next = open(MainActivity.class, linked);
        waitUntil("the failure said", () -> ShadowToast.showedToast("获取数据失败"));
        serverUp();
        tap(next.btn_share_wx);
        assertTrue(ShadowToast.showedToast("正在加载，请稍后再试！"));
        waitForShareImage(next);
        tap(next.btn_share_wx);
        waitUntil("the share", () -> weChat.size() == 1);
        assertEquals("一碗热汤", ((SendMessageToWX.Req) weChat.get(0)).message.title);
    }

    /**
     * The seeded user for this mobile number is at rank 2, so VIP2 and ￥0.20 are expected.
     */
    @Test
    public void aLoggedInUserSharesToFriendsTimelineAndMiniProgram() throws Exception {
        List<BaseReq> weChat = recordWeChat();
        MainActivity detail = openFirstArticle(logIn("13800000001", "pass1234"));
        waitForShareImage(detail);
        // rank 2 is highlighted
        assertEquals(Color.BLACK, detail.tvPrice2.getCurrentTextColor());
        assertNotEquals(Color.BLACK, detail.tvPrice1.getCurrentTextColor());
        tap(detail.navbtn_rihgt);
        assertEquals("当前VIP2，好友有效阅读奖励￥0.20元/次", detail.tvShareTitle.getText().toString());

        // the friends key names WeChat, which is not installed: the install prompt, no share
        int shares = backend.shares().size();
        // recordWeChat leaves WeChat reported as not installed, and the package is not yet
        // installed. The tap must therefore show the install prompt. Its positive button opens the
        // download page with ACTION_VIEW, and nothing is reported or sent.
        tap(detail.btn_share_wx);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享任务需安装好友分享,安装后再次分享即可", shadowOf(prompt).getMessage().toString());
        tap(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://open.weixin.qq.com/", download.getAction() + " " + download.getDataString());
        assertEquals(shares, backend.shares().size());
        assertTrue(weChat.isEmpty());

        install("com.tencent.mm", "微信");
        tap(detail.btn_share_wx);
        // After install, one report names article 101, from "friends", and the seeded user's
        // openid. The request goes to the session scene with the plain infoData URL.
        waitUntil("the friends share report", () -> backend.shares().size() == shares + 1);
        Map<String, String> report = backend.shares().get(shares);
        assertEquals("101 friends oStub0001", report.get("articleid") + " " + report.get("from") + " " + report.get("openid"));
        SendMessageToWX.Req friend = (SendMessageToWX.Req) weChat.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals("早起的好处", friend.message.title);
        assertTrue(((WXWebpageObject) friend.message.mediaObject).webpageUrl.endsWith("common/article/infoData?articleid=101"));

        // A timeline share also copies the article title to the clipboard and toasts how to paste
        // it.
        tap(detail.btn_share_circle);
        waitUntil("the timeline share report", () -> backend.shares().size() == shares + 2);
        assertEquals("timeline", backend.shares().get(shares + 1).get("from"));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) weChat.get(1)).scene);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("早起的好处", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("已自动复制该文章点评,输入框长按可粘贴。分享文章添加精彩点评后阅读率更高"));

        // a closed detail page leaves the next one's share image loading
        Robolectric.buildActivity(MainActivity.class, detail.getIntent()).setup().destroy();
        MainActivity next = openArticle("202");
        waitForShareImage(next);
        tap(next.btn_share_circle);
        waitUntil("the next share report", () -> backend.shares().size() == shares + 3);

        // an article with a mini program is shared as the mini program
        MainActivity mini = openArticle("201");
        waitUntil("the prices", () -> mini.tvPrice4.getText().length() > 0);
        tap(mini.btn_share_wx);
        // Four sends so far: friends, timeline, 202's timeline, then this mini program at index 3.
        waitUntil("the mini program", () -> weChat.size() == 4);
        WXMiniProgramObject program = (WXMiniProgramObject) ((SendMessageToWX.Req) weChat.get(3)).message.mediaObject;
        assertEquals("gh_mini00000201", program.userName);
        assertEquals("pages/article/index?id=201", program.path);
        waitUntil("the mini share report", () -> backend.shares().size() == shares + 4);
        assertEquals("201", backend.shares().get(shares + 3).get("articleid"));
    }
}
