/*
 * Receives results sent back by the WeChat OpenSDK and turns them into app actions. onCreate and
 * onNewIntent pass the incoming intent to an IWXAPI built with AppConstants.WX_APP_ID, which then
 * calls onReq or onResp on this activity. onReq only logs. onResp dismisses NavActivity's loading
 * indicator for every result code. On a successful login it opens NavActivity with the auth code,
 * or, while MyApplication.saveUserPayInfo is set, stores the code in MyApplication.WxCode instead;
 * on a successful share it calls AppState.handleShareResult.
 */
package com.syrelia.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syrelia.rednews.NavActivity;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.utils.AppConstants;
import com.syrelia.rednews.utils.AppState;
import com.syrelia.rednews.utils.AppUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * Created in onCreate and reused by onNewIntent, which relies on onCreate having already run.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.logMessage("进入WXEntryActivity");

		api = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID, false);

		api.handleIntent(getIntent(), this);
	}

	//	在微信处理完成后跳到该界面
	//	*  1. 在 onCreate 方法 接收跳转过来的 Intent（即不传入）、
	//	*  2. 以及 onNewIntent 方法中接收 Intent 后
	//	*  3. 调用 WXAPIFactory createWXAPI 返回的 WXAPI 中的 handleIntent 方法
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so a later getIntent returns this newer one rather than the
		// one that first started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		AppUtils.logMessage("onReq:"+req.toString()+" type:"+req.getType());
		// Both known request types lead to no action, so requests are only logged.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:

			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:

			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		AppUtils.logMessage("onResp "+resp.toString()+" errcode:"+resp.errCode+" type:"+resp.getType());
		// Built for every response but started only for a successful login with no pending pay
		// info.
		Intent intent = new Intent(this,NavActivity.class);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Log.e("cs-ojbk","req1");
			NavActivity.dismissLoading();
			// For a login with no pending pay info, the running NavActivity is finished so the one
			// started below replaces it.
			if (MyApplication.saveUserPayInfo == null && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
				NavActivity.finishInstance();
			}
			if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
				Log.e("cs-ojbk","req2");
				AppState.loginState = 0;
				// The cast holds because this branch already checked for COMMAND_SENDAUTH.
				String code = ((SendAuth.Resp) resp).code;//即为所需的code
				Log.i("debug","code received");
				intent.putExtra("code", code);
				// Adds type=0 when the user is not logged in or againLogin is set; otherwise the
				// intent carries only the code.
				if(!MyApplication.isLogin() || MyApplication.againLogin){//如果因为二次访问过来的重新获取登陆状态
					intent.putExtra("type", 0);
				}
				// With pay info pending, no screen opens and the code is left in
				// MyApplication.WxCode for the pay flow to read.
				if (MyApplication.saveUserPayInfo == null){
					startActivity(intent);
				}else {
					MyApplication.WxCode = code;
				}
			}else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
				Log.d(getClass().getName(), "COMMAND_SENDMESSAGE_TO_WX");
				AppState.handleShareResult(AppState.shareResultType);
			}else{

			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			//用户取消
			Log.d(getClass().getName(), "ERR_USER_CANCEL");
			NavActivity.dismissLoading();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			NavActivity.dismissLoading();
			break;
		case BaseResp.ErrCode.ERR_BAN:
			Log.d(getClass().getName(), "ERR_BAN");
			NavActivity.dismissLoading();
			break;
		default:
			NavActivity.dismissLoading();
			break;
		}
		// Runs after every branch, so this screen closes once any response is handled.
		finish();
	}
}
