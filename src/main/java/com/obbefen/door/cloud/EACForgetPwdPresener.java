/*
 * Starts the forgot-password flow and reports the server's state code and message to an observer
 * fixed at construction. excute sends the domain and the sign-up account, not the login account,
 * and parses the reply into an EACInfo. It returns null when any Throwable is raised. postResult
 * forwards that EACInfo's state and message, or state -1 when the object is null.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.EACInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class EACForgetPwdPresener extends CloudPresenter {

	public interface OnDatachange {
		public void onDataChange(int state,String des);
	}

	private OnDatachange mObserver;

	private static final String TAG = "EACForgetPwdPresener";

	/**
	 * The observer may be null; success results are then dropped and failures are only logged.
	 */
	public EACForgetPwdPresener(OnDatachange observer) {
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
			response_result = mEACSharing.forgotPassword(request_object);

			eacInfo = WebAPIHelper
					.constructEACInfoFromJson(response_result);
		} catch (Throwable exception) {

			exception.printStackTrace();
		}
		return eacInfo;
	}

	@Override
	protected void postResult(Object mObject, String exception) {

		// On failure the observer gets state -1 and a fixed message.
		if (mObject != null) {

			EACInfo eac = (EACInfo) mObject;
			int state = eac.getState();
			String des = eac.getStateMessage();
			if (mObserver != null) {

				mObserver.onDataChange(state,des);
			}
		} else {

			Log.i(TAG, "EACForgetPwdPresener failed: " + exception);
			if (mObserver != null) {

				mObserver.onDataChange(-1, "Forget password exception!");
			}
		}
	}
}
