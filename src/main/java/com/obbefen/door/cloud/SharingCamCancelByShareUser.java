/*
 * Lets a user who received a shared camera drop that share through the cloud sharing service and
 * reports the reply as a SharingInfo. Unlike the admin variant, the request names only the caller
 * and the camera, with no device group or share account. excute returns null on any failure and
 * postResult notifies the observer only when a result exists.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.SharingInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class SharingCamCancelByShareUser extends CloudPresenter {
    private static final String TAG = "SharingCamCancel...User";
    private SharingCamCancelResult mObserver;

    public SharingCamCancelByShareUser(SharingCamCancelResult observer) {
        mObserver = observer;
    }

    /**
     * Distinct from the same-named interface in SharingCamCancelByAdmin; implementing one does not
     * satisfy the other.
     */
    public interface SharingCamCancelResult {
        public void onSharingCamCancelResult(SharingInfo info);
    }

    // 这里需要做网络操作，如果在UI线程中做网络操作，可能造成程序挂起
    @Override
    protected Object excute(InputDataSaver inputDataSaver) {
        SharingInfo info;
        try {
            EacSharing mEacSharing = DataInitManager.getSharingHandle();

            JSONObject request_object = new JSONObject();
            request_object.put("Domain", inputDataSaver.getUserDomain());
            request_object.put("Account", inputDataSaver.getUserAccount());
            request_object.put("Branch", inputDataSaver.getViewerBranch());
            request_object.put("CamAccount", inputDataSaver.getCamAccount());

            JSONObject result = mEacSharing.cancelSharedCameraBySharedUser(request_object);
            info = WebAPIHelper.constructSharingInfoFromJson(result);
        } catch (Throwable e) {
            // The failure is printed, not rethrown; callers learn of it only through the null
            // result and a log line.
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    @Override
    protected void postResult(Object object, String result) {
        if (object != null) {
            SharingInfo info = (SharingInfo) object;
            if (mObserver != null) {
                mObserver.onSharingCamCancelResult(info);
            }
        } else {
            Log.i(TAG, "SharingCamCancelByShareUser failed: "
                    + result);
        }
    }

}
