/*
 * Sets a camera's nickname through the DataInitManager sharing handle. excute sends the domain,
 * account, branch, device group, camera account and nickname read from InputDataSaver, and builds
 * a SharingInfo from the reply. postResult passes that SharingInfo to the callback or logs
 * result_message when the request produced none.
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
 *  Function: SetCameraNickName
 * </pre>
 */
public class SetCameraNickName extends CloudPresenter
{

    private static final String TAG = "SetCameraNickName";

	/**
	 * May be null, in which case a successful result is dropped.
	 */
	private SetCameraNickNameResult mObserver = null;
	public SetCameraNickName(SetCameraNickNameResult mCallback)
	{
		mObserver = mCallback;
	}

	@Override
	protected Object excute(InputDataSaver inputDataSaver) 
	{
		SharingInfo sharingInfo = null;
		try
		{
			EacSharing mEacSharing = DataInitManager.getSharingHandle();
			JSONObject request_object = new JSONObject();
			request_object.put("Domain", inputDataSaver.getUserDomain());
			request_object.put("Account", inputDataSaver.getUserAccount());
			request_object.put("Branch", inputDataSaver.getViewerBranch());
			// groupId comes from a plain setter, so it holds whatever was passed, null included.
			request_object.put("DeviceGroupId", inputDataSaver.getGroupId());
			request_object.put("CamAccount", inputDataSaver.getCamAccount());
			// setCameraNickName stores its argument unchanged, without the null-to-"" mapping most
			// InputDataSaver setters use.
			request_object.put("Nickname", inputDataSaver.getCameraNickName());

			JSONObject result = mEacSharing.setCameraNickname(request_object);
			sharingInfo = WebAPIHelper.constructSharingInfoFromJson(result);
		}
		catch (Throwable e)
		{
			// Any Throwable is caught and printed, so excute returns null instead of throwing.
			e.printStackTrace();
		}

		return sharingInfo;

	}

	@Override
	protected void postResult(Object result_object, String result_message) 
	{
		if (result_object != null)
		{
			SharingInfo sharingInfo = (SharingInfo) result_object;
			if (mObserver != null)
			{
				mObserver.onSetCameraNickNameResult(sharingInfo);
			}
		} 
		else
		{
			Log.i(TAG, "SetCameraNickName failed: " + result_message);
		}
	}

	/**
	 * Receives the SharingInfo from the reply; it is not called when the result is null.
	 */
	public interface SetCameraNickNameResult
	{
		public void onSetCameraNickNameResult(SharingInfo info);
	}
}
