/*
 * Asks the cloud sharing service to unbind one camera from the user's device group and hands the
 * parsed reply to a listener. excute builds the JSON request from InputDataSaver, calls
 * unbindCamera and converts the reply to a SharingInfo, yielding null on any failure; postResult
 * forwards a non-null result to the observer and only logs otherwise.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.SharingInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class SharingCamBindCancel extends CloudPresenter {

    private static final String TAG = "SharingCamBindCancel";
    /**
     * May be null; postResult then drops successful results without notice.
     */
    private SharingCamBindCancelResult mObserver;

    public SharingCamBindCancel(SharingCamBindCancelResult observer) {
        mObserver = observer;
    }

    public interface SharingCamBindCancelResult {
        public void onSharingCamBindCancelResult(SharingInfo info);
    }

    @Override
    protected Object excute(InputDataSaver inputDataSaver) {
        SharingInfo info;
        try {
            EacSharing mSharingHandle = DataInitManager.getSharingHandle();

            JSONObject request_object = new JSONObject();
            request_object.put("Domain", inputDataSaver.getUserDomain());
            request_object.put("Account", inputDataSaver.getUserAccount());
            request_object.put("Branch", inputDataSaver.getViewerBranch());
            request_object.put("DeviceGroupId", inputDataSaver.getGroupId());
            request_object.put("CamAccount", inputDataSaver.getCamAccount());

            JSONObject result = mSharingHandle.unbindCamera(request_object);
            info = WebAPIHelper.constructSharingInfoFromJson(result);
        } catch (Throwable e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    @Override
    protected void postResult(Object object, String result) {
        // send result to the listener
        if (object != null) {
            SharingInfo info = (SharingInfo)object;
            if (mObserver != null) {
                mObserver.onSharingCamBindCancelResult(info);
            }
        } else {
            Log.i(TAG, "SharingCamBind failed: " + result);
        }
    }
}
