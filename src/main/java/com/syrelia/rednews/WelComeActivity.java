/*
 * Shows the welcome screen, with entries for the user agreement, the privacy policy, phone login
 * and WeChat login. Every click handler except back returns early on a fast repeated click, as
 * judged by ClickUtils. The agreement and privacy pages open in MainActivity using the common URL
 * chosen by the splash screen. A static reference to the live instance lets other code close it
 * through finishInstance.
 */
package com.syrelia.rednews;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.syrelia.android.R;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.base.BaseActivity;
import com.syrelia.rednews.utils.AppConstants;
import com.syrelia.rednews.utils.ClickUtils;
import com.syrelia.rednews.utils.LeakWatcher;

public class WelComeActivity extends BaseActivity {

	@Bind(R.id.welcome_navbtn_back)
	Button btnBack;
	@Bind(R.id.welcome_btn_agreement)
	TextView btnAgree;
	@Bind(R.id.welcome_btn_privacy)
	TextView btnPrivacy;
	@Bind(R.id.tv_login)
	TextView tvLogin;
	private ImageButton btnWxLogin;

	/**
	 * Holds the most recent instance. onDestroy clears it only while it still points to that same
	 * object, so a newer screen's reference survives when an older one is destroyed.
	 */
	public static WelComeActivity instance;

	@Override
	public int getLayoutId() {
		return R.layout.activity_wel_come_activity;
	}

	@Override
	public void initViews() {
		instance = this;

		btnBack.setOnClickListener(this::onBackClick);
		btnAgree.setOnClickListener(this::onAgreeClick);
		btnPrivacy.setOnClickListener(this::onPrivacyClick);

		// 微信登录按钮
		btnWxLogin = findViewById(R.id.welcome_btnWxLogin);
		btnWxLogin.setOnClickListener(this::onWxLoginClick);
		tvLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ClickUtils.isFastClick()){
					return;
				}
				Intent intent = new Intent(WelComeActivity.this,MobileLoginActivity.class);
				startActivity(intent);
			}
		});
	}

	private void onBackClick(View view) {
		finish();
	}

	private void onAgreeClick(View view) {
		if(ClickUtils.isFastClick()){
			return;
		}
		Intent intent = new Intent(WelComeActivity.this, MainActivity.class);
		intent.putExtra("showType", "commUrl");
		intent.putExtra("url", AppConstants.commonUrl + "yonghu.html");
		startActivity(intent);
	}

	private void onPrivacyClick(View view) {
		if(ClickUtils.isFastClick()){
			return;
		}
		Intent intent = new Intent(WelComeActivity.this, MainActivity.class);
		intent.putExtra("showType", "commUrl");
		intent.putExtra("url", AppConstants.commonUrl + "yingsi.html");
		startActivity(intent);
	}

	private void onWxLoginClick(View view) {
		if(ClickUtils.isFastClick()){
			return;
		}
		// Without WeChat installed, a toast appears and the screen stays; otherwise login starts
		// through the navigation screen's instance and this screen closes.
		boolean wxAppInstalled = MyApplication.WXapi.isWXAppInstalled();
		if (!wxAppInstalled) {
			Toast.makeText(WelComeActivity.this, "请先安装微信！", Toast.LENGTH_LONG).show();
			return;
		}
		NavActivity.getInstance().startWechatLogin();
		finish();
	}

	public static void finishInstance() {
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
		LeakWatcher.getInstance().watch(getWindow().getDecorView());
	}
}
