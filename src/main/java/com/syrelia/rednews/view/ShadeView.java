package com.syrelia.rednews.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The loading shade laid over the article list: an opaque "加载中..." cover, shown and hidden with
 * setVisibility, that keeps taps from reaching the list below while it shows.
 */
public class ShadeView extends TextView {

    public ShadeView(Context context) {
        this(context, null);
    }

    public ShadeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        if (TextUtils.isEmpty(getText())) {
            setText("加载中...");
        }
        setGravity(Gravity.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
