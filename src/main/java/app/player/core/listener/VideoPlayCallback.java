/*
 * The listener contract for two playback milestones, each naming the media URL it concerns.
 */
package app.player.core.listener;

/**
 * Video player events: the media at url is prepared, or has played to its end.
 */
public interface VideoPlayCallback {
    void onPrepared(String url);

    void onAutoComplete(String url);
}
