/*
 * Shows update and download prompts and runs the app's own update download. Accepting in
 * showUpdate calls download, which shows a progress dialog and copies the response into update.apk
 * on a background thread, posting each new percent to the UI thread. When the copy ends, the UI
 * thread closes the dialog, clears isDownloading, and either starts the installer or shows a
 * failure toast. promptDownload only opens its url in another app.
 */
package com.syrelia.rednews.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Offers and fetches APKs: the app's own update (downloaded here, then handed to the installer)
 * and other apps (opened in the browser).
 */
public class ApkDownloader {
    /**
     * Owns every dialog, UI-thread post and intent in this class.
     */
    private final Activity activity;
    /** True from the start of an update download until it ends. */
    public boolean isDownloading;

    /**
     * @param parent the screen's content view; the dialogs belong to the activity, so it may be
     *               null
     */
    public ApkDownloader(Activity activity, View parent) {
        this.activity = activity;
    }

    /** Asks whether to download the app at url, and opens url in the browser if so. */
    public void promptDownload(final String url, String message) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Shows the update notes. A forced update can only be accepted; otherwise it can be put off.
     */
    public void showUpdate(String content, boolean force, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("版本更新")
                .setMessage(content)
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(url);
                    }
                });
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    /** Downloads the APK to MyApplication.updatePath with a progress dialog, then installs it. */
    private void download(final String url) {
        // Set on the UI thread before the worker starts, so the flag is already true when the
        // click handler returns.
        isDownloading = true;
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新…");
        progressDialog.setMax(100);
        // Stays up until the final UI runnable dismisses it, whatever the outcome.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // A fixed name, so each download overwrites the previous update.apk.
        final File apk = new File(MyApplication.updatePath, "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    // execute blocks until the reply arrives, which is why this runs on its own
                    // thread.
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    ResponseBody body = response.body();
                    // A non-2xx reply or a missing body leaves ok false and ends in the failure
                    // toast.
                    if (response.isSuccessful() && body != null) {
                        // contentLength is -1 when the server sends no length, and the bar then
                        // stays at 0 for the whole download.
                        long total = body.contentLength();
                        apk.getParentFile().mkdirs();
                        InputStream in = body.byteStream();
                        FileOutputStream out = new FileOutputStream(apk);
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int shown = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // done is a long, so done * 100 does not overflow; 3,000,000 of
                            // 12,000,000 bytes gives 25.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posts only when the whole percent changes, not once per 8 KB buffer.
                            if (percent != shown) {
                                shown = percent;
                                activity.runOnUiThread(() -> progressDialog.setProgress(percent));
                            }
                        }
                        out.close();
                        ok = true;
                    }
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // ok is reassigned, so a final copy carries the result into the UI runnable.
                final boolean success = ok;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        isDownloading = false;
                        if (success) {
                            install(apk);
                        } else {
                            Toast.makeText(activity, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK goes out as a content URI from FileUtils, and the read-permission flag lets the
        // installer open it.
        intent.setDataAndType(FileUtils.getUriForFile(activity, apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
