package com.obbefen.door.model;

/**
 * One cloud video of an event: its address, time (seconds), length and event kind.
 */
public class VideoInfo {

    private String video_url;
    private String video_time;
    private String runtime;
    private String event;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_time() {
        return video_time;
    }

    public void setVideo_time(String video_time) {
        this.video_time = video_time;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
