/*
 * Binds a camera through the DataInitManager sharing handle's bindCamera call. excute sends the
 * user identity, device group, camera account and the camera's login account and password from
 * InputDataSaver. It converts the reply into a SharingInfo, which postResult passes to the
 * callback; for a null result it logs result_message instead.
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
 *  Function:SharingCamBind
 * </pre>
 */
public class SharingCamBind extends CloudPresenter 
{
    private static final String TAG = "SharingCamBind";

	/**
	 * May be null, in which case postResult drops a successful result.
	 */
	private SharingCamBindResult mObserver = null;
	public SharingCamBind(SharingCamBindResult mCallback) 
	{
		mObserver = mCallback;
	}
	@Override
	protected Object excute(InputDataSaver inputDataSaver) 
	{
		// Remains null if building the request, the bind call or the conversion throws.
		SharingInfo sharingInfo = null;
		try
		{
			EacSharing mEacSharing = DataInitManager.getSharingHandle();
			JSONObject request_object = new JSONObject();
			request_object.put("Domain", inputDataSaver.getUserDomain());
			request_object.put("Account", inputDataSaver.getUserAccount());
			request_object.put("Branch", inputDataSaver.getViewerBranch());
			request_object.put("DeviceGroupId", inputDataSaver.getGroupId());
			request_object.put("CamAccount", inputDataSaver.getCamAccount());
			// Filled by setCameraLoginAccount and setCameraLoginPassword: a setter called with
			// null leaves "", while one never called leaves null.
			request_object.put("CamLoginAccount", inputDataSaver.getCamLoginAccount());
			request_object.put("CamLoginPassword", inputDataSaver.getCamLoginPassword());

			JSONObject result = mEacSharing.bindCamera(request_object);
			sharingInfo = WebAPIHelper.constructSharingInfoFromJson(result);
		}
		catch (Throwable e)
		{
			// Every Throwable is caught and printed, so failure reaches postResult only as a null
			// result.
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
			if (mObserver != null)
			{
				mObserver.onSharingCamBindResult(sharingInfo);
			}
		}
		else
		{
			Log.i(TAG, "SharingCamBind failed: " + result_message);
		}
	}

	/**
	 * Implemented by the caller to get the SharingInfo after a bind; it is not called when the
	 * result is null.
	 */
	public interface SharingCamBindResult
	{
		public abstract void onSharingCamBindResult(SharingInfo info);
	}
}
