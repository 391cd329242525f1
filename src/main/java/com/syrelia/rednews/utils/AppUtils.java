package com.syrelia.rednews.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.elvishew.xlog.XLog;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppUtils {
    private static long lastClickTime;

    /**
     * Same rule as ClickUtils.isFastClick, but with a 2000 ms window and a separate timestamp.
     */
    public static boolean isFastClick() {
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        if (time - lastClickTime > 2 * 1000) {
            lastClickTime = time;
            return false;
        }
        return true;
    }

    /**
     * Writes through XLog (Android log, console and the log file MyApplication.initLog sets up).
     */
    public static void logMessage(String msg) {
        XLog.i(msg);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The version name, e.g. "1.0.1"; it is shown, sent and signed as the "version" param.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * The version code, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getDeviceModelName(Context context) {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The first item of the primary clip as text, or "" when the clipboard is empty.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        CharSequence text = cm.getPrimaryClip().getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    public static void setClipboardText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isQqInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * Labels of the installed non-system apps, joined by ",".
     */
    public static String getUserAppNames(Context context) {
        PackageManager pm = context.getPackageManager();
        StringBuilder sb = new StringBuilder();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(info.applicationInfo.loadLabel(pm));
        }
        return sb.toString();
    }

    /**
     * True when a system HTTP proxy (e.g. one set on the Wi-Fi) is configured.
     */
    public static boolean isProxyEnabled(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
    }

    /**
     * The query params of url (after the first '?') as a mutable map; values are kept undecoded.
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new HashMap<>();
        int index = url.indexOf('?');
        if (index < 0) {
            return params;
        }
        for (String pair : url.substring(index + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return params;
    }

    /**
     * Drops surrogate pairs (emoji and other characters outside the BMP).
     */
    public static String removeSurrogates(String str) {
        return str.replaceAll("[\\ud800-\\udfff]", "");
    }

    /**
     * Keeps letters, digits, '_' and spaces (e.g. of a WeChat nickname); drops emoji and symbols.
     */
    public static String replaceSpecialChars(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return removeSurrogates(str).replaceAll("[^\\p{L}\\p{N}_ ]", "");
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public static String getNowTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * Scales to at most 150 px on the longer side, so a WeChat thumbnail stays under 32 KB.
     */
    public static Bitmap shrinkBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = 150f / Math.max(w, h);
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    /**
     * The centre square of bitmap as JPEG bytes; recycles bitmap when recycle is true.
     */
    public static byte[] bitmapToSquareJpeg(Bitmap bitmap, boolean recycle) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        byte[] bytes = toJpeg(square, 80);
        if (square != bitmap) {
            square.recycle();
        }
        if (recycle) {
            bitmap.recycle();
        }
        return bytes;
    }

    /**
     * A 250x200 (5:4, the mini program cover) centre crop of bitmap as JPEG bytes, with a play mark
     * drawn in the middle when ifVideo is "1" or "true". bitmap itself is left as it is.
     */
    public static byte[] cropAndWatermarkToJpeg(Context context, Bitmap bitmap, String ifVideo) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        int cropH = w * 4 / 5;
        if (cropH > h) {
            cropH = h;
            cropW = h * 5 / 4;
        }
        int left = (w - cropW) / 2;
        int top = (h - cropH) / 2;
        Bitmap cover = Bitmap.createBitmap(250, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cover);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, new Rect(left, top, left + cropW, top + cropH), new Rect(0, 0, 250, 200), paint);
        if ("1".equals(ifVideo) || "true".equals(ifVideo)) {
            paint.setColor(Color.argb(128, 0, 0, 0));
            canvas.drawCircle(125, 100, 40, paint);
            paint.setColor(Color.WHITE);
            Path triangle = new Path();
            triangle.moveTo(112, 78);
            triangle.lineTo(146, 100);
            triangle.lineTo(112, 122);
            triangle.close();
            canvas.drawPath(triangle, paint);
        }
        byte[] bytes = toJpeg(cover, 85);
        cover.recycle();
        return bytes;
    }

    private static byte[] toJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
