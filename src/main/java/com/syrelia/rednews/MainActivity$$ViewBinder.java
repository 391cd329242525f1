/*
 * Butterknife binder for MainActivity. bind looks up 30 views by id and stores each in a field of
 * the activity; on 10 of them it also sets a debouncing click listener that forwards the click to
 * a no-argument method of the activity. unbind sets all 30 fields back to null. Each lookup uses
 * findRequiredView, so a layout without one of these ids makes bind fail with the quoted
 * description; castView checks that the view matches the field's type in the same way.
 */
package com.syrelia.rednews;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrelia.android.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener is set on the view found just before it.
    View view;
    view = finder.findRequiredView(source, R.id.main_root_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.main_root_layout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.main_webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.main_webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.main_tv_nav_title, "field 'nav_title'");
    target.nav_title = finder.castView(view, R.id.main_tv_nav_title, "field 'nav_title'");
    // The description names both the field and the method, so an error message for this id points
    // to both.
    view = finder.findRequiredView(source, R.id.main_navbtn_back, "field 'navbtn_left' and method 'leftTopBack'");
    target.navbtn_left = finder.castView(view, R.id.main_navbtn_back, "field 'navbtn_left'");
    // DebouncingOnClickListener shares one switch among all its listeners: after a click it drops
    // clicks until the main thread has run the re-enable it posted.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures target, so the view keeps a reference to the activity
        // for as long as the listener stays set.
        target.leftTopBack();
      }
    });
    // The second top-bar button forwards to finishAct.
    view = finder.findRequiredView(source, R.id.main_navbtn_x, "field 'navbtn_xx' and method 'finishAct'");
    target.navbtn_xx = finder.castView(view, R.id.main_navbtn_x, "field 'navbtn_xx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishAct();
      }
    });
    // The right top-bar button forwards to rightTopShare; the field name navbtn_rihgt is matched
    // exactly by the activity's field.
    view = finder.findRequiredView(source, R.id.main_navbtn_right, "field 'navbtn_rihgt' and method 'rightTopShare'");
    target.navbtn_rihgt = finder.castView(view, R.id.main_navbtn_right, "field 'navbtn_rihgt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightTopShare();
      }
    });
    // Show and hide share buttons are bound separately to shareButton and hideShare.
    view = finder.findRequiredView(source, R.id.main_btn_showshare, "field 'btnShowShare' and method 'shareButton'");
    target.btnShowShare = finder.castView(view, R.id.main_btn_showshare, "field 'btnShowShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareButton();
      }
    });
    view = finder.findRequiredView(source, R.id.main_btn_hideShare, "field 'btnHideShare' and method 'hideShare'");
    target.btnHideShare = finder.castView(view, R.id.main_btn_hideShare, "field 'btnHideShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideShare();
      }
    });
    // The lever layout is itself clickable and forwards to lever.
    view = finder.findRequiredView(source, R.id.main_share_lever_layout, "field 'leverView' and method 'lever'");
    target.leverView = finder.castView(view, R.id.main_share_lever_layout, "field 'leverView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lever();
      }
    });
    // Bound as plain fields with no click handling.
    view = finder.findRequiredView(source, R.id.main_share_layout, "field 'shareLayout'");
    target.shareLayout = finder.castView(view, R.id.main_share_layout, "field 'shareLayout'");
    view = finder.findRequiredView(source, R.id.main_share_price_panel, "field 'main_share_price_panel'");
    target.main_share_price_panel = finder.castView(view, R.id.main_share_price_panel, "field 'main_share_price_panel'");
    // The two share targets use separate methods, wxShare and wxcShare.
    view = finder.findRequiredView(source, R.id.share_btn_weixin, "field 'btn_share_wx' and method 'wxShare'");
    target.btn_share_wx = finder.castView(view, R.id.share_btn_weixin, "field 'btn_share_wx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wxShare();
      }
    });
    view = finder.findRequiredView(source, R.id.share_btn_weixin_circle, "field 'btn_share_circle' and method 'wxcShare'");
    target.btn_share_circle = finder.castView(view, R.id.share_btn_weixin_circle, "field 'btn_share_circle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wxcShare();
      }
    });
    view = finder.findRequiredView(source, R.id.share_btn_help, "field 'btn_share_help' and method 'shareHelp'");
    target.btn_share_help = finder.castView(view, R.id.share_btn_help, "field 'btn_share_help'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareHelp();
      }
    });
    // The report button gets a field but no listener here, so any click handling must be set
    // elsewhere.
    view = finder.findRequiredView(source, R.id.share_btn_report, "field 'btn_share_report'");
    target.btn_share_report = finder.castView(view, R.id.share_btn_report, "field 'btn_share_report'");
    view = finder.findRequiredView(source, R.id.share_view_title, "field 'tvShareTitle'");
    target.tvShareTitle = finder.castView(view, R.id.share_view_title, "field 'tvShareTitle'");
    // Four level images and four price texts, bound one id to one field in order.
    view = finder.findRequiredView(source, R.id.main_iv_level1, "field 'iv1'");
    target.iv1 = finder.castView(view, R.id.main_iv_level1, "field 'iv1'");
    view = finder.findRequiredView(source, R.id.main_iv_level2, "field 'iv2'");
    target.iv2 = finder.castView(view, R.id.main_iv_level2, "field 'iv2'");
    view = finder.findRequiredView(source, R.id.main_iv_level3, "field 'iv3'");
    target.iv3 = finder.castView(view, R.id.main_iv_level3, "field 'iv3'");
    view = finder.findRequiredView(source, R.id.main_iv_level4, "field 'iv4'");
    target.iv4 = finder.castView(view, R.id.main_iv_level4, "field 'iv4'");
    view = finder.findRequiredView(source, R.id.main_tv_level1, "field 'tvPrice1'");
    target.tvPrice1 = finder.castView(view, R.id.main_tv_level1, "field 'tvPrice1'");
    view = finder.findRequiredView(source, R.id.main_tv_level2, "field 'tvPrice2'");
    target.tvPrice2 = finder.castView(view, R.id.main_tv_level2, "field 'tvPrice2'");
    view = finder.findRequiredView(source, R.id.main_tv_level3, "field 'tvPrice3'");
    target.tvPrice3 = finder.castView(view, R.id.main_tv_level3, "field 'tvPrice3'");
    view = finder.findRequiredView(source, R.id.main_tv_level4, "field 'tvPrice4'");
    target.tvPrice4 = finder.castView(view, R.id.main_tv_level4, "field 'tvPrice4'");
    // Both rows are bound as plain fields with no listener.
    view = finder.findRequiredView(source, R.id.rl_circle, "field 'rl_circle'");
    target.rl_circle = finder.castView(view, R.id.rl_circle, "field 'rl_circle'");
    view = finder.findRequiredView(source, R.id.rl_wx, "field 'rl_wx'");
    target.rl_wx = finder.castView(view, R.id.rl_wx, "field 'rl_wx'");
    // These views are bound here but have no click handling set in this binder.
    view = finder.findRequiredView(source, R.id.webview_error, "field 'webviewError'");
    target.webviewError = finder.castView(view, R.id.webview_error, "field 'webviewError'");
    view = finder.findRequiredView(source, R.id.web_started, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.web_started, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.started_gif, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.started_gif, "field 'imageView'");
    // The only click target after the share panel; it forwards to reload.
    view = finder.findRequiredView(source, R.id.tv_click, "field 'tv_click' and method 'reload'");
    target.tv_click = finder.castView(view, R.id.tv_click, "field 'tv_click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reload();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears every field set in bind. The click listeners stay on their views, so those views
    // still reference the activity until the views themselves are released.
    target.rootLayout = null;
    target.mWebView = null;
    target.nav_title = null;
    target.navbtn_left = null;
    target.navbtn_xx = null;
    target.navbtn_rihgt = null;
    target.btnShowShare = null;
    target.btnHideShare = null;
    target.leverView = null;
    target.shareLayout = null;
    target.main_share_price_panel = null;
    target.btn_share_wx = null;
    target.btn_share_circle = null;
    target.btn_share_help = null;
    target.btn_share_report = null;
    target.tvShareTitle = null;
    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
    target.iv4 = null;
    target.tvPrice1 = null;
    target.tvPrice2 = null;
    target.tvPrice3 = null;
    target.tvPrice4 = null;
    target.rl_circle = null;
    target.rl_wx = null;
    target.webviewError = null;
    target.linearLayout = null;
    target.imageView = null;
    target.tv_click = null;
  }
}
