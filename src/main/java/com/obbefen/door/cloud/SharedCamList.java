/*
 * Requests the sharing camera list for a user, sending only the domain, account and branch from
 * InputDataSaver through the DataInitManager sharing handle. The reply becomes a SharingInfo that
 * postResult hands to the callback, and when the result is null it logs result_message instead.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.SharingInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class SharedCamList extends CloudPresenter
{
	private static final String TAG = "SharedCamList";
	/**
	 * May be null; postResult then skips the callback even on success.
	 */
	private SharedCamListResult mObserver = null;

	public SharedCamList(SharedCamListResult mCallback)
	{
		mObserver = mCallback;
	}

	@Override
	protected Object excute(InputDataSaver inputDataSaver)
	{
		SharingInfo sharingInfo = null;
		try
		{
			EacSharing eacSharing = DataInitManager.getSharingHandle();
			JSONObject request_object = new JSONObject();
			request_object.put("Domain", inputDataSaver.getUserDomain());
			request_object.put("Account", inputDataSaver.getUserAccount());
			// getViewerBranch returns "" rather than null when no branch was set.
			request_object.put("Branch", inputDataSaver.getViewerBranch());

			JSONObject result = eacSharing.getSharingCameraList(request_object);
			sharingInfo = WebAPIHelper.constructSharingInfoFromJson(result);
		}
		catch (Throwable e)
		{
			// Any Throwable is caught and printed, leaving sharingInfo null for postResult.
			e.printStackTrace();
		}

		return sharingInfo;
	}

	@Override
	protected void postResult(Object result_object, String result_message)
	{
		if(result_object != null)
		{
			SharingInfo sharingInfo = (SharingInfo) result_object;
			if(mObserver != null)
				mObserver.onSharedCamListResult(sharingInfo);
		}
		else
		{
			Log.i(TAG, "SharedCamList failed: " + result_message);
		}
	}

	/**
	 * Receives the SharingInfo built from the list reply, and only when that result is non-null.
	 */
	public interface SharedCamListResult
	{
		public void onSharedCamListResult(SharingInfo info);
	}
}
