/*
 * Logs a user in with a mobile number and password, and opens the registration, user agreement and
 * privacy pages. initViews attaches a click handler to each bound view. doLogin checks the input
 * and shows a loading dialog. It calls loginByMobile on the io scheduler and handles the reply on
 * the main thread. On status 1 it stores the user data in MyApplication's static fields and in
 * SharedPreferences, closes NavActivity, WelComeActivity and itself, and starts a new NavActivity.
 * The three page handlers each start MainActivity with showType commUrl and a url extra.
 */
package com.syrelia.rednews;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.android.tu.loadingdialog.LoadingDialog;
import com.syrelia.android.R;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.base.BaseActivity;
import com.syrelia.rednews.bean.UserInfo;
import com.syrelia.rednews.utils.AppConstants;
import com.syrelia.rednews.utils.ApiClient;
import com.syrelia.rednews.utils.ClickUtils;
import com.syrelia.rednews.utils.SignedUrlUtils;
import com.syrelia.rednews.utils.AppUtils;

/**
 * 手机登陆
 */

public class MobileLoginActivity extends BaseActivity {

    /**
     * The generated binder in this package assigns these fields directly, so they must not be
     * private; they are null before binding and after unbind.
     */
    @Bind(R.id.et_mobile)
    public EditText et_mobile;
    @Bind(R.id.et_pass)
    public EditText et_pass;
    @Bind(R.id.bt_login)
    public Button bt_login;
    @Bind(R.id.tv_register)
    public TextView tv_register;
    @Bind(R.id.welcome_btn_agreement)
    TextView btnAgree;
    @Bind(R.id.welcome_btn_privacy)
    TextView btnPrivacy;

