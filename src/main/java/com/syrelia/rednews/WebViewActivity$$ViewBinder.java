/*
 * Binds WebViewActivity's mWebView field to the main_webview view; bind fails if that required
 * view is absent, and unbind clears the field again.
 */
package com.syrelia.rednews;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.syrelia.android.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.main_webview, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.main_webview, "field 'mWebView'");
    }

    @Override
    public void unbind(T target) {
        target.mWebView = null;
    }
}
