/*
 * Drives one WebView screen whose content is chosen by the "showType" intent extra: either an
 * article detail page, whose share data is also fetched through the API client, or one of several
 * server pages loaded by URL with a matching title. For articles, handleArticle fills share fields
 * either in the shared AppState (normal launch) or in this instance's own fields (isGo launches
 * opened from inside another article). loadImage then prepares the thumbnail, and the share
 * buttons send WeChat friend, timeline, mini-program or QQ requests after picking a key from
 * whichever listed package is installed. Pages call back into the activity through methods exposed
 * to JavaScript as androidInvoker, and many of these hop to the UI thread with runOnUiThread. A
 * log-upload chain posts log files one at a time on background threads, retrying failed posts up
 * to three times, and clears the logs after the last one succeeds.
 */
package com.syrelia.rednews;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.syrelia.android.R;
import com.syrelia.android.db.BSDatabaseHelper;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.base.BaseActivity;
import com.syrelia.rednews.bean.ArticleDetils;
import com.syrelia.rednews.download.ApkDownloader;
import com.syrelia.rednews.utils.AppConstants;
import com.syrelia.rednews.utils.FileUtils;
import com.syrelia.rednews.utils.ApiClient;
import com.syrelia.rednews.utils.WxLoginManager;
import com.syrelia.rednews.utils.ClickUtils;
import com.syrelia.rednews.utils.AppState;
import com.syrelia.rednews.utils.SpUtils;
import com.syrelia.rednews.utils.SoundUtils;
import com.syrelia.rednews.utils.SignedUrlUtils;
import com.syrelia.rednews.utils.AppUtils;
import com.syrelia.rednews.utils.LeakWatcher;
import com.syrelia.rednews.utils.LogFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides initViews and getLayoutId from BaseActivity; the inherited logTag is the tag used by
 * most log calls here.
 */
public class MainActivity extends BaseActivity {
    /**
     * Static paths are assigned in initViews before createDirs runs, so they stay null until the
     * first instance has initialised; jsDir and cardDir are later used as targets for shared image
     * files.
     */
    public static String appDir;
    public static String tmpDir;
    public static String cardDir;
    public static String jsDir;
    /**
     * Static so that loadImage's failure path and other classes can dismiss the dialog opened by
     * jsWxLogin through dismissProgressDialog.
     */
    public static ProgressDialog progressDialog;

    private BSDatabaseHelper dbHelper;
    /**
     * Paths produced by LogFileManager.splitLogFiles; uploadIndex walks through them as each
     * upload succeeds.
     */
    private List<String> uploadFiles;
    /**
     * Kept and reused by reload so repeated taps while offline update one toast instead of
     * queueing several.
     */
    public Toast toast;

    @Bind(R.id.main_root_layout)
    public RelativeLayout rootLayout;
    @Bind(R.id.main_tv_nav_title)
    public TextView nav_title;
    @Bind(R.id.main_navbtn_back)
    public Button navbtn_left;
    @Bind(R.id.main_navbtn_right)
    public ImageButton navbtn_rihgt;
    @Bind(R.id.main_navbtn_x)
    public Button navbtn_xx;

    @Bind(R.id.main_webview)
    public WebView mWebView;

    @Bind(R.id.main_share_layout)
    public LinearLayout shareLayout;
    @Bind(R.id.main_share_lever_layout)
    public RelativeLayout leverView;
    @Bind(R.id.share_btn_weixin_circle)
    public ImageButton btn_share_circle;
    @Bind(R.id.share_btn_weixin)
    public ImageButton btn_share_wx;
    @Bind(R.id.share_btn_help)
    public ImageButton btn_share_help;
    @Bind(R.id.main_share_price_panel)
    public LinearLayout main_share_price_panel;
    @Bind(R.id.share_btn_report)
    public ImageButton btn_share_report;
    @Bind(R.id.main_btn_hideShare)
    public TextView btnHideShare;
    @Bind(R.id.main_btn_showshare)
    public Button btnShowShare;
    @Bind(R.id.share_view_title)
    public TextView tvShareTitle;
    @Bind(R.id.main_tv_level1)
    public TextView tvPrice1;
    @Bind(R.id.main_tv_level2)
    public TextView tvPrice2;
    @Bind(R.id.main_tv_level3)
    public TextView tvPrice3;
    @Bind(R.id.main_tv_level4)
    public TextView tvPrice4;
    @Bind(R.id.main_iv_level1)
    public ImageView iv1;
    @Bind(R.id.main_iv_level2)
    public ImageView iv2;
    @Bind(R.id.main_iv_level3)
    public ImageView iv3;
    @Bind(R.id.main_iv_level4)
    public ImageView iv4;

    @Bind(R.id.rl_wx)
    public RelativeLayout rl_wx;
    @Bind(R.id.rl_circle)
    public RelativeLayout rl_circle;

    /**
     * Thumbnail used for isGo launches; other launches keep their thumbnail in AppState.thumbnail
     * instead.
     */
    public Bitmap shareBitmap=null;
    /**
     * True when this instance was opened by jsOpenArticle; every share path then reads and writes
     * the share* fields of this activity rather than AppState, so a nested article does not
     * overwrite the outer article's shared state.
     */
    public boolean isGo=false;
    public String shareTitle;
    public String shareDesc;
    public String shareLink;
    public String shareLinkT;
    public String shareImageUrl;  //分享的图片URL
    /**
     * Article id used for share reporting on isGo launches; normal launches record it in
     * AppState.articleId.
     */
    public String loadedArticleId;   //跳转打开的文章id
    ArticleDetils.DataBean articleData;
    List<ArticleDetils.DataBean.AppSecretsBean.TimelineKeysBean> timelineKeys;
    List<ArticleDetils.DataBean.AppSecretsBean.FriendsKeysBean> friendsKeys;
    /**
     * Gate for shareArticle in detail mode; set once a thumbnail (downloaded or fallback icon) is
     * in place, or immediately when AppState already holds the same article.
     */
    private boolean imageReady;
    /**
     * Reset to null on each article load; when it holds text, shareArticle shows that text instead
     * of sharing.
     */
    private String shareErrorMsg;
    /**
     * Compared with modeDetail by loadImage and shareArticle to decide whether thumbnail readiness
     * matters; article launches set it explicitly.
     */
    private int loadState;

    @Bind(R.id.started_gif)
    ImageView imageView;
    @Bind(R.id.web_started)
    LinearLayout linearLayout;
    @Bind(R.id.tv_click)
    TextView tv_click;

    @Bind(R.id.webview_error)
    LinearLayout webviewError;

    /**
     * Ensures the loading image is pushed into imageView only on the first WebView error; the
     * error view itself is shown on every error.
     */
    private Boolean webErrorShown = false;

    private final int modeDetail = 0;
    private final int modeOther = 1;
    /**
     * 1 means the share must first find an installed package from the key lists (or QQ when the
     * lists are missing); 2 means plain text and image sharing. Replaced by the article's value
     * unless the article sends -11.
     */
    int shareType = 1;
    /**
     * One-based rank: both the price text views and the VIP icons are indexed with vipRank - 1, so
     * rank 1 maps to the first slot.
     */
    int vipRank = 1;
    /**
     * Set to the four price views by handleArticle; showSharePanel reads the current rank's price
     * from it and skips the title while it is null.
     */
    TextView[] priceViews;
    /**
     * Filled from the article; when both miniLink and miniId are non-empty, the friend share
     * button sends a mini-program card instead of a web page.
     */
    String miniLink;
    String miniId;
    /**
     * Passed to AppUtils.cropAndWatermarkToJpeg when shareMiniProgram builds the card thumbnail.
     */
    String ifVideo;

