/*
 * Shows one web page whose address comes from the "url" intent extra, with JavaScript enabled and
 * mixed content allowed in compatibility mode. Links with http or https schemes load in the same
 * WebView; other schemes go to the system as VIEW intents and close this screen. The screen also
 * finishes whenever it is paused.
 */
package com.syrelia.rednews;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.syrelia.android.R;
import com.syrelia.rednews.base.BaseActivity;
import com.syrelia.rednews.utils.AppUtils;

public class WebViewActivity extends BaseActivity {

    @Bind(R.id.main_webview)
    public WebView mWebView;

    @Override
    public void initViews() {
        try {
            // setMixedContentMode exists only from Lollipop, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupWebView();
        loadPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.logMessage("享刷WebView关闭成功");
        // Finishing in onPause means any way of leaving the screen ends it, including launching an
        // external app from a link.
        this.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    private void loadPage() {
        String url = getIntent().getStringExtra("url");
        AppUtils.logMessage("获取网页地址:" + url);
        mWebView.loadUrl(url);
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = mWebView.getSettings(); // 设置支持webview的js运行
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        mWebView.setWebViewClient(new WebViewClient() {// 复写shouldOverrideUrlLoading 方法
            // 如果不做操作,会自动跳转默认浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView wv, String url) {
                AppUtils.logMessage("加载url地址：" + url);
                try {
                    // Every branch returns true, so the WebView never handles a navigation on its
                    // own; http and https pages are loaded here explicitly.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        wv.loadUrl(url);
                    } else {
                        Intent intent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        finish();
                    }
                    return true;
                } catch (Exception e) {
                    // No app takes the link: the WebView is not left to show an error page for it.
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
