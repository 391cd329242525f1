/*
 * Butterknife binder for JPFocusActivity: bind finds jp_et_jp and ok by id, stores them in the
 * activity's fields, and wires the back button to setBackClick through a debouncing listener;
 * unbind clears the two fields. A missing id makes findRequiredView fail with the quoted
 * description.
 */
package com.syrelia.rednews;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrelia.android.R;

public class JPFocusActivity$$ViewBinder<T extends JPFocusActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jp_et_jp, "field 'jp_et_jp'");
    target.jp_et_jp = finder.castView(view, R.id.jp_et_jp, "field 'jp_et_jp'");
    view = finder.findRequiredView(source, R.id.ok, "field 'ok'");
    target.ok = finder.castView(view, R.id.ok, "field 'ok'");
    // The back button is not kept in a field; only its click listener holds a reference to the
    // activity.
    view = finder.findRequiredView(source, R.id.setting_navbtn_back, "method 'setBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBackClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.jp_et_jp = null;
    target.ok = null;
  }
}
