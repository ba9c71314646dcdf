/*
 * Carries a stream list reply with State starting at 503 and both counts at -1.
 * constructStreamListInfoFromJson also keeps -1 when "event_cnt" or "page_count" is absent.
 */
package com.obbefen.door.norvevia;

public class StreamListInfo {
	private int State;
	private int EventCount;
	private int Count;
	private String Data;

	public StreamListInfo() {
		super();
		State = 503;
		EventCount = -1;
		Count = -1;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public int getEventCount() {
		return EventCount;
	}

	public void setEventCount(int event_count) {
		EventCount = event_count;
	}

	/**
	 * The page count accessors read and write the Count field.
	 */
	public int getPageCount() {
		return Count;
	}

	public void setPageCount(int page_count) {
		Count = page_count;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

}
