/*
 * Carries one EAC reply: a numeric State, a page count, the reply text and a message. A fresh
 * object starts at State 403 and page count -1, so isSucceed stays false until State is set to
 * exactly 200.
 */
package com.obbefen.door.norvevia;

public class EACInfo {
	private int State;
	private int PageCount;
	private String Data;
	private String StateMessage;

	public EACInfo() {
		super();
		State = 403;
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

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

    public boolean isSucceed() {
        return State == 200;
    }

    public String getStateMessage() {
        return StateMessage;
    }

    public void setStateMessage(String msg) {
        StateMessage = msg;
    }
}
