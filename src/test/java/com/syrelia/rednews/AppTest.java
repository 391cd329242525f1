package com.syrelia.rednews;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.backend.BackendStub;
import com.syrelia.rednews.utils.AppConstants;
import com.syrelia.rednews.utils.ClickUtils;
import com.syrelia.rednews.utils.SpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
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
        if (backend == null) {
            backend = new BackendStub();
            port = backend.start(0);
            AppConstants.localUrl = "http://127.0.0.1:" + port + "/kuaibao/";
        }
        if (down) {
            serverUp();
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SpUtils.putValue(app, "server_type", "local");
        MyApplication.userInfo = null;
        allowTap();
    }

    /** The server goes away (its port closed) and comes back on the same address, state kept. */
    protected static void serverDown() {
        backend.stop();
        down = true;
    }

    protected static void serverUp() throws Exception {
        backend.start(port);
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

    protected static void tap(View view) throws Exception {
        allowTap();
        assertTrue(view.performClick());
        idle();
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
