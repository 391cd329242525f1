/*
 * Builds signed request URLs. Each builder gathers timestamp, account, version and os, adds openid
 * when MyApplication.openId is non-empty, signs that map with ApiClient.buildSignature, and then
 * writes the same values into the query before a trailing sign. The version name comes from
 * AppUtils and falls back to a single space when the lookup throws. signUrl instead merges these
 * params into the query of an existing URL. buildPushTaskUrl returns pendingPushUrl once when it
 * is set and clears it.
 */
package com.syrelia.rednews.utils;

import android.text.TextUtils;

import com.syrelia.rednews.application.MyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SignedUrlUtils {
    // Used once by buildPushTaskUrl instead of the default task URL, then cleared.
    public static String pendingPushUrl = "";

    public static String signUrl(String pushUrl) {
        // The timestamp is part of the signed set, so every call produces a different sign.
        Long millits = System.currentTimeMillis();
        // If the lookup throws, this single space is both signed and sent as the version.
        String version = " ";
        try {
            version = AppUtils.getVersionName(MyApplication.myAplication.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The params already in the URL are kept, and the puts below replace any with the same
        // name, so a "timestamp" in pushUrl gets the current time.
        Map<String, String> params = AppUtils.parseQueryParams(pushUrl);
        params.put("timestamp", millits + "");
        params.put("account", "gh_newtask");
        params.put("version", version);
        params.put("os", "AOS");
        // Drops any old sign so it is neither signed nor written twice; a new sign is appended at
        // the end.
        params.remove("sign");

        // With no open id, any openid already present in pushUrl stays in the map and is signed as
        // it is.
        if (!TextUtils.isEmpty(MyApplication.openId)) {
            params.put("openid", MyApplication.openId);
        }

        String sign = ApiClient.buildSignature(params);

        String newUrl = "";
        // Keeps the part before the first '?', so "h/p?x=1" gives the base "h/p?".
        String[] spl = pushUrl.split("\\?");
        if (spl.length > 0) {
            newUrl = spl[0] + "?";
        }
        Set<String> keys = params.keySet();
        // The pairs come out in HashMap order, each followed by '&', so the URL ends in
        // "&sign=..." after all the other params.
        for (String s : keys) {
            newUrl += s + "=" + params.get(s) + "&";
        }
        newUrl += "sign=" + sign;

        return newUrl;
    }

    public static String signBaseUrl(String requestUrl) {
        Long millits = System.currentTimeMillis();
        String version = " ";
        try {
            version = AppUtils.getVersionName(MyApplication.myAplication.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts with an empty map, so only the fixed params are signed, even if requestUrl has a
        // query of its own.
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", millits + "");
        params.put("account", "gh_newtask");
        params.put("version", version);
        params.put("os", "AOS");
        if (!TextUtils.isEmpty(MyApplication.openId)) {
            params.put("openid", MyApplication.openId);
        }

        String sign = ApiClient.buildSignature(params);

        // The two formats mirror the openid put above, so the query carries exactly the values
        // that were signed.
        return TextUtils.isEmpty(MyApplication.openId) ? String.format("%s?timestamp=%d&account=%s&version=%s&os=%s&sign=%s", requestUrl, millits, "gh_newtask", version, "AOS", sign) : String.format("%s?timestamp=%d&account=%s&version=%s&os=%s&openid=%s&sign=%s", requestUrl, millits, "gh_newtask", version, "AOS", MyApplication.openId, sign);
    }

    /**
     * requestUrl and action are joined with no separator, so one of them has to supply the "/".
     */
    public static String buildUrl(String requestUrl, String action) {
        Long millits = System.currentTimeMillis();
        String version = " ";
        try {
            version = AppUtils.getVersionName(MyApplication.myAplication.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", millits + "");
        params.put("account", "gh_newtask");
        params.put("version", version);
        params.put("os", "AOS");
        if (!TextUtils.isEmpty(MyApplication.openId)) {
            params.put("openid", MyApplication.openId);
        }

        String sign = ApiClient.buildSignature(params);

        return TextUtils.isEmpty(MyApplication.openId) ? String.format("%s%s?timestamp=%d&account=%s&version=%s&os=%s&sign=%s", requestUrl, action, millits, "gh_newtask", version, "AOS", sign) : String.format("%s%s?timestamp=%d&account=%s&version=%s&os=%s&openid=%s&sign=%s", requestUrl, action, millits, "gh_newtask", version, "AOS", MyApplication.openId, sign);
    }

    public static String buildSignedUrl(String action) {
        Long millits = System.currentTimeMillis();
        String version = " ";
        try {
            version = AppUtils.getVersionName(MyApplication.myAplication.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", millits + "");
        params.put("account", "gh_newtask");
        params.put("version", version);
        params.put("os", "AOS");
        if (!TextUtils.isEmpty(MyApplication.openId)) {
            params.put("openid", MyApplication.openId);
        }

        String sign = ApiClient.buildSignature(params);
        String baseUrl = AppConstants.commonUrl;
        // Only "activity/incomeRecord" goes to activityBaseUrl; every other action uses
        // commonUrl.
        if ("activity/incomeRecord".equals(action)) {
            baseUrl = AppConstants.activityBaseUrl;
        }

        return TextUtils.isEmpty(MyApplication.openId) ? String.format("%s%s?timestamp=%d&account=%s&version=%s&os=%s&sign=%s", baseUrl, action, millits, "gh_newtask", version, "AOS", sign) : String.format("%s%s?timestamp=%d&account=%s&version=%s&os=%s&openid=%s&sign=%s", baseUrl, action, millits, "gh_newtask", version, "AOS", MyApplication.openId, sign);
    }

    /**
     * Uses the fixed path mission/inviteActivityNew on inviteBaseUrl, with the same signed params.
     */
    public static String buildInviteActivityUrl() {
        Long millits = System.currentTimeMillis();
        String version = " ";
        try {
            version = AppUtils.getVersionName(MyApplication.myAplication.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();

        params.put("timestamp", millits + "");
        params.put("account", "gh_newtask");
        params.put("version", version);
        params.put("os", "AOS");
        if (!TextUtils.isEmpty(MyApplication.openId)) {
            params.put("openid", MyApplication.openId);
        }

        String sign = ApiClient.buildSignature(params);
        String baseUrl = AppConstants.inviteBaseUrl;

        return TextUtils.isEmpty(MyApplication.openId) ? String.format("%smission/inviteActivityNew?timestamp=%d&account=%s&version=%s&os=%s&sign=%s", baseUrl, millits, "gh_newtask", version, "AOS", sign) : String.format("%smission/inviteActivityNew?timestamp=%d&account=%s&version=%s&os=%s&openid=%s&sign=%s", baseUrl, millits, "gh_newtask", version, "AOS", MyApplication.openId, sign);
    }

    public static String buildTaskUrl() {
        Long millits = System.currentTimeMillis();
        String version = " ";
        try {
            version = AppUtils.getVersionName(MyApplication.myAplication.getApplication());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", millits + "");
        params.put("account", "gh_newtask");
        params.put("version", version);
        params.put("os", "AOS");

        if (!TextUtils.isEmpty(MyApplication.openId)) {
            params.put("openid", MyApplication.openId);
        }

        String sign = ApiClient.buildSignature(params);
        // Uses commonUrl, while buildPushTaskUrl builds the same activity/task path on
        // activityBaseUrl.
        String baseUrl = AppConstants.commonUrl;

        return TextUtils.isEmpty(MyApplication.openId)
                ? String.format("%sactivity/task?timestamp=%d&account=%s&version=%s&os=%s&sign=%s", baseUrl, millits, "gh_newtask", version, "AOS", sign)
                : String.format("%sactivity/task?timestamp=%d&account=%s&version=%s&os=%s&openid=%s&sign=%s", baseUrl, millits, "gh_newtask", version, "AOS", MyApplication.openId, sign);
    }

    /**
     * Builds the same activity/task URL as buildTaskUrl but on activityBaseUrl, unless a push URL
     * is pending.
     */
    public static String buildPushTaskUrl() {
        Long millits = System.currentTimeMillis();
        String version = " ";
        try {
            version = AppUtils.getVersionName(MyApplication.myAplication.getApplication());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", millits + "");
        params.put("account", "gh_newtask");
        params.put("version", version);
        params.put("os", "AOS");

        if (!TextUtils.isEmpty(MyApplication.openId)) {
            params.put("openid", MyApplication.openId);
        }

        String sign = ApiClient.buildSignature(params);
        String baseUrl = AppConstants.activityBaseUrl;

        String requestUrl;
        // A pending push URL is returned without the sign computed above; it is used as it was
        // stored.
        if (!TextUtils.isEmpty(pendingPushUrl)) {
            AppUtils.logMessage("获取到推送url拼接后:" + pendingPushUrl);
            requestUrl = pendingPushUrl;
            // Cleared so that the next call builds the default task URL again.
            pendingPushUrl = "";
        } else {
            requestUrl = TextUtils.isEmpty(MyApplication.openId)
                    ? String.format("%sactivity/task?timestamp=%d&account=%s&version=%s&os=%s&sign=%s", baseUrl, millits, "gh_newtask", version, "AOS", sign)
                    : String.format("%sactivity/task?timestamp=%d&account=%s&version=%s&os=%s&openid=%s&sign=%s", baseUrl, millits, "gh_newtask", version, "AOS", MyApplication.openId, sign);
        }
        return requestUrl;
    }

    /**
     * articleid is signed along with the fixed params, and it also goes into the query.
     */
    public static String buildArticleInfoUrl(String articleId) {
        Long millits = System.currentTimeMillis();
        String version = " ";
        try {
            version = AppUtils.getVersionName(MyApplication.myAplication.getApplication().getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();

        params.put("timestamp", millits + "");
        params.put("account", "gh_newtask");
        params.put("version", version);
        params.put("os", "AOS");
        params.put("articleid", articleId);
        if (!TextUtils.isEmpty(MyApplication.openId)) {
            params.put("openid", MyApplication.openId);
        }

        String sign = ApiClient.buildSignature(params);
        String baseUrl = AppConstants.commonUrl;

        return TextUtils.isEmpty(MyApplication.openId)
                ? String.format("%sarticle/infoData?timestamp=%d&account=%s&version=%s&os=%s&articleid=%s&sign=%s", baseUrl, millits, "gh_newtask", version, "AOS", articleId, sign)
                : String.format("%sarticle/infoData?timestamp=%d&account=%s&version=%s&os=%s&articleid=%s&openid=%s&sign=%s", baseUrl, millits, "gh_newtask", version, "AOS", articleId, MyApplication.openId, sign);
    }
}
