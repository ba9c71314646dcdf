/*
 * Builds the same request as ReplaceAdminAccount with one extra Randcode value taken from
 * randCode. It sends the request through verifyReplaceCameraAdminAccountWithSharedUser on the
 * DataInitManager sharing handle and turns the JSON reply into a SharingInfo. postResult passes a
 * non-null result to the callback and logs result_message for a null one.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.SharingInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

/**
 * <pre>
 *  Function: ReplaceAdminAccountVerify
 * </pre>
 */
public class ReplaceAdminAccountVerify extends CloudPresenter
{
	private static final String TAG = "Replace...Verify";

	/**
	 * May be null; a successful result is then dropped without notice.
	 */
	private ReplaceAdminAccountVerifyResult mObserver = null;

	public ReplaceAdminAccountVerify(ReplaceAdminAccountVerifyResult mCallback)
	{
		mObserver = mCallback;
	}

	@Override
	protected Object excute(InputDataSaver inputDataSaver)
	{
		// Remains null when any step throws, which postResult treats as failure.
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
			request_object.put("ShareAccount", inputDataSaver.getShareUserAccount());
			// randCode must be set on this same InputDataSaver, because setChangedDataField does
			// not copy it from another instance.
			request_object.put("Randcode", inputDataSaver.getRandCode());

			JSONObject result = mEacSharing.verifyReplaceCameraAdminAccountWithSharedUser(request_object);
			sharingInfo = WebAPIHelper.constructSharingInfoFromJson(result);
		}
		catch (Throwable e)
		{
			// Any Throwable is caught and printed, so failures reach postResult only as a null
			// result.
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
				mObserver.onReplaceAdminAccountVerify(sharingInfo);
			}
		} else
		{
			Log.i(TAG, "ReplaceAdminAccountVerify failed: " + result_message);
		}
	}

	/**
	 * Called with the SharingInfo from the verify reply, and only when that result is non-null.
	 */
	public interface ReplaceAdminAccountVerifyResult
	{
		public void onReplaceAdminAccountVerify(SharingInfo info);
	}
}
