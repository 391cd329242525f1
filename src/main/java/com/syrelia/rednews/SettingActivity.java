/*
 * Runs the settings screen: it shows the version, the auto-money, dyjs and push switches, and it
 * starts the pay-info check, log upload, version check and logout. Server calls go through
 * ApiClient observables that are subscribed on the io scheduler and observed on the main thread,
 * so their callbacks can touch views directly. Switch changes made by code are told apart from
 * user changes by one-shot flags (autoMoneyRevertPending, dyjsRevertPending, pushAutoEnabled),
 * which the listeners consume. The pay-info request and the log upload share isNetworkFinished, so
 * neither starts while the other is running. Logs are uploaded chunk by chunk on worker threads,
 * and uploadIndex and uploadFileCount drive the chain.
 */
package com.syrelia.rednews;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.syrelia.android.R;
import com.syrelia.android.db.DatabaseHelper;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.base.BaseActivity;
import com.syrelia.rednews.bean.SettingTaskArgInfo;
import com.syrelia.rednews.bean.SystemConfig;
import com.syrelia.rednews.bean.UploadUserInfo;
import com.syrelia.rednews.bean.UserPayInfo;
import com.syrelia.rednews.callback.DataCallback;
import com.syrelia.rednews.fragment.MyFr;
import com.syrelia.rednews.request.SystemConfigRequester;
import com.syrelia.rednews.service.MyIntentService;
import com.syrelia.rednews.download.ApkDownloader;
import com.syrelia.rednews.utils.ApiClient;
import com.syrelia.rednews.utils.AppConstants;
import com.syrelia.rednews.utils.AppUtils;
import com.syrelia.rednews.utils.ClickUtils;
import com.syrelia.rednews.utils.LeakWatcher;
import com.syrelia.rednews.utils.LogFileManager;
import com.syrelia.rednews.utils.SpUtils;
import com.syrelia.rednews.videolib.surfaceview.SurfaceViewVideoActivity;
import com.syrelia.rednews.view.RoundImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingActivity extends BaseActivity {

    @Bind(R.id.setting_tv_nav_title)
    public TextView nav_title;
    @Bind(R.id.setting_navbtn_back)
    public Button btnBack;
    @Bind(R.id.setting_layout_protocol)
    public RelativeLayout btnProtocal;
    @Bind(R.id.setting_layout_privacy)
    public RelativeLayout btnPrivacy;
    @Bind(R.id.setting_layout_about)
    public RelativeLayout btnAbout;
    @Bind(R.id.setting_version_tv)
    public TextView tvVersion;
    @Bind(R.id.setting_layout_version)
    public RelativeLayout btnVersion;
    @Bind(R.id.setting_sound_switch)
    public Switch swSound;
    @Bind(R.id.setting_dyjs_switch)
    public Switch dyjsSwitch;
    @Bind(R.id.setting_push_switch)
    public Switch swPush;
    @Bind(R.id.setting_btn_login_out)
    public Button btnLogout;
    @Bind(R.id.setting_tv_wxchange)
    public TextView setting_tv_wxchange;
    @Bind(R.id.is_description)
    public TextView is_description;
    @Bind(R.id.setting_layout_task)
    public RelativeLayout setting_layout_task;

    /**
     * Built once by initIncomeDialog and reused each time the auto-money switch is turned on.
     */
    AlertDialog incomeDialog;
    View incomeDialogView;

    /**
     * First set to the income dialog's description view. showWxChangeDialog reassigns it to the
     * same id inside the pay-info dialog, so after that it no longer points at the income text.
     */
    TextView incomeDescription;

    /**
     * 1 while an enable waits for confirmation or for the server, 0 after a disable.
     * updateAutoMoney sends this value, and every revert sets the switch to its opposite.
     */
    int autoMoneyState = 0;
    /**
     * True only between the revert after a failed auto-money update and the listener callback it
     * causes.
     */
    boolean autoMoneyRevertPending = false;

    /**
     * Rebuilt on every showWxChangeDialog call. The field only keeps the latest dialog so the next
     * call can hide it.
     */
    AlertDialog wxChangeDialog;
    View wxChangeDialogView;

    /**
     * Created by uploadlog and dismissed on each path that ends an upload run, including paths on
     * the worker thread.
     */
    com.android.tu.loadingdialog.LoadingDialog loadingDialog;

    /**
     * 版本更新提示框
     */
    ApkDownloader upgradeDialog;
    /**
     * Chunk paths from LogFileManager.splitLogFiles. The list is left empty when the log is small
     * enough to send as a single file.
     */
    private List<String> logFiles;

    // 网络请求或日志上传是否已结束
    private boolean isNetworkFinished = true;

    @Override
    public void initViews() {
        // Starts each screen with no request marked in flight and no pending dyjs revert.
        isNetworkFinished = true;
        dyjsRevertPending = false;
        //获取当前的版本
        try {
            tvVersion.setText(AppUtils.getVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //自动收钱按钮状态
        if (MyApplication.userInfo.getData().getIfAutoMoney() == 0) {
            swSound.setChecked(false);
        } else {
            swSound.setChecked(true);
        }

        // The description line is shown only when getSourceDesc has text, and the text is trimmed
        // before display.
        if (TextUtils.isEmpty(MyApplication.userInfo.getData().getSourceDesc())) {
            is_description.setVisibility(View.GONE);
        } else {
            is_description.setVisibility(View.VISIBLE);
            is_description.setText(MyApplication.userInfo.getData().getSourceDesc().trim());
        }

        setting_tv_wxchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside the fast-click window the tap is dropped. While a pay-info request or a
                // log upload is running (isNetworkFinished false), the tap is also ignored.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (isNetworkFinished) {
                    checkPayInfo();
                }
            }
        });

        // A null taskArgs makes the first dyjs toggle fetch the config instead of sending an
        // update.
        taskArgs = null;

        //初始化弹窗
        initIncomeDialog();

        //按钮功能逻辑
        //打款设置
        swSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppUtils.logMessage("点击成功。");
                // Set just before the revert after a failed update; consumed here so the revert
                // opens no dialog and sends no update.
                if (autoMoneyRevertPending) {
                    autoMoneyRevertPending = false;
                    return;
                }
                // With no source set, the switch is forced back off and no request or dialog
                // follows.
                if (TextUtils.isEmpty(MyApplication.userInfo.getData().getSource())) {
                    showLongToast("无绑定师傅，暂不开启");
                    swSound.setChecked(false);
                    return;
                }
                // Turning the switch on only opens the confirmation dialog, and its OK button
                // sends the update. Turning it off sends state "0" at once.
                if (b) {
                    autoMoneyState = 1;
                    incomeDialog.show();
                } else {
                    autoMoneyState = 0;
                    updateAutoMoney("" + autoMoneyState);
                }
            }
        });

        dyjsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppUtils.logMessage("点击成功。");
                if(dyjsRevertPending){
                    dyjsRevertPending = false;
                    AppUtils.logMessage("自动回调。");
                    return;
                }
                // Locked until the reply or the failure re-enables it, so a second toggle cannot
                // start a request while one is in flight.
                dyjsSwitch.setClickable(false);
                updateDyjsState(b);
            }
        });

        // Reads the display size once here and stores it in MyApplication.saveMetrics for other
        // screens to read.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        MyApplication.saveMetrics = dm;
        findViewById(R.id.open_fc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, SurfaceViewVideoActivity.class);
                startActivity(intent);
            }
        });
    }


    private void checkPayInfo() {
        // Cleared before the request and set again in onNext or onError. This blocks both a second
        // pay-info request and a log upload until the reply arrives.
        isNetworkFinished = false;
        AppUtils.logMessage("isFinishNetwork:" + isNetworkFinished);
        ApiClient.getApiService().getUserPayInfo(MyApplication.openId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserPayInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserPayInfo userPayInfo) {
                        isNetworkFinished = true;
                        Gson gson = new Gson();
                        // A null reply only releases the flag and shows nothing.
                        if (userPayInfo != null) {
                            AppUtils.logMessage("获取打款信息：" + gson.toJson(userPayInfo));
                            // Stored before showWxChangeDialog runs, because that dialog reads the
                            // head image and nickname from MyApplication.saveUserPayInfo.
                            MyApplication.saveUserPayInfo = userPayInfo;
                            if (userPayInfo.getState() == 1) {
                                showWxChangeDialog();
                            } else if (userPayInfo.getState() == 2) {
                                // State 2 skips the dialog and goes straight to NavActivity's
                                // login. It stops with a toast when WXapi reports that the app is
                                // not installed.
                                if (!MyApplication.WXapi.isWXAppInstalled()) {
                                    Toast.makeText(SettingActivity.this, "请先安装微信！", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                NavActivity.getInstance().startWechatLogin();
                            } else {
                                AppUtils.logMessage("当前状态为未知，也许没有MyApplication.openId：" + MyApplication.openId);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isNetworkFinished = true;
                        AppUtils.logMessage("getWxUserInfo请求任务超时，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 将字符序列中正则匹配到的子序列设置为指定颜色
     */
    public SpannableString highlightText(int color, String text, String regex) {
        SpannableString spannableString = new SpannableString(text);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(spannableString);
        //将正则匹配到的内容设置成指定颜色
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either
            // edge of the match.
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //将零钱>=10元再次设置为指定颜色
        matcher = Pattern.compile("零钱>=10元").matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 初始化弹出框
     */
    private void initIncomeDialog() {
        // Inflates the layout with a null parent because AlertDialog.Builder.setView takes over as
        // its container.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        incomeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_setting_income, null);
        // Not cancelable, so back and outside taps do nothing. The dialog closes only through the
        // close, cancel and OK buttons below.
        incomeDialog = dialogBuilder.setView(incomeDialogView).setCancelable(false).create();
        //自定义背景,透明
        incomeDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        incomeDescription = incomeDialogView.findViewById(R.id.description_tv_content);

        String s = "开启后当前帐号零钱>=10元时将在凌晨2点自动转移到师傅帐号零钱中.";
        SpannableString spannableString = highlightText(Color.parseColor("#ff0000"), s, "凌晨2点");
        incomeDescription.setText(spannableString);
        //关闭按钮
        incomeDialogView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swSound.setClickable(true);
                AppUtils.logMessage("值：" + autoMoneyState);
                // Sets the switch opposite to autoMoneyState. When the dialog was opened by
                // turning the switch on, the state is 1, so the switch goes back off.
                if (autoMoneyState == 0) {
                    swSound.setChecked(true);
                } else {
                    swSound.setChecked(false);
                }

                if (incomeDialog != null) {
                    incomeDialog.dismiss();
                }
            }
        });

        //取消
        incomeDialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swSound.setClickable(true);
                AppUtils.logMessage("值：" + autoMoneyState);
                if (autoMoneyState == 0) {
                    swSound.setChecked(true);
                } else {
                    swSound.setChecked(false);
                }
                if (incomeDialog != null) {
                    incomeDialog.dismiss();
                }

            }
        });
        //确定
        incomeDialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (incomeDialog != null) {
                    incomeDialog.dismiss();
                }
                // Sends the state saved when the switch changed, which is "1" when the dialog was
                // opened by turning the switch on.
                updateAutoMoney("" + autoMoneyState);
            }
        });

    }


    private void showWxChangeDialog() {
        // Only hides the earlier dialog before a new one replaces the field.
        if (wxChangeDialog != null) {
            wxChangeDialog.hide();
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        wxChangeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_setting_wx_change, null);
        wxChangeDialog = dialogBuilder.setView(wxChangeDialogView).setCancelable(false).create();
        //自定义背景,透明
        wxChangeDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Overwrites the field that pointed at the income dialog's text. From here on it refers to
        // the view with the same id in this dialog.
        incomeDescription = wxChangeDialogView.findViewById(R.id.description_tv_content);
        RoundImageView wx_head_icon = wxChangeDialogView.findViewById(R.id.wx_head_icon);
        TextView wx_head_nickname = wxChangeDialogView.findViewById(R.id.wx_head_nickname);
        // Requires MyApplication.saveUserPayInfo to be set. checkPayInfo sets it right before
        // calling this method. The image and name are filled in only when their strings are
        // non-empty.
        if (!TextUtils.isEmpty(MyApplication.saveUserPayInfo.getHeadimgurl())) {
            Glide.with(this).load(MyApplication.saveUserPayInfo.getHeadimgurl()).into(wx_head_icon);
        }
        if (!TextUtils.isEmpty(MyApplication.saveUserPayInfo.getNickname())) {
            wx_head_nickname.setText(MyApplication.saveUserPayInfo.getNickname());
        }
        wxChangeDialog.show();
        //关闭按钮
        wxChangeDialogView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxChangeDialog != null) {
                    wxChangeDialog.dismiss();
                }
            }
        });

        //取消
        wxChangeDialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxChangeDialog != null) {
                    wxChangeDialog.dismiss();
                }

            }
        });
        //确定
        wxChangeDialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logMessage("进行转换微信收款");
                // Drops repeated taps, then checks WXapi before closing the dialog, so a missing
                // app leaves the dialog open with a toast.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (!MyApplication.WXapi.isWXAppInstalled()) {
                    Toast.makeText(SettingActivity.this, "请先安装微信！", Toast.LENGTH_LONG).show();
                    return;
                }
                if (wxChangeDialog != null) {
                    wxChangeDialog.dismiss();
                }
                NavActivity.getInstance().startWechatLogin();

            }
        });

    }


    /**
     * 更新自动提款状态
     */
    private void updateAutoMoney(String state) {
        // The reply is observed on the main thread, so both callbacks can change swSound directly.
        ApiClient.getApiService().updateAutoMoney(MyApplication.openId, state)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadUserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UploadUserInfo uploadUserInfo) {
                        swSound.setClickable(true);
                        Gson gson = new Gson();
                        if (uploadUserInfo != null) {
                            AppUtils.logMessage("用户更新数据是否成功：" + gson.toJson(uploadUserInfo));
                        }
                        // Only state 1 copies autoMoneyState into the cached user info. Any other
                        // reply leaves the switch where the user put it.
                        if (uploadUserInfo != null && uploadUserInfo.getState() == 1) {
                            MyApplication.userInfo.getData().setIfAutoMoney(autoMoneyState);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        swSound.setClickable(true);
                        showLongToast("数据更新失败");
                        // The flag is set before setChecked so the listener swallows the call that
                        // follows. For example, a failed enable (state 1) sets the switch off, and
                        // the listener returns without opening the dialog.
                        autoMoneyRevertPending = true;
                        if (autoMoneyState == 0) {
                            swSound.setChecked(true);
                        } else {
                            swSound.setChecked(false);
                        }
                        AppUtils.logMessage("updateWxSetInfo请求任务超时，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 版本检测
     */
    private void checkVersion() {
        SystemConfigRequester requester = new SystemConfigRequester();
        // The loaded config is stored in MyApplication.systemConfig before any checks, so a null
        // result also replaces the stored value.
        requester.loadSystemConfig("2", new DataCallback<SystemConfig>() {
            @Override
            public void deliverValue(SystemConfig systemConfig) {
                MyApplication.systemConfig = systemConfig;
                if (systemConfig != null) {
                    // A status of "0" with data means success. Any other status shows the server's
                    // getMsgContent, and a null result or missing data shows the re-login toast.
                    if ("0".equals(systemConfig.getStatus())) {
                        if (systemConfig.getData() != null) {
                            int status = systemConfig.getData().getUpgradeVersions();
                            // A positive getUpgradeVersions opens the downloader. Status 2 passes
                            // true as showUpdate's second argument, and any other positive value
                            // passes false. Zero or a negative value reports that the app is up to
                            // date.
                            if (status > 0) {
                                String content = systemConfig.getData().getDescription();
                                String url = systemConfig.getData().getUrl();

                                // The downloader is kept in upgradeDialog so dispatchTouchEvent
                                // can check isDownloading.
                                upgradeDialog = new ApkDownloader(SettingActivity.this, contentView);
                                upgradeDialog.showUpdate(content, status == 2, url);
                            } else {
                                Toast.makeText(SettingActivity.this, "已经是最新版本,不需要更新", Toast.LENGTH_LONG).show();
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
            public void deliverMessage(String msg) {
                showShortToast("请检查网络后，重试");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @OnClick(R.id.setting_layout_task)
    public void setTask() {
        Intent intent = new Intent(this, SettingTaskActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.setting_navbtn_back)
    public void setBackClick() {
        finish();
    }


    //用户协议
    @OnClick(R.id.setting_layout_protocol)
    public void userAgreementClick() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The agreement and privacy pages come from commonUrl, but the about page comes from
        // baseUrl. All three open in MainActivity as "commUrl".
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showType", "commUrl");
        intent.putExtra("url", AppConstants.commonUrl + "yonghu.html");
        startActivity(intent);
    }

    //隐私协议
    @OnClick(R.id.setting_layout_privacy)
    public void userPrivacyClick() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showType", "commUrl");
        intent.putExtra("url", AppConstants.commonUrl + "yingsi.html");
        startActivity(intent);
    }

    //点击关于我们
    @OnClick(R.id.setting_layout_about)
    public void aboutUs() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showType", "commUrl");
        intent.putExtra("url", AppConstants.baseUrl + "about.html");
        startActivity(intent);
    }

    //上报日志
    @OnClick(R.id.setting_layout_log)
    public void uploadlog() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // isNetworkFinished is shared with checkPayInfo, so an upload cannot start during a
        // pay-info request either.
        if (!isNetworkFinished) {
            AppUtils.logMessage("正在上传文件，不能重复提交....");
            return;
        }
        // Not cancelable, so the dialog stays up until one of the end paths in uploadLogFile or
        // uploadLogInfo dismisses it.
        loadingDialog = showLoading("日志上报中…", false);
        isNetworkFinished = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //开始获取日志文件大小,如果大于1M则进行分割后再请求
                int logSize = LogFileManager.getLogSize();
                // The chain is reset on every run, so a new run always starts from the first
                // chunk.
                uploadIndex = 0;
                logFiles = new ArrayList<>();
                AppUtils.logMessage("上传文件大小：" + logSize);
                // When splitting is needed, a log of, say, 3 reported by getLogSize goes through
                // splitLogFiles. If that returns 4 chunks, uploadFileCount is 4 and chunk 0 is
                // sent first.
                if (logSize <= 1) {
                    String logFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/axszsd/log";
                    AppUtils.logMessage("进入上传：" + logSize);
                    uploadRetryCount = 0;
                    // With uploadFileCount at 0, the first success ends the run, because
                    // uploadIndex becomes 1 and is not below 0.
                    uploadFileCount = 0;
                    uploadLogFile(logFile);
                } else {
                    //大于1M，进行分解后再请求
                    logFiles = LogFileManager.splitLogFiles();
                    uploadFileCount = logFiles.size();

                    for (int i = 0; i < logFiles.size(); i++) {
                        AppUtils.logMessage("分解文件：" + logFiles.get(i));
                    }

                    if (uploadFileCount > 0) {
                        uploadRetryCount = 0;
                        AppUtils.logMessage("上传uploadInfoCount次数：" + uploadRetryCount);
                        uploadLogFile(logFiles.get(uploadIndex));
                    }
                }
            }
        });
    }

    /**
     * Prefixes login_info.txt, when it exists, to the log text and hands the result to a worker
     * thread.
     */
    public void uploadLogFile(String filePathName) {
        String loginInfoFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zsd/login_info.txt";
        // Reset on each call, so every chunk is sent with the login info prefixed to it.
        errorLogContent = "";
        try {
            File logInfo = new File(loginInfoFile);
            if (logInfo.exists()) {
                FileInputStream fis = new FileInputStream(logInfo);
                // Each file is read whole into one buffer sized from available().
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                fis.close();
                errorLogContent = new String(buffer, "UTF-8");
            }
            File file = new File(filePathName);
            if (file.exists()) {
                AppUtils.logMessage("上传文件大小：" + LogFileManager.formatFileSize(file.length()));
                FileInputStream fis = new FileInputStream(file);
                AppUtils.logMessage("存在");
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                fis.close();
                errorLogContent = errorLogContent + "任务日志数据:" + new String(buffer, "UTF-8");
                // The combined text goes through AppUtils.removeSurrogates before it is sent.
                errorLogContent = AppUtils.removeSurrogates(errorLogContent);
            } else {
                AppUtils.logMessage("不存在");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing is sent when both files are missing or empty, and the upload ends there.
        if (errorLogContent != null && errorLogContent.length() > 0) {
            try {
                // deviceModel and errorLogContent are fields that the worker reads. They must be
                // set before the thread starts, because uploadLogInfo takes no arguments.
                deviceModel = AppUtils.getDeviceModelName(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Thread(() -> uploadLogInfo()).start();
        } else {
            loadingDialog.dismiss();
            isNetworkFinished = true;
        }
    }

    /**
     * 拦截触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the downloader reports isDownloading, every touch on this window is dropped, which
        // blocks the whole screen until the download ends.
        if (upgradeDialog != null) {
            if (upgradeDialog.isDownloading) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * uploadIndex is the chunk being sent, and uploadFileCount is the number of chunks (0 when a
     * single file is sent). uploadLogInfo advances the index after each success.
     */
    private int uploadIndex = 0;
    private int uploadFileCount = 0;

    /**
     * Created with no Looper argument when the activity is constructed, so it runs on the main
     * thread. The worker posts to it so the toasts appear on that thread. what 1 shows the success
     * toast, 2 the failure toast, and any other value nothing.
     */
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(SettingActivity.this, "操作日志提交成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SettingActivity.this, "操作日志提交失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 上报的日志内容
     */
    String errorLogContent = "";
    String deviceModel = "";

    /**
     * Runs on a worker thread and blocks in execute(). A retry calls this method again on the same
     * thread, and success calls uploadLogFile for the next chunk.
     */
    private void uploadLogInfo() {
        Response response = null;
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            //上报至日志收集服务器
            //sign参数
            Map<String, String> paramsMap = new HashMap<>();
            // This default is kept only when AppUtils.getVersionName throws.
            String version = "1.0.1";
            try {
                version = AppUtils.getVersionName(MyApplication.myAplication.getApplication());
            } catch (Exception e) {
                e.printStackTrace();
            }
            long timestamp = System.currentTimeMillis();
            // paramsMap is the input to the sign header, and formBuilder is what is posted. They
            // carry the same values and the same timestamp, but type is only in the form, so it is
            // not part of what buildSignature receives.
            paramsMap.put("account", "gh_newtask");
            if (!TextUtils.isEmpty(deviceModel)) {
                paramsMap.put("modal", deviceModel);
            }
            if (!TextUtils.isEmpty(MyApplication.openId)) {
                paramsMap.put("openid", MyApplication.openId);
            }
            paramsMap.put("os", "AOS");
            paramsMap.put("errorContent", errorLogContent);
            paramsMap.put("timestamp", "" + timestamp);
            paramsMap.put("version", version);
            paramsMap.put("tag", "_new_02guard");

            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("account", "gh_newtask");
            if (!TextUtils.isEmpty(deviceModel)) {
                formBuilder.add("modal", deviceModel);
            }
            if (!TextUtils.isEmpty(MyApplication.openId)) {
                formBuilder.add("openid", MyApplication.openId);
            }
            formBuilder.add("type", "1")
                    .add("os", "AOS")
                    .add("errorContent", errorLogContent)
                    .add("timestamp", "" + timestamp)
                    .add("tag", "_new_02guard")
                    .add("version", version);

            FormBody formBody = formBuilder.build();
            //构建请求体
            Request.Builder builder = new Request.Builder();
            // The sign header is computed from paramsMap, so a field added to the form is not
            // covered by the signature unless it is also added to the map.
            builder.url(AppConstants.baseUrl + "sys/logsave")
                    .post(formBody)
                    .header("sign", ApiClient.buildSignature(paramsMap));
            Request request = builder.build();
            response = okHttpClient.newCall(request).execute();
            AppUtils.logMessage("4");
            AppUtils.logMessage("请求网络。。。。");
            // A non-success response sends the same chunk again, twice at most, then ends this
            // upload without clearing any log. A later tap starts again from the first chunk.
            if (!response.isSuccessful()) {
                response.close();
                AppUtils.logMessage("请求网络2。。。。");

                // For example, a chunk that keeps failing is sent with count 0, then 1, then 2.
                // When count is 2 the run ends, so there are three attempts in all.
                if (uploadRetryCount < 2) {
                    AppUtils.logMessage("上传失败uploadInfoCount:" + uploadRetryCount);
                    uploadRetryCount++;
                    uploadLogInfo();
                    return;
                } else {
                    AppUtils.logMessage("上传" + uploadRetryCount + "次，还未成功，则放弃上传日志。");
                    loadingDialog.dismiss();
                    //失败则通过handler发送通知
                    uploadHandler.sendEmptyMessageDelayed(2, 500);
                    isNetworkFinished = true;
                    return;
                }
            } else {
                AppUtils.logMessage("请求网络1。。。。");
                // Reset after each success, so every chunk gets its own two retries.
                uploadRetryCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logMessage("请求网络3。。。。:" + e.getMessage());
            loadingDialog.dismiss();
            isNetworkFinished = true;
            return;
        }
        //返回体
        try {
            // The success branch reads the body as a string, and reading it closes the response.
            Log.e("cs-cs-cuto", "++++++++++上传成功+++++++++++" + response.body().string());
            //进入下一个文件上传
            uploadIndex++;
            // With 3 chunks, index goes 1 then 2, each time calling uploadLogFile for that chunk.
            // At 3 the run ends, and the logs and the upload record are cleared.
            if (uploadIndex < uploadFileCount) {
                uploadLogFile(logFiles.get(uploadIndex));
            } else {
                //成功后通知handler
                uploadHandler.sendEmptyMessageDelayed(1, 500);
                //以下所有文件上传成功，清空日志文件；清空分割日志文件
                LogFileManager.clearLogFiles();
                //清空文件上传时间记录
                SharedPreferences sharedFileLog = getSharedPreferences("shared_file_log", MODE_PRIVATE);
                // This clear is committed before the new time is written, so it cannot erase the
                // shared_file_log_key entry written just below.
                sharedFileLog.edit().clear().commit();
                isNetworkFinished = true;
                Log.e("cs-cs-cuto", "++++++++++日志文件清除成功+++++++++++");
                //保存文件上传成功时间存入SharedPreferences
                sharedFileLog.edit().putLong("shared_file_log_key", System.currentTimeMillis()).commit();
                Log.e("cs-cs-auto", "记录时间");
                AppUtils.logMessage("准备关闭弹窗");
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            isNetworkFinished = true;
        }
    }

    /**
     * Counts retries of the current chunk only. It is set to 0 at the start of a run and after
     * each successful chunk.
     */
    public int uploadRetryCount = 0;


    /**
     * Shows the loading dialog right away and returns it so the caller can dismiss it later.
     * Touches outside the dialog never close it.
     */
    private com.android.tu.loadingdialog.LoadingDialog showLoading(String loadingLabel, boolean cancelable) {
        com.android.tu.loadingdialog.LoadingDialog.Builder builder = new com.android.tu.loadingdialog.LoadingDialog.Builder(this)
                .setMessage(loadingLabel)
                .setCancelable(cancelable)
                .setCancelOutside(false);
        final com.android.tu.loadingdialog.LoadingDialog d = builder.create();
        d.show();
        return d;
    }

    //点击版本检测
    @OnClick(R.id.setting_layout_version)
    public void versionCheck() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        checkVersion();
    }

    @OnCheckedChanged(R.id.setting_sound_switch)
    public void switchSound(CompoundButton compoundButton, boolean isChecked) {
        MyApplication.playSound = isChecked ? "1" : "0";
        SpUtils.putValue(this, "playSound", MyApplication.playSound);
    }


    /**
     * Set by onResume when notifications are already enabled. The next checked call to switchPush
     * consumes it and skips the settings check.
     */
    private boolean pushAutoEnabled;

    @OnCheckedChanged(R.id.setting_push_switch)
    public void switchPush(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            if (pushAutoEnabled) {//开关自动开启不触发
                pushAutoEnabled = false;
                AppUtils.logMessage("当前自动开启状态");
            } else {
                //获取通知的权限是否开启
                int isPermissionOpen = isNotificationEnabled();
                AppUtils.logMessage("当前是否开启通知权限状态：" + isPermissionOpen);
                if (isPermissionOpen == 0) {//未开启则跳转到系统设置页面
                    openNotificationSettings();
                }
            }
            PushManager.getInstance().registerPushIntentService(getApplicationContext(), MyIntentService.class);
        }
        MyApplication.pushEnable = isChecked ? "1" : "0";
        SpUtils.putValue(this, "pushEnable", MyApplication.pushEnable);
    }

    /**
     * 检测通知权限是否开启
     *
     * @return 1 开启 0未开启
     */
    private int isNotificationEnabled() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        if (manager.areNotificationsEnabled()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 打开通知权限设置
     */
    private void openNotificationSettings() {
        try {
            Intent intent = new Intent();
            // For the model "MI 6" the general app details page opens instead of the notification
            // page.
            if ("MI 6".equals(Build.MODEL)) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // From Android 8.0 the notification page reads Settings.EXTRA_APP_PACKAGE. Older
                // versions get the app_package and app_uid extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// android 8.0引导
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
                } else {
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                }
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            //出现异常则跳转到应用设置界面
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }


    /**
     * 退出登录
     */
    @OnClick(R.id.setting_btn_login_out)
    public void outLogin() {
        // Logs out only after the confirmation dialog. The cancel button has a null listener, so
        // it just closes the dialog.
        if (ClickUtils.isFastClick()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(SettingActivity.this);
        dialog.setTitle("");
        dialog.setMessage("是否退出登录?");
        dialog.setPositiveButton("确定", (dialogInterface, which) -> logout(dialogInterface, which));
        dialog.setNegativeButton("取消", null);
        dialog.create().show();
    }

    /**
     * 退出登录执行操作
     */
    private void logout(DialogInterface dialog, int which) {
        // Clears the session globals first, then the database cache and every entry in
        // shared_file.
        MyApplication.openId = "";
        MyApplication.userInfo = null;
        MyApplication.unionid = null;
        SharedPreferences spf = getSharedPreferences("shared_file", MODE_PRIVATE);
        //清除数据库中缓存信息
        DatabaseHelper helper = new DatabaseHelper(this);
        helper.clearCache();
        SharedPreferences.Editor editor = spf.edit();
        editor.clear();
        editor.commit();
        dialog.dismiss();
        // Requires NavActivity's instance to be alive and the fragment at index 3 of its bottom
        // bar to be a MyFr, or the cast fails.
        MyFr myFr = (MyFr) NavActivity.getInstance().mBottomBar.getFragment(3);
        myFr.onLogout();
        finish();
    }

    /**
     * The task config from getWxSetInfo. updateDyjsState needs it to resend every other setting
     * together with the new dyjs value.
     */
    SettingTaskArgInfo.DataBean taskArgs = null;

    /**
     * 调用服务器端接口，更新抖音加速开关的状态
     *
     * @param checked true代表开
     */
    private void updateDyjsState(boolean checked) {
        // With no config yet, the user's toggle is not sent. The config is fetched, and
        // loadTaskConfig then sets the switch from the server's value.
        if (taskArgs == null) {
            loadTaskConfig();
            return;
        }
        // Arguments are positional and must follow updateWxSetInfo's parameter order. Only the
        // third is replaced by the new switch value.
        ApiClient.getApiService().updateWxSetInfo(MyApplication.openId,
                taskArgs.getDy_digg(),
                checked ? "1" : "0",
                taskArgs.getDy_attention(),
                taskArgs.getDy_comment(),
                taskArgs.getSph_digg(),
                taskArgs.getSph_attention(),
                taskArgs.getSph_search(),
                taskArgs.getSph_collect(),
                taskArgs.getSph_watch(),
                taskArgs.getGhz_watch(),
                taskArgs.getGzh_in_sight(),
                taskArgs.getGzh_digg(),
                taskArgs.getGzh_attention(),
                taskArgs.getSph_play(),
                taskArgs.getDy_digg_count(),
                taskArgs.getDy_attention_count(),
                taskArgs.getDy_comment_count(),
                taskArgs.getSph_digg_count(),
                taskArgs.getSph_attention_count(),
                taskArgs.getSph_search_count(),
                taskArgs.getSph_collect_count(),
                taskArgs.getSph_watch_count(),
                taskArgs.getGhz_watch_count(),
                taskArgs.getGzh_in_sight_count(),
                taskArgs.getGzh_digg_count(),
                taskArgs.getGzh_attention_count(),
                taskArgs.getSph_play_count(),
                taskArgs.getSph_entrance_type())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<SettingTaskArgInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SettingTaskArgInfo info) {
                        // Re-enables the switch that the listener locked before the request.
                        dyjsSwitch.setClickable(true);
                        Gson gson = new Gson();
                        if (info != null && info.getState() == 1) {
                            AppUtils.logMessage("请求返回数据：" + gson.toJson(info));
                            SharedPreferences sharedPreferences = getSharedPreferences("dy_or_dyjs", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.clear();
                            // Clears the dy_or_dyjs file before writing, so dystate is its only
                            // entry afterwards.
                            editor.putString("dystate", checked ? "1" : "0");
                            editor.commit();
                        } else {
                            showLongToast("数据提交失败");
                            // isChecked still holds the value the user picked, so flipping it
                            // restores the previous state. The flag makes the listener skip the
                            // callback this causes.
                            dyjsRevertPending = true;
                            if(dyjsSwitch.isChecked()){
                                dyjsSwitch.setChecked(false);
                            }else{
                                dyjsSwitch.setChecked(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dyjsSwitch.setClickable(true);
                        dyjsRevertPending = true;
                        if(dyjsSwitch.isChecked()){
                            dyjsSwitch.setChecked(false);
                        }else{
                            dyjsSwitch.setChecked(true);
                        }
                        showLongToast("数据提交失败");
                        AppUtils.logMessage("updateWxSetInfo请求任务超时，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * True only between a failed dyjs update's revert and the listener callback that revert
     * triggers.
     */
    boolean dyjsRevertPending = false;

    /**
     * 加载任务配置信息
     */
    private void loadTaskConfig() {
        // Caches the config in taskArgs. dy_topspeed "1" or "0" sets the switch, and any other
        // value leaves it unchanged. If this changes the switch, the listener runs with taskArgs
        // set and sends updateWxSetInfo with that value.
        ApiClient.getApiService().getWxSetInfo(MyApplication.openId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<SettingTaskArgInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SettingTaskArgInfo info) {
                        // Re-enables the switch whether or not the fetch succeeded.
                        dyjsSwitch.setClickable(true);
                        try {
                            // Fails when the reply is null, its state is not 1, or it has no data.
                            // In that case taskArgs stays null and the next toggle fetches again.
                            if (info != null && info.getState() == 1 && info.getData() != null) {
                                Gson gson = new Gson();
                                AppUtils.logMessage("获取配置信息：" + gson.toJson(info.getData()));
                                taskArgs = info.getData();
                                if (!TextUtils.isEmpty(taskArgs.getDy_topspeed())) {
                                    SharedPreferences sharedPreferences = getSharedPreferences("dy_or_dyjs", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.clear();
                                    editor.putString("dystate", taskArgs.getDy_topspeed());
                                    editor.commit();
                                    if (taskArgs.getDy_topspeed().equals("1")) {
                                        dyjsSwitch.setChecked(true);
                                    } else if (taskArgs.getDy_topspeed().equals("0")) {
                                        dyjsSwitch.setChecked(false);
                                    }
                                }
                            } else {
                                showLongToast("获取数据失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dyjsSwitch.setClickable(true);
                        showLongToast("获取数据失败");
                        AppUtils.logMessage("updateWxSetInfo请求任务超时，请稍后重试：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.logMessage("onDestroy更改打款信息初始化为null");
        // Clears the pay info and WxCode, so a new settings screen does not reuse them.
        MyApplication.saveUserPayInfo = null;
        MyApplication.WxCode = "";
        LeakWatcher.getInstance().watch(getWindow().getDecorView());
    }

    @Override
    protected void onResume() {
        // A WxCode left by the login flow is passed to NavActivity's loginWithWxCode when the
        // screen comes back.
        if (!TextUtils.isEmpty(MyApplication.WxCode)) {
            AppUtils.logMessage("---------------已获取code------------");
            NavActivity.getInstance().loginWithWxCode();
        }
        //显示是否开启通知
        int isPermissionOpen = isNotificationEnabled();
        AppUtils.logMessage("通知权限是否已开启:" + isPermissionOpen);
        // Syncs the push switch with the system notification setting on every resume.
        // pushAutoEnabled records whether that setting is on, so a later checked call can skip the
        // settings check.
        if (isPermissionOpen == 1) {
            swPush.setChecked(true);
            pushAutoEnabled = true;
        } else {
            swPush.setChecked(false);
            pushAutoEnabled = false;
        }
        super.onResume();
    }
}
