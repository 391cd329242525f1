package com.syrelia.rednews.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * Base of every screen: shows the layout from getLayoutId, binds its @Bind views and @OnClick
 * methods, then hands over to initViews.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** Tag for this screen's log lines. */
    protected String logTag = getClass().getSimpleName();
    /** The root view inflated from getLayoutId. */
    protected View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(contentView);
        // Activities keep their views until they are destroyed, so they are never unbound.
        ButterKnife.bind(this);
        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /** A short hint in the middle of the screen. */
    public void showTip(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
