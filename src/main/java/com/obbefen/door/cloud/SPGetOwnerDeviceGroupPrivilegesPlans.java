/*
 * Fetches the privilege plans of the owner's device groups from the service-privilege API. excute
 * sends the domain, account and branch together with spToken, parsed and nested as C2CToken, and
 * converts the reply into an SpServiceInfo. postResult passes a non-null result to the callback
 * and logs result_message when the result is null.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.ServicePrivilege;
import com.obbefen.door.norvevia.SpServiceInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class SPGetOwnerDeviceGroupPrivilegesPlans extends  CloudPresenter
{
	private static final String TAG = "SPGetPrivilegesPlans";

	/**
	 * May be null; the result is then dropped after a successful request.
	 */
	private SPGetOwnerDeviceGroupPrivilegesPlansResult mObserver = null;

	public SPGetOwnerDeviceGroupPrivilegesPlans(SPGetOwnerDeviceGroupPrivilegesPlansResult mCallback)
	{
		mObserver = mCallback;
	}

	@Override
	protected Object excute(InputDataSaver inputDataSaver)
	{
		// Stays null if parsing, the request or the conversion throws.
		SpServiceInfo mSpServiceInfo = null;

		try
		{
			ServicePrivilege mServicePrivilege = DataInitManager.getServicePrivilege();
			JSONObject request_object = new JSONObject();
			request_object.put("Domain", inputDataSaver.getUserDomain());
			request_object.put("Account", inputDataSaver.getUserAccount());
			request_object.put("Branch", inputDataSaver.getViewerBranch());
			// spToken is held as text and parsed into a nested JSON object, so it must be a JSON
			// object string; otherwise the constructor throws, the catch runs and excute returns
			// null.
			JSONObject json_token = new JSONObject(inputDataSaver.getSpToken());
			request_object.put("C2CToken", json_token);

			JSONObject result = mServicePrivilege.getOwnerDeviceGroupPrivilegePlans(request_object);
			mSpServiceInfo = WebAPIHelper.constructSpServiceInfoFromJson(result);
		}
		catch (Throwable e)
		{
			// Any Throwable is caught and printed rather than rethrown, leaving mSpServiceInfo
			// null.
			e.printStackTrace();
		}

		return mSpServiceInfo;
	}

	@Override
	protected void postResult(Object result_object, String result_message)
	{
		if(result_object != null)
		{
			SpServiceInfo mSpServiceInfo = (SpServiceInfo) result_object;
			if(mObserver != null)
				mObserver.onSPGetOwnerDeviceGroupPrivilegesPlansResult(mSpServiceInfo);
		}
		else
		{
			Log.i(TAG, "SPGetOwnerDeviceGroupPrivilegesPlans failed: " + result_message);
		}
	}

	/**
	 * Receives the SpServiceInfo built from the reply; it is not called when the result is null.
	 */
	public interface SPGetOwnerDeviceGroupPrivilegesPlansResult
	{
		public void onSPGetOwnerDeviceGroupPrivilegesPlansResult(SpServiceInfo info);
	}
}
