/*
 * Registers a new account and reports the server's state code and message to an observer set at
 * construction. excute sends domain, sign-up account, sign-up password, user name and phone from
 * InputDataSaver and parses the reply into an EACInfo. postResult forwards that EACInfo's state
 * and message for a non-null object.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.EACInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class EACSignupPresener extends CloudPresenter {

	public interface OnDatachange {

		public void onDataChange(int state,String des);
	}

	private OnDatachange mObserver;

	private static final String TAG = "EACSignupPresener";

	/**
	 * The observer may be null; results then reach no callback, and failures are only logged.
	 */
	public EACSignupPresener(OnDatachange observer) {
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
			request_object.put("Password",
					inputDataSaver.getUserSignupPwd());
			request_object.put("Username",
					inputDataSaver.getUserName());
			request_object.put("Phone", inputDataSaver.getUserPhone());
			response_result = mEACSharing.signUp(request_object);

			eacInfo = WebAPIHelper
					.constructEACInfoFromJson(response_result);
		} catch (Exception exception) {

			exception.printStackTrace();
		}
		return eacInfo;
	}

	@Override
	protected void postResult(Object mObject, String exception) {

		if (mObject != null) {

			EACInfo eac = (EACInfo) mObject;
			int state = eac.getState();
			String des = eac.getStateMessage();
			
			if (mObserver != null) {

				mObserver.onDataChange(state,des);
			}
		} else {

			Log.i(TAG, "EACSignupPresener failed: " + exception);
			// A failure still notifies the observer, with state -1 and a fixed message.
			if (mObserver != null) {

				mObserver.onDataChange(-1,"Signup exception!");
			}
		}
	}

}
