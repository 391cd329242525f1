package com.syrelia.rednews;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.syrelia.android.R;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.backend.BackendStub;
import com.syrelia.rednews.utils.AppConstants;
import com.syrelia.rednews.utils.ClickUtils;
import com.syrelia.rednews.utils.SpUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android would under Robolectric, against the backend stand-in on this machine
 * (the "server_type" setting set to "local", AppConstants.localUrl at the stand-in's free port), as a
 * new user: storage granted, nobody logged in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendStub backend;
    private static int port;
    private static boolean down;
    protected Application app;

    @Before
    public void startBackendAndApp() throws Exception {
        // A fresh stand-in for each test, on the same port, so no test sees another's changes.
        if (backend != null && !down) {
            backend.stop();
        }
        backend = new BackendStub();
        serverUp();
        AppConstants.localUrl = "http://127.0.0.1:" + port + "/kuaibao/";
        app = RuntimeEnvironment.getApplication();
        // FileProvider caches its roots statically; each test has its own external storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SpUtils.putValue(app, "server_type", "local");
        MyApplication.userInfo = null;
        MyApplication.saveUserPayInfo = null;
        MyApplication.WxCode = "";
        allowTap();
    }

    /** The server goes away (its port closed) and comes back on the same address, state kept. */
    protected static void serverDown() {
        backend.stop();
        down = true;
    }

    protected static void serverUp() throws Exception {
        port = backend.start(port);
        down = false;
    }

    /** The tap guards keep a static time of the last tap: a test taps as a person who waited. */
    protected static void allowTap() throws Exception {
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity the app started, checked to be of the given class. */
    protected Intent nextStarted(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        waitUntil("a started " + expected.getSimpleName(), () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertTrue(next[0].toString(), next[0].getComponent() != null
                && expected.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T openNext(Class<T> type) {
        return open(type, nextStarted(type));
    }

    /** From the launcher: SplashActivity, then the NavActivity it starts. */
    protected NavActivity startApp() {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        return openNext(NavActivity.class);
    }

    /**
     * WeChat is not installed here, so the SDK's sendReq goes nowhere: this puts a recorder in place
     * of MyApplication.WXapi (WeChat still reported as not installed) and returns what it is sent.
     */
    protected static List<BaseReq> recordWeChat() {
        List<BaseReq> sent = new CopyOnWriteArrayList<>();
        MyApplication.WXapi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if ("sendReq".equals(method.getName())) {
                        sent.add((BaseReq) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? "sendReq".equals(method.getName())
                            : method.getReturnType() == int.class ? 0 : null;
                });
        return sent;
    }

    /** Makes an app (a share key's package) installed. */
    protected void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** From the app's start, logs in by mobile number as a person would (my tab, 登录, 手机号登录). */
    protected NavActivity logIn(String mobile, String password) throws Exception {
        NavActivity nav = startApp();
        tap(nav.findViewById(R.id.nav_tab_my));
        tap(nav.findViewById(R.id.my_tv_login));
        WelComeActivity welcome = openNext(WelComeActivity.class);
        tap(welcome.findViewById(R.id.tv_login));
        MobileLoginActivity login = openNext(MobileLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_pass)).setText(password);
        tap(login.findViewById(R.id.bt_login));
        return openNext(NavActivity.class);
    }

    protected static void tap(View view) throws Exception {
        allowTap();
        // a switch or check box toggles itself without a click listener
        assertTrue(view.performClick() || view instanceof CompoundButton);
        idle();
    }

    /** Logged in as a seeded user from the start (as a saved session), on the my tab's settings. */
    protected ActivityController<SettingActivity> openSettings(String openId) throws Exception {
        MyApplication.openId = openId;
        NavActivity nav = startApp();
        tap(nav.findViewById(R.id.nav_tab_my));
        tap(nav.findViewById(R.id.my_tv_setting));
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, nextStarted(SettingActivity.class)).setup();
        idle();
        return settings;
    }

    /** A base URL on this machine where nothing listens, for a failing request. */
    protected static String deadUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/kuaibao/";
        }
    }

    /** The text a person sees on the screen, in layout order. */
    protected static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(text.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
