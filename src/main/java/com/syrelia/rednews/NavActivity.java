/*
 * Hosts the bottom tab bar and acts on the extras of the launch intent. Home and my swap fragments
 * in place, while task and invite start MainActivity with a signed URL and leave the current tab
 * as it is. A WeChat code in the extras starts a login through WxLoginManager, and its callbacks
 * refresh the my fragment. The live activity and the loading dialog sit in static fields, so other
 * code can reach them through getInstance, dismissLoading and finishInstance.
 */
package com.syrelia.rednews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.syrelia.android.R;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.base.BaseActivity;
import com.syrelia.rednews.download.ApkDownloader;
import com.syrelia.rednews.fragment.HomeFr;
import com.syrelia.rednews.fragment.MyFr;
import com.syrelia.rednews.utils.SignedUrlUtils;
import com.syrelia.rednews.utils.WxLoginManager;

/**
 * Main screen: a bottom bar of four tabs. Home (0) and my (3) are fragments; task (1) and invite (2)
 * are signed pages shown in MainActivity's web view with its page bridge.
 */
public class NavActivity extends BaseActivity implements WxLoginManager.LoginCallback {

    private static NavActivity instance;
    /**
     * Shared between startWechatLogin, which shows it, and login, which hands it to
     * WxLoginManager. It is null before any start or after dismissLoading, and login then passes
     * null.
     */
    private static ProgressDialog progressDialog;

    public BottomBar mBottomBar;

    public static NavActivity getInstance() {
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nav;
    }

    @Override
    public void initViews() {
        instance = this;
        mBottomBar = new BottomBar();
        findViewById(R.id.nav_tab_home).setOnClickListener(v -> mBottomBar.select(0));
        findViewById(R.id.nav_tab_task).setOnClickListener(v -> openPage(SignedUrlUtils.buildPushTaskUrl()));
        findViewById(R.id.nav_tab_invite).setOnClickListener(v -> openPage(SignedUrlUtils.buildInviteActivityUrl()));
        findViewById(R.id.nav_tab_my).setOnClickListener(v -> mBottomBar.select(3));
        mBottomBar.select(0);

        Intent intent = getIntent();
        String code = intent.getStringExtra("code");
        // Only type 0 with a non-empty code logs in; a missing type reads as -1 and is skipped.
        if (!TextUtils.isEmpty(code) && intent.getIntExtra("type", -1) == 0) {
            login(code);
        }
        String messageType = intent.getStringExtra("new_messageType");
        // Message type "2" offers an update built from the extras. Type "3" sets pendingPushUrl
        // before opening the task page. Any other value, or none, does nothing.
        if ("2".equals(messageType)) {
            new ApkDownloader(this, null).showUpdate(intent.getStringExtra("des"),
                    intent.getBooleanExtra("forceUpdate", false), intent.getStringExtra("url"));
        } else if ("3".equals(messageType)) {
            SignedUrlUtils.pendingPushUrl = SignedUrlUtils.signUrl(intent.getStringExtra("taskUrl"));
            openPage(SignedUrlUtils.buildPushTaskUrl());
        }
    }

    private void openPage(String url) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showType", "commUrl");
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void login(String code) {
        // Takes whatever dialog is current, so a code that arrives without startWechatLogin having
        // run gets null.
        WxLoginManager wxLoginManager = new WxLoginManager(this, progressDialog);
        wxLoginManager.setLoginCallback(this);
        wxLoginManager.login(code);
    }

    public void startWechatLogin() {
        progressDialog = ProgressDialog.show(this, "", "正在启动微信...");
        progressDialog.setCancelable(true);
        new WxLoginManager(this, progressDialog).startWxLogin();
    }

    // A WeChat code parked while pay info was pending finishes the login or the binding here.
    public void loginWithWxCode() {
        // login reads WxCode before the next line clears it, so the same code is not reused on a
        // later call.
        login(MyApplication.WxCode);
        MyApplication.WxCode = "";
    }

    /**
     * getFragment(3) is always a MyFr, and its refresh returns early while its views were never
     * built, so both callbacks can run before the my tab is first shown.
     */
    @Override
    public void onLoginSuccess() {
        ((MyFr) mBottomBar.getFragment(3)).refresh();
    }

    @Override
    public void onBindSuccess() {
        ((MyFr) mBottomBar.getFragment(3)).refresh();
    }

    public static void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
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
        // Clears the static only when it still points at this activity, so a newer NavActivity
        // stored there is not lost when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Keeps the tab fragments alive and shows one at a time; tabs without a fragment hold null.
     */
    public class BottomBar {
        /**
         * Slots 1 and 2 stay null, and select calls isAdded on the chosen slot, so only 0 and 3
         * may be passed to select.
         */
        private final Fragment[] fragments = {new HomeFr(), null, null, new MyFr()};
        private int current = -1;

        public Fragment getFragment(int index) {
            return fragments[index];
        }

        void select(int index) {
            findViewById(R.id.nav_tab_home).setSelected(index == 0);
            findViewById(R.id.nav_tab_my).setSelected(index == 3);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (current >= 0) {
                transaction.hide(fragments[current]);
            }
            // Each fragment is added once and afterwards only shown or hidden, so its view and
            // state survive tab switches.
            if (fragments[index].isAdded()) {
                transaction.show(fragments[index]);
            } else {
                transaction.add(R.id.nav_content, fragments[index]);
            }
            transaction.commitNow();
            current = index;
        }
    }
}
