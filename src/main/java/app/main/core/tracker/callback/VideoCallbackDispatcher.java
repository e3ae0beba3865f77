/*
 * Forwards the player's prepare and completion events to one listener that can be replaced. While
 * no listener is set, the events are dropped.
 */
package app.main.core.tracker.callback;

import app.player.core.listener.VideoPlayCallback;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The player's own callback: hands each event on to the callback set with setCallback.
 */
public class VideoCallbackDispatcher implements VideoPlayCallback {
    public final StandardGSYVideoPlayer player;
    public VideoPlayCallback callback;

    public VideoCallbackDispatcher(StandardGSYVideoPlayer player) {
        this.player = player;
    }

    /**
     * Passing null stops forwarding. A new callback receives only the events that come after the
     * call.
     */
    public void setCallback(VideoPlayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPrepared(String url) {
        if (callback != null) callback.onPrepared(url);
    }

    @Override
    public void onAutoComplete(String url) {
        if (callback != null) callback.onAutoComplete(url);
    }
}
