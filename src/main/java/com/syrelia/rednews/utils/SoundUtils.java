package com.syrelia.rednews.utils;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.syrelia.rednews.application.MyApplication;

public class SoundUtils {

    private static SoundPool soundPool;

    /**
     * 播放声音
     */
    public static void playSound(int resId) {
        // A new single-stream pool is built on every call, using the music stream type on both API
        // paths; the previous call's pool is released first.
        if (soundPool != null) {
            soundPool.release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attributes = new AudioAttributes.Builder();
            attributes.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attributes.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        }
        soundPool.load(MyApplication.myAplication.getApplication(), resId, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Plays once at full volume and normal rate.
                soundPool.play(sampleId, 1, 1, 0, 0, 1);
            }

        });
    }


    /**
     * Rewinds a finished player to position 0 so a later start plays from the beginning.
     */
    private static final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

}
