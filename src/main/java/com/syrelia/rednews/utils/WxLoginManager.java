/*
 * Runs WeChat sign-in and pay-account binding: startWxLogin sends an authorization request, and
 * login takes the returned code, fetches token and openid through ApiClient, then loads the WeChat
 * profile. When MyApplication.saveUserPayInfo is null, the profile registers or refreshes the app
 * user, and registration ends in LoginCallback.onLoginSuccess. Otherwise the profile goes to a
 * bind or update call, and only an update success calls onBindSuccess. Flags, openId and a trace
 * buffer live in MyApplication statics, and user data lives in the "shared_file" preferences. A
 * writer opened in login appends requests and results to a log file from short background threads.
 */
package com.syrelia.rednews.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build.VERSION_CODES;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.bean.AccessTokenAndOpenId;
import com.syrelia.rednews.bean.UploadUserInfo;
import com.syrelia.rednews.bean.UserInfo;
import com.syrelia.rednews.bean.UserPayInfo;
import com.syrelia.rednews.bean.WxUserInfo;
import com.syrelia.rednews.callback.DataCallback;
import com.syrelia.rednews.model.UploadModel;
import com.syrelia.rednews.model.UserModel;
import com.syrelia.rednews.model.WxModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 负责管理微信登录/绑定、用户注册、信息更新等逻辑。
 * 使用回调接口通知调用方登录或绑定成功。
 */
public class WxLoginManager {
    private String logTag = "Login";
    /**
     * Filled with the device's Android ID in registerUser and sent as the channel argument of the
     * upload; it stays empty if reading the ID throws.
     */
    String channelId = "";
    /**
     * Opened by the background thread in login and shared by every later log write; any write
     * error sets it to null, which stops file logging until login opens it again. Writes happen
     * only if it is non-null at the moment of the check, so results that arrive before the opening
     * thread has run are not written.
     */
    FileWriter logWriter = null;
    File loginFile = null;
    /**
     * Taken from the token response in handleAccessToken and passed to updatePayAccount, so it
     * holds the unionid of the latest authorization rather than MyApplication.unionid.
     */
    private String unionId;

    private Context context;
    /**
     * May be null when passed in; login replaces it with a new cancelable dialog unless a silent
     * re-login is running, and result handlers dismiss it when non-null.
     */
    private ProgressDialog progressDialog;
    /**
     * Called without a null check on login and bind success, so it must be set before those
     * responses arrive.
     */
    private LoginCallback loginCallback;

    /**
     * onLoginSuccess fires from fetchUserInfo once the app user record loads with a non-negative
     * status; onBindSuccess fires only from updateBindWx on state 1.
     */
    public interface LoginCallback {
        void onLoginSuccess();

        void onBindSuccess();
    }

    /**
     * The dialog is kept so that startWxLogin and the result handlers can dismiss it on their exit
     * paths.
     */
    public WxLoginManager(Context context, ProgressDialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
    }

