/*
 * Holds one video behaviour event; TrackGSYVideoPlayer fills the id, title, comma-joined tag
 * names, durations in seconds and percent progress before reporting it.
 */
package com.brimetia.qidu.tracker.bean;

public class VideoEventBean {
    //视频ID
    public String video_id;
    //视频标题
    public String video_title;
    //视频标签标识
    public String video_tag_key;
    //视频标签名称
    public String video_tag_name;
    //视频总时长，单位：s
    public int video_duration;
    //视频类型ID
    public String video_type_id;
    //视频类型名称
    public String video_type_name;
    //播放时长
    public int play_duration;
    //播放进度，单位：%
    public int play_progress;
    //视频行为标识
    public String video_behavior_key;
    //视频行为名称
    public String video_behavior_name;
}
