/*
 * Carries a State, a message and raw reply text. State starts at 403, while message and text stay
 * null until set, as constructSpServiceInfoFromJson does from "State", "Description" and the whole
 * JSON.
 */
package com.obbefen.door.norvevia;

public class SpServiceInfo {
	private int State;
	private String StateMessage;
	private String Data;

	public SpServiceInfo() {
		super();
		State = 403;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getStateMessage() {
		return StateMessage;
	}

	public void setStateMessage(String stateMessage) {
		StateMessage = stateMessage;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}
}
