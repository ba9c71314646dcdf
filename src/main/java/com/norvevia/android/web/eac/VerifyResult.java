package com.norvevia.android.web.eac;

/**
 * Returned when verify operation is finished.
 * 
 *
 */
public class VerifyResult {

	// state code
	private int state;

	// viewer account
	private String viewerAccount;

	/**
	 * The no-argument constructor is private, so results are built only in this package with a
	 * state and an account.
	 */
	@SuppressWarnings("unused")
	private VerifyResult() {
	}

	/**
	 * viewerAccount is stored as passed and may be null.
	 */
	VerifyResult(int state, String viewerAccount) {
		this.state = state;
		this.viewerAccount = viewerAccount;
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
	 * Get viewer account.
	 * 
	 * @return viewer account
	 */
	public String getViewerAccount() {
		return viewerAccount;
	}

	/**
	 * Get state description.
	 * 
	 * @return state description. 
	 */
	public String getDescription() {
		String description;

		// States other than 200, 400, 403 and 503 get the default text.
		switch (state) {

		case 200:
			description = "Identify verification ok";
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
