/*
 * Runs the login flows through the real activities, backed by the stub server and the helpers from
 * AppTest. No WeChat app is present unless install adds one. WeChat's side is played by
 * weChatAnswers, which builds WXEntryActivity and passes a response to onResp. Depending on the
 * response and the app's state, onResp records a share, closes a login's loading dialog, starts
 * NavActivity with the code, or parks the code in MyApplication.WxCode for a paused settings
 * screen. The outcome is read from MyApplication's static fields, the "shared_file" preferences,
 * toasts, dialogs and the activities started next. The stub ids such as oStub0001 are the users
 * the stub server answers with.
 */
package com.syrelia.rednews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrelia.android.R;
import com.syrelia.android.wxapi.WXEntryActivity;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.bean.UserPayInfo;
import com.syrelia.rednews.utils.AppConstants;
import com.syrelia.rednews.utils.AppState;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The welcome screen, mobile login, WeChat login and its callback, and the pay-account binding. */
public class LoginTest extends AppTest {

    /** WeChat hands its result to WXEntryActivity, which passes it to onResp after handleIntent. */
    private WXEntryActivity weChatAnswers(BaseResp resp) {
        // A fresh entry activity is taken through setup for each answer, and onResp is called on
        // it directly.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        idle();
        // Every answer, whatever its kind, ends the entry activity.
        assertTrue(entry.isFinishing());
        return entry;
    }

    /**
     * A successful auth result carrying the given code. Callers change errCode for other outcomes.
     */
    private static SendAuth.Resp authCode(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        return resp;
    }

    private void waitForToast(String text) {
        // Toasts that follow a server reply come later, so this polls instead of checking once.
        waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void welcomeScreenOffersTheAgreementsAndBothLogins() throws Exception {
        NavActivity nav = startApp();
        tap(nav.findViewById(R.id.nav_tab_my));
        tap(nav.findViewById(R.id.my_tv_login));
        WelComeActivity welcome = openNext(WelComeActivity.class);

        tap(welcome.btnAgree);
        Intent agreement = nextStarted(MainActivity.class);
        // Both agreement links open MainActivity in "commUrl" mode, with a page under commonUrl.
        assertEquals("commUrl", agreement.getStringExtra("showType"));
        assertEquals(AppConstants.commonUrl + "yonghu.html", agreement.getStringExtra("url"));
        MainActivity page = open(MainActivity.class, agreement);
        assertEquals("用户协议", page.nav_title.getText().toString());
        tap(welcome.btnPrivacy);
        assertEquals(AppConstants.commonUrl + "yingsi.html", nextStarted(MainActivity.class).getStringExtra("url"));

        // no WeChat on this device: refused, the screen stays
        tap(welcome.findViewById(R.id.welcome_btnWxLogin));
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());
        assertFalse(welcome.isFinishing());
        // Without WeChat, only the toast follows and nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        tap(welcome.tvLogin);
        nextStarted(MobileLoginActivity.class);
    }

