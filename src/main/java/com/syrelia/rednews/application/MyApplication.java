/*
 * Holds the application's startup logic, which Tinker's loader runs in place of an Application
 * subclass. Attaching the base context installs MultiDex and then Tinker through Bugly's Beta.
 * onCreate then registers FloatBallModule, sets up patch downloading with a listener that only
 * logs, logging, native setup, Bugly and ApiClient. It also restores saved login and settings,
 * starts push when enabled, creates storage folders and registers the analytics, WeChat and QQ
 * SDKs. The many public static fields are process-wide state shared with other screens. SP,
 * myAplication, openId and the SDK handles are filled in onCreate, so static helpers such as
 * getBlackList and isLogin depend on it having run.
 */
package com.syrelia.rednews.application;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.a.a.a.a_2;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.clean.NeverCleanStrategy;
import com.elvishew.xlog.printer.file.naming.ChangelessFileNameGenerator;
import com.getui.gs.sdk.GsManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.syrelia.rednews.WelComeActivity;
import com.syrelia.rednews.bean.AutoTaskBean;
import com.syrelia.rednews.bean.SystemConfig;
import com.syrelia.rednews.bean.TaskBean;
import com.syrelia.rednews.bean.UserInfo;
import com.syrelia.rednews.bean.UserPayInfo;
import com.syrelia.rednews.floatballlib.FloatBallModule;
import com.syrelia.rednews.service.MyIntentService;
import com.syrelia.rednews.service.MyPushService;
import com.syrelia.rednews.utils.AppConstants;
import com.syrelia.rednews.utils.ApiClient;
import com.syrelia.rednews.utils.AppUtils;
import com.syrelia.xtkjniso.constantJNI;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MyApplication extends DefaultApplicationLike {

    public static final String TAG = "Tinker.MyApplication";
    public static StringBuilder dialogbuilder = new StringBuilder();
    public static StringBuilder loginTrace = new StringBuilder();

    /**
     * Opened in onCreate on the "black_list_file" preferences; getBlackList reads its "blacklist"
     * key.
     */
    public static SharedPreferences SP;
    public static Intent intent;
    public static ScrollView rv;
    public static LinearLayout rv1;
    public static int inflateShow2, inflateShow3, activity_count;
    public static View inflate;
    public static Toast toastApp;
    public static boolean jsCheckAutoTask, isAutoTask;
    public static String ifAuto;
    public static String modal;
    public static TaskBean taskBean;
    public static AutoTaskBean autoTaskBean;
    public static TaskBean newTaskBean;
    public static int ManualTaskStep;
    public static String updatePath;
    public static String shareApkPath;
    public static double screenHeight, screenWidth;
    public static int screenHeightInt, screenWidthInt;
    public static int result;
    public static int savex = 0, savey = 0, offsetY = 0;
    public static DisplayMetrics saveMetrics;
    public static int ballwidth = 0, ballheght = 0;
    /**
     * Loaded from the "deviceid" key at startup; saveDeviceId updates both this field and the
     * stored value.
     */
    public static String deviceId;
    public static long startTaskTime = 0, endTaskTime = 0;

    public static boolean miniProjectRun = false;

    /**
     * "1" means on. onCreate overwrites this and pushEnable with their saved values, still
     * defaulting to "1".
     */
    public static String playSound = "1";

    public static String pushEnable = "1";

    public static int tag = 0;
    public static boolean jsAutoFinish = true;
    /**
     * Null until onCreate assigns it, after logging, native setup and Bugly have run.
     */
    public static MyApplication myAplication;

    public static SystemConfig systemConfig;

    public static String myCodeUrl = "";

    public static String PACKAGE_WEIXIN = "com.tencent.mm";
    public static String PACKAGE_KUAISHOU = "com.smile.gifmaker";
    public static String PACKAGE_DOUYIN = "com.ss.android.ugc.aweme";
    public static String PACKAGE_DOUYIN_LITE = "com.ss.android.ugc.aweme.lite";
    public static String PACKAGE_DOUYIN_CURRENT = "";

    public static boolean againLogin = false;

    public static boolean isStartTask = false, isStartAutoTaskTag = false;

    public static boolean isStartAutoTaskFirst = false;

    public static boolean isAutoCheckShotPermission = false;
    public static boolean isDefaultButtonStatus = true;

    public static String check_type = "";

    public static String headImageUrl;
    /**
     * An empty value means logged out for isLogin and isLoginAndStart; restored from the "openid"
     * key in onCreate.
     */
    public static String openId = "";
    public static String inviteId = "";
    public static String unionid = "";
    public static String strImei;
    public static String strApps;

    public static String test = "";
    public static String videoCourse = "";

    public static Tencent tencent;
    public static String openId_record = "";
    public static UserPayInfo saveUserPayInfo = null;
    public static boolean isKsGzFirstLoad = true;
    public static boolean isCheckWxInfo = false;
    public static boolean isKsJcFirstLoad = true, isDyJcFirstLoad = true, isKsDzFirstLoad = true, isCheckKsFrist = true;
    public static boolean needOpenWzaForDyHand = true;
    public static MediaProjectionManager mMediaProjectionManager;
    public static boolean checkMyCode = false;
    public static int checkMyInfoCount = 0;
    public static String taskDate = "";
    public static String WxCode = "";

    public static boolean isRunTask = false;
    public static int isValidayTask = 0;

    public static boolean isNeedAgenCheckDyDzFirst = true;

    public static UserInfo userInfo;

    public static Boolean JPisFinish = false;
    public static Boolean isCheckEditText = false;


    public static Boolean backupVariables = false;//备份变量1
    public static Boolean backupVariables1 = false;//备份变量2
    public static Boolean backupVariables2 = false;//备份变量3
    public static int backupVariables3 = 0;//备份变量4
    public static int backupVariables4 = 0;//备份变量5
    public static int backupVariables5 = 0;//备份变量6
    public static String backupVariables6 = "";//备份变量7
    public static String backupVariables7 = "";//备份变量8
    public static String backupVariables8 = "";//备份变量9

    public static boolean isJumpWX = false;

    public static String velifyDYName;//要验证的抖音号
    public static String velifyDYNickName;//要验证的抖音昵称

    public MyApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                         long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * install multiDex before install tinker
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Installed before Tinker, so classes needed from secondary dex files can be found from
        // here on.
        MultiDex.install(base);

        // 安装tinker
        Beta.installTinker(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // registration failures are ignored
        try {
            a_2.a(FloatBallModule.class).a(getApplication());
        } catch (com.a.a.a.a.a_2 e) {
        }

        // Opened before anything else in onCreate reads preferences; getBlackList throws on a null
        // SP if called before this.
        SP = getApplication().getSharedPreferences("black_list_file", Context.MODE_PRIVATE);

        // 设置是否开启热更新能力
        Beta.enableHotfix = true;
        // 设置是否自动下载补丁
        Beta.canAutoDownloadPatch = true;
        // 设置是否自动合成补丁
        Beta.canAutoPatch = true;
        // 设置是否提示用户重启
        Beta.canNotifyUserRestart = true;
        // 补丁回调接口
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFileUrl) {
                AppUtils.logMessage("补丁下载地址" + patchFileUrl);

            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                // 25%. A zero total shows 0 instead of dividing by zero.
                AppUtils.logMessage("补丁下载进度：" + String.format(Locale.getDefault(), "%s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));

            }

            @Override
            public void onDownloadSuccess(String msg) {
                AppUtils.logMessage("补丁下载成功" + msg);

            }

            @Override
            public void onDownloadFailure(String msg) {
                AppUtils.logMessage("补丁下载失败" + msg);

            }

            @Override
            public void onApplySuccess(String msg) {
                AppUtils.logMessage("补丁应用成功" + msg);
            }

            @Override
            public void onApplyFailure(String msg) {
                AppUtils.logMessage("补丁应用失败" + msg);

            }

            @Override
            public void onPatchRollback() {

            }
        };

        // uncaught exceptions go on to the handler in place before (the system's: report and exit)
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // The earlier handler is null-checked. When there is none, the exception is passed
                // nowhere and this handler simply returns.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                }
            }
        });

        initLog();
        new constantJNI().a();
        Bugly.init(getApplication(), AppConstants.BUGLY_APP_ID, true);
        myAplication = MyApplication.this;

        ApiClient.init(getApplication());

        // Restores saved login and settings. The defaults are empty strings for identity fields,
        // which reads as logged out, and "1" for push and sound.
        SharedPreferences sp = getApplication().getSharedPreferences("shared_file", Context.MODE_PRIVATE);
        openId = sp.getString("openid", "");
        unionid = sp.getString("unionid", "");
        pushEnable = sp.getString("pushEnable", "1");
        playSound = sp.getString("playSound", "1");
        deviceId = sp.getString("deviceid", "");
        headImageUrl = sp.getString("headimgurl", "");

        // 初始化 GsManager
        if ("server".equals("server")) {
            // The two literals are equal, so this initialisation always runs.
            GsManager.getInstance().init(getApplication());
        }

        // The push service and the intent service are registered only when push is enabled. Both
        // are registered together on the same PushManager instance.
        if (pushEnable.equals("1")) {
            PushManager.getInstance().initialize(getApplication(), MyPushService.class);
            PushManager.getInstance().registerPushIntentService(getApplication(), MyIntentService.class);
        }
        updatePath = Environment.getExternalStorageDirectory().getPath() + "/zsd/update";
        shareApkPath = Environment.getExternalStorageDirectory().getPath() + "/zsd/shareApk";
        // Each folder is created only when it does not exist yet; both paths stay in static fields
        // for other code.
        File updateDir = new File(updatePath);
        if (!updateDir.exists()) {
            updateDir.mkdirs();
        }
        File shareApkDir = new File(shareApkPath);
        if (!shareApkDir.exists()) {
            shareApkDir.mkdirs();
        }

        //友盟
        UMConfigure.preInit(getApplication(), "YOUR_UMENG_APP_KEY", "zsd");
        UMConfigure.init(getApplication(), "YOUR_UMENG_APP_KEY", "zsd", UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setProcessEvent(true);
        UMConfigure.setLogEnabled(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //微信注册
        WXapi = WXAPIFactory.createWXAPI(getApplication(), AppConstants.WX_APP_ID, false);
        WXapi.registerApp(AppConstants.WX_APP_ID);

        //QQ注册
        try {
            // A failure is only printed, which leaves tencent null for any later QQ use.
            tencent = Tencent.createInstance(AppConstants.QQ_APP_ID,
                    getApplication().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps one toast for the whole app: calling twice quickly shows only the second message
     * instead of queueing both.
     */
    public static void showToast(Context context, String msg, int duration) {
        //取消显示，新的弹窗会重新创建
        if (toastApp != null) {
            toastApp.cancel();
        }
        toastApp = Toast.makeText(context, msg, duration);
        toastApp.show();
    }

    /**
     * 初始化日志
     */
    public static void initLog() {
        // Writes to the Android log, the console and one file named "log" under /axszsd/. XLog
        // never backs that file up or cleans it; SplashActivity deletes it when two days old.
        LogConfiguration logConfig = new LogConfiguration.Builder()
                .tag("cs-cs-cuto")
                .build();
        String diskPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/axszsd/";
        ClassicFlattener flattener = new ClassicFlattener();
        // Each entry goes to all three printers. ClassicFlattener formats the lines written to the
        // file printer.
        XLog.init(logConfig, new AndroidPrinter(), new ConsolePrinter(),
                new FilePrinter.Builder(diskPath)
                        .fileNameGenerator(new ChangelessFileNameGenerator("log"))
                        .backupStrategy(new NeverBackupStrategy())
                        .cleanStrategy(new NeverCleanStrategy())
                        .flattener(flattener)
                        .build());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases Bugly's Beta, the counterpart of the setup done at startup.
        Beta.unInit();
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        // Delegates to the real Application, because this class is not an Application itself.
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    public void saveDeviceId(String deviceId) {
        // The field is set first, and commit writes synchronously, so the value is both in memory
        // and on disk when this returns.
        MyApplication.deviceId = deviceId;
        SharedPreferences sp = getApplication().getSharedPreferences("shared_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("deviceid", MyApplication.deviceId);
        editor.commit();
    }

    public static boolean isLogin() {
        // A null or empty openId counts as logged out.
        return !TextUtils.isEmpty(openId);
    }

    public static IWXAPI WXapi;

    public static boolean isLoginAndStart(Context context) {
        if (!TextUtils.isEmpty(openId)) {
            return true;
        } else {
            // When logged out, starts WelComeActivity from the given Context and returns false, so
            // callers can stop what they were doing.
            context.startActivity(new Intent(context, WelComeActivity.class));
            return false;
        }
    }


    public static List<String> getBlackList() {
        // A missing key yields an empty string, which Gson parses to null. Callers therefore get
        // null rather than an empty list.
        return new Gson().fromJson(SP.getString("blacklist", ""), new TypeToken<List<String>>() {
        }.getType());
    }

}
