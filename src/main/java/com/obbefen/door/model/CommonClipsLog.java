/*
 * Carries one clip log entry: which camera and which trigger source were involved, when and what
 * kind of event happened, and the clip's video state, thumbnail and nested video details. Each
 * field has a plain getter and setter that store and return values unchanged, so callers do any
 * checking themselves.
 */
package com.obbefen.door.model;

public class CommonClipsLog {
	/**
	 * Accessor names keep the underscore form of the fields, e.g. getSession_id, so bean property
	 * names match the field names exactly.
	 */
	private String session_id;
	/**
	 * event and subevent are raw int codes; nothing here restricts their range, and both are 0
	 * until set.
	 */
	private int event;
	/**
	 * The class fixes no unit for event_time, and it reads 0 if never set.
	 */
	private long event_time;
	private String cam_account;
	private String cam_domain;
	private String cam_name;
	private String trigger_account;
	private String trigger_domain;
	private String trigger_name;
	private String trigger_branch;
	private String message;
	private int subevent;
	private int video_status;
	private String thumb_url;
	/**
	 * Null until setVideoInfo is called; the getter returns the stored reference itself, so
	 * changes made through it affect this log.
	 */
	private VideoInfo videoInfo;

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	public long getEvent_time() {
		return event_time;
	}

	public void setEvent_time(long event_time) {
		this.event_time = event_time;
	}

	public String getCam_account() {
		return cam_account;
	}

	public void setCam_account(String cam_account) {
		this.cam_account = cam_account;
	}

	public String getCam_domain() {
		return cam_domain;
	}

	public void setCam_domain(String cam_domain) {
		this.cam_domain = cam_domain;
	}

	public String getCam_name() {
		return cam_name;
	}

	public void setCam_name(String cam_name) {
		this.cam_name = cam_name;
	}

	public String getTrigger_account() {
		return trigger_account;
	}

	public void setTrigger_account(String trigger_account) {
		this.trigger_account = trigger_account;
	}

	public String getTrigger_domain() {
		return trigger_domain;
	}

	public void setTrigger_domain(String trigger_domain) {
		this.trigger_domain = trigger_domain;
	}

	public String getTrigger_name() {
		return trigger_name;
	}

	public void setTrigger_name(String trigger_name) {
		this.trigger_name = trigger_name;
	}

	public String getTrigger_branch() {
		return trigger_branch;
	}

	public void setTrigger_branch(String trigger_branch) {
		this.trigger_branch = trigger_branch;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getSubevent() {
		return subevent;
	}

	public void setSubevent(int subevent) {
		this.subevent = subevent;
	}

	public int getVideo_status() {
		return video_status;
	}

	public void setVideo_status(int video_status) {
		this.video_status = video_status;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}
}