    public void setLoginCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }


    /**
     * 启动微信授权
     */
    public void startWxLogin() {
        // Installation is checked on the shared MyApplication.WXapi instance, but the request is
        // sent through a fresh instance registered with the same app id.
        if (MyApplication.WXapi.isWXAppInstalled()) {
            IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), AppConstants.WX_APP_ID, false);
            api.registerApp(AppConstants.WX_APP_ID);
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for profile access, which the later userinfo request needs;
            // state is a fixed tag returned by WeChat along with the code.
            req.scope = "snsapi_userinfo";
            req.state = "login_state";
            Log.e("cs-ojbk", "req");
            AppUtils.logMessage("sendAuth");
            api.sendReq(req);
        } else {
            // Without WeChat nothing is sent, so a dialog the caller may have shown is closed here
            // and a toast asks the user to install it.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(context, "请先安装微信!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 登录主逻辑：通过 code 获取 accessToken 和 openId
     *
     * @param code 微信授权返回的 code
     */
    public void login(final String code) {
        Log.d(logTag, "getResult: ");
        // Cleared at the start of every attempt; the upload and user-record handlers in
        // registerUser and fetchUserInfo set it back to true, and the other paths leave it false.
        MyApplication.jsAutoFinish = false;
        // A silent re-login (againLogin) shows no dialog and only appends to
        // MyApplication.loginTrace; an interactive login shows a cancelable progress dialog that
        // later handlers dismiss.
        if (MyApplication.againLogin) {
            if (MyApplication.loginTrace != null) {
                MyApplication.loginTrace.append("正在进行请求getResult" + "  \n");
            }
        } else {
            progressDialog = ProgressDialog.show(context, "", "正在登录...");
            progressDialog.setCancelable(true);
        }


        // 仅用于写入日志文件，不包含应用密钥
        final String url = "https://api.weixin.qq.com:443/sns/oauth2/access_token?" +
                "appid=" + AppConstants.WX_APP_ID +
                "&secret=***" +
                "&code=" + code + "&grant_type=authorization_code";
        // The log file is opened only for a plain login; during a pay-account operation logWriter
        // keeps whatever value it had, so later writes go to a writer left from an earlier login
        // or are skipped.
        if (MyApplication.saveUserPayInfo == null) {
            AppUtils.logMessage("normal");

            // The timestamp is taken on the calling thread when login starts, so it marks the
            // request time rather than the moment the file write runs.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            final String timestamp = formatter.format(curDate);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each entry starts with a dashed separator and the timestamp, followed by the
                    // masked request URL; later writes append segments delimited by @@@@ with no
                    // newlines.
                    String str = "------------------" + timestamp + "-----------------------------" + "@@@@";
                    str += url;
                    // The file sits in a zsd folder under external storage; if that folder is
                    // missing, createNewFile throws an IOException that is only printed, and the
                    // FileWriter below then fails too, leaving logWriter null.
                    loginFile = new File(Environment.getExternalStorageDirectory().getPath() + "/zsd", "login_info.txt");

                    if (loginFile == null || !loginFile.exists()) {
                        try {
                            loginFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Append mode keeps entries from earlier logins; the writer is left open
                        // and stored in logWriter so the token, profile and error handlers can
                        // reuse it.
                        logWriter = new FileWriter(loginFile, true);
                        logWriter.write(AppUtils.removeSurrogates(str));
                        logWriter.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        logWriter = null;
                    }

                }
            }).start();


        }


        // Runs without waiting for the log thread, so the network request and the file setup
        // proceed in parallel.
        requestAccessToken(code);
    }

    /**
     * 获取微信 access_token 和 openid
     *
     * @param code 微信授权返回的 code
     */
    private void requestAccessToken(final String code) {
        // The request runs on the IO scheduler and its callbacks run on the main thread, which
        // lets the handlers dismiss dialogs and show toasts directly.
        ApiClient.getApiService().getWxInfo(code, AppConstants.WX_APP_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AccessTokenAndOpenId>() {

                    @RequiresApi(api = VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void onNext(AccessTokenAndOpenId value) {
                        handleAccessToken(value);
                    }

                    /**
                     * 处理从微信接口获得的 access_token、openid 等信息
                     * 写日志、跳转下一步
                     */
                    @RequiresApi(api = VERSION_CODES.JELLY_BEAN_MR2)
                    public void handleAccessToken(AccessTokenAndOpenId getResp) {
                        Gson gson = new Gson();
                        if (getResp != null) {
                            String result = gson.toJson(getResp);
                            // Stored before the profile fetch because updateBindWx reads this
                            // field later in the same flow.
                            unionId = getResp.getUnionid();
                            if (!TextUtils.isEmpty(result)) {
                                final String logLine = "@@@@ result:" + result + "@@@@";

                                if (MyApplication.loginTrace != null) {
                                    MyApplication.loginTrace.append("getWxInfo " + result + "\n");
                                }
                                // Each log line is written on its own new thread, so lines from
                                // events that arrive close together can reach the file in either
                                // order.
                                if (logWriter != null) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                logWriter.write(AppUtils.removeSurrogates(logLine));
                                                logWriter.flush();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                logWriter = null;
                                            }
                                        }
                                    }).start();
                                }
                            }
                        }

                        AppUtils.logMessage("已获取用户信息：" + gson.toJson(getResp));
                        // Called even when the response is null; fetchWxUserInfo then only logs,
                        // and the flow stops there.
                        fetchWxUserInfo(getResp);
                    }


                    @Override
                    public void onError(final Throwable e) {
                        AppUtils.logMessage("网络错误：" + e.getMessage());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A failed silent re-login ends here: againLogin is cleared and
                        // isStartTask is set, the same pair of writes made on the profile-failure
                        // path; an interactive login only loses its dialog.
                        if (MyApplication.againLogin) {
                            if (MyApplication.loginTrace != null) {
                                MyApplication.loginTrace.append("getWxInfo onError " + e.getMessage() + "\n");
                            }

                            MyApplication.againLogin = false;
                            MyApplication.isStartTask = true;
                        }

                        // Empty error messages are not written to the log file.
                        if (logWriter != null && !TextUtils.isEmpty(e.getMessage())) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        logWriter.write(AppUtils.removeSurrogates("@@@@ result:" + e.getMessage() + "@@@@"));
                                        logWriter.flush();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        logWriter = null;
                                    }
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * 获取微信用户信息
     *
     * @param getResp 包含 access_token 与 openid
     */
    private void fetchWxUserInfo(final AccessTokenAndOpenId getResp) {

        AppUtils.logMessage("获取登录信息:" + (new Gson()).toJson(getResp));
        if (getResp != null) {
            // The profile URL carries the access token and openid from the token response; it is
            // written to the log file and then fetched.
            final String url = "https://api.weixin.qq.com:443/sns/userinfo?access_token=" + getResp.getAccess_token() + "&openid=" +
                    getResp.getOpenid();


            if (logWriter != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            logWriter.write(AppUtils.removeSurrogates("@@@@" + url + "@@@@"));
                            logWriter.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                            logWriter = null;
                        }
                    }
                }).start();
            }

            WxModel wxModel = new WxModel();
            // Loading goes through WxModel with the full URL; deliverValue receives the parsed
            // profile, and deliverMessage receives any failure text.
            wxModel.loadWxUserInfo(url, new DataCallback<WxUserInfo>() {
                @Override
                public void deliverValue(WxUserInfo value) {

                    // A null saveUserPayInfo means an ordinary login, which goes on to
                    // registerUser; a non-null one means a pending pay-account operation, and the
                    // profile goes to the bind calls instead.
                    if (MyApplication.saveUserPayInfo == null) {

                        Gson gson = new Gson();

                        if (value != null) {
                            String result = gson.toJson(value);
                            if (!TextUtils.isEmpty(result)) {
                                final String logLine = "@@@@ result:" + result + "@@@@";

                                if (MyApplication.loginTrace != null) {
                                    MyApplication.loginTrace.append("getWxInfo onError " + result + "\n");
                                }

                                if (logWriter != null) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                logWriter.write(AppUtils.removeSurrogates(logLine));
                                                logWriter.flush();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                logWriter = null;
                                            }
                                        }
                                    }).start();
                                }
                            }
                        }
                        AppUtils.logMessage("返回用户信息：" + value);
                        // registerUser ignores a null profile, so a null value ends the login here
                        // without further action.
                        registerUser(value);
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        if (getResp != null) {

                            if (MyApplication.saveUserPayInfo != null) {
                                AppUtils.logMessage("MyApplication.saveUserPayInfo：" + MyApplication.saveUserPayInfo.getState());

                                // State 30 selects updateBindWx, which calls updatePayAccount; any
                                // other state goes to bindPayAccount. Both clear saveUserPayInfo
                                // when their response arrives.
                                if (MyApplication.saveUserPayInfo.getState() == 30) {
                                    updateBindWx(getResp, value);//更新微信信息
                                } else {
                                    bindPayAccount(getResp, value);
                                }

                            } else {
                                bindPayAccount(getResp, value);
                            }
                        } else {
                            MyApplication.saveUserPayInfo = null;
                            AppUtils.logMessage("change pay error");
                        }
                    }


                }

                @Override
                public void deliverMessage(final String msg) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // Mirrors the token error path: a failed silent re-login clears againLogin and
                    // sets isStartTask before the message is logged.
                    if (MyApplication.againLogin) {
                        MyApplication.againLogin = false;
                        MyApplication.isStartTask = true;

                        if (MyApplication.loginTrace != null) {
                            MyApplication.loginTrace.append("getWxLoginUserInfo loadFail " + msg + "\n");
                        }

                    }

                    if (logWriter != null && !TextUtils.isEmpty(msg)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    logWriter.write(AppUtils.removeSurrogates("@@@@ result:" + msg + "@@@@"));
                                    logWriter.flush();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    logWriter = null;
                                }
                            }
                        }).start();
                    }
                }
            });
        }
    }

    /**
     * Sends the WeChat profile to the server. A silent re-login updates the existing account's
     * name, avatar and sex, while an ordinary login uploads the full profile with device data and
     * then loads the app user record. A null profile does nothing.
     */
    private void registerUser(WxUserInfo user) {
        if (user != null) {
            // The nickname passes through replaceSpecialChars before both the update call and the
            // local save, so the stored name and the sent name match.
            final String nickName = AppUtils.replaceSpecialChars(user.getNickname());
            try {
                channelId = AppUtils.getAndroidId(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String deviceModelName = AppUtils.getDeviceModelName(context);

            // openId_record keeps the WeChat openid even when the server later assigns a different
            // MyApplication.openId.
            MyApplication.openId_record = user.getOpenid();//记录本地登录openid

            Log.e("ccc", "login_invite:" + MyApplication.inviteId);

            if (MyApplication.againLogin) {

                // Keyed by the current MyApplication.openId and MyApplication.unionid rather than
                // the fresh profile's ids; sex is sent as a string, so 1 becomes "1".
                ApiClient.getApiService().updateWxInfo(MyApplication.openId, user.getHeadimgurl(), MyApplication.unionid, nickName, "" + user.getSex())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<UploadUserInfo>() {

                            @Override
                            public void onNext(UploadUserInfo value) {
                                //用户更新信息
                                handleUpdateResult(value);
                            }

                            /**
                             * 处理用户信息更新结果
                             */
                            public void handleUpdateResult(UploadUserInfo value) {
                                // isStartTask is set on every update response, success or not, and
                                // againLogin is cleared on both branches below.
                                MyApplication.isStartTask = true;
                                Gson gson = new Gson();
                                if (value != null) {
                                    if (MyApplication.loginTrace != null) {
                                        MyApplication.loginTrace.append("用户更新数据是否成功：" + gson.toJson(value) + "\n");
                                    }
                                }

                                // Only state 1 counts as success; a null value or any other state
                                // saves nothing locally.
                                if (value == null || value.getState() != 1) {
                                    MyApplication.againLogin = false;
                                    AppUtils.logMessage("updateWxInfo fail。");
                                } else {
                                    MyApplication.againLogin = false;
                                    SharedPreferences preferences = context.getSharedPreferences("shared_file", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("nickname", nickName);
                                    editor.putString("headimgurl", user.getHeadimgurl());
                                    editor.commit();

                                    // MyApplication.userInfo must already hold data here, since
                                    // its nickname is changed in memory without a null check.
                                    MyApplication.userInfo.getData().setNickname(nickName);
                                    MyApplication.headImageUrl = user.getHeadimgurl();

                                    // Marks the user as checked in CurrentDateFile, with
                                    // checkusernickcount reset to 3.
                                    SharedPreferences datePreferences = context.getSharedPreferences("CurrentDateFile", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor dateEditor = datePreferences.edit();
                                    dateEditor.putString("isCheckUser", "1");
                                    dateEditor.putInt("checkusernickcount", 3);
                                    dateEditor.commit();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                AppUtils.logMessage("请求任务超时，请稍后重试");
                                MyApplication.isStartTask = true;
                                MyApplication.againLogin = false;
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                            }
                        });
            } else {
                // Uploads the profile together with MyApplication.deviceId, channelId,
                // MyApplication.inviteId and the device model name; the nickname sent is the
                // filtered one.
                UploadModel uploadModel = new UploadModel();
                uploadModel.uploadUserInfo(MyApplication.deviceId, user.getCity(), user.getCountry(), user.getHeadimgurl(), channelId, MyApplication.inviteId, user.getUnionid(), user.getProvince(), nickName,
                        "" + user.getSex(), deviceModelName, new DataCallback<UploadUserInfo>() {
                            @Override
                            public void deliverValue(UploadUserInfo value) {

                                if (value != null) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // Status 999 with data means the account is banned. The stored
                                    // and in-memory openid are blanked, the ban text (or "!!!"
                                    // when empty) is shown in a dialog that only its button
                                    // closes, and the flow stops. A 999 with null data falls
                                    // through to the success branch below, because 999 is
                                    // non-negative.
                                    if (value.getStatus() == 999 && value.getData() != null) {//用户封号
                                        MyApplication.jsAutoFinish = true;
                                        MyApplication.openId = null;
                                        SharedPreferences preferences = context.getSharedPreferences("shared_file", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("openid", "");
                                        editor.commit();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setTitle("提示");
                                        if (TextUtils.isEmpty(value.getData().getBannedContent())) {
                                            builder.setMessage("!!!");
                                        } else {
                                            builder.setMessage(value.getData().getBannedContent());
                                        }
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("关闭",
                                                (dialog, which) -> dismissDialog(dialog, which));
                                        builder.create().show();
                                        return;
                                    }
                                    // A negative status ends the flow here without loading the
                                    // user record or calling back.
                                    if (value.getStatus() >= 0) {// 用户信息上传完成
                                        // The server's openid is used when present; otherwise the
                                        // WeChat openid is used, so data with an empty openid
                                        // falls back to user.getOpenid().
                                        if (value.getData() != null) {
                                            if (!TextUtils.isEmpty(value.getData().getOpenid())) {
                                                MyApplication.openId = value.getData().getOpenid();
                                            } else {
                                                MyApplication.openId = user.getOpenid();
                                            }
                                        } else {
                                            MyApplication.openId = user.getOpenid();
                                        }

                                        SharedPreferences preferences = context.getSharedPreferences("shared_file", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();

                                        // Fields are written only when the profile has them, so
                                        // earlier stored values survive an empty avatar, a state
                                        // of -1, and empty ban text or unionid.
                                        if (!TextUtils.isEmpty(user.getHeadimgurl())) {
                                            editor.putString("headimgurl", user.getHeadimgurl());
                                            MyApplication.headImageUrl = user.getHeadimgurl();
                                        }
                                        if (user.getState() != -1) {
                                            editor.putString("state", "" + user.getState());
                                        }
                                        if (!TextUtils.isEmpty(user.getBannedContent())) {
                                            editor.putString("bannedContent", user.getBannedContent());
                                        }
                                        if (!TextUtils.isEmpty(user.getUnionid())) {
                                            editor.putString("unionid", user.getUnionid());
                                        }

                                        editor.putString("openid", MyApplication.openId);
                                        // login_time is stored in whole seconds: currentTimeMillis
                                        // divided by 1000.
                                        editor.putLong("login_time", System.currentTimeMillis() / 1000);
                                        editor.commit();

                                        Long timer = value.getTime();
                                        if (timer != null) {
                                            AppUtils.logMessage("time:" + timer);
                                            // Positive values are divided by 1000 before storing,
                                            // so 5000 becomes 5; zero and negative values are
                                            // stored unchanged.
                                            if (timer > 0) {
                                                timer = timer / 1000;
                                            }
                                            AppUtils.logMessage("登录时间：" + timer + "秒");
                                            // A separate preferences file is cleared first, so
                                            // afterwards it holds only currentlogin.
                                            preferences = context.getSharedPreferences("", Activity.MODE_PRIVATE);
                                            editor = preferences.edit();
                                            editor.clear();
                                            editor.putLong("currentlogin", timer);
                                            editor.commit();
                                        }
                                        MyApplication.unionid = user.getUnionid();
                                        // fetchUserInfo completes the login and is what finally
                                        // calls onLoginSuccess.
                                        fetchUserInfo();
                                    }
                                }
                            }

                            // Used by the ban dialog's button; it closes the progress dialog and
                            // the ban dialog together.
                            private void dismissDialog(DialogInterface dialog, int which) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void deliverMessage(String msg) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                MyApplication.jsAutoFinish = true;
                                Toast.makeText(context, "登录超时，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }


    /**
     * Loads the app's own user record after a successful upload and keeps it in
     * MyApplication.userInfo and the preferences. A non-negative status completes the login
     * through onLoginSuccess, and a negative one clears the saved openid.
     */
    private void fetchUserInfo() {

        UserModel userModel = new UserModel();
        userModel.loadUserInfo(new DataCallback<UserInfo>() {
            @Override
            public void deliverValue(UserInfo value) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (value != null) {
                    // The record is kept in MyApplication.userInfo even when its status is
                    // negative.
                    MyApplication.userInfo = value;
                    if (value.getStatus() >= 0) {
                        // value.getData() must be non-null whenever the status is non-negative,
                        // since it is read here without a check.
                        MyApplication.openId = value.getData().getOpenid();
                        MyApplication.jsAutoFinish = true;
                        SharedPreferences preferences = context.getSharedPreferences("shared_file", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("openid", value.getData().getOpenid());
                        editor.putInt("rank", value.getData().getRank());
                        editor.putString("nickname", value.getData().getNickname());
                        editor.putString("createTime", value.getData().getCreateTime());
                        editor.putInt("ranstatek", value.getData().getState());
                        editor.putString("goldstr", value.getData().getGoldStr());
                        editor.putInt("sumIntegral", value.getData().getSumIntegral());
                        editor.putInt("sumAmount", value.getData().getSumAmount());
                        editor.putInt("id", value.getData().getId());
                        // amount arrives in hundredths and is saved as a two-decimal string, so
                        // 1234 becomes "12.34".
                        editor.putString("amount", String.format("%.2f", value.getData().getAmount() / 100.0));
                        editor.commit();

                        // The default ban text is set on the in-memory record only; the
                        // preferences above were already committed without it.
                        if (TextUtils.isEmpty(value.getData().getBannedContent())) {
                            value.getData().setBannedContent("您的帐号已被封禁");
                        }
                        MyApplication.openId = value.getData().getOpenid();

                        loginCallback.onLoginSuccess();
                    } else {
                        // A negative status signs the user out locally by clearing both the
                        // in-memory and the stored openid.
                        MyApplication.openId = null;
                        SharedPreferences preferences = context.getSharedPreferences("shared_file", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("openid", "");
                        editor.commit();
                        MyApplication.jsAutoFinish = true;
                    }
                } else {
                    AppUtils.logMessage("user:" + value);
                    MyApplication.jsAutoFinish = true;
                }
            }

            @Override
            public void deliverMessage(String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                MyApplication.jsAutoFinish = true;
            }
        });
    }


    /**
     * Links the WeChat account from this authorization (bindOpenId) to the account currently
     * signed in (oldOpenId), sending a name and avatar chosen below. It does not call the
     * LoginCallback, and the user sees only a toast on state 1.
     */
    private void bindPayAccount(AccessTokenAndOpenId getResp, WxUserInfo user) {
        final String oldOpenId = MyApplication.openId;
        String nickName = "";
        String iconUrl = "";

        final String bindOpenId = getResp.getOpenid();
        // With saveUserPayInfo state 1, the fresh WeChat profile supplies the name and avatar, and
        // a null profile sends empty strings; otherwise the stored name and avatar are sent.
        if (MyApplication.saveUserPayInfo != null && MyApplication.saveUserPayInfo.getState() == 1) {

            if (user != null) {
                nickName = user.getNickname();
                iconUrl = user.getHeadimgurl();
            }
        } else {
            SharedPreferences preferences = context.getSharedPreferences("shared_file", Activity.MODE_PRIVATE);
            nickName = preferences.getString("nickname", "");
            iconUrl = preferences.getString("headimgurl", "");
        }


        UserModel userModel = new UserModel();
        userModel.bindPayAccount(oldOpenId, nickName, iconUrl, bindOpenId, new DataCallback<UserPayInfo>() {
            @Override
            public void deliverValue(UserPayInfo value) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Cleared on every response, success or failure, so the next WeChat authorization
                // is treated as an ordinary login again.
                MyApplication.saveUserPayInfo = null;

                if (value != null) {

                    // Only state 1 is reported; other states close the dialog without any message.
                    if (value.getState() == 1) {
                        Toast.makeText(context, "绑定成功", Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void deliverMessage(String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                MyApplication.saveUserPayInfo = null;
            }
        });
    }

    /**
     * Handles pay-account state 30. It sends the current and new openid, the unionid from this
     * authorization and the stored ifWxUpdate type to updatePayAccount. On success it adopts any
     * openid the server returns before calling onBindSuccess.
     */
    private void updateBindWx(AccessTokenAndOpenId getResp, WxUserInfo user) {
        //绑定微信账户
        final String oldOpenId = MyApplication.openId;
        String nickName = "";
        String iconUrl = "";
        final String bindOpenId = getResp.getOpenid();
        SharedPreferences preferences = context.getSharedPreferences("shared_file", Activity.MODE_PRIVATE);
        // bindType is passed through unchanged and is empty when the preference was never saved.
        String bindType = preferences.getString("ifWxUpdate", "");
        // On the path from fetchWxUserInfo, saveUserPayInfo is non-null, so the fresh profile's
        // name and avatar are used; the stored values apply only when it is null.
        if (MyApplication.saveUserPayInfo != null) {
            if (user != null) {
                nickName = user.getNickname();
                iconUrl = user.getHeadimgurl();
            }
        } else {
            nickName = preferences.getString("nickname", "");
            iconUrl = preferences.getString("headimgurl", "");
        }


        AppUtils.logMessage("绑定微信信息参数：openId:" + oldOpenId);
        AppUtils.logMessage("绑定微信信息参数：getNickname():" + nickName);
        AppUtils.logMessage("绑定微信信息参数：getHeadimgurl():" + iconUrl);
        AppUtils.logMessage("绑定微信信息参数：tagOpenid():" + bindOpenId);
        AppUtils.logMessage("绑定微信信息参数：MyApplication.unionid:" + unionId);
        AppUtils.logMessage("绑定微信信息参数：type:" + bindType);

        UserModel userModel = new UserModel();
        userModel.updatePayAccount(oldOpenId, nickName, iconUrl, bindOpenId, unionId, bindType, new DataCallback<UserPayInfo>() {
            @Override
            public void deliverValue(UserPayInfo value) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Cleared before the result is inspected, so a failed update does not leave the
                // pay operation pending for the next authorization.
                MyApplication.saveUserPayInfo = null;

                if (value != null) {
                    Gson gson = new Gson();
                    AppUtils.logMessage("更新打款信息：" + gson.toJson(value));
                    // State 1 shows the server's message when present, else a default success
                    // text; other states do the same with a failure text.
                    if (value.getState() == 1) {//1：绑定成功
                        if (TextUtils.isEmpty(value.getMsgContent())) {
                            Toast.makeText(context, "绑定微信成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, value.getMsgContent(), Toast.LENGTH_LONG).show();
                        }
                        // The returned openid replaces MyApplication.openId only when non-empty,
                        // so an empty one keeps the previous account.
                        if (!TextUtils.isEmpty(value.getOpenid())) {
                            MyApplication.openId = value.getOpenid();
                        }
                        AppUtils.logMessage("重新赋值：" + MyApplication.openId);
                        loginCallback.onBindSuccess();
                    } else {
                        if (TextUtils.isEmpty(value.getMsgContent())) {
                            Toast.makeText(context, "绑定微信失败", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, value.getMsgContent(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            // A request failure closes the dialog and clears the pending operation, with no toast
            // or callback.
            @Override
            public void deliverMessage(String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                MyApplication.saveUserPayInfo = null;
            }
        });
    }

}
