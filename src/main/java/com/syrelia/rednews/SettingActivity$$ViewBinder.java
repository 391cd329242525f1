/*
 * Connects SettingActivity's views to its fields and handlers. bind looks up each view by id in
 * source, stores it in the matching public field of target, and attaches listeners that call
 * target's handler methods. unbind sets the same fields back to null. The description string
 * passed with each lookup names the field or method, and ButterKnife uses it in the error raised
 * when a required view is missing. The fields must stay public, or at least package-visible,
 * because they are assigned from outside the activity class.
 */
package com.syrelia.rednews;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrelia.android.R;

/**
 * Generic over T so the same binder serves SettingActivity and any subclass of it.
 */
public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the click handler, so the description names both.
    view = finder.findRequiredView(source, R.id.setting_navbtn_back, "field 'btnBack' and method 'setBackClick'");
    target.btnBack = finder.castView(view, R.id.setting_navbtn_back, "field 'btnBack'");
    // Click bindings use ButterKnife's DebouncingOnClickListener, which passes the click on to
    // doClick. The activity's own ClickUtils.isFastClick checks come on top of this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBackClick();
      }
    });
    // This view is stored only. Its click listener is set in SettingActivity.initViews.
    target.setting_tv_wxchange = finder.castView(finder.findRequiredView(source, R.id.setting_tv_wxchange, "field 'setting_tv_wxchange'"), R.id.setting_tv_wxchange, "field 'setting_tv_wxchange'");
    view = finder.findRequiredView(source, R.id.setting_layout_protocol, "field 'btnProtocal' and method 'userAgreementClick'");
    target.btnProtocal = finder.castView(view, R.id.setting_layout_protocol, "field 'btnProtocal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userAgreementClick();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_layout_privacy, "field 'btnPrivacy' and method 'userPrivacyClick'");
    target.btnPrivacy = finder.castView(view, R.id.setting_layout_privacy, "field 'btnPrivacy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userPrivacyClick();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_layout_about, "field 'btnAbout' and method 'aboutUs'");
    target.btnAbout = finder.castView(view, R.id.setting_layout_about, "field 'btnAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutUs();
      }
    });
    target.tvVersion = finder.castView(finder.findRequiredView(source, R.id.setting_version_tv, "field 'tvVersion'"), R.id.setting_version_tv, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.setting_layout_version, "field 'btnVersion' and method 'versionCheck'");
    target.btnVersion = finder.castView(view, R.id.setting_layout_version, "field 'btnVersion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.versionCheck();
      }
    });
    // The sound switch gets a checked-change listener rather than a click listener, so a change
    // made in code with setChecked also reaches switchSound.
    view = finder.findRequiredView(source, R.id.setting_sound_switch, "field 'swSound' and method 'switchSound'");
    target.swSound = finder.castView(view, R.id.setting_sound_switch, "field 'swSound'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.switchSound(p0, p1);
      }
    });
    // The dyjs switch is stored with no listener here. SettingActivity.initViews attaches its
    // listener.
    target.dyjsSwitch = finder.castView(finder.findRequiredView(source, R.id.setting_dyjs_switch, "field 'dyjsSwitch'"), R.id.setting_dyjs_switch, "field 'dyjsSwitch'");
    // Like the sound switch, the push switch forwards both user changes and setChecked calls, here
    // to switchPush.
    view = finder.findRequiredView(source, R.id.setting_push_switch, "field 'swPush' and method 'switchPush'");
    target.swPush = finder.castView(view, R.id.setting_push_switch, "field 'swPush'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.switchPush(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_btn_login_out, "field 'btnLogout' and method 'outLogin'");
    target.btnLogout = finder.castView(view, R.id.setting_btn_login_out, "field 'btnLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.outLogin();
      }
    });
    target.nav_title = finder.castView(finder.findRequiredView(source, R.id.setting_tv_nav_title, "field 'nav_title'"), R.id.setting_tv_nav_title, "field 'nav_title'");
    target.is_description = finder.castView(finder.findRequiredView(source, R.id.is_description, "field 'is_description'"), R.id.is_description, "field 'is_description'");
    view = finder.findRequiredView(source, R.id.setting_layout_task, "field 'setting_layout_task' and method 'setTask'");
    target.setting_layout_task = finder.castView(view, R.id.setting_layout_task, "field 'setting_layout_task'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTask();
      }
    });

    // This is bound only for its click method. No field is assigned, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.setting_layout_log, "method 'uploadlog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadlog();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.btnBack = null;
    target.setting_tv_wxchange = null;
    target.btnProtocal = null;
    target.btnPrivacy = null;
    target.btnAbout = null;
    target.tvVersion = null;
    target.btnVersion = null;
    target.swSound = null;
    target.dyjsSwitch = null;
    target.swPush = null;
    target.btnLogout = null;
    target.nav_title = null;
    target.is_description = null;
    target.setting_layout_task = null;
  }
}
