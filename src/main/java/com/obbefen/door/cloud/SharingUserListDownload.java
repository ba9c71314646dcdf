/*
 * Downloads the list of users a camera is shared with from the cloud sharing service and hands it
 * to a listener as a SharingInfo. The request identifies the viewer, the device group and the
 * camera; excute logs the request, calls getTheSharedUserListOfTheCamera and parses the reply,
 * returning null on any failure. postResult forwards only non-null results.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.SharingInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class SharingUserListDownload extends CloudPresenter {
	private static final String TAG = "SharingUserListDownload";
	private SharingUserListDownloadResult mObserver;

	public SharingUserListDownload(SharingUserListDownloadResult observer) {
		mObserver = observer;
	}
	
	public interface SharingUserListDownloadResult{
		public void onSharingUserListDownloadResult(SharingInfo info);
	}

	@Override
	protected Object excute(InputDataSaver inputDataSaver) {
        SharingInfo info;
		try{
			EacSharing eacSharing=DataInitManager.getSharingHandle();
			
			JSONObject request_object = new JSONObject();
			request_object.put("Domain", inputDataSaver.getUserDomain());
			request_object.put("Account", inputDataSaver.getUserAccount());
			request_object.put("Branch", inputDataSaver.getViewerBranch());
		    request_object.put("DeviceGroupId", inputDataSaver.getGroupId());
		    request_object.put("CamAccount", inputDataSaver.getCamAccount());
			// The full request, including account fields, goes to the info log before the call.
			Log.i(TAG, "============="+request_object.toString());
		    JSONObject result = eacSharing.getTheSharedUserListOfTheCamera(request_object);
            info = WebAPIHelper.constructSharingInfoFromJson(result);
		}catch (Throwable e){
			e.printStackTrace();
            info = null;
		}
	    return info;
	}
	
	@Override
	protected void postResult(Object object, String result) {
        if (object != null) {
            // The cast relies on excute returning only SharingInfo or null.
            SharingInfo info = (SharingInfo)object;
            if (mObserver != null) {
                mObserver.onSharingUserListDownloadResult(info);
            }
        } else {
            Log.i(TAG, "SharingUserListDownload failed: " + result);
        }
	}

}
