/*
 * Holds the integer state and login status from an account status reply, and maps the state, never
 * the status, to a fixed English description.
 */
package com.obbefen.door.norvevia;

public class ACCStateResult {

	private int status;
	private int state;

	public ACCStateResult() {
	}

	/**
	 * State comes first and status second, matching how RequestACCStaus passes "state" and then
	 * "login_status".
	 */
	public ACCStateResult(int _state, int _status) {
		this.status = _status;
		this.state = _state;
	}

	public int getState() {
		return this.state;
	}

	public int getStatus() {
		return this.status;
	}

	public String getDescription() {
		String description = "";
		switch (this.state) {

		case 200:
			description = "Identity verification ok";
			break;
		case 404:
			description = "No Account in DB.";
			break;
		case 503:
			description = "System abnormalities";
			break;
		case 400:
			description = "Parameter format failed";
			break;
		// Any unlisted state falls here. That includes the zero a default-built object holds, and
		// e.g. 401 also gives this text.
		default:
			description = "The state is not defined";
			break;
		}

		return description;
	}
}