    /**
     * The order matters: directories are named before createDirs uses them, and setupWebView
     * installs the clients and the androidInvoker bridge before loadIntentUrl starts the first
     * page load.
     */
    @Override
    public void initViews() {

        dbHelper = new BSDatabaseHelper(this);

        nav_title.setText("详情");
        navbtn_rihgt.setVisibility(View.INVISIBLE);

        try {
            // Mixed-content mode exists only from API 21, hence the version check; compatibility
            // mode lets HTTPS pages load some HTTP resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Fixed folders under external storage; createDirs creates them parent first because it
        // uses mkdir, which does not create missing parents.
        appDir = Environment.getExternalStorageDirectory().getPath() + "/zsd";
        tmpDir = Environment.getExternalStorageDirectory().getPath() + "/zsd/tmp";
        cardDir = Environment.getExternalStorageDirectory().getPath() + "/zsd/card";
        jsDir = appDir + "/js";
        createDirs();
        setupWebView();
        loadIntentUrl();
    }

    /**
     * Safe to call before any login dialog exists because of the null check; the dialog stays
     * referenced after dismissal.
     */
    public static void dismissProgressDialog()
    {
        if(progressDialog !=null)
        progressDialog.dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppUtils.logMessage("点击");
        return super.onTouchEvent(event);
    }

    /**
     * The hardware back key always finishes the activity, unlike the top-left back button, which
     * first steps back through WebView history.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.logMessage("已按返回键");
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Also read by shouldOverrideUrlLoading to decide whether in-page article links open a new
     * screen.
     */
    String showType;

    /**
     * Dispatches on showType: each recognised type sets the title and loads a URL, then returns;
     * an unrecognised type loads nothing. reload calls it again to repeat the same load.
     */
    private void loadIntentUrl() {
        showType = getIntent().getStringExtra("showType");
        // Pages other than article details reset the shared thumbnail to the launcher icon, so
        // later shares from those pages have an image before any download finishes.
        if(!showType.equals("article/detail")) {
            AppState.thumbnail = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }
       if (showType.equals("article/detail")) {
            // When the launch came from a push message carrying a taskid, the click is reported
            // back to the push SDK with the taskid and messageid extras; a failure is only logged.
            if(!TextUtils.isEmpty(getIntent().getStringExtra("taskid"))){
                try {
                    boolean result = PushManager.getInstance().sendFeedbackMessage(MainActivity.this, getIntent().getStringExtra("taskid"), getIntent().getStringExtra("messageid"), 90002);
                    Log.e(logTag, "call sendFeedbackMessage click = " + (result ? "success" : "failed"));
                }catch (Exception err){
                    err.printStackTrace();
                }
            }
            String artid = getIntent().getStringExtra("id");
            isGo=getIntent().getBooleanExtra("isGo",false);
            // A normal launch resets AppState.thumbnail, while an isGo launch seeds its own
            // shareBitmap, so each share path starts with the launcher icon.
            if(!isGo) {
                AppState.thumbnail = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }else {
                shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }
            navbtn_rihgt.setVisibility(View.VISIBLE);
            loadState = modeDetail;
            // The share data is fetched asynchronously by loadArticle while the WebView loads the
            // signed page URL; the two run independently.
            String detailUrl = SignedUrlUtils.buildArticleInfoUrl(artid);
            loadArticle(artid);
            nav_title.setText("资讯详情");
            mWebView.loadUrl(detailUrl);
            return;
        }

        // Uses endsWith rather than equals, so any showType ending in "activity/detail" opens its
        // "url" extra.
        if (showType.endsWith("activity/detail")) {
            String url = getIntent().getStringExtra("url");
            nav_title.setText("详情");
            mWebView.loadUrl(url);
            return;
        }

        if(showType.equals("activity/noticeList")){
            String url = getIntent().getStringExtra("url");
            nav_title.setText("公告详情");
            mWebView.loadUrl(url);
            return;
        }

        if (showType.equals("member/levelInfo")) {
            String url = getIntent().getStringExtra("url");
            nav_title.setText("会员等级");
            mWebView.loadUrl(url);
            return;
        }

        if (showType.equals("activity/inviteRecord")) {
            String url = getIntent().getStringExtra("url");
            nav_title.setText("邀请记录");
            mWebView.loadUrl(url);
            return;
        }

        if (showType.equals("exchange/exchange")) {
            String url = getIntent().getStringExtra("url");
            nav_title.setText("提现");
            mWebView.loadUrl(url);
            return;
        }

        if (showType.equals("exchange/goldRecord")) {
            String url = getIntent().getStringExtra("url");
            nav_title.setText("快币明细");
            mWebView.loadUrl(url);
            return;
        }

        if (showType.equals("exchange/integralRecord")) {
            String url = getIntent().getStringExtra("url");
            nav_title.setText("股数明细");
            mWebView.loadUrl(url);
            return;
        }

        if (showType.equals("commUrl")) {
            String url = getIntent().getStringExtra("url");
            // The title starts as a single space and the checks run in order, taking only the
            // first match: a URL containing both "agreement" and "yonghu.html" gets the blank
            // title, because "agreement" is tested first. A URL matching nothing also keeps the
            // blank.
            String title = " ";
            if (url.contains("member/bindCode")) {
                title = "绑定邀请码";
            } else if (url.contains("exchange/withdrawRecord")) {
                title = "提现记录";
            } else if (url.contains("exchange/incomeRecord")) {
                title = "收益记录";
            }else if (url.contains("member/levelInfo")) {
                title = "会员等级";
            }else if(url.contains("sys/help")){
                title="常见问题";
            }else if(url.contains("sys/about")){
                title="商务合作";
            }else if(url.contains("agreement") ){
                title=" ";
            }else if(url.contains("yonghu.html")){
                title="用户协议";
            }else if(url.contains("yingsi.html")){
                title="隐私政策";
            }else if(url.contains("about.html")){
                title="关于我们";
            }else if(url.contains("activity/invite")){
                title="邀请";
            }else if(url.contains("exchange/exchange")){
                title="提现";
            }else if(url.contains("activity/incomeRecord")){
                title="收益记录";
            }else if(url.contains("xs/activity/addTel")){
                title="注册";
            }
            // Always true here, because title starts as a one-character string and every branch
            // assigns a non-empty value.
            if (title.length() > 0)
                nav_title.setText(title);

            mWebView.loadUrl(url);
            return;
        }

    }

    /**
     * Offline, only a toast is shown. Online, it shows the loading overlay again, hides the error
     * view and repeats the original load through loadIntentUrl.
     */
    @OnClick(R.id.main_webview_reload)
    public void reload()
    {
        if(!AppUtils.isNetworkAvailable(this))
        {
            if(toast!=null)
            {
                toast.setText("请检查网络连接");
                Log.d(logTag, "onProgressChanged:isShown");
            }
            else
            {
                Log.d(logTag, "onProgressChanged:isShown-first");
                toast=Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT);
            }
            toast.show();
        }
        else
        {
            linearLayout.setVisibility(View.VISIBLE);
            webviewError.setVisibility(View.GONE);
            loadIntentUrl();
        }
    }

