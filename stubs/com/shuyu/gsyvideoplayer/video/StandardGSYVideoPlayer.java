// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (a renderer, not rebuilt): a FrameLayout with
// a progress SeekBar (0-100) over an android.media.MediaPlayer that supplies duration and position.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.io.IOException;

import app.player.core.listener.VideoPlayCallback;

public class StandardGSYVideoPlayer extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    protected SeekBar mProgressBar;
    private MediaPlayer mediaPlayer;
    private VideoPlayCallback callback;

    /**
     * The fullFlag argument is ignored here, while in GSYVideoPlayer it marks the instance as a
     * full-screen player.
     */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(100);
        mProgressBar.setOnSeekBarChangeListener(this);
        addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Prepares the media at url; false when it can't be read. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // GSYVideoPlayer's setUp only records the URL and prepares later, in startPlayLogic. This
        // stub prepares at once, on the calling thread, and ignores cacheWithPlay and title.
        release();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            player.release();
            return false;
        }
        player.setOnCompletionListener(mp -> {
            if (callback != null) callback.onAutoComplete(url);
        });
        mediaPlayer = player;
        if (callback != null) callback.onPrepared(url);
        return true;
    }

    /** Starts playing the prepared media. */
    public void startPlayLogic() {
        if (mediaPlayer != null) mediaPlayer.start();
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public long getCurrentPositionWhenPlaying() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public void setVideoAllCallBack(VideoPlayCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /** Seeks to the dragged-to share of the duration. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) (getDuration() * seekBar.getProgress() / 100));
        }
    }
}