    @Test
    public void mobileLoginRefusesEmptyFieldsAndAWrongPasswordOffersRegisterAndLogsIn() throws Exception {
        NavActivity nav = startApp();
        tap(nav.findViewById(R.id.nav_tab_my));
        tap(nav.findViewById(R.id.my_tv_login));
        tap(openNext(WelComeActivity.class).tvLogin);
        MobileLoginActivity login = openNext(MobileLoginActivity.class);

        // both fields empty: each refused with its toast, no request (no loading dialog)
        ShadowToast.reset();
        tap(login.bt_login);
        // One tap with both fields empty shows both toasts, so the first empty field does not stop
        // the second check.
        assertTrue(ShadowToast.showedToast("请输入手机号") && ShadowToast.showedToast("请输入密码"));
        // No dialog means no request went out.
        assertNull(ShadowDialog.getLatestDialog());
        login.et_mobile.setText("13800000001");
        ShadowToast.reset();
        tap(login.bt_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // With a phone number but no password, only the password is refused and the server is
        // never asked.
        assertFalse(ShadowToast.showedToast("手机号或密码错误"));
        assertNull(ShadowDialog.getLatestDialog());

        login.et_pass.setText("wrong");
        tap(login.bt_login);
        // The wrong password reaches the server. Its refusal leaves the screen open and the user
        // logged out.
        waitForToast("手机号或密码错误");
        assertFalse(MyApplication.isLogin());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the register page: a signed xs/activity/addTel URL
        tap(login.tv_register);
        Intent register = nextStarted(MainActivity.class);
        String url = register.getStringExtra("url");
        // The register link carries a timestamp, os=AOS and a signature as query parameters.
        assertTrue(url, url.startsWith(AppConstants.xsUrl + "activity/addTel?timestamp=") && url.contains("&os=AOS&sign="));
        assertEquals("注册", open(MainActivity.class, register).nav_title.getText().toString());

        login.et_pass.setText("pass1234");
        tap(login.bt_login);
        NavActivity loggedIn = openNext(NavActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A successful login opens a new NavActivity and finishes both the login screen and the
        // old NavActivity.
        assertTrue(login.isFinishing() && nav.isFinishing());
        assertSame(loggedIn, NavActivity.getInstance());
        // The session is kept in the "shared_file" preferences, and the openid is mirrored in
        // MyApplication.openId.
        SharedPreferences session = app.getSharedPreferences("shared_file", 0);
        assertEquals("oStub0001", session.getString("openid", ""));
        assertEquals("测试用户", session.getString("nickname", ""));
        assertEquals("12.34", session.getString("amount", ""));
        assertEquals("oStub0001", MyApplication.openId);
    }

    @Test
    public void weChatCallbackReportsSharesAndHandsOnTheLoginCode() throws Exception {
        NavActivity nav = startApp();
        // Reset to 0, so that a later value above 0 shows the share was recorded.
        AppState.lastShareTime = 0;
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        weChatAnswers(shared);
        assertTrue(AppState.lastShareTime > 0);
        assertFalse(nav.isFinishing());

        // the login's loading goes when the user cancels in WeChat
        install("com.tencent.mm", "微信");
        nav.startWechatLogin();
        // The login hands off to the WeChat package and leaves a loading dialog showing.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        SendAuth.Resp cancelled = authCode(null);
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatAnswers(cancelled);
        assertFalse(loading.isShowing());
        // A cancel only closes the dialog and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        weChatAnswers(authCode("Stub0001"));
        Intent next = nextStarted(NavActivity.class);
        assertEquals("Stub0001", next.getStringExtra("code"));
        // A login code goes on with type 0, which tells NavActivity to log in with it.
        assertEquals(0, next.getIntExtra("type", -1));
        assertTrue(nav.isFinishing());

        // token, WeChat's user info, register (found again by unionid), user info: logged in
        NavActivity loggedIn = open(NavActivity.class, next);
        // Waits for both the openid and the user info, since the login ends only after its last
        // request.
        waitUntil("the login", () -> "oStub0001".equals(MyApplication.openId) && MyApplication.userInfo != null);
        assertEquals("oStub0001", app.getSharedPreferences("shared_file", 0).getString("openid", ""));
        tap(loggedIn.findViewById(R.id.nav_tab_my));
        String my = screenText(loggedIn);
        // The My tab shows the logged-in user's nickname and balance.
        assertTrue(my, my.contains("测试用户") && my.contains("余额：12.34元"));

        // a code while logged in comes without "type" 0: NavActivity does not log in again
        weChatAnswers(authCode("Stub0002"));
        Intent again = nextStarted(NavActivity.class);
        ShadowDialog.reset();
        open(NavActivity.class, again);
        // With no loading dialog, no second login was started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void payAccountIsBoundAndUpdatedWithTheWeChatCode() throws Exception {
        // a new WeChat user (registered on this login), so no seeded user's payee changes
        startApp();
        // This code is unknown to the stub server, so the login registers a new user named after
        // it.
        weChatAnswers(authCode("T3Pay"));
        NavActivity nav = open(NavActivity.class, nextStarted(NavActivity.class));
        waitUntil("the new user's login", () -> MyApplication.userInfo != null);
        String openId = MyApplication.openId;
        assertEquals("微信用户T3Pay", MyApplication.userInfo.getData().getNickname());
        tap(nav.findViewById(R.id.nav_tab_my));
        tap(nav.findViewById(R.id.my_tv_setting));
        // A controller is kept so the settings screen can be paused and resumed around each WeChat
        // answer.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, nextStarted(SettingActivity.class)).setup();
        SettingActivity settings = controller.get();

        // state 2, no payee yet: WeChat login, which needs WeChat
        tap(settings.setting_tv_wxchange);
        waitForToast("请先安装微信！");
        // The refusal leaves the pay state at 2 (no payee).
        assertEquals(2, MyApplication.saveUserPayInfo.getState());

        // the code WeChat sends back is parked for the settings screen, which binds on its return
        controller.pause();
        // While settings is paused, the code is only parked in WxCode, and no NavActivity is
        // started.
        weChatAnswers(authCode("Stub0001"));
        assertEquals("Stub0001", MyApplication.WxCode);
        assertFalse(nav.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        controller.resume();
        waitForToast("绑定成功");
        // After binding, the pay state and the parked code are both cleared.
        assertNull(MyApplication.saveUserPayInfo);
        assertEquals("", MyApplication.WxCode);

        // state 1, a payee bound: its dialog; changing it needs WeChat
        tap(settings.setting_tv_wxchange);
        waitUntil("the payee dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog payee = ShadowDialog.getLatestDialog();
        assertEquals("微信用户T3Pay", ((TextView) payee.findViewById(R.id.wx_head_nickname)).getText().toString());
        ShadowToast.reset();
        tap(payee.findViewById(R.id.ok));
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the payee dialog open until it is cancelled.
        assertTrue(payee.isShowing());
        tap(payee.findViewById(R.id.cancel));

        // state 30: the bound WeChat's info is updated (member/updatePay) with WeChat's nickname
        MyApplication.saveUserPayInfo = new Gson().fromJson("{\"state\":30}", UserPayInfo.class);
        controller.pause();
        weChatAnswers(authCode("Stub0003"));
        ShadowToast.reset();
        controller.resume();
        waitForToast("绑定成功");
        assertEquals(openId, MyApplication.openId);
        tap(settings.setting_tv_wxchange);
        // A new dialog instance shows the payee's refreshed nickname.
        waitUntil("the updated payee", () -> ShadowDialog.getLatestDialog() != payee && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("微信用户Stub0003", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.wx_head_nickname)).getText().toString());

        // a reply without an openid keeps the session's
        backend.answer("member/updatePay", "{\"state\":1}");
        MyApplication.saveUserPayInfo = new Gson().fromJson("{\"state\":30}", UserPayInfo.class);
        controller.pause();
        weChatAnswers(authCode("Stub0004"));
        controller.resume();
        waitForToast("绑定微信成功");
        // The session's openid is unchanged after the update.
        assertEquals(openId, MyApplication.openId);
    }
}