    /**
     * Runs the request on the IO scheduler and delivers the result on the main thread, so
     * handleArticle can touch views. shareArticle calls it again when the thumbnail is not ready
     * yet; a failure only shows a toast and leaves the previous state unchanged.
     */
    private void loadArticle(final String articleid) {
        ApiClient.getApiService().getArticleDetail(articleid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArticleDetils>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(ArticleDetils article) {
                        handleArticle(article, articleid);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        showShortToast("获取数据失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Status 1 disables the share button and shows the server message on it, but processing
     * continues. Any negative status shows the message and stops before any share data is stored.
     * Other statuses restore the normal share button background.
     */
    private void handleArticle(ArticleDetils article, String articleid) {
        if (article == null)
            return;
        if (article.getStatus() == 1) {
            navbtn_rihgt.setVisibility(View.INVISIBLE);
            btnShowShare.setEnabled(false);
            btnShowShare.setText(article.getMsgContent());
            btnShowShare.setBackgroundResource(0);
            btnShowShare.setBackgroundColor(Color.LTGRAY);
        } else {
            btnShowShare.setBackgroundResource(R.drawable.btn_share_earn);
        }
        if (article.getStatus() < 0) {
            showShortToast(article.getMsgContent());
            return;
        }

        articleData = article.getData();
        String ifLink=articleData.getIfLink();
        String ifLinkT=articleData.getIfLinkT();
        miniLink=articleData.getMiniLink();
        miniId=articleData.getMiniId();
        ifVideo=articleData.getIfvideo();
        // The friend row is hidden only when ifLink is "false" and the article offers no
        // mini-program, because wxShare can still send a mini-program card from that row.
        if(!TextUtils.isEmpty(ifLink)&&"false".equals(ifLink))
        {
            if(TextUtils.isEmpty(miniLink) &&TextUtils.isEmpty(miniId))
                rl_wx.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(ifLinkT)&&"false".equals(ifLinkT))
            rl_circle.setVisibility(View.GONE);
        //显示分享奖励
        main_share_price_panel.setVisibility(View.VISIBLE);
        // Prices arrive as strings in fen; the loop below converts them to yuan for display.
        List<String> prices = articleData.getViewPriceList();
        ImageView[] ivs = {iv1, iv2, iv3, iv4};
        TextView[] tvs = {tvPrice1, tvPrice2, tvPrice3, tvPrice4};
        int[] resSrcs={R.drawable.vip1_h,R.drawable.vip2_h,R.drawable.vip3_h,R.drawable.vip4_h};

        // Without a logged-in user the rank keeps its previous value (1 on first use), and only
        // the current rank's icon is switched to its highlighted drawable.
        if (MyApplication.userInfo != null && MyApplication.userInfo.getData()!=null) {
            vipRank = MyApplication.userInfo.getData().getRank();
            ivs[vipRank - 1].setImageResource(resSrcs[vipRank - 1]);
        }
        priceViews = tvs;
        tvs[vipRank - 1].setTextColor(Color.BLACK);

        try {
            // Example: "150" parses to 150, becomes 1.50 and shows as "￥1.50". The loop fills at
            // most four views because it breaks after index 3. A non-numeric entry throws and
            // stops the remaining entries, leaving their views unchanged.
            for (int i = 0; i < prices.size(); i++) {
                int priceFen = Integer.parseInt(prices.get(i));
                double priceYuan = priceFen / 100.0;
                tvs[i].setText(String.format("￥%.2f", priceYuan));

                if (i == 3) break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Normal launches record the article id in shared state; nested isGo launches keep it
        // locally so the outer screen's record is untouched.
        if(!isGo){
            AppState.articleId = articleid;    //记录详情articleid
        }else {
            loadedArticleId=articleid;
        }
        // For a normal launch, if AppState already holds this article with the same title, link,
        // image, description and a thumbnail, nothing is reloaded and sharing is allowed at once.
        // isGo launches always take the full path below.
        if (AppState.articleId != null && AppState.title != null &&AppState.url!=null&&AppState.imageUrl!=null&&AppState.desc!=null&&
                articleid.equals(AppState.articleId) && AppState.title.equals(articleData.getTitle())&&AppState.url.equals(articleData.getLink())&&AppState.imageUrl.equals(articleData.getImgUrl())&&
                AppState.desc.equals(articleData.getDesc()) && AppState.thumbnail !=null&&!isGo) {

            imageReady = true;
            return;
        }

        // Copies the article's share fields either into this instance (isGo) or into AppState, the
        // same split that shareArticle later reads from.
        if(isGo){
            shareTitle=articleData.getTitle();
            shareImageUrl=articleData.getImgUrl();
            shareDesc=articleData.getDesc();
            shareLink=articleData.getLink();
        }else {
            AppState.setTitle(articleData.getTitle());
            AppState.setImageUrl(articleData.getImgUrl());
            AppState.setDesc(articleData.getDesc());
            AppState.setUrl(articleData.getLink());
        }
        // An empty alternate link is stored as null so the friend share falls back to the main
        // link.
        if (!TextUtils.isEmpty(articleData.getLinkT())) {
            if(isGo){
                shareLinkT=articleData.getLinkT();
            }else {
                AppState.setLinkT(articleData.getLinkT());
            }
        } else {
            if(isGo){
                shareLinkT=null;
            }else {
                AppState.setLinkT(null);
            }
        }
        // Starts the thumbnail download into the matching target; imageReady is set when it
        // completes or fails.
        loadImage(isGo?shareImageUrl:AppState.getImageUrl(), false);

        shareErrorMsg = null;
        // -11 acts as "no value": the previous shareType (initially 1) is kept.
        if (articleData.getShareType() != -11)
            shareType = articleData.getShareType();
        // Key lists are replaced only when the article carries app secrets, and the friend list
        // only when it is non-null, so older values can persist across reloads.
        if (articleData.getAppSecrets() != null) {
            ArticleDetils.DataBean.AppSecretsBean appKeys = articleData.getAppSecrets();
            timelineKeys = appKeys.getTimelineKeys();
            if (appKeys.getFriendsKeys() != null)
                friendsKeys = appKeys.getFriendsKeys();
        }


    }

    /**
     * Creates each folder only if missing, parent first, since mkdir creates a single level;
     * failures are logged and the later file writes simply fail on their own.
     */
    private void createDirs() {
        try {
            Log.d(MainActivity.class.getName(), appDir);
            File tmpFileDir = new File(appDir);
            if (!tmpFileDir.exists()) {
                tmpFileDir.mkdir();
                if (tmpFileDir.exists())
                    Log.d(logTag, "create tmp dir ok!");
            }

            tmpFileDir = new File(tmpDir);
            if (!tmpFileDir.exists()) {
                tmpFileDir.mkdir();
                if (tmpFileDir.exists())
                    Log.d(logTag, "create img dir ok!");
            }

            tmpFileDir = new File(cardDir);
            if (!tmpFileDir.exists()) {
                tmpFileDir.mkdir();
                if (tmpFileDir.exists())
                    Log.d(logTag, "create card dir ok!");
            }

            tmpFileDir = new File(jsDir);
            if (!tmpFileDir.exists()) {
                tmpFileDir.mkdir();
                if (tmpFileDir.exists())
                    Log.d(logTag, "create js dir ok!");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.addJavascriptInterface(this, "androidInvoker");
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // Database and app caches share one folder inside the app's private files directory.
        String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
        Log.i(logTag, "cacheDirPath=" + cacheDirPath);
        mWebView.getSettings().setDatabasePath(cacheDirPath);
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    //文章详情页中点击的文章链接在新页面打开
                    if (!TextUtils.isEmpty(url) && showType.equals("article/detail") && url.contains("articleid")) {
                        String[] arrays = url.split("&");
                        for (String s : arrays) {
                            if (s.contains("articleid")) {
                                String id = s.split("=")[1];
                                jsOpenArticle(id);
                                return true;
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Pages here reach androidInvoker, so only the app's own server (by name or by the
                // address in rootUrl) is loaded in the WebView; a link anywhere else opens outside.
                String host = Uri.parse(url).getHost();
                if (!TextUtils.equals(host, Uri.parse(AppConstants.rootUrl).getHost()) && !TextUtils.equals(host, AppConstants.serverHost)) {
                    try {
                        jsOpenBrowser(url);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }
                // Links on the app's own host are loaded in this same WebView; returning true
                // marks the navigation as handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!webErrorShown) {
                    webErrorShown = !webErrorShown;
                    Glide.with(MainActivity.this)
                            .load(R.drawable.loading_circle)
                            .into(imageView);
                }
                webviewError.setVisibility(View.VISIBLE);
            }
        });


        // Hides the loading overlay once progress reaches 100, and only if it is still on screen.
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (newProgress == 100 && linearLayout.isShown())
                {
                    Log.d(logTag, "onProgressChanged:-----------------------------");
                    linearLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    @OnClick(R.id.main_navbtn_x)
    public void finishAct() {
        finish();
    }

    /**
     * Toggles the share panel, using sharePanelShown rather than the view's visibility to know its
     * state.
     */
    @OnClick(R.id.main_navbtn_right)
    public void rightTopShare() {
        if (sharePanelShown)
            hideSharePanel();
        else
            showSharePanel();
    }

    /**
     * Steps back through WebView history first and leaves the screen only when there is none.
     */
    @OnClick(R.id.main_navbtn_back)
    public void leftTopBack() {
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            finish();
    }

    private boolean sharePanelShown;

    /**
     * Opens the member level page in a new instance of this activity as a "commUrl" page;
     * isFastClick drops rapid repeat taps.
     */
    @OnClick(R.id.main_share_lever_layout)
    public void lever() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showType", "commUrl");
        intent.putExtra("url", SignedUrlUtils.buildSignedUrl("member/levelInfo"));
        startActivity(intent);
    }

    @OnClick(R.id.main_btn_showshare)
    public void shareButton() {
        showSharePanel();
    }

    @OnClick(R.id.main_btn_hideShare)
    public void hideShare() {
        hideSharePanel();
    }

    /**
     * When the article has both a mini-program id and path, it sends a mini-program card, after
     * requiring a login (no openId sends the user to the welcome screen and closes this one).
     * Otherwise it falls back to a normal friend share through shareArticle.
     */
    @OnClick(R.id.share_btn_weixin)
    public void wxShare() {
        if (ClickUtils.isFastClick()){
            return ;
        }

        try{
            if(!TextUtils.isEmpty(miniId)&&!TextUtils.isEmpty(miniLink))
            {
                if(TextUtils.isEmpty(MyApplication.openId)){
                    startActivity(new Intent(this, WelComeActivity.class));
                    finish();
                    return;
                }
                Gson gson = new Gson();
                // The article's app secrets are turned back into JSON because shareMiniProgram
                // reads its "miniKeys" array from a JSON string.
                String tokenJson=gson.toJson(articleData.getAppSecrets());
                shareMiniProgram(articleData.getMiniId(), articleData.getTitle(), articleData.getDesc(), articleData.getImgUrl(),articleData.getLinkT() , articleData.getMiniLink(),tokenJson);
                // The share is reported as soon as the card request is queued, before the image
                // load and send have finished.
                AppState.shareTarget = 0;
                if(isGo){
                    AppState.reportShareForArticle("news_share",loadedArticleId);
                }else {
                    AppState.reportShare("news_share");
                }
            }
            else
            {
                shareArticle(0);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Shares to the WeChat timeline through shareArticle with shareway 1.
     */
    @OnClick(R.id.share_btn_weixin_circle)
    public void wxcShare() {
        if (ClickUtils.isFastClick()) {
            return;
        }

        shareArticle(1);
    }

    @OnClick(R.id.share_btn_help)
    public void shareHelp() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showType", "commUrl");
        intent.putExtra("url", SignedUrlUtils.buildSignedUrl("sys/help"));
        startActivity(intent);

    }

    /**
     * Does nothing while the WebView shows the app login page. Example title: with vipRank 2 and
     * "￥0.80" in the second price view, it reports VIP2 and that price per valid read.
     */
    private void showSharePanel() {
        if(mWebView.getUrl().contains("mission/appLogin")){
            return;
        }
        sharePanelShown = true;
        if (priceViews != null && priceViews.length > 0) {
            tvShareTitle.setText(String.format("当前VIP%d，好友有效阅读奖励%s元/次", vipRank, priceViews[vipRank - 1].getText().toString()));
        }
        shareLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the flag together with the view so rightTopShare toggles correctly next time.
     */
    private void hideSharePanel() {
        sharePanelShown = false;
        shareLayout.setVisibility(View.GONE);
    }

    /**
     * With saveToFile true the shrunken image goes to AppState.recommendBitmap and imageReady is
     * not touched; with false it becomes the share thumbnail, in shareBitmap or AppState.thumbnail
     * depending on isGo, and imageReady is set.
     */
    public void loadImage(String url, final boolean saveToFile) {
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // A null resource in detail mode falls back to the launcher icon so
                        // sharing is not blocked forever.
                        if (resource == null) {
                            if (loadState == modeDetail) {
                                if(isGo){
                                    shareBitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                                }else {
                                    AppState.thumbnail = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                                }
                                imageReady = true;
                            }
                            return;
                        }
                        if (saveToFile) {
                            AppState.recommendBitmap = AppUtils.shrinkBitmap(resource);

                        } else {

                            if(isGo){
                               shareBitmap= AppUtils.shrinkBitmap(resource);
                            }else {
                                AppState.thumbnail = AppUtils.shrinkBitmap(resource);
                            }
                            imageReady = true;
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable drawable) {
                        if(isGo){
                            shareBitmap=BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        }else {
                            AppState.thumbnail = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        }
                        if (loadState == modeDetail) {
                            imageReady = true;
                        }
                        MainActivity.dismissProgressDialog();
                        super.onLoadFailed(drawable);
                    }
                });
    }

    /**
     * Releases the decor view through LeakWatcher and tells Glide's application-level manager to
     * shut down its requests.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LeakWatcher.getInstance().release(getWindow().getDecorView());
        Glide.with(getApplicationContext()).onDestroy();
    }

    /**
     * shareway 0 sends to a WeChat chat, 1 to the timeline. The steps are: require login, require
     * a ready thumbnail in detail mode, and when shareType is 1 find an installed package whose
     * key is saved. Then report the share and send the request built from either the isGo fields
     * or AppState.
     */
    private void shareArticle(int shareway) {
        if (TextUtils.isEmpty(MyApplication.openId)) {
            startActivity(new Intent(this, WelComeActivity.class));
            finish();
            return;
        }

        //准备分享图片
        if (loadState == modeDetail) {
            if (shareErrorMsg != null && shareErrorMsg.length() > 0) {
                Toast.makeText(this, shareErrorMsg, Toast.LENGTH_SHORT).show();
                return;
            } else if (!imageReady) {
                Toast.makeText(this, "正在加载，请稍后再试！", Toast.LENGTH_SHORT).show();
                loadArticle(getIntent().getStringExtra("id"));
                return;
            }
        }

        AppState.shareTarget = shareway;

        //判断分享所需的应用是否安装
        if(shareType == 1)
        {
            boolean isInstallApp = false;
            if(friendsKeys != null && timelineKeys != null)
            {
                if (shareway == 0)   //分享给好友
                {
                    if (friendsKeys != null) {
                        for (int i = 0; i < friendsKeys.size(); i++) {
                            ArticleDetils.DataBean.AppSecretsBean.FriendsKeysBean bean = friendsKeys.get(i);
                            if (AppUtils.isPackageInstalled(MainActivity.this, bean.getPackageX())) {
                                AppState.setShareKey(bean.getKey());
                                saveShareKey(bean.getKey());
                                isInstallApp = true;
                                break;
                            }
                        }
                    }
                    if(!isInstallApp)
                    {
                        ArticleDetils.DataBean.AppSecretsBean.FriendsKeysBean bean = friendsKeys.get(0);
                        String msg = "分享任务需安装" + bean.getName() + ",安装后再次分享即可";
                        showInstallPrompt(bean.getUrl(), msg);
                        return;
                    }

                } else   //分享到朋友圈
                {
                    if (timelineKeys != null) {
                        for (int i = 0; i < timelineKeys.size(); i++) {
                            ArticleDetils.DataBean.AppSecretsBean.TimelineKeysBean bean = timelineKeys.get(i);
                            if (AppUtils.isPackageInstalled(MainActivity.this, bean.getPackageX())) {
                                isInstallApp = true;
                                AppState.setShareKey(bean.getKey());
                                saveShareKey(bean.getKey());
                                break;
                            }
                        }
                    }
                    if(!isInstallApp)
                    {
                        ArticleDetils.DataBean.AppSecretsBean.TimelineKeysBean bean = timelineKeys.get(0);
                        String msg = "分享任务需安装" + bean.getName() + ",安装后再次分享即可";
                        showInstallPrompt(bean.getUrl(), msg);
                        return;
                    }
                }
            }
            else if(!AppUtils.isQqInstalled(MainActivity.this))
            {
                showQqInstallDialog();
                return;
            }
        }

        // Both targets report the share before the request is sent, using the article-specific
        // report on isGo launches.
        if (shareway == 0)   //分享给好友
        {
            if(isGo){
                AppState.reportShareForArticle("news_share",loadedArticleId);
            }else {
                AppState.reportShare("news_share");
            }

            // Plain text mode sends only the title to the WeChat package through the standard send
            // intent.
            if(shareType == 2)   //分享文章内容
            {
                Intent textIntent = new Intent(Intent.ACTION_SEND);
                textIntent.setPackage("com.tencent.mm");
                textIntent.setType("text/plain");
                textIntent.putExtra(Intent.EXTRA_TEXT, isGo?shareTitle:AppState.getTitle());
                startActivity(textIntent);
                return;
            }

            WXWebpageObject webpage = new WXWebpageObject();
            String linkt= null;
            if(isGo){
                linkt=shareLinkT;
            }else {
                linkt=AppState.getLinkT();
            }
            // Friend shares prefer the alternate link when one is set and fall back to the main
            // link; timeline shares below always use the main link.
            if (linkt!=null&&linkt.length() > 0) {

                webpage.webpageUrl = linkt;
            }
            else
                webpage.webpageUrl = isGo?shareLink:AppState.getUrl();

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = isGo?shareTitle:AppState.getTitle();
            msg.description = isGo?shareDesc:AppState.getDesc();
            msg.setThumbImage(isGo?shareBitmap:AppState.thumbnail);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            MyApplication.WXapi.sendReq(req);

        } else   //分享到朋友圈
        {
            if(isGo){
                AppState.reportShareForArticle("news_share",loadedArticleId);
            }else {
                AppState.reportShare("news_share");
            }
            // For timeline shares the description is copied to the clipboard first, so the user
            // can paste it as commentary in the share box.
            ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

            // Plain text mode copies the title and shares the image through WeChat's timeline
            // screen instead of a web page card.
            if(shareType == 2)   //分享文章内容
            {
                try {
                    cmb.setPrimaryClip(ClipData.newPlainText(null, isGo?shareTitle:AppState.getTitle()));
                    showCopyTip();
                }catch (Exception ex){ex.printStackTrace();}

                postShareToTimeline(isGo?shareImageUrl:AppState.getImageUrl());  //在主线程打开微信朋友圈分享图片
                return;
            }

            try {
                cmb.setPrimaryClip(ClipData.newPlainText(null, isGo?shareDesc:AppState.getDesc()));
                showCopyTip();
            }catch (Exception ex){ex.printStackTrace();}


            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = isGo?shareLink:AppState.getUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = isGo?shareTitle:AppState.getTitle();
            msg.description = isGo?shareDesc:AppState.getDesc();
            msg.setThumbImage(isGo?shareBitmap:AppState.thumbnail);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            MyApplication.WXapi.sendReq(req);

        }
    }

    /**
     * Delegates the download prompt for the missing app to ApkDownloader with the given URL and
     * message.
     */
    private void showInstallPrompt(String url, String msg) {
        ApkDownloader downloader = new ApkDownloader(this, null);
        downloader.promptDownload(url, msg);
    }

    /**
     * Counts down a stored "tips_num" value that starts at 5: each shown tip stores one less, so
     * after five tips the value is 0 and the toast stops appearing.
     */
    private void showCopyTip() {
        int count = (int) SpUtils.getValue(this, "tips_num", 5);
        if (count > 0) {
            count--;
            SpUtils.putValue(this, "tips_num", count);
            String msg = "已自动复制该文章点评,输入框长按可粘贴。分享文章添加精彩点评后阅读率更高";
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keys that are null or only one character long are ignored; otherwise the stored keys are
     * cleared before this one is inserted.
     */
    private void saveShareKey(String key) {
        if (key == null || key.length() <= 1)
            return;
        dbHelper.clearKeys();
        dbHelper.insertKey(key);
    }

    /**
     * Builds the dialog on the calling thread but shows it through runOnUiThread, because
     * JavaScript bridge calls arrive on a background thread. The button opens the given URL with
     * ACTION_VIEW.
     */
    @JavascriptInterface
    public void jsShowInstallApp(String tips, String buttonText, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(tips);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.i(logTag, " jsShowInstallApp");
                Intent mIntent = new Intent();
                mIntent.setAction(Intent.ACTION_VIEW);
                mIntent.setData(Uri.parse(url));
                startActivity(mIntent);

            }
        });
        runOnUiThread(() -> builder.create().show());
    }

    @JavascriptInterface
    public void jsCloseActivity() {
        finish();
    }

    @JavascriptInterface
    public void jsMobileLogin() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        startActivity(new Intent(this, MobileLoginActivity.class));
    }

    /**
     * Returns an empty string if collecting the app names throws.
     */
    @JavascriptInterface
    public String jsGetInstallApps() {
        String ret = "";
        try {
            ret = AppUtils.getUserAppNames(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    @JavascriptInterface
    public void jsPlayGoldSound() {
        SoundUtils.playSound(R.raw.gold);
    }

    @JavascriptInterface
    public String jsGetClipboardText() {
        return AppUtils.getClipboardText(this);
    }

    @JavascriptInterface
    public void jsJoinQQGroup(String appUrl) {
        joinQqGroup(appUrl);
    }

    @JavascriptInterface
    public void jsSetClipboard(String paramStr) {
        AppUtils.setClipboardText(this, paramStr);
    }

    /**
     * The key is appended to an already URL-encoded query inside the deep link. startActivity
     * throws when no app handles the link, so the result is false then; jsJoinQQGroup ignores the
     * result.
     */
    public boolean joinQqGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * Opens the article in a new instance flagged isGo, so that instance keeps its share data in
     * its own fields.
     */
    @JavascriptInterface
    public void jsOpenArticle(String artid) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showType", "article/detail");
        intent.putExtra("id", artid);
        intent.putExtra("isGo",true);
        startActivity(intent);
    }

    /**
     * An empty or null path is left unset on the request; the program type comes from
     * AppConstants.
     */
    @JavascriptInterface
    public void jsLaunchMiniProgram(String miniappid, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniappid; // 填小程序原始id
        if (path != null && path.length() > 0) {
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        req.miniprogramType = AppConstants.MINI_PROGRAM_TYPE;// 可选打开 开发版，体验版和正式版
        MyApplication.WXapi.sendReq(req);
    }


    /**
     * Must run on the UI thread; the button starts the download page through downloadQq.
     */
    protected void showQqInstallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("分享任务需安装手机QQ");
        builder.setPositiveButton("点此前往安装", (arg0, arg1) -> downloadQq(arg0, arg1));
        builder.create().show();
    }

    private void downloadQq(DialogInterface dialog, int which) {
        Log.i(logTag, " download qq");

        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_VIEW);
        mIntent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.tencent.mobileqq"));
        startActivity(mIntent);
    }

    /**
     * Moves to the UI thread before sharing; note that shareWebpage takes the same values in a
     * different parameter order.
     */
    @JavascriptInterface
    public void jsShareLinkToWx(final int scopeType, final String title, final String imgUrl, final String desc, final String link, final String shareInfoJson) {
        runOnUiThread(() -> shareWebpage(shareInfoJson, scopeType, title, imgUrl, link, desc));
    }

    /**
     * scopeType 0 and 1 pick a key from "friendsKeys" or "timelineKeys" and then send a web page
     * card. 2 sends the title as plain text to WeChat. 3 copies the title and shares the image to
     * the timeline. Malformed JSON skips key selection and, for 0 and 1 only, still sends the
     * card.
     */
    private void shareWebpage(final String shareInfoJson, final int scopeType, final String title, final String imgUrl, final String link, final String desc) {
        if (TextUtils.isEmpty(MyApplication.openId)) {
            startActivity(new Intent(this, WelComeActivity.class));
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(shareInfoJson);
            JSONArray jsonArray = null;
            if (scopeType == 0) {
                if (jsonObject.has("friendsKeys"))
                    jsonArray = jsonObject.getJSONArray("friendsKeys");
            } else if (scopeType == 1) {
                if (jsonObject.has("timelineKeys"))
                    jsonArray = jsonObject.getJSONArray("timelineKeys");
            } else if (scopeType == 2) //分享链接
            {
                Intent textIntent = new Intent(Intent.ACTION_SEND);
                textIntent.setPackage("com.tencent.mm");
                textIntent.setType("text/plain");
                textIntent.putExtra(Intent.EXTRA_TEXT, title);
                startActivity(textIntent);
                return;
            } else if (scopeType == 3) {
                ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, title));
                Toast.makeText(this, "复制成功,快去粘贴吧！", Toast.LENGTH_LONG).show();
                postShareToTimeline(imgUrl);
                return;
            }

            boolean isInstallApp = false;
            // A missing key array skips selection and the share goes ahead without a key; only a
            // present array with no installed package stops it with an install prompt.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (AppUtils.isPackageInstalled(MainActivity.this, object.getString("package"))) {
                        AppState.setShareKey(object.getString("key"));
                        saveShareKey(object.getString("key"));
                        isInstallApp = true;
                        break;
                    }
                }
            }
            if (!isInstallApp && jsonArray != null) {
                JSONObject object = jsonArray.getJSONObject(0);
                String tips = "分享任务需安装" + object.getString("name") + ",安装后再次分享即可";
                jsShowInstallApp(tips, "立即免费安装", object.getString("url"));
                return;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The card is sent only after the image loads; the launcher icon replaces a null image,
        // and scopeType 0 maps to a chat while anything else maps to the timeline.
        if (scopeType == 0 || scopeType == 1) {
            //分享文章
            Glide.with(MainActivity.this)
                    .asBitmap()
                    .load(imgUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Bitmap bmpValue = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            if (resource != null) {
                                bmpValue = AppUtils.shrinkBitmap(resource);
                            }

                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = link;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = title;
                            msg.description = desc;
                            msg.setThumbImage(bmpValue);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = scopeType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                            MyApplication.WXapi.sendReq(req);
                        }
                    });
        }
    }


    /**
     * Logs the arguments, then shares on the UI thread.
     */
    @JavascriptInterface
    public void jsShareLinkToQQ(final int scopeType, final String title, final String imgUrl, final String desc, final String link) {
        Log.d(logTag, "jsShareLinkToQQ scene:" + scopeType + "  title:" + title + "   imgUrl:" + imgUrl + " desc:" + desc + "  link:" + link);
        runOnUiThread(() -> shareWebToQq(title, link, desc, scopeType, imgUrl));
    }

    //qq分享监听
    private class QqShareListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Log.e(logTag, "share qq onComplete");
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
            Log.e(logTag, "share qq onCancel");
        }
    }

    /**
     * One listener instance is reused for every link share to QQ.
     */
    private QqShareListener qqListener = new QqShareListener();

    /**
     * Requires login like the WeChat paths. scopeType 1 goes to Qzone, which takes the image as a
     * list of URLs; anything else goes to a QQ chat with the image as a single string.
     */
    private void shareWebToQq(final String title,
                              final String link,
                              final String desc,
                              final int scopeType,
                              final String imgUrl) {
        if (TextUtils.isEmpty(MyApplication.openId)) {
            startActivity(new Intent(this, WelComeActivity.class));
            return;
        }

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", link);
        params.putString("summary", desc);
        if (scopeType == 1)
        {
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(imgUrl);
            params.putStringArrayList("imageUrl", imageUrls);
            MyApplication.tencent.shareToQzone(MainActivity.this, params, qqListener);
        } else
        {
            params.putString("imageUrl", imgUrl);
            MyApplication.tencent.shareToQQ(this, params, qqListener);
        }
    }

    /**
     * Moves to the UI thread before sharing; shareImage takes the values in a different order.
     */
    @JavascriptInterface
    public void jsShareImageToWx(final int scopeType, final String imgTitle, final String imgUrl, final String imgDesc, final String shareInfoJson) {
        runOnUiThread(() -> shareImage(shareInfoJson, scopeType, imgUrl, imgTitle, imgDesc));
    }

    /**
     * Key selection is the same as in shareWebpage, except that any scopeType other than 1 uses
     * the friend keys. scopeType is passed straight through as req.scene, so the caller must send
     * a WeChat scene value.
     */
    private void shareImage(final String shareInfoJson, final int scopeType, final String url, final String imgTitle, final String imgDesc) {
        if (TextUtils.isEmpty(MyApplication.openId)) {
            startActivity(new Intent(this, WelComeActivity.class));
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(shareInfoJson);
            JSONArray jsonArray = null;
            if (scopeType == 1) {
                if (jsonObject.has("timelineKeys"))
                    jsonArray = jsonObject.getJSONArray("timelineKeys");
            } else {
                if (jsonObject.has("friendsKeys"))
                    jsonArray = jsonObject.getJSONArray("friendsKeys");
            }

            boolean isInstallApp = false;
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (AppUtils.isPackageInstalled(MainActivity.this, object.getString("package"))) {
                        AppState.setShareKey(object.getString("key"));
                        saveShareKey(object.getString("key"));
                        isInstallApp = true;
                        break;
                    }
                }
            }
            if (!isInstallApp && jsonArray != null) {
                JSONObject object = jsonArray.getJSONObject(0);
                String tips = "分享任务需安装" + object.getString("name") + ",安装后再次分享即可";
                jsShowInstallApp(tips, "立即免费安装", object.getString("url"));
                return;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        Glide.with(MainActivity.this)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        WXImageObject imgObj = new WXImageObject(resource);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                        msg.title = imgTitle;
                        msg.description = imgDesc;

                        //设置缩略图
                        int width = resource.getWidth();
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, 120, (resource.getHeight() * 120) / width, true);
                        msg.thumbData = AppUtils.bitmapToSquareJpeg(thumbBmp, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransactionId("img");
                        req.message = msg;
                        req.scene = scopeType;
                        MyApplication.WXapi.sendReq(req);
                    }
                });
    }

    /**
     * Prefixes the current millisecond time with the type, such as "img" followed by the digits; a
     * null type gives just the digits.
     */
    private String buildTransactionId(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Checks for QQ first. It then writes the downloaded image to a fixed file named from jsDir
     * and shares that local file, so each call overwrites the previous image.
     */
    @JavascriptInterface
    public void jsShareImageToQQ(final String url) {
        Log.d(logTag, "jsShareImageToQQ imgUrl:" + url);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isQqInstalled(MainActivity.this)) {
                    showQqInstallDialog();
                    return;
                }

                Glide.with(MainActivity.this)
                        .asBitmap()
                        .load(url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                saveBitmap(resource, MainActivity.jsDir + "jsimg.jpg");
                                Bundle bundle = new Bundle();
                                bundle.putInt("req_type", 5);
                                bundle.putString("imageLocalUrl", MainActivity.jsDir + "jsimg.jpg");
                                MyApplication.tencent.shareToQQ(MainActivity.this, bundle,new QqShareListener());
                            }
                        });
            }
        });
    }

    /**
     * Stores page-supplied share data in AppState (never in the isGo fields), saves shareInfoJson
     * as the share key, starts the thumbnail download and opens the share panel, all on the UI
     * thread.
     */
    @JavascriptInterface
    public void actionShowShare(final String title, final String imgUrl, final String shareText, final String url, final String shareInfoJson) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppState.setTitle(title);
                AppState.setImageUrl(imgUrl);
                AppState.setDesc(shareText);
                AppState.setUrl(url);
                AppState.setShareKey(shareInfoJson);
                saveShareKey(AppState.getShareKey());
                loadImage(AppState.getImageUrl(), false);
                showSharePanel();
            }
        });
    }

    /**
     * Returns 1 when a proxy is configured and 0 otherwise, so the page gets a number it can test.
     */
    @JavascriptInterface
    public int jsIsWifiProxy() {
        if (AppUtils.isProxyEnabled(this))
            return 1;
        else
            return 0;
    }

    /**
     * Returns an empty string if reading the version name throws.
     */
    @JavascriptInterface
    public String jsGetAppVersion() {
        String ret = "";
        try {
            ret = AppUtils.getVersionName(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Also used by shouldOverrideUrlLoading to send links to other hosts outside the app.
     */
    @JavascriptInterface
    public void jsOpenBrowser(String url) {
        Log.i(logTag, " jsOpenBrowser");
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_VIEW);
        mIntent.setData(Uri.parse(url));
        startActivity(mIntent);
    }

    /**
     * The dialog is created on the UI thread and stored in the static field, so login code and
     * loadImage can dismiss it. Stored share keys are cleared before the WeChat login starts.
     */
    @JavascriptInterface
    public void jsWxLogin() {
        runOnUiThread(() -> {
            progressDialog = ProgressDialog.show(this, "", "正在启动微信...");
            progressDialog.setCancelable(true);
            dbHelper.clearKeys();
            WxLoginManager wxlogin = new WxLoginManager(this, progressDialog);
            wxlogin.startWxLogin();
        });
    }

    @JavascriptInterface
    public String jsCheckPushEnable() {
        return MyApplication.pushEnable;
    }

    /**
     * Returns 1 when notifications are enabled. Otherwise it returns 0, and with action 2 it first
     * opens the notification settings.
     */
    @JavascriptInterface
    public int jsCheckNotifySetting(int action)
    {
        boolean opened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (opened)
            return 1;
        if (action == 2) {
            openNotificationSettings();
            return 0;
        }
        return 0;
    }

    /**
     * One specific device model goes straight to the app details screen. Others use the
     * notification settings screen, with extras for Android 8.0 and later or the older extras. If
     * starting either throws, the app details screen is opened instead.
     */
    private void openNotificationSettings() {
        try {
            Intent intent = new Intent();
            if ("MI 6".equals(Build.MODEL)) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0引导
                    intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                    intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
                } else { // android 8.0以下
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                }
            }
            startActivity(intent);
        }catch (Exception err){
            err.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }

    }

    /**
     * Key selection runs on the JavaScript thread. The method returns "" when "miniKeys" is
     * absent, when no listed package is installed (the install prompt is posted to the UI thread),
     * on any parse error, or when imageUrl is empty. Otherwise it queues the send and returns the
     * chosen key at once, before the card is sent.
     */
    @JavascriptInterface
    public String jsMiniProgramShare(final String miniappid,
                                     final String title,
                                     final String description,
                                     final String imageUrl,
                                     final String link,
                                     final String path,
                                     final String shareInfoJson) {
        try {
            JSONObject jsonObject = new JSONObject(shareInfoJson);
            JSONArray jsonArray = null;

            if (!jsonObject.has("miniKeys"))
                return "";
            jsonArray = jsonObject.getJSONArray("miniKeys");
            if (jsonArray == null)
                return "";

            boolean isInstallApp = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (AppUtils.isPackageInstalled(MainActivity.this, object.getString("package"))) {
                    AppState.setShareKey(object.getString("key"));
                    saveShareKey(object.getString("key"));
                    isInstallApp = true;
                    break;
                }
            }

            if (!isInstallApp) {
                JSONObject object = jsonArray.getJSONObject(0);
                String msg = "分享任务需安装" + object.getString("name") + ",安装后再次分享即可";
                String url = object.getString("url");
                runOnUiThread(() -> showInstallPrompt(url, msg));
                return "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(MainActivity.this)
                            .asBitmap()
                            .load(imageUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // A null image is replaced with the launcher drawable so the
                                    // card still has a thumbnail; the watermark flag here is
                                    // always empty.
                                    if (resource == null) {
                                        resource = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                    }

                                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                    miniProgramObj.webpageUrl = link;       // 兼容低版本的网页链接
                                    miniProgramObj.miniprogramType = AppConstants.MINI_PROGRAM_TYPE; // 正式版:0，测试版:1，体验版:2
                                    miniProgramObj.userName = miniappid;     // 小程序原始id
                                    miniProgramObj.path = path;            //小程序页面路径，可带参数
                                    miniProgramObj.withShareTicket = true;
                                    WXMediaMessage msg = new WXMediaMessage(miniProgramObj);   // 小程序消息对象
                                    msg.title = title;                    // 小程序消息title
                                    msg.description = description;                // 小程序消息desc
                                    msg.thumbData = AppUtils.cropAndWatermarkToJpeg(MainActivity.this, resource, "");
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = buildTransactionId("miniProgram");
                                    req.message = msg;
                                    req.scene = SendMessageToWX.Req.WXSceneSession;   // 目前支持会话
                                    MyApplication.WXapi.sendReq(req);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable drawable) {
                                    {
                                        Bitmap resource = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                        miniProgramObj.webpageUrl = link;       // 兼容低版本的网页链接
                                        miniProgramObj.miniprogramType = AppConstants.MINI_PROGRAM_TYPE; // 正式版:0，测试版:1，体验版:2
                                        miniProgramObj.userName = miniappid;     // 小程序原始id
                                        miniProgramObj.path = path;            //小程序页面路径，可带参数
                                        miniProgramObj.withShareTicket = true;
                                        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);   // 小程序消息对象
                                        msg.title = title;                    // 小程序消息title
                                        msg.description = description;                // 小程序消息desc
                                        msg.thumbData = AppUtils.cropAndWatermarkToJpeg(MainActivity.this, resource, "");
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        req.transaction = buildTransactionId("miniProgram");
                                        req.message = msg;
                                        req.scene = SendMessageToWX.Req.WXSceneSession;   // 目前支持会话
                                        MyApplication.WXapi.sendReq(req);
                                    }
                                }
                            });
                }
            });
            return AppState.getShareKey();
        } else
            return "";
    }

    /**
     * Same flow as jsMiniProgramShare but called from wxShare on the UI thread, so the install
     * prompt is shown directly; the thumbnail watermark uses the article's ifVideo value.
     */
    public String shareMiniProgram(final String miniappid,
                                     final String title,
                                     final String description,
                                     final String imageUrl,
                                     final String link,
                                     final String path,
                                     final String shareInfoJson) {
        try {
            JSONObject jsonObject = new JSONObject(shareInfoJson);
            JSONArray jsonArray = null;

            if (!jsonObject.has("miniKeys"))
                return "";
            jsonArray = jsonObject.getJSONArray("miniKeys");
            if (jsonArray == null)
                return "";

            boolean isInstallApp = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (AppUtils.isPackageInstalled(MainActivity.this, object.getString("package"))) {
                    AppState.setShareKey(object.getString("key"));
                    saveShareKey(object.getString("key"));
                    isInstallApp = true;
                    break;
                }
            }

            if (!isInstallApp) {
                JSONObject object = jsonArray.getJSONObject(0);
                String msg = "分享任务需安装" + object.getString("name") + ",安装后再次分享即可";
                showInstallPrompt(object.getString("url"), msg);
                return "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(MainActivity.this)
                            .asBitmap()
                            .load(imageUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    if (resource == null) {
                                        resource = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                    }

                                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                    miniProgramObj.webpageUrl = link;       // 兼容低版本的网页链接
                                    miniProgramObj.miniprogramType = AppConstants.MINI_PROGRAM_TYPE; // 正式版:0，测试版:1，体验版:2
                                    miniProgramObj.userName = miniappid;     // 小程序原始id
                                    miniProgramObj.path = path;            //小程序页面路径，可带参数
                                    miniProgramObj.withShareTicket = true;
                                    WXMediaMessage msg = new WXMediaMessage(miniProgramObj);   // 小程序消息对象
                                    msg.title = title;                    // 小程序消息title
                                    msg.description = description;                // 小程序消息desc
                                    msg.thumbData = AppUtils.cropAndWatermarkToJpeg(MainActivity.this, resource, ifVideo);
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = buildTransactionId("miniProgram");
                                    req.message = msg;
                                    req.scene = SendMessageToWX.Req.WXSceneSession;   // 目前支持会话
                                    MyApplication.WXapi.sendReq(req);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable drawable) {
                                    {
                                        Bitmap resource = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                        miniProgramObj.webpageUrl = link;       // 兼容低版本的网页链接
                                        miniProgramObj.miniprogramType = AppConstants.MINI_PROGRAM_TYPE; // 正式版:0，测试版:1，体验版:2
                                        miniProgramObj.userName = miniappid;     // 小程序原始id
                                        miniProgramObj.path = path;            //小程序页面路径，可带参数
                                        miniProgramObj.withShareTicket = true;
                                        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);   // 小程序消息对象
                                        msg.title = title;                    // 小程序消息title
                                        msg.description = description;                // 小程序消息desc
                                        msg.thumbData = AppUtils.cropAndWatermarkToJpeg(MainActivity.this, resource, ifVideo);
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        req.transaction = buildTransactionId("miniProgram");
                                        req.message = msg;
                                        req.scene = SendMessageToWX.Req.WXSceneSession;   // 目前支持会话
                                        MyApplication.WXapi.sendReq(req);
                                    }
                                }
                            });
                }
            });
            return AppState.getShareKey();
        } else
            return "";
    }

    /**
     * Set by jsMiniProgramShare2 from the "ifvideo" key; when the JSON is empty or lacks that key,
     * the value from the previous call is kept.
     */
    String videoFlag = "";

    /**
     * Same as jsMiniProgramShare, except that the thumbnail watermark flag comes from ifVideoJson;
     * that JSON is parsed on the UI thread just before the image load starts.
     */
    @JavascriptInterface
    public String jsMiniProgramShare2(final String miniappid,
                                     final String title,
                                     final String description,
                                     final String imageUrl,
                                     final String link,
                                     final String path,
                                     final String shareInfoJson,
                                      final String ifVideoJson) {
        try {
            JSONObject jsonObject = new JSONObject(shareInfoJson);
            JSONArray jsonArray = null;

            if (!jsonObject.has("miniKeys"))
                return "";
            jsonArray = jsonObject.getJSONArray("miniKeys");
            if (jsonArray == null)
                return "";

            boolean isInstallApp = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (AppUtils.isPackageInstalled(MainActivity.this, object.getString("package"))) {
                    AppState.setShareKey(object.getString("key"));
                    saveShareKey(object.getString("key"));
                    isInstallApp = true;
                    break;
                }
            }

            if (!isInstallApp) {
                JSONObject object = jsonArray.getJSONObject(0);
                String msg = "分享任务需安装" + object.getString("name") + ",安装后再次分享即可";
                showInstallPrompt(object.getString("url"), msg);
                return "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(ifVideoJson))
                    {
                        try {
                            JSONObject object = new JSONObject(ifVideoJson);
                            videoFlag = object.getString("ifvideo");
                        }catch (JSONException ex){ex.printStackTrace();}
                    }

                    Glide.with(MainActivity.this)
                            .asBitmap()
                            .load(imageUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    if (resource == null) {
                                        resource = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                    }
                                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                    miniProgramObj.webpageUrl = link;       // 兼容低版本的网页链接
                                    miniProgramObj.miniprogramType = AppConstants.MINI_PROGRAM_TYPE; // 正式版:0，测试版:1，体验版:2
                                    miniProgramObj.userName = miniappid;     // 小程序原始id
                                    miniProgramObj.path = path;            //小程序页面路径，可带参数
                                    miniProgramObj.withShareTicket = true;
                                    WXMediaMessage msg = new WXMediaMessage(miniProgramObj);   // 小程序消息对象
                                    msg.title = title;                    // 小程序消息title
                                    msg.description = description;                // 小程序消息desc
                                    msg.thumbData = AppUtils.cropAndWatermarkToJpeg(MainActivity.this, resource, videoFlag);
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = buildTransactionId("miniProgram");
                                    req.message = msg;
                                    req.scene = SendMessageToWX.Req.WXSceneSession;   // 目前支持会话
                                    MyApplication.WXapi.sendReq(req);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable drawable) {
                                    {
                                        Bitmap resource = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                        miniProgramObj.webpageUrl = link;       // 兼容低版本的网页链接
                                        miniProgramObj.miniprogramType = AppConstants.MINI_PROGRAM_TYPE; // 正式版:0，测试版:1，体验版:2
                                        miniProgramObj.userName = miniappid;     // 小程序原始id
                                        miniProgramObj.path = path;            //小程序页面路径，可带参数
                                        miniProgramObj.withShareTicket = true;
                                        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);   // 小程序消息对象
                                        msg.title = title;                    // 小程序消息title
                                        msg.description = description;                // 小程序消息desc
                                        msg.thumbData = AppUtils.cropAndWatermarkToJpeg(MainActivity.this, resource, videoFlag);
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        req.transaction = buildTransactionId("miniProgram");
                                        req.message = msg;
                                        req.scene = SendMessageToWX.Req.WXSceneSession;   // 目前支持会话
                                        MyApplication.WXapi.sendReq(req);
                                    }
                                }
                            });
                }
            });
            return AppState.getShareKey();
        } else
            return "";
    }
    /**
     * uploadIndex is the position in uploadFiles; uploadCount is its size, or 0 for a single-file
     * upload.
     */
    private int uploadIndex = 0;
    private int uploadCount = 0;
    String logContent = "";
    String deviceModel = "";

    /**
     * Counts failed posts; postLogFile resets it after each success, so every file gets its own
     * three retries.
     */
    public int uploadRetries = 0;
    /**
     * Small logs (totalSize of 3 or less, in LogFileManager's units) upload one fixed path with
     * uploadCount 0. Larger logs are split and the first part is uploaded, and postLogFile chains
     * the rest. With uploadCount 0, a success moves uploadIndex to 1, which is not below 0, so the
     * logs are cleared at once.
     */
    @JavascriptInterface
    public void jsUpLoadFile()  //调用此方法上传日志
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int totalSize = LogFileManager.getLogSize();
                uploadIndex = 0;
                uploadFiles = new ArrayList<String>();
                AppUtils.logMessage("上传文件大小："+totalSize);

                if (totalSize <= 3) {
                    String uploadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/axszsd/log";
                    AppUtils.logMessage("进入上传："+totalSize);
                    uploadRetries = 0;
                    uploadCount = 0;
                    uploadLogFile(uploadPath);
                }else{
                    uploadFiles = LogFileManager.splitLogFiles();
                    uploadCount = uploadFiles.size();
                    for (int i = 0; i < uploadFiles.size(); i++)
                    {
                        AppUtils.logMessage("分解文件："+uploadFiles.get(i));
                    }

                    if(uploadCount>0) {
                        uploadRetries = 0;
                        AppUtils.logMessage("上传uploadInfoCount次数："+uploadRetries);
                        uploadLogFile(uploadFiles.get(uploadIndex));
                    }
                }
            }
        });
    }

    /**
     * The body is login_info.txt followed by the given file, with surrogate characters removed.
     * Each file is read in one call sized by available(), and read errors are only logged. An
     * empty result posts nothing, which also ends the chain without clearing logs.
     */
    public void uploadLogFile(String uploadPath)
    {
        String logPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zsd/login_info.txt";
        logContent = "";

        try{
            File loginFile = new File(logPath);
            if(loginFile.exists())
            {
                FileInputStream in = new FileInputStream(loginFile);
                byte[] file = new byte[in.available()];
                in.read(file);
                in.close();
                logContent = new String(file, "UTF-8");
            }

            File file = new File(uploadPath);
            if(file.exists())
            {
                FileInputStream in = new FileInputStream(file);
                AppUtils.logMessage("存在");
                byte[] logfile = new byte[in.available()];
                in.read(logfile);
                in.close();
                logContent = logContent+"任务日志数据:"+ new String(logfile, "UTF-8");
                logContent=AppUtils.removeSurrogates(logContent); //过滤字符串中的Emoji表情

            }else
            {
                AppUtils.logMessage("不存在");
            }
        }catch (Exception e){e.printStackTrace();}

        if(logContent!=null&& logContent.length()>0)
        {
            try {
                deviceModel = AppUtils.getDeviceModelName(MainActivity.this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The network call runs on a new plain thread because OkHttp's execute blocks.
            new Thread(()->postLogFile(uploadPath)).start();
        }
    }

    /**
     * The signed parameters mirror the form fields except "type", which is only in the form, and
     * the signature goes in the "sign" header. A non-success response re-reads and re-posts the
     * same file up to three times. A thrown exception ends the chain with no retry.
     */
    private void postLogFile(String uploadPath)
    {
        Response response;
        try {
            OkHttpClient client = new OkHttpClient();
            Map<String, String> signParams = new HashMap<>();
            String versionName = "1.0.1";
            try {
                versionName = AppUtils.getVersionName(MyApplication.myAplication.getApplication());
            } catch (Exception e) {e.printStackTrace();
            }

            long timestamp = System.currentTimeMillis();
            signParams.put("account", "gh_newtask");
            if (!TextUtils.isEmpty(deviceModel)) {
                signParams.put("modal", deviceModel);
            }
            if (!TextUtils.isEmpty(MyApplication.openId)) {
                signParams.put("openid", MyApplication.openId);
            }
            signParams.put("os", "AOS");
            signParams.put("errorContent", logContent);
            signParams.put("timestamp", timestamp + "");
            signParams.put("version", versionName);
            signParams.put("tag", "_new_02guard");

            FormBody.Builder builder=new FormBody.Builder();
            builder.add("account", "gh_newtask");
            if (!TextUtils.isEmpty(deviceModel)) {
                builder.add("modal", deviceModel);
            }
            if (!TextUtils.isEmpty(MyApplication.openId)) {
                builder.add("openid", MyApplication.openId);
            }
            builder.add("type", "1").add("os", "AOS").add("errorContent", logContent).add("timestamp", timestamp + "" ).add("tag", "_new_02guard").add("version", versionName);
            FormBody body=builder.build();
            Request request = new Request.Builder()
                    .url(AppConstants.baseUrl+"sys/logsave")
                    .post(body)
                    .header("sign", ApiClient.buildSignature(signParams))
                    .build();

            response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                if (uploadRetries < 3) {
                    AppUtils.logMessage("上传失败uploadInfoCount:" + uploadRetries);
                    uploadRetries++;
                    uploadLogFile(uploadPath);
                    return;
                } else {
                    AppUtils.logMessage("上传" + uploadRetries + "次，还未成功，则放弃上传日志。");
                    return;
                }
            }
            uploadRetries = 0;
        }catch (Exception e)  {e.printStackTrace(); return;}


        //上传成功后继续上传下一个文件，全部完成后清除日志文件
        try{
            // Example with three split files: successes move uploadIndex to 1, 2, then 3. The
            // chain stops there, the log files and the "shared_file_log" preferences are cleared,
            // and the upload time is stored under "shared_file_log_key".
            Log.e("cs-cs-cuto", "++++++++++上传成功+++++++++++" + response.body().string());
            uploadIndex = uploadIndex + 1;
            if(uploadIndex < uploadCount)
            {
                uploadLogFile(uploadFiles.get(uploadIndex));   //继续上传文件
            }else{
                LogFileManager.clearLogFiles();
                SharedPreferences sp = getSharedPreferences("shared_file_log", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.clear().commit();
                Log.e("cs-cs-cuto", "++++++++++日志文件清除成功+++++++++++");
                //保存记录日志上传时间
                SharedPreferences.Editor editor1 = sp.edit();
                editor1.putLong("shared_file_log_key", System.currentTimeMillis()).commit();
                Log.e("cs-cs-auto", "记录时间");
            }
        }catch (Exception e){ }

    }

    /**
     * Inserts the launcher icon into the media store and returns its URI, for use when no
     * downloaded image is available.
     */
    private Uri getShareImageUri() {
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        String path = MediaStore.Images.Media.insertImage(
                this.getContentResolver(),
                bmp,
                null, null);
        return Uri.parse(path);
    }

    /**
     * Replaces any existing file and writes the bitmap as a JPEG at quality 100; errors are only
     * logged.
     */
    public void saveBitmap(Bitmap bm, final String path) {
        try {
            File f = new File(path);
            if (f.exists())
                f.delete();

            FileOutputStream fos = new FileOutputStream(path);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wraps shareToTimeline in runOnUiThread so callers on any thread can use it.
     */
    public void postShareToTimeline(final String url) {
        runOnUiThread(() -> shareToTimeline(url));
    }

    /**
     * Targets WeChat's timeline share screen by explicit class name. The image is written to
     * cardDir as jsshare.jpg and passed through FileUtils.getUriForFile; a null image uses the
     * launcher icon from the media store instead.
     */
    private void shareToTimeline(String url) {
        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Intent showIntent = new Intent(Intent.ACTION_SEND);
                        showIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        showIntent.setType("image/*");
                        if (resource == null) {
                            showIntent.putExtra(Intent.EXTRA_STREAM, getShareImageUri());
                        } else {
                            String path = cardDir + "/jsshare.jpg";
                            saveBitmap(resource, path);  //保存至SD卡
                            showIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForFile(MainActivity.this, new File(path)));
                        }
                        startActivity(showIntent);
                    }
                });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Returns a fixed capability string that pages can query; it never changes at runtime.
     */
    @JavascriptInterface
    public String jsSupportMiniProgramShare() {
        return "support2";
    }
}
