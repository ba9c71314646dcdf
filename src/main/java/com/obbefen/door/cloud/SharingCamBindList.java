/*
 * Fetches the list of cameras bound to the user's account from the cloud sharing service and
 * delivers it to a listener as a SharingInfo. The request carries only domain, account and branch,
 * unlike the per-camera sharing calls; excute returns null on any failure, and postResult calls
 * the observer only for a non-null result.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.SharingInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class SharingCamBindList extends CloudPresenter{
	
	private static final String TAG = "SharingCamBindList";
    private SharingCamBindListResult mObserver;

    public interface SharingCamBindListResult{
        public void onSharingCamBindListResult(SharingInfo info);
    }

    public SharingCamBindList(SharingCamBindListResult observer){
        mObserver = observer;
    }
    
    /*
     * step 1, use the input data to do communication with cloud 
     */
    @Override
    protected Object excute(InputDataSaver inputDataSaver) {
        SharingInfo info;
        try {
            EacSharing mSharingHandle = DataInitManager.getSharingHandle();
            JSONObject request_object = new JSONObject();
            request_object.put("Domain", inputDataSaver.getUserDomain());
            request_object.put("Account", inputDataSaver.getUserAccount());
            request_object.put("Branch", inputDataSaver.getViewerBranch());

            // Only the three identity keys are sent, so no camera or group fields need to be set
            // on the InputDataSaver for this call.
            JSONObject result = mSharingHandle.getCamList(request_object);
            info = WebAPIHelper.constructSharingInfoFromJson(result);
        } catch (Throwable e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /*
     * step 2, use the 'object/result' data to update UI
     */
    @Override
    protected void postResult(Object object, String result) {
        if (object != null) {
            // The cast holds because excute returns only a SharingInfo or null.
            SharingInfo info = (SharingInfo)object;
            if (mObserver != null) {
                mObserver.onSharingCamBindListResult(info);
            }
        } else {
            Log.i(TAG, "SharingCamBindList failed: " + result);
        }
    }		

}
