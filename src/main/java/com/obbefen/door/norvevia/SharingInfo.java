/*
 * Carries one sharing reply: State, page count, message and raw text. It starts at State 500, an
 * empty message and page count -1. constructSharingInfoFromJson overwrites State, data and message
 * but leaves the page count at -1.
 */
package com.obbefen.door.norvevia;

public class SharingInfo {
	private int State;
	private int PageCount;
	private String StateMessage;
	private String Data;

	public SharingInfo() {
		super();
		State = 500;
		StateMessage = "";
		PageCount = -1;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int page_count) {
		PageCount = page_count;
	}

	public void setStateMessage(String message) {
		this.StateMessage = message;
	}

	public String getStateMessage() {
		return this.StateMessage;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

}
