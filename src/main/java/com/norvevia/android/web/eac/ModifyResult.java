package com.norvevia.android.web.eac;

/**
 * Returned when modify operation is finished.
 * 
 *
 */
public class ModifyResult {

	// state code
	private int state;
	// login token
	private String loginToken;

	@SuppressWarnings("unused")
	private ModifyResult() {
	}

	ModifyResult(int value, String token) {
		state = value;
		loginToken = token;
	}

	/**
	 * Get state code.
	 * 
	 * @return state code
	 */
	public int getState() {
		return state;
	}

	/**
	 * Get login token.
	 * 
	 * @return login token
	 */
	public String getLoginToken() {
		return loginToken;
	}

	/**
	 * Get state description.
	 * 
	 * @return state description
	 */
	public String getDescription() {
		String description;

		switch (state) {

		case 200:
			description = "Modify ok";
			break;
		case 400:
			description = "Parameter format failed";
			break;
		case 403:
			description = "Identify verification failed";
			break;
		case 503:
			description = "System abnormalities";
			break;
		default:
			description = "The state is not defined";
			break;
		}

		return description;
	}
}
