/*
 * Sends a camera sharing invitation from the logged-in user to another account through the cloud
 * sharing service and returns the parsed reply as a SharingInfo. excute fills the request from
 * InputDataSaver, including the group, camera and share account, and any failure yields null.
 * postResult passes non-null results to the observer.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.SharingInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class SharingCamInvite extends CloudPresenter {

    private static final String TAG = "SharingCamInvite";
	private SharingCamInviteResult mObserver;
	public SharingCamInvite(SharingCamInviteResult observer) {
		mObserver = observer;
	}

    
    public interface SharingCamInviteResult{
    	public void onSharingCamInviteResult(SharingInfo info);
    }
    
	// 这里需要做网络操作，如果在UI线程中做网络操作，可能造成程序挂起
	@Override
	protected Object excute(InputDataSaver inputDataSaver) {
        SharingInfo info;
		try{
		    EacSharing mEacSharing=DataInitManager.getSharingHandle();

			JSONObject request_object = new JSONObject();
			request_object.put("Domain", inputDataSaver.getUserDomain());
			request_object.put("Account", inputDataSaver.getUserAccount());
            request_object.put("Branch", inputDataSaver.getViewerBranch());
			request_object.put("DeviceGroupId", inputDataSaver.getGroupId());
			request_object.put("CamAccount", inputDataSaver.getCamAccount());
			// If getShareUserAccount returns null, JSONObject.put removes the key, so the request
			// goes out without ShareAccount.
			request_object.put("ShareAccount", inputDataSaver.getShareUserAccount());

			JSONObject result = mEacSharing.shareCameraInvitation(request_object);
            info = WebAPIHelper.constructSharingInfoFromJson(result);
		}catch(Throwable e){
			e.printStackTrace();
            info = null;
		}
	    return info;
	}
	
	@Override
	protected void postResult(Object object, String result) {
        // A null object means excute failed; only a log line records it.
        if (object != null) {
            SharingInfo info = (SharingInfo)object;
            if (mObserver != null) {
                mObserver.onSharingCamInviteResult(info);
            }
        } else {
            Log.i(TAG, "SharingCamInvite failed: " + result);
        }
	}

}
