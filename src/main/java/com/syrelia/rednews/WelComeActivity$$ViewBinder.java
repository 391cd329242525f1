/*
 * Binds the four WelComeActivity view fields: the back button, the agreement and privacy texts and
 * the login text. Each lookup uses findRequiredView, so a missing view fails at bind time and
 * names the field; castView gives it the field's type. Unbind sets all four fields to null.
 */
package com.syrelia.rednews;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syrelia.android.R;

public class WelComeActivity$$ViewBinder<T extends WelComeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.welcome_navbtn_back, "field 'btnBack'");
        target.btnBack = finder.castView(view, R.id.welcome_navbtn_back, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.welcome_btn_agreement, "field 'btnAgree'");
        target.btnAgree = finder.castView(view, R.id.welcome_btn_agreement, "field 'btnAgree'");
        view = finder.findRequiredView(source, R.id.welcome_btn_privacy, "field 'btnPrivacy'");
        target.btnPrivacy = finder.castView(view, R.id.welcome_btn_privacy, "field 'btnPrivacy'");
        view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin'");
        target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
    }

    @Override
    public void unbind(T target) {
        target.btnBack = null;
        target.btnAgree = null;
        target.btnPrivacy = null;
        target.tvLogin = null;
    }
}
