/*
 * Drives the app in Robolectric from the application's onCreate through SplashActivity to
 * NavActivity's home feed, checking the static state start-up leaves behind. A second test runs
 * the app as Recorded to check that a worker thread's uncaught exception reaches the handler
 * installed before start-up. Both tests use the app field and helpers from AppTest.
 */
package com.syrelia.rednews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.syrelia.android.R;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.application.SampleApplication;
import com.syrelia.rednews.utils.AppConstants;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app from its start, as a new user: SampleApplication hands on to MyApplication, SplashActivity
 * checks the server and loads the system config, then NavActivity shows the home feed. Run alone
 * (README) it prints each screen it reaches, and saves the home screen as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void startsAndShowsTheHomeFeed() throws Exception {
        // These static fields and directories are set by the application's start-up, before any
        // Activity runs.
        assertNotNull(MyApplication.myAplication);
        assertNotNull(MyApplication.WXapi);
        assertNotNull(MyApplication.tencent);
        assertTrue(UMConfigure.getInitStatus());
        assertTrue(new File(MyApplication.updatePath).isDirectory() && new File(MyApplication.shareApkPath).isDirectory());
        // the manifest a phone needs: the API level the code is written for, http, the overlay
        assertEquals(28, app.getApplicationInfo().targetSdkVersion);
        // Needed because serverUrl and localUrl are plain http addresses.
        assertTrue((app.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.SYSTEM_ALERT_WINDOW));

        // setup() drives the activity through create, start and resume before its text is read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        System.out.println("[screen] SplashActivity: " + screenText(splash));
        NavActivity nav = openNext(NavActivity.class);
        // After the splash, every ApiClient call goes to localUrl.
        assertEquals(AppConstants.localUrl, AppConstants.baseUrl);
        // every page address is on the stand-in too
        for (String url : new String[]{AppConstants.rootUrl, AppConstants.xsUrl, AppConstants.commonUrl, AppConstants.activityBaseUrl, AppConstants.inviteBaseUrl}) {
            // Each address must share localUrl's root, that is localUrl without its kuaibao/
            // segment.
            assertTrue(url, url.startsWith(AppConstants.localUrl.replace("kuaibao/", "")));
        }
        assertEquals(AppConstants.localUrl.replace("kuaibao/", "common/video/course.mp4"), MyApplication.videoCourse);
        assertEquals("[\"抖音小助手\",\"系统通知\"]", MyApplication.SP.getString("blacklist", ""));

        RecyclerView list = (RecyclerView) nav.findViewById(R.id.rv);
        // Waits for 20 items, one full page of ArticleListRequester's page size.
        waitUntil("the first articles", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        String home = screenText(nav);
        System.out.println("[screen] NavActivity, home tab: " + home);
        assertTrue(home, home.contains("推荐") && home.contains("首页"));

        // Draws the whole window into an ARGB bitmap. PNG is lossless, so the quality of 100 is
        // ignored, and target/ must already exist for the stream to open.
        View root = nav.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The app started where the system's handler of uncaught exceptions is a recorder. */
    public static class Recorded extends SampleApplication {
        /**
         * CopyOnWriteArrayList because the handler adds from the worker thread while the test
         * thread reads.
         */
        static final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        static Thread.UncaughtExceptionHandler before;

        @Override
        public void onCreate() {
            // The recorder is installed before super.onCreate, so any handler set during start-up
            // finds the recorder as the default it replaces.
            before = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> uncaught.add(ex));
            super.onCreate();
        }
    }

    @Test
    @Config(application = Recorded.class)
    public void uncaughtExceptionsGoOnToTheSystem() throws Exception {
        RuntimeException boom = new IllegalStateException("boom");
        Thread worker = new Thread(() -> {
            throw boom;
        });
        worker.start();
        // The uncaught handler runs on the worker before it ends, so after join the list is
        // complete.
        worker.join();
        // Restores the earlier default so later tests do not record into this list.
        Thread.setDefaultUncaughtExceptionHandler(Recorded.before);
        // Exactly one entry, the same instance that was thrown.
        assertEquals(Arrays.asList(boom), Recorded.uncaught);
    }
}
