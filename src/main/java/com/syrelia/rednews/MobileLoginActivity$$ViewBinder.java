/*
 * Connects the mobile login screen's views to the target activity's fields. bind looks up each of
 * seven view ids in the source through the finder, casts the view to the field's type and assigns
 * it. unbind sets the same seven fields back to null. Each lookup gets a text naming the field,
 * which the finder can use to report a view that is absent from the layout.
 */
package com.syrelia.rednews;

import android.view.View;

import butterknife.ButterKnife;

import com.syrelia.android.R;

public class MobileLoginActivity$$ViewBinder<T extends MobileLoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The same local view is reused for every lookup; each id is found and then cast in that
        // order before the next one.
        view = finder.findRequiredView(source, R.id.et_mobile, "field 'et_mobile'");
        target.et_mobile = finder.castView(view, R.id.et_mobile, "field 'et_mobile'");
        view = finder.findRequiredView(source, R.id.et_pass, "field 'et_pass'");
        target.et_pass = finder.castView(view, R.id.et_pass, "field 'et_pass'");
        view = finder.findRequiredView(source, R.id.bt_login, "field 'bt_login'");
        target.bt_login = finder.castView(view, R.id.bt_login, "field 'bt_login'");
        view = finder.findRequiredView(source, R.id.tv_register, "field 'tv_register'");
        target.tv_register = finder.castView(view, R.id.tv_register, "field 'tv_register'");
        view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
        target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
        // Here the field name differs from the id: the welcome_btn_agreement view goes into
        // btnAgree, and welcome_btn_privacy into btnPrivacy.
        view = finder.findRequiredView(source, R.id.welcome_btn_agreement, "field 'btnAgree'");
        target.btnAgree = finder.castView(view, R.id.welcome_btn_agreement, "field 'btnAgree'");
        view = finder.findRequiredView(source, R.id.welcome_btn_privacy, "field 'btnPrivacy'");
        target.btnPrivacy = finder.castView(view, R.id.welcome_btn_privacy, "field 'btnPrivacy'");
    }

    @Override
    public void unbind(T target) {
        // Clearing each field releases the views, so the target must not use them after unbind.
        target.et_mobile = null;
        target.et_pass = null;
        target.bt_login = null;
        target.tv_register = null;
        target.iv_back = null;
        target.btnAgree = null;
        target.btnPrivacy = null;
    }
}
