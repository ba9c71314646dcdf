/*
 * Changes a password using the recovery random code and, on success, makes the new password the
 * stored user password. excute sends domain, sign-up account, random code and new password, then
 * reads State from the reply. postResult passes the EACInfo's state and message to the
 * constructor's observer, or -1 and a fixed message when the object is null.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.EACInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class EACModPwdPresener extends CloudPresenter {

	public interface OnModifyDatachange {

		public void onModifyDataChange(int state, String des);
	}

	private OnModifyDatachange mObserver;

	private static final String TAG = "EACModPwdPresener";

	public EACModPwdPresener(OnModifyDatachange observer) {
		this.mObserver = observer;
	}

	@Override
	protected Object excute(InputDataSaver inputDataSaver) {

		EACInfo eacInfo = null;
		try {
			int state = -1;
			JSONObject response_result = null;
			EacSharing mEACSharing = DataInitManager.getSharingHandle();

			JSONObject request_object = new JSONObject();
			request_object.put("Domain",
					inputDataSaver.getUserDomain());
			request_object.put("Account",
					inputDataSaver.getUserSignupAcc());
			request_object.put("Randcode",
					inputDataSaver.getRandCode());
			request_object.put("Password",
					inputDataSaver.getUserNewPassword());

			response_result = mEACSharing
					.changePassword(request_object);
			// A reply without State throws here and the catch returns null, even though the server
			// answered.
			state = response_result.getInt("State");
			if (state == 200) {

				// The new password must be copied before it is cleared; with the lines swapped,
				// the stored password would become "". For example, a new password "abc2" becomes
				// the user password, and the new-password slot is then emptied.
				inputDataSaver.setUserPassword(inputDataSaver.getUserNewPassword());
				inputDataSaver.setUserNewPassword("");
			}
			eacInfo = WebAPIHelper
					.constructEACInfoFromJson(response_result);
		} catch (Throwable exception) {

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

				mObserver.onModifyDataChange(state, des);
			}
		} else {

			Log.i(TAG, "EACModPwdPresener failed: " + exception);
			if (mObserver != null) {

				mObserver.onModifyDataChange(-1, "Modify exception!");
			}
		}
	}
}
