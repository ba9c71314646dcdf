package com.norvevia.android.web.eac;

/**
 * Returned when forgot password operation is finished.
 * 
 *
 */
public class ForgotResult {

	// state code
	private int state;

	/**
	 * The no-argument constructor is private, so a result can only be built inside this package
	 * with a state code.
	 */
	@SuppressWarnings("unused")
	private ForgotResult() {
	}

	ForgotResult(int value) {
		state = value;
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
	 * Get state description.
	 * 
	 * @return state description
	 */
	public String getDescription() {
		String description;

		// Any code other than 200, 400, 404 or 503 gets the default text.
		switch (state) {

		case 200:
			description = "Identify verification ok";
			break;
		case 400:
			description = "Parameter format failed";
			break;
		case 404:
			description = "No account in DB";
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
