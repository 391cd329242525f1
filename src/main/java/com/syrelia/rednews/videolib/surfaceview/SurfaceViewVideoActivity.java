/*
 * Builds the player only once the surface exists and frees it when the surface goes. The empty-URL
 * case never registers the callback, so no player is made.
 */
package com.syrelia.rednews.videolib.surfaceview;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrelia.android.R;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.base.BaseActivity;

/**
 * The video course: plays MyApplication.videoCourse (from the system config) in a SurfaceView as
 * wide as the screen that SettingActivity measured into MyApplication.saveMetrics.
 */
public class SurfaceViewVideoActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Exists only between surfaceCreated and surfaceDestroyed, and is null otherwise.
     */
    private MediaPlayer mediaPlayer;
    private TextView tvTip;

    @Override
    public int getLayoutId() {
        return R.layout.activity_surface_video;
    }

    @Override
    public void initViews() {
        tvTip = findViewById(R.id.video_tv_tip);
        SurfaceView surfaceView = findViewById(R.id.video_surface);
        // Returns before addCallback, so surfaceCreated never runs for an empty URL.
        if (TextUtils.isEmpty(MyApplication.videoCourse)) {
            surfaceView.setVisibility(View.GONE);
            tvTip.setText("暂无视频教程");
            return;
        }
        // Without the measured metrics the surface keeps the size from its layout.
        if (MyApplication.saveMetrics != null) {
            int width = MyApplication.saveMetrics.widthPixels;
            // 16:9 by integer division: a width of 1080 gives 1080*9/16 = 607.
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(width, width * 9 / 16));
        }
        tvTip.setText("正在加载视频...");
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDisplay(holder);
        // Playback starts only once prepareAsync finishes, which is also when the loading tip is
        // hidden.
        mediaPlayer.setOnPreparedListener(mp -> {
            tvTip.setVisibility(View.GONE);
            mp.start();
        });
        // Returning true marks the error handled, so MediaPlayer does not go on to call a
        // completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            tvTip.setText("视频播放失败");
            tvTip.setVisibility(View.VISIBLE);
            return true;
        });
        try {
            mediaPlayer.setDataSource(MyApplication.videoCourse);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad data source only changes the tip's text, and the tip stays visible.
            tvTip.setText("视频播放失败");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A new player is built the next time the surface is created.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
