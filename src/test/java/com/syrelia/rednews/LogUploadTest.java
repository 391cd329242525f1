package com.syrelia.rednews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.android.tu.loadingdialog.LoadingDialog;
import com.syrelia.android.R;
import com.syrelia.rednews.utils.AppConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The log upload from a page (jsUpLoadFile) and from Settings: login info plus the log, in parts. */
public class LogUploadTest extends AppTest {
    private static final String LINE = "2024-05-01 10:00:00 I/cs-cs-cuto: 任务步骤完成，继续下一步 step ok\n";

    private static File log() {
        return new File(Environment.getExternalStorageDirectory(), "axszsd/log");
    }

    /** Writes a task log of about the given size whose first line is the given mark. */
    private static String writeLog(String mark, int bytes) throws Exception {
        StringBuilder text = new StringBuilder(mark).append('\n');
        for (int size = 0; size < bytes; size += LINE.getBytes(StandardCharsets.UTF_8).length) {
            text.append(LINE);
        }
        try (FileOutputStream out = new FileOutputStream(log())) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        return mark;
    }

    private static String logText() {
        try {
            return new String(Files.readAllBytes(log().toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static List<Map<String, String>> waitForUploads(int count) {
        waitUntil(count + " uploads", () -> backend.uploads().size() >= count);
        List<Map<String, String>> uploads = backend.uploads();
        assertEquals(count, uploads.size());
        return uploads;
    }

    private static long uploadTimesRecorded() {
        return ShadowLog.getLogsForTag("cs-cs-auto").stream().filter(l -> "记录时间".equals(l.msg)).count();
    }

    @Test
    public void aPageUploadsTheLoginInfoAndTheLogInPartsRetriesAndClears() throws Exception {
        NavActivity nav = startApp();
        tap(nav.findViewById(R.id.nav_tab_task));
        MainActivity page = openNext(MainActivity.class);
        // the page's WeChat login comes back through WXEntryActivity with a code
        open(NavActivity.class, new Intent(app, NavActivity.class).putExtra("code", "Stub0001").putExtra("type", 0));
        File loginInfo = new File(Environment.getExternalStorageDirectory(), "zsd/login_info.txt");
        waitUntil("the login info", () -> loginInfo.length() > 0);

        // 3.5 MB: four parts of at most 1 MB, each with the login info
        int before = backend.uploads().size();
        long recorded = uploadTimesRecorded();
        String mark = writeLog("LOG-BIG", 3_500_000);
        page.jsUpLoadFile();
        List<Map<String, String>> uploads = waitForUploads(before + 4);
        for (Map<String, String> part : uploads.subList(before, before + 4)) {
            String content = part.get("errorContent");
            assertTrue(content.substring(0, 100), content.startsWith("------------------") && content.contains("sns/oauth2/access_token"));
            int log = content.indexOf("任务日志数据:");
            assertTrue(log > 0 && content.substring(log + 8).getBytes(StandardCharsets.UTF_8).length <= 1024 * 1024);
            assertEquals(part == uploads.get(before), content.contains(mark));
            assertEquals("1", part.get("type"));
        }
        // the upload thread's last step: the parts deleted and the upload time recorded before it
        waitUntil("the upload time recorded", () -> uploadTimesRecorded() > recorded);
        assertTrue(!logText().contains(mark));
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "axszsd/split").list().length);
        assertTrue(app.getSharedPreferences("shared_file_log", 0).contains("shared_file_log_key"));

        // a small log afterwards goes in one part and is cleared too
        writeLog("LOG-SMALL", 1000);
        page.jsUpLoadFile();
        waitForUploads(before + 5);
        waitUntil("the small log cleared", () -> !logText().contains("LOG-SMALL"));

        // the server fails: three retries, then the log is kept for later
        String baseUrl = AppConstants.baseUrl;
        try {
            AppConstants.baseUrl = baseUrl.replace("kuaibao/", "down/");
            writeLog("LOG-KEPT", 1000);
            page.jsUpLoadFile();
            waitUntil("the upload given up", () -> ShadowLog.getLogsForTag("cs-cs-cuto").stream().anyMatch(l -> l.msg.contains("上传3次，还未成功")));
        } finally {
            AppConstants.baseUrl = baseUrl;
        }
        assertEquals(3, ShadowLog.getLogsForTag("cs-cs-cuto").stream().filter(l -> l.msg.startsWith("上传失败uploadInfoCount:")).count());
        assertTrue(logText().contains("LOG-KEPT"));
        assertEquals(before + 5, backend.uploads().size());
    }

    @Test
    public void settingsUploadsTheLogInPartsAndSaysSo() throws Exception {
        NavActivity nav = logIn("13800000001", "pass1234");
        tap(nav.findViewById(R.id.nav_tab_my));
        tap(nav.findViewById(R.id.my_tv_setting));
        SettingActivity settings = openNext(SettingActivity.class);
        int before = backend.uploads().size();
        String mark = writeLog("LOG-SETTINGS", 1_500_000);
        tap(settings.findViewById(R.id.setting_layout_log));
        List<Map<String, String>> uploads = waitForUploads(before + 2);
        assertEquals("oStub0001", uploads.get(before).get("openid"));
        assertTrue(uploads.get(before).get("errorContent").contains(mark));
        // the second part carries only its own text
        assertTrue(!uploads.get(before + 1).get("errorContent").contains(mark));
        // the dismiss comes after the upload is marked finished, which the next tap reads
        waitUntil("the log cleared", () -> !logText().contains(mark) && !settings.loadingDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowToast.showedToast("操作日志提交成功"));

        // a small log afterwards goes in one part, is cleared and said so too
        ShadowToast.reset();
        writeLog("LOG-SMALL", 1000);
        tap(settings.findViewById(R.id.setting_layout_log));
        waitForUploads(before + 3);
        waitUntil("the small log cleared", () -> !logText().contains("LOG-SMALL") && !settings.loadingDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowToast.showedToast("操作日志提交成功"));

        // nothing to send: the dialog closes, and the next tap is taken
        log().delete();
        new File(Environment.getExternalStorageDirectory(), "zsd/login_info.txt").delete();
        tap(settings.findViewById(R.id.setting_layout_log));
        assertFalse(settings.loadingDialog.isShowing());

        // the server fails: the part is sent again twice, then the failure is said and the log kept
        writeLog("LOG-KEPT", 1000);
        String baseUrl = AppConstants.baseUrl;
        LoadingDialog first;
        try {
            AppConstants.baseUrl = baseUrl.replace("kuaibao/", "down/");
            tap(settings.findViewById(R.id.setting_layout_log));
            waitUntil("the failure said", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                return ShadowToast.showedToast("操作日志提交失败");
            });
            assertEquals(2, ShadowLog.getLogsForTag("cs-cs-cuto").stream().filter(l -> l.msg.startsWith("上传失败uploadInfoCount:")).count());
            assertTrue(logText().contains("LOG-KEPT") && !settings.loadingDialog.isShowing());

            // a tap while the upload waits on a server that never answers adds no dialog of its own
            try (ServerSocket silent = new ServerSocket(0)) {
                AppConstants.baseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/kuaibao/";
                tap(settings.findViewById(R.id.setting_layout_log));
                first = settings.loadingDialog;
                tap(settings.findViewById(R.id.setting_layout_log));
            }
        } finally {
            AppConstants.baseUrl = baseUrl;
        }
        // the server gone, the upload fails and closes its dialog
        waitUntil("the upload ended", () -> !settings.loadingDialog.isShowing());
        assertFalse(first.isShowing());
    }
}
