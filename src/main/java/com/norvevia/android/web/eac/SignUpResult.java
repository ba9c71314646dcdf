package com.norvevia.android.web.eac;

/**
 * Returned when sign up operation is finished.
 * 
 *
 */
public class SignUpResult {

	// state code
	private int state;

	/**
	 * The no-argument constructor is private, so results are built only in this package, with a
	 * state code.
	 */
	@SuppressWarnings("unused")
	private SignUpResult() {
	}

	SignUpResult(int value) {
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
	 * @return state description. 
	 */
	public String getDescription() {
		String description;

		// Here 403 means verification failed and 404 has no text, unlike ForgotResult.
		switch (state) {

		case 200:
			description = "Identity verification ok";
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
