/*
 * Runs the startup screen. Once storage permission is granted, it reads an invite code from the
 * clipboard, expires old login and log data, picks the server base URLs, and starts a repeating
 * timer that fetches the system configuration. The timer task posts to the main-thread handler,
 * and the fetch cancels the timer once a network is available, so the 10-second retries continue
 * only while offline. The configuration reply picks the next step: open the navigation screen,
 * load the user's profile first when an openId is known, or reveal the retry text. State shared
 * between steps lives in static fields of MyApplication and AppConstants and in SharedPreferences
 * files.
 */
package com.syrelia.rednews;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.syrelia.android.R;
import com.syrelia.android.db.DatabaseHelper;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.base.BaseActivity;
import com.syrelia.rednews.bean.SystemConfig;
import com.syrelia.rednews.bean.UserInfo;
import com.syrelia.rednews.callback.DataCallback;
import com.syrelia.rednews.request.SystemConfigRequester;
import com.syrelia.rednews.model.UserModel;
import com.syrelia.rednews.utils.AppConstants;
import com.syrelia.rednews.utils.AppUtils;
import com.syrelia.rednews.utils.LeakWatcher;
import com.syrelia.rednews.utils.SpUtils;
import com.syrelia.rednews.utils.StorageUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

    private boolean initialized = false;

    @Override
    public void initViews() {
        // When another activity already roots this task, a launcher MAIN intent or a VIEW intent
        // closes this screen at once and skips the startup sequence; any other intent carries on
        // as normal.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                } else if (Intent.ACTION_VIEW.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // Nothing else in startup runs until the storage request is answered; initialization
        // continues only from the granted callback.
        initRetryAndPermission();
    }

    private void initRetryAndPermission() {
        tvClick = findViewById(R.id.tv_click);
        tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do something only after a failure has set loadFailed. Pending handler posts
                // are dropped first so a queued fetch does not run alongside the retry.
                if (loadFailed) {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    jumpToNext();
                }
            }
        });
        // 申请存储权限，授权后再初始化
        AndPermission.with(this).runtime().permission(Permission.Group.STORAGE)
                .onGranted(list -> onStorageGranted(list)).onDenied(list -> onStorageDenied(list)).start();
    }

    private DatabaseHelper dbHelper;
    /**
     * Built during construction on the main thread, so runnables posted to it run on the UI
     * thread; jumpToNext relies on this to leave the Timer thread.
     */
    private Handler handler = new Handler();

    private Timer timer;
    /**
     * Runs on the Timer's own background thread and only forwards to jumpToNext, which moves the
     * work onto the main thread; a TimerTask object can be scheduled only once.
     */
    TimerTask jumpTask = new TimerTask() {
        @Override
        public void run() {
            jumpToNext();
        }
    };


    /**
     * Does the startup work that needs storage, then arranges the first configuration fetch.
     * Exceptions in the session and log steps are caught and printed, so the URL setup and timer
     * below still run.
     */
    private void initSession() {
        // 获取分享参数
        try {
            dbHelper = new DatabaseHelper(SplashActivity.this);
            // 获取分享id
            MyApplication.inviteId = readInviteIdFromClipboard();
            Log.e("ccc1", "inviteId：" + MyApplication.inviteId);

            // 数据库的用户信息自动清理
            SharedPreferences shared_file =
                    getSharedPreferences("shared_file", Activity.MODE_PRIVATE);
            //判断当前时间,
            final Long cuttentSeconds = System.currentTimeMillis() / 1000;// 当前秒数
            // login_time is in seconds, and 0 means none was stored, which skips the expiry check.
            // Example: a value 2,592,001 seconds older than now exceeds 30*24*60*60 = 2,592,000,
            // so it clears the in-memory user, calls clearUserData and removes every key in
            // shared_file.
            long login_time = shared_file.getLong("login_time", 0);
            //判断过期,超过30天，就清理登陆信息
            if (login_time > 0 && (cuttentSeconds - login_time) > (30 * 24 * 60 * 60)) {
                MyApplication.openId = "";
                MyApplication.userInfo = null;
                MyApplication.unionid = null;
                dbHelper.clearUserData();
                SharedPreferences.Editor editor = shared_file.edit();
                editor.clear();
                editor.commit();
            }

            // 日志记录，只保留2天日志
            // 先判断日志记录时间，过期就清除
            SharedPreferences shared_file_log =
                    getSharedPreferences("shared_file_log", Activity.MODE_PRIVATE);
            // 判断当前时间，2天前的就删除清理日志文件
            long log_time = shared_file_log.getLong("shared_file_log_key", 0);
            // log_time is in milliseconds. A stored 0 (never recorded) makes the difference exceed
            // 2*24*60*60*1000 = 172,800,000, so a first run takes the expired branch but skips the
            // delete, because log_time is not positive.
            long currentTimeMillis = System.currentTimeMillis();
            Log.e("cs-cs-auto", "currentTimeMillis：" + currentTimeMillis);
            Log.e("cs-cs-auto", "log_time：" + log_time);
            Log.e("cs-cs-auto", "currentTimeMillis-log_time：" + (currentTimeMillis - log_time));
            if (currentTimeMillis - log_time > (2 * 24 * 60 * 60 * 1000)) {// 清除并重新创建log文件
                if (log_time > 0) {// 需要清除
                    Log.e("cs-cs-auto", "清除中");
                    clearLogFile();
                    shared_file_log.edit().clear().commit();
                }
                // Logging is initialized before the file is created, and the timestamp is stored
                // even when createLogFile returns false, so the 2-day clock always restarts from
                // now on this branch.
                MyApplication.initLog();
                boolean created = createLogFile();// 创建文件
                Log.e("cs-cs-auto", "创建文件：" + created);
                shared_file_log.edit().putLong("shared_file_log_key", System.currentTimeMillis()).commit();
                Log.e("cs-cs-auto", "记录时间");
            } else {// 未过期，文件不存在时才创建
                Log.e("cs-cs-auto", "无需清除");
                // When the file already exists, createLogFile returns false, so neither initLog
                // nor the timestamp update happens on this path.
                boolean created = createLogFile();// 创建文件
                if (created) {
                    MyApplication.initLog();
                }
                Log.e("cs-cs-auto", "创建文件：" + created);
                if (created) {// 新建的日志文件才重新计时，否则2天清理永远到不了
                    shared_file_log.edit().putLong("shared_file_log_key", System.currentTimeMillis()).commit();
                    Log.e("cs-cs-auto", "记录时间");
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.logMessage("安卓手机系统版本" + Build.VERSION.SDK_INT +
                ",时间：" + AppUtils.getNowTimestamp());
        // 域名判断
        String server_type = (String) SpUtils.getValue(getApplicationContext(), "server_type", "server");
        // The default "server" applies when nothing is stored, so the network check is the normal
        // path; any other stored value switches to the fixed local URLs below.
        if ("server".equals(server_type)) {// 正常后台地址
            domainResolved = false;
            // The check runs on an io thread and writes the AppConstants URL fields there. The
            // subscriber runs on the main thread and starts the fetch timer once a value arrives.
            domainCheck = Observable.create(emitter -> {
                try {
                    URL url = new URL(AppConstants.serverUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setReadTimeout(5000);
                    // getResponseCode sends the GET request; only a 200 keeps the configured
                    // server URL as the root.
                    int code = connection.getResponseCode();
                    AppUtils.logMessage("判断域名:" + code);
                    if (code == 200) {
                        AppConstants.baseUrl = AppConstants.serverUrl + "kuaibao/";
                        AppConstants.xsUrl = AppConstants.serverUrl + "xs/";
                        AppConstants.commonUrl = AppConstants.serverUrl + "common/";
                        AppConstants.rootUrl = AppConstants.serverUrl;
                    } else {
                        // 获取域名的IP地址
                        InetAddress inetAddress = InetAddress.getByName(AppConstants.serverHost);
                        AppUtils.logMessage("IP地址:" + inetAddress.getHostAddress());
                        String ip = inetAddress.getHostAddress();
                        if (inetAddress != null) {
                            AppConstants.rootUrl = "http://" + ip + "/";
                            AppConstants.baseUrl = AppConstants.rootUrl + "kuaibao/";
                            AppConstants.xsUrl = AppConstants.rootUrl + "xs/";
                            AppConstants.commonUrl = AppConstants.rootUrl + "common/";
                        }
                    }
                    emitter.onNext("1");// 做正常判断
                    domainResolved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // If the request or lookup throws, the flag is still false and one value is
                    // emitted anyway, so the timer starts while the URL fields keep their previous
                    // values; on success this is skipped, so one value is emitted either way.
                    if (!domainResolved) {
                        emitter.onNext("1");
                    }
                }

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {// 开启定时器
                // A daemon timer that fires at once and then every 10 seconds; fetchSystemConfig
                // cancels it once it finds a network, otherwise it keeps retrying.
                timer = new Timer(true);
                timer.schedule(jumpTask, 0, 10 * 1000);
            });
        } else { // 如果判断不是正常域名地址，就不判断了
            AppConstants.baseUrl = AppConstants.localUrl;
            AppConstants.rootUrl = AppConstants.localUrl.replace("kuaibao/", "");
            AppConstants.xsUrl = AppConstants.activityBaseUrl = AppConstants.inviteBaseUrl = AppConstants.rootUrl + "xs/";
            AppConstants.commonUrl = AppConstants.rootUrl + "common/";
            timer = new Timer(true);
            timer.schedule(jumpTask, 0, 10 * 1000);

        }
    }

    /**
     * Set by a failed request or a closed module switch; the retry text reacts to taps only while
     * this is true.
     */
    public boolean loadFailed = false;
    private TextView tvClick;
    /**
     * Written on the io thread by the domain check and read in its finally block to decide whether
     * a fallback value must still be emitted.
     */
    boolean domainResolved;
    /**
     * Subscription of the domain check, disposed in onDestroy so its main-thread callback no
     * longer starts a timer after the screen is gone.
     */
    private Disposable domainCheck;

    /**
     * Removes the log path, if present, so the next createLogFile call makes a fresh file; a
     * missing path is left alone.
     */
    private void clearLogFile() {
        String externalStorageDirectory = Environment.getExternalStorageDirectory()
                .getPath();
        String logPath = externalStorageDirectory + "/axszsd/log";// 定义日志的实际存储地址
        File file = new File(logPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns true only when this call created the file; an existing file or an IOException gives
     * false. Callers use that result to decide whether to restart the 2-day log clock.
     */
    private boolean createLogFile() {
        String externalStorageDirectory = Environment.getExternalStorageDirectory()
                .getPath();
        String logPath = externalStorageDirectory + "/axszsd/log";// 定义日志的实际存储地址
        // 日志文件对象
        File file = new File(logPath);
        if (!file.exists()) {
            Log.e("cs-cs-auto", "不存在，开始创建axszsd文件夹");
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("cs-cs-auto", "io异常:" + AppUtils.getStackTraceString(e));
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Called from the Timer thread and from the retry tap; posting keeps the fetch and its view
     * updates on the main thread.
     */
    private void jumpToNext() {
        handler.post(() -> {
            // 获取系统信息
            fetchSystemConfig();
        });
    }

    /**
     * Without a network it only shows a toast and leaves the timer running, so the next tick
     * retries. With a network it clears loadFailed, cancels the timer and sends a single request.
     */
    private void fetchSystemConfig() {
        if (AppUtils.isNetworkAvailable(SplashActivity.this)) {
            loadFailed = false;
            if (timer != null) {
                timer.cancel();
            }
            SystemConfigRequester systemConfigRequester = new SystemConfigRequester();
            systemConfigRequester.loadSystemConfig("1", new DataCallback<SystemConfig>() {
                @Override
                public void deliverValue(SystemConfig systemConfig) {
                    // Everything in this block reads getData(). A reply without data skips the
                    // blacklist and login-age handling but is still stored and reaches the status
                    // checks below.
                    if (systemConfig != null && systemConfig.getData() != null) {
                        // 获取视频课堂网址
                        MyApplication.videoCourse = systemConfig.getData().getVideoCourse();
                        // 获取黑名单
                        AppUtils.logMessage("抖音极速版本列表");
                        Gson gson = new Gson();
                        AppUtils.logMessage("抖音极速版本列表：" + gson.toJson(systemConfig.getData().getListDouyinTopspeed()));
                        AppUtils.logMessage("抖音极速最小版本：" + systemConfig.getData().getMinDyTopspeed());
                        AppUtils.logMessage("返回@朋友黑名单列表大小：" + systemConfig.getData().getDyBlackAssignlist().size());
                        List<String> blacklist = systemConfig.getData().getDyBlackAssignlist();
                        for (int i = 0; i < blacklist.size(); i++) {
                            String s = blacklist.get(i).toString();
                            AppUtils.logMessage("黑名单：" + s);
                        }
                        // The blacklist is saved as one JSON string, replacing everything
                        // previously held in black_list_file.
                        String json = gson.toJson(blacklist);
                        // 存储黑名单
                        SharedPreferences black_list_file =
                                getSharedPreferences("black_list_file", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor edittBlack = black_list_file.edit();
                        edittBlack.clear();
                        edittBlack.putString("blacklist", json);
                        edittBlack.commit();
                        // 登录30天时间判断
                        Long cuttentSeconds = systemConfig.getData().getTime();
                        if (cuttentSeconds != null && cuttentSeconds > 0) {
                            // The server time arrives in milliseconds and is compared in seconds,
                            // like the stored login time.
                            cuttentSeconds = cuttentSeconds / 1000;
                            AppUtils.logMessage("后台返回当前日期：" + cuttentSeconds + "秒");
                            SharedPreferences share_login = getSharedPreferences(""
                                    , Activity.MODE_PRIVATE);
                            SharedPreferences.Editor edittTime = share_login.edit();
                            // currentlogin holds the server second when the login clock started; 0
                            // means unset, so the first reply only records the time. Example:
                            // stored 1,000,000 and server now 3,600,000 differ by 2,600,000, which
                            // is above 2,592,000, so user data is cleared and currentlogin is
                            // reset to 0 for the next reply to set again.
                            Long month2 = share_login.getLong("currentlogin", 0);
                            if (month2 > 0) {
                                long time = 30 * 24 * 60 * 60;// 30天的秒数
                                AppUtils.logMessage("30天要多少秒：" + time);
                                AppUtils.logMessage("存储的登录时间：" + month2 + ",相差时间：" + (cuttentSeconds - month2) +
                                        "秒");
                                AppUtils.logMessage("存储的登录时间：" + month2 + ",相差时间：" + (cuttentSeconds - month2) / 60 +
                                        "分");
                                if (cuttentSeconds != null && cuttentSeconds > 0 && (cuttentSeconds - month2) > time) {
                                    AppUtils.logMessage("清理登录信息");
                                    // 清空用户信息
                                    MyApplication.openId = "";
                                    MyApplication.userInfo = null;
                                    MyApplication.unionid = null;
                                    SharedPreferences shared_file =
                                            getSharedPreferences("shared_file"
                                                    , Activity.MODE_PRIVATE);
                                    DatabaseHelper dbHelper = new DatabaseHelper(SplashActivity.this);
                                    dbHelper.clearUserData();
                                    SharedPreferences.Editor editor = shared_file.edit();
                                    editor.clear();
                                    editor.commit();
                                    edittTime.putLong("currentlogin", 0);
                                    edittTime.commit();
                                }

                            } else { // 如果该值为空，就把当前时间存放进去
                                edittTime.putLong("currentlogin", cuttentSeconds);
                                edittTime.commit();
                            }
                        }
                    }
                    // The whole reply, even null, replaces the global config before any status
                    // check.
                    MyApplication.systemConfig = systemConfig;
                    // Status "0" means success; any other status shows the server's message and
                    // leaves the screen as it is.
                    if (systemConfig != null) {
                        //第一个判断判断成功条件
                        if ("0".equals(systemConfig.getStatus())) {

                            if (systemConfig.getData() != null) {
                                // 任务模块总开关，1为开
                                String modSwitch = systemConfig.getData().getModSwitch();
                                // With the module switch on, a known openId means the profile
                                // loads before navigation; without one, the navigation screen
                                // opens directly.
                                if ("1".equals(modSwitch)) {
                                    if (!TextUtils.isEmpty(MyApplication.openId)) {
                                        loadUserInfo();
                                    } else {
                                        startNavActivity();
                                    }

                                } else {// 开关关闭时显示点击重试
                                    // A closed switch is treated like a failure: the retry text
                                    // appears, and a tap runs the fetch again.
                                    loadFailed = true;
                                    tvClick.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showShortToast("数据异常，请重新登录");
                            }
                        } else {
                            showShortToast(systemConfig.getMsgContent());
                        }
                    } else {
                        showShortToast("数据异常，请重新登录");
                    }
                }

                @Override
                public void deliverMessage(String failMessage) {
                    // The timer was already cancelled before the request, so after this failure
                    // only a tap on the retry text fetches again.
                    loadFailed = true;
                    tvClick.setVisibility(View.VISIBLE);
                    AppUtils.logMessage("getSystemInfo（），failMessage:" + failMessage);
                    showShortToast("请检查网络后，重试");
                }
            });

        } else {
            Toast.makeText(SplashActivity.this, "请检查网络连接", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Finishes this screen after starting the navigation screen, so Back does not return to the
     * splash.
     */
    public void startNavActivity() {
        Intent intent = new Intent(SplashActivity.this, NavActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches the current user's profile. A non-negative status copies it into MyApplication and
     * shared_file before navigating; any other status shows the server message, and a request
     * failure enables the retry text.
     */
    public void loadUserInfo() {
        UserModel userRequester = new UserModel();
        userRequester.loadUserInfo(new DataCallback<UserInfo>() {
            @Override
            public void deliverValue(UserInfo userInfo) {
                if (userInfo != null) {
                    MyApplication.userInfo = userInfo;
                    if (userInfo.getStatus() >= 0) {
                        MyApplication.openId = userInfo.getData().getOpenid();
                        SharedPreferences shared_file =
                                getSharedPreferences("shared_file"
                                        , Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = shared_file.edit();
                        editor.putString("openid", userInfo.getData().getOpenid());
                        editor.putString("amount", "" + userInfo.getData().getAmount());
                        editor.putInt("rank", userInfo.getData().getRank());
                        editor.putString("nickname", userInfo.getData().getNickname());// 用户昵称
                        editor.putString("createTime", userInfo.getData().getCreateTime());// 注册时间
                        editor.putInt("ranstatek", userInfo.getData().getState());// 用户状态
                        editor.putString("goldstr", userInfo.getData().getGoldStr());// 金币
                        editor.putInt("integral", userInfo.getData().getIntegral());// 积分
                        editor.putInt("sumAmount", userInfo.getData().getSumAmount());// 总盈利
                        editor.putInt("id", userInfo.getData().getId());//用户id
                        // The amount arrives in fen and is written again as yuan with two
                        // decimals, replacing the raw value put above; for example, 12345 becomes
                        // "123.45".
                        double amount = userInfo.getData().getAmount();
                        editor.putString("amount", String.format("%.2f", amount / 100d));// 账户余额,分为单位传过来，要转换成元
                        editor.commit();
                        String bannedContent = userInfo.getData().getBannedContent();
                        // An empty ban text is replaced with a default message on the user object,
                        // which MyApplication.userInfo also refers to.
                        if (TextUtils.isEmpty(bannedContent)) {
                            userInfo.getData().setBannedContent("您的帐号已被封禁");
                        }
                        startNavActivity();
                    } else {
                        showShortToast(userInfo.getMsgContent());
                    }
                } else {
                    showShortToast("数据异常，请重新登录");
                }
            }

            @Override
            public void deliverMessage(String failMessage) {
                loadFailed = true;
                tvClick.setVisibility(View.VISIBLE);
                AppUtils.logMessage("getUserInfo（），failMessage:" + failMessage);
                showShortToast("请检查网络后，重试");
            }
        });
    }

    /**
     * Stops every pending route into fetchSystemConfig: the timer, the domain-check subscription
     * and queued handler posts. The decor view is then passed to LeakWatcher.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (domainCheck != null) {
            domainCheck.dispose();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        LeakWatcher.getInstance().watch(getWindow().getDecorView());
    }

    // 剪贴板中以TG_开头的内容作为邀请码
    private String readInviteIdFromClipboard() {
        String inviteId = "";
        // Above Honeycomb it uses the content ClipboardManager and reads only the first clip
        // item's text; older levels use the text-only manager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboardManager.hasPrimaryClip()) {
                try {
                    if (clipboardManager.getPrimaryClip().getItemAt(0) != null
                            && clipboardManager.getPrimaryClip().getItemAt(0).getText() != null) {
                        inviteId = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString().trim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            android.text.ClipboardManager clipboardManager =
                    (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboardManager.hasText()) {
                inviteId = clipboardManager.getText().toString().trim();
            }
        }
        // Example: " TG_ab " is trimmed to "TG_ab" and returned, while "hello" gives an empty
        // string.
        return !inviteId.startsWith("TG_") ? "" : inviteId;
    }

    private void onStorageGranted(List<String> permissions) {
        startInit();
    }

    private void onStorageDenied(List<String> permissions) {
        // If the user chose never to be asked again, StorageUtils.setup is called; otherwise only
        // a toast is shown. In both cases initialization does not start.
        if (AndPermission.hasAlwaysDeniedPermission(SplashActivity.this, Permission.Group.STORAGE)) {
            StorageUtils.setup(SplashActivity.this);
        } else {
            Toast.makeText(SplashActivity.this, "请设置存储权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void startInit() {
        initSession();
    }

    @Override
    public int getLayoutId() {
        return R.layout.splash;
    }

}
