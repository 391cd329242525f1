/*
 * Records a tap in view coordinates for drawing but reports it to the listener in screen
 * coordinates. The mark survives until the next tap replaces it.
 */
package com.syrelia.rednews.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user pick a point: a tap is marked with a small circle and reported to the listener
 * in screen coordinates.
 */
public class CircleView extends View {

    public interface CircleClickListener {
        void onPointSelected(int x, int y);
    }

    private CircleClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no mark yet, and onDraw skips the circle while markX is negative.
     */
    private float markX = -1, markY = -1;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        // Sets a stroke 3 dp wide, for example 6 px at density 2.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setListener(CircleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            markX = event.getX();
            markY = event.getY();
            invalidate();
            if (listener != null) {
                // getRawX/getRawY are screen coordinates, truncated to int, unlike the
                // view-relative mark drawn above.
                listener.onPointSelected((int) event.getRawX(), (int) event.getRawY());
            }
        }
        // Consumes every event, including ACTION_DOWN, which a View must do to receive the
        // following ACTION_UP.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (markX >= 0) {
            // Draws a radius of 10 dp, for example 20 px at density 2.
            canvas.drawCircle(markX, markY, 10 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
