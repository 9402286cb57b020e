/*
 * Plays a video from a URL onto this SurfaceView through one lazily created MediaPlayer. playVideo
 * creates the player on first use, or resets it for reuse, and then prepares it asynchronously.
 * The playback control methods pass through to the player and do nothing while it is null. The
 * surface callbacks record whether a surface exists and attach or detach the display, so the
 * player can be set up before or after the surface appears. Detaching from the window releases the
 * player, and the next playVideo call builds a new one.
 */
package com.dalsanex.arocklite.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 视频播放控件：用 MediaPlayer 把网络或本地视频播放到本控件的画面上。
 * 准备完成、播放结束、定位完成交给 PlayerListener，由使用者决定何时开始（start）和复位（reset）。
 */
public class VideoPlayerView extends SurfaceView implements VideoPlayerOperation, SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {

    public interface PlayerListener {
        void onPrepared(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);

        void onSeekComplete(MediaPlayer mp);
    }

    private MediaPlayer mPlayer;
    private PlayerListener mListener;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; playVideo reads it so that it hands
     * the holder to the player only while a surface exists.
     */
    private boolean mSurfaceReady = false;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setPalyerListener(PlayerListener listener) {
        mListener = listener;
    }

    /**
     * 异步准备，准备完成后回调 PlayerListener.onPrepared
     */
    @Override
    public void playVideo(String url) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnSeekCompleteListener(this);
        } else {
            // reset returns a reused player to the idle state, which setDataSource requires;
            // without it, a second playVideo call would throw IllegalStateException.
            mPlayer.reset();
        }
        if (mSurfaceReady) {
            mPlayer.setDisplay(getHolder());
        }
        mPlayer.setDataSource(url);
        mPlayer.prepareAsync();
    }

    @Override
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    @Override
    public void pausedPlay() {
        if (isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void resumePlay() {
        // Resumes from pause, and after playback has completed, start plays the video again from
        // the beginning.
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    @Override
    public void seekPosition(int pos) {
        if (mPlayer != null) {
            mPlayer.seekTo(pos);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onCompletion(mp);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onSeekComplete(mp);
        }
    }

    /** 画面就绪后才能把视频画到本控件上；先开始播放的，在这里补上 */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 尺寸变化由 MediaPlayer 自行适应
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPlayer != null) {
            // Nulling the field after release keeps later calls away from the released player and
            // lets playVideo build a fresh one.
            mPlayer.release();
            mPlayer = null;
        }
    }
}
