/*
 * Extends the GSY standard player so that seek-bar drags are reported as video events. Every
 * constructor posts initSeekBarListener, which installs a single VideoCallbackDispatcher as the
 * superclass callback and replaces the progress bar's listener. setVideoAllCallBack feeds a
 * caller's callback into that dispatcher instead of replacing it. A drag saves the start position;
 * on release the listener compares it with the target, reports forward or rewind through
 * reportVideoBehavior, then lets the superclass handle the release. setVideoInfo supplies the id,
 * title and tags sent with each report.
 */
package com.brimetia.qidu.tracker.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.brimetia.qidu.tracker.bean.VideoEventBean;

import app.player.core.listener.VideoPlayCallback;
import app.tracker.TrackerReporter;
import app.main.core.tracker.callback.VideoCallbackDispatcher;
import app.util.ListUtil;

import java.util.List;

/**
 * 带埋点上报的视频播放器
 */
public class TrackGSYVideoPlayer extends StandardGSYVideoPlayer {
    // 视频播放回调
    public VideoPlayCallback videoCallBack;
    /**
     * Created at most once, by whichever of initSeekBarListener or setVideoAllCallBack runs first,
     * and registered with the superclass when it is created.
     */
    public VideoCallbackDispatcher callBackDispatcher;

    // 当前视频ID
    public String videoId;
    // 视频标签（逗号分隔）
    public String tagNames;
    // 视频标题
    public String videoTitle = "本地视频";
    // 开始拖拽时的播放位置
    public long lastSeekPosition = 0;

    public TrackGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        postInit();
    }

    public TrackGSYVideoPlayer(Context context) {
        super(context);
        postInit();
    }

    public TrackGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInit();
    }

    /**
     * 初始化进度条拖拽监听器
     */
    private void initSeekBarListener() {
        // 确保 callBackDispatcher 已初始化（用于 UI 回调）
        if (callBackDispatcher == null) {
            callBackDispatcher = new VideoCallbackDispatcher(this);
            super.setVideoAllCallBack(callBackDispatcher);
        }

        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Saved before the drag begins so that onStopTrackingTouch can tell which way
                    // the drag went.
                    lastSeekPosition = getCurrentPositionWhenPlaying(); // 开始拖拽前的位置
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The target is the bar's percent of the total, e.g. 200000 total at 30 gives
                    // 60000, compared with the position saved at touch start; equal values report
                    // nothing.
                    long totalDuration = getDuration();
                    // An unknown or zero duration skips reporting and only runs the superclass
                    // handling.
                    if (totalDuration <= 0) {
                        TrackGSYVideoPlayer.super.onStopTrackingTouch(seekBar);
                        return;
                    }

                    // 计算目标播放位置（毫秒）
                    long targetPosition = totalDuration * seekBar.getProgress() / 100;

                    // 判断拖拽方向
                    if (targetPosition > lastSeekPosition) {
                        // 向前拖拽，视为快进
                        reportVideoBehavior("video_forward", "快进");
                    } else if (targetPosition < lastSeekPosition) {
                        // 向后拖拽，视为快退
                        reportVideoBehavior("video_rewind", "快退");
                    }
                    // targetPosition == lastSeekPosition 的情况可忽略，不上报
                    TrackGSYVideoPlayer.super.onStopTrackingTouch(seekBar);
                }
            });
        }
    }

    /**
     * 初始化方法
     */
    public final void postInit() {
        // Posting defers the listener setup to a later turn of the view's message queue, after
        // construction has finished.
        this.post(() -> initSeekBarListener());
    }

    /**
     * 设置当前视频信息
     */
    public void setVideoInfo(String videoId, String videoTitle, List<String> tagNames) {
        // Tags become one comma-joined string, e.g. [a, b] gives "a,b"; a null or empty list gives
        // an empty string.
        this.videoId = videoId;
        this.videoTitle = videoTitle;
        if (ListUtil.isNotEmpty(tagNames)) {
            this.tagNames = String.join(",", tagNames);
        } else {
            this.tagNames = "";
        }
    }

    /**
     * 上报视频行为事件
     */
    public void reportVideoBehavior(String videoBehaviorKey, String videoBehaviorName) {
        // Duration is reported in whole seconds, e.g. 200000 gives 200; playDuration is the bar's
        // percent of that total, e.g. 30 gives 60. Math.toIntExact throws if either value exceeds
        // the int range.
        long totalDuration = getDuration();
        int duration = Math.toIntExact(totalDuration > 0 ? totalDuration / 1000 : 0);

        // 获取播放进度（0-100）
        int progress = mProgressBar != null ? mProgressBar.getProgress() : 0;

        // 计算当前播放时长
        int playDuration = Math.toIntExact(totalDuration * progress / 1000 / 100);

        // The tag key and the video type fields are left unset.
        VideoEventBean videoEventBean = new VideoEventBean();
        videoEventBean.video_id = this.videoId;
        videoEventBean.video_title = this.videoTitle;
        videoEventBean.video_tag_name = this.tagNames;
        videoEventBean.video_duration = duration;
        videoEventBean.play_duration = playDuration;
        videoEventBean.play_progress = progress;
        videoEventBean.video_behavior_key = videoBehaviorKey;
        videoEventBean.video_behavior_name = videoBehaviorName;
        Log.e("埋点","videoEvent: 视频操作事件："+videoBehaviorKey+"  "+videoBehaviorName);
        TrackerReporter.reportVideoEvent(videoEventBean);
    }

    @Override
    public void setVideoAllCallBack(VideoPlayCallback videoCallBack) {
        // The caller's callback is handed to the dispatcher through setCallback rather than to the
        // superclass, so the dispatcher stays the registered superclass callback.
        this.videoCallBack = videoCallBack;

        if (callBackDispatcher == null) {
            callBackDispatcher = new VideoCallbackDispatcher(this);
            super.setVideoAllCallBack(callBackDispatcher);
        }
        callBackDispatcher.setCallback(videoCallBack);
    }
}
