/*
 * Asks the sharing service to replace a camera's admin account with a user it is shared with.
 * excute reads the identity, device group, camera and share account from an InputDataSaver and
 * sends them as one JSON object through the DataInitManager sharing handle. It turns the reply
 * into a SharingInfo, and postResult hands a non-null result to the callback or logs
 * result_message.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.SharingInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

/**
 *
 * <pre>
 *  Function: ReplaceAdminAccount
 * </pre>
 */
public class ReplaceAdminAccount extends CloudPresenter 
{
    private static final String TAG = "ReplaceAdminAccount";

	/**
	 * May be null, in which case postResult drops a successful result without notice.
	 */
	private ReplaceAdminAccountResult mObserver = null;

	public ReplaceAdminAccount(ReplaceAdminAccountResult mCallback)
	{
		mObserver = mCallback;
	}

	@Override
	protected Object excute(InputDataSaver inputDataSaver) 
	{
		// Stays null if any step below throws, and postResult reads null as failure.
		SharingInfo sharingInfo = null;
		try
		{
			EacSharing mEacSharing = DataInitManager.getSharingHandle();
			JSONObject request_object = new JSONObject();
			request_object.put("Domain", inputDataSaver.getUserDomain());
			request_object.put("Account", inputDataSaver.getUserAccount());
			// getViewerBranch yields "" when no branch was set.
			request_object.put("Branch", inputDataSaver.getViewerBranch());
			request_object.put("DeviceGroupId", inputDataSaver.getGroupId());
			request_object.put("CamAccount", inputDataSaver.getCamAccount());

			request_object.put("ShareAccount", inputDataSaver.getShareUserAccount());

			JSONObject result = mEacSharing.replaceCameraAdminAccountWithSharedUser(request_object);
			sharingInfo = WebAPIHelper.constructSharingInfoFromJson(result);
		}
		catch (Throwable e)
		{
			// Every Throwable, including JSON errors and failures of the sharing call, is caught
			// and only printed, so excute does not throw.
			e.printStackTrace();
		}

		return sharingInfo;
	}

	@Override
	protected void postResult(Object result_object, String result_message) 
	{
		if(result_object != null)
		{
			// excute returns only a SharingInfo or null, so this cast matches what it produces.
			SharingInfo sharingInfo = (SharingInfo) result_object;
			if (mObserver != null)
			{
				mObserver.onReplaceAdminAccount(sharingInfo);
			}
		}
		else
		{
			Log.i(TAG, "ReplaceAdminAccount failed: " + result_message);
		}
	}

	/**
	 * Implemented by the caller to receive the SharingInfo built from the reply; it is not called
	 * when the result is null.
	 */
	public interface ReplaceAdminAccountResult 
	{
		public void onReplaceAdminAccount(SharingInfo info);
	}
}