    @Bind(R.id.iv_back)
    public ImageView iv_back;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mobile_login;
    }

    /**
     * The window token comes from the focused view, so when nothing has focus this does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        // 关闭键盘的核心代码
        View view = activity.getCurrentFocus();
        if(view != null){
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void initViews() {
        // Each lambda passes the clicked view to a private handler, but none of the handlers reads
        // it.
        bt_login.setOnClickListener(v -> doLogin(v));
        tv_register.setOnClickListener(v -> openRegister(v));
        iv_back.setOnClickListener(v -> onBackClick(v));
        btnAgree.setOnClickListener(v -> openUserAgreement(v));
        btnPrivacy.setOnClickListener(v -> openPrivacyPolicy(v));
    }

    //登陆操作
    private void doLogin(View view) {
        //关闭键盘
        hideSoftKeyboard(MobileLoginActivity.this);

        //防止连续点击
        if (ClickUtils.isFastClick()) return;

        //验证输入值
        String login_mobile = "";//登陆手机号
        // An empty string marks a missing value, so the check at the return below treats a blank
        // field and an unread field alike.
        String login_pass = "";//登陆密码

        // Both fields are checked before returning, so with both empty the user gets two toasts in
        // a row, first for the mobile number, then for the password.
        if (!TextUtils.isEmpty(et_mobile.getText())) {
            login_mobile = et_mobile.getText().toString();
        } else {
            showShortToast("请输入手机号");
        }
        if (!TextUtils.isEmpty(et_pass.getText())) {
            login_pass = et_pass.getText().toString();
        } else {
            showShortToast("请输入密码");
        }

        if (TextUtils.isEmpty(login_mobile) || TextUtils.isEmpty(login_pass)) return;

        // The dialog cannot be cancelled by back or by an outside touch; only onNext or onError
        // dismisses it.
        final LoadingDialog loadingDialog = new LoadingDialog.Builder(this)
                .setMessage("登录中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        loadingDialog.show();
        // The request runs on an io thread, and callbacks come back on the main thread, so the UI
        // calls in onNext and onError are allowed.
        ApiClient.getApiService().loginByMobile(login_mobile, login_pass)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        // Dismissed first, so the dialog also closes for a null reply or a reply
                        // with any status.
                        loadingDialog.dismiss();
                        if (userInfo != null) {
                            // The reply is stored before the status check, so
                            // MyApplication.userInfo is set even when the login fails with status
                            // 0.
                            MyApplication.userInfo = userInfo;
                            if (userInfo.getStatus() == 1) {
                                MyApplication.openId = userInfo.getData().getOpenid();
                                MyApplication.unionid = userInfo.getData().getUnionid();

                                // The data fields are copied under fixed keys into the private
                                // file shared_file; the state value is written under the key
                                // ranstatek.
                                SharedPreferences preference = getSharedPreferences("shared_file", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preference.edit();
                                editor.putString("openid", userInfo.getData().getOpenid());
                                editor.putInt("rank", userInfo.getData().getRank());
                                editor.putString("nickname", userInfo.getData().getNickname());
                                editor.putString("createTime", userInfo.getData().getCreateTime());
                                editor.putInt("ranstatek", userInfo.getData().getState());
                                editor.putString("goldstr", userInfo.getData().getGoldStr());
                                editor.putInt("sumIntegral", userInfo.getData().getSumIntegral());
                                editor.putInt("sumAmount", userInfo.getData().getSumAmount());
                                // The head image URL is reset to empty in both the preferences and
                                // MyApplication.
                                editor.putString("headimgurl", "");
                                MyApplication.headImageUrl = "";
                                editor.putInt("id", userInfo.getData().getId());
                                // The amount is divided by 100.0 and formatted with two decimals,
                                // for example 1234 becomes "12.34"; String.format uses the default
                                // locale, so the separator can differ.
                                editor.putString("amount", String.format("%.2f", userInfo.getData().getAmount() / 100.0));
                                editor.putString("unionid", userInfo.getData().getUnionid());
                                editor.commit();

                                // This changes the same object held in MyApplication.userInfo, so
                                // later readers see the default text when the server sent none.
                                if (TextUtils.isEmpty(userInfo.getData().getBannedContent())) {
                                    userInfo.getData().setBannedContent("您的帐号已被封禁");
                                }
                                // 缓存登录时间
                                Long codeTimetemp = userInfo.getTime();
                                // The time is in milliseconds and is cut to whole seconds by
                                // integer division, for example 5500 becomes 5.
                                if (codeTimetemp != null && codeTimetemp > 0) {
                                    Long codeTime = codeTimetemp / 1000;
                                    AppUtils.logMessage("手机登录时间：" + codeTime + "秒");
                                    SharedPreferences preferences;
                                    preferences = getSharedPreferences("", Activity.MODE_PRIVATE);
                                    editor = preferences.edit();
                                    // clear() empties this second preferences file first, so after
                                    // commit it holds only currentlogin.
                                    editor.clear();
                                    editor.putLong("currentlogin", codeTime);
                                    editor.commit();
                                }
                                // finish() does not stop this method, so the new NavActivity is
                                // still started and the toast still shown after the older screens
                                // are closed.
                                NavActivity.dismissLoading();
                                NavActivity.finishInstance();
                                WelComeActivity.finishInstance();
                                finish();
                                Intent intent = new Intent(MobileLoginActivity.this, NavActivity.class);
                                startActivity(intent);
                                showShortToast("登录成功");
                            } else if (userInfo.getStatus() == 0) {
                                // Concatenating with an empty string shows "null" instead of
                                // throwing when the message is null.
                                showShortToast(userInfo.getMsgContent() + "");
                            }
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        // On a network or parse failure the dialog is closed and the exception
                        // message is shown; a null message shows "null".
                        showShortToast(e.getMessage() + "");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    //打开注册
    private void openRegister(View view){
        if (ClickUtils.isFastClick()) return;
        Intent intent_register = new Intent(this, MainActivity.class);
        intent_register.putExtra("showType", "commUrl");
        // The registration page opens in MainActivity with the same extras as the agreement and
        // privacy pages, but its URL is signed and built from xsUrl.
        String signupUrl = SignedUrlUtils.buildUrl(AppConstants.xsUrl, "activity/addTel");
        intent_register.putExtra("url", signupUrl);
        startActivity(intent_register);
    }

    //返回
    private void onBackClick(View view){
        // Closes only this screen.
        finish();
    }

    /**
     * 点击用户协议
     */
    private void openUserAgreement(View view) {
        if (ClickUtils.isFastClick()) return;
        Intent intent_show = new Intent(this, MainActivity.class);
        intent_show.putExtra("showType", "commUrl");
        // The page name is appended to commonUrl with no separator added, unlike the registration
        // URL.
        String url = AppConstants.commonUrl + "yonghu.html";
        intent_show.putExtra("url", url);
        startActivity(intent_show);
    }

    /**
     * 点击隐私条款
     */
    private void openPrivacyPolicy(View view) {
        // Same as the user agreement handler except for the page name.
        if (ClickUtils.isFastClick()) return;
        Intent intent_show = new Intent(this, MainActivity.class);
        intent_show.putExtra("showType", "commUrl");
        String url = AppConstants.commonUrl + "yingsi.html";
        intent_show.putExtra("url", url);
        startActivity(intent_show);
    }

}
