package com.syrelia.rednews.utils;

/**
 * Server addresses and app ids. The server URLs are not final: SplashActivity rewrites baseUrl,
 * xsUrl, commonUrl and rootUrl from serverUrl (or serverHost's IP), or points them all at localUrl's root.
 */
public class AppConstants {
    // Placeholder domain, not a real server address.
    public static String serverHost = "api.rednews.example";
    public static String serverUrl = "http://" + serverHost + "/";
    // The backend stand-in on this machine, used when the "server_type" setting is not "server".
    public static String localUrl = "http://127.0.0.1:18080/kuaibao/";

    public static String rootUrl = serverUrl;
    public static String baseUrl = serverUrl + "kuaibao/";
    public static String xsUrl = serverUrl + "xs/";
    public static String commonUrl = serverUrl + "common/";
    public static String activityBaseUrl = serverUrl + "xs/";
    public static String inviteBaseUrl = serverUrl + "xs/";

    // Placeholder ids, no real keys.
    public static final String WX_APP_ID = "wx0000000000000000";
    public static final String QQ_APP_ID = "1000000000";
    public static final String BUGLY_APP_ID = "0000000000";
    // WeChat mini program type: 0 release, 1 test, 2 preview.
    public static final int MINI_PROGRAM_TYPE = 0;
}
