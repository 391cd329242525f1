package com.syrelia.rednews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrelia.android.R;
import com.syrelia.rednews.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The keyboard point picker. Nothing in the app starts JPFocusActivity (only the manifest names it),
 * so it is opened directly after the start, as the system would.
 */
public class KeyboardPointTest extends AppTest {

    @Test
    public void aTappedPointIsCheckedWithTheServerAndSaved() throws Exception {
        startApp();
        ActivityController<JPFocusActivity> controller = Robolectric.buildActivity(JPFocusActivity.class,
                new Intent(app, JPFocusActivity.class)).setup();
        JPFocusActivity jp = controller.get();
        idle();
        // the overlay: a CircleView in its own window, a third of the screen, hidden while paused
        assertTrue(jp.floatView.isAttachedToWindow());
        WindowManager.LayoutParams overlay = (WindowManager.LayoutParams) jp.floatView.getLayoutParams();
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, overlay.width);
        assertEquals(app.getResources().getDisplayMetrics().heightPixels / 3, overlay.height);
        controller.pause();
        assertEquals(View.GONE, jp.floatView.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, jp.floatView.getVisibility());

        tap(jp.ok);
        assertEquals("请选择搜索坐标", ShadowToast.getTextOfLatestToast());

        jp.circleView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 120, 340, 0));
        assertEquals("您选择x:120y:340坐标", jp.jp_et_jp.getText().toString());
        SharedPreferences saved = app.getSharedPreferences("jpxysave", 0);
        // nobody logged in: the server refuses the task and nothing is saved
        tap(jp.ok);
        waitUntil("the refusal", () -> "保存失败".equals(toastText()));
        assertFalse(saved.contains("x"));

        MyApplication.openId = "oStub0001"; // as a login sets it
        tap(jp.ok);
        waitUntil("the point saved", () -> "保存成功".equals(toastText()));
        assertEquals(120, saved.getInt("x", 0));
        assertEquals(340, saved.getInt("y", 0));
    }

    @Test
    public void leavingTheScreenTakesItsOverlayAway() {
        ActivityController<JPFocusActivity> controller = Robolectric.buildActivity(JPFocusActivity.class,
                new Intent(app, JPFocusActivity.class)).setup();
        View overlay = controller.get().floatView;
        controller.pause().stop().destroy();
        idle();
        assertFalse(overlay.isAttachedToWindow());
    }

    private static String toastText() {
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return view == null ? null : ((TextView) view.findViewById(R.id.toast_text)).getText().toString();
    }
}
