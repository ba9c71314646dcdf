/*
 * Checks a password-recovery random code against the server. excute sends the domain, the sign-up
 * account and the code from getRandCode, so the InputDataSaver must already hold the code to
 * verify before excute runs. The reply becomes an EACInfo, or null if any Throwable occurs.
 * postResult passes the state and message to the constructor's observer, and -1 marks a failed
 * call rather than a server answer.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.EACInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class EACForgetPwdVerifyPre extends CloudPresenter {

	public interface OnVerifyDatachange {

		public void onVerifyDataChange(int state, String des);
	}

	private OnVerifyDatachange mObserver;

	private static final String TAG = "EACForgetPwdVerifyPre";

	/**
	 * Passing null is allowed; postResult then skips every callback and only logs failures.
	 */
	public EACForgetPwdVerifyPre(OnVerifyDatachange observer) {
		this.mObserver = observer;
	}

	@Override
	protected Object excute(InputDataSaver inputDataSaver) {

		EACInfo eacInfo = null;
		try {
			JSONObject response_result = null;
			EacSharing mEACSharing = DataInitManager.getSharingHandle();

			JSONObject request_object = new JSONObject();
			request_object.put("Domain",
					inputDataSaver.getUserDomain());
			request_object.put("Account",
					inputDataSaver.getUserSignupAcc());
			request_object.put("Randcode",
					inputDataSaver.getRandCode());

			response_result = mEACSharing
					.forgotPasswordVerification(request_object);

			eacInfo = WebAPIHelper
					.constructEACInfoFromJson(response_result);
		} catch (Throwable exception) {

			exception.printStackTrace();
		}
		return eacInfo;
	}

	@Override
	protected void postResult(Object mObject, String exception) {

		// A null result gives the observer state -1 and a fixed message.
		if (mObject != null) {

			EACInfo eac = (EACInfo) mObject;
			int state = eac.getState();
			String des = eac.getStateMessage();
			if (mObserver != null) {

				mObserver.onVerifyDataChange(state, des);
			}
		} else {

			Log.i(TAG, "EACForgetPwdVerifyPre failed: " + exception);
			if (mObserver != null) {

				mObserver.onVerifyDataChange(-1, "Verify exception!");
			}
		}
	}
}
