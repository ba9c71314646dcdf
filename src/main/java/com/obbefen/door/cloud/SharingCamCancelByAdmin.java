/*
 * As the account owner, revokes one share user's access to a camera through the cloud sharing
 * service and reports the outcome as a SharingInfo. excute sends owner identity, device group,
 * camera and the share account to cancelSharedCameraByAdmin, and any failure yields null.
 * postResult forwards non-null results to an observer of the nested SharingCamCancelResult, which
 * is a separate type from the same-named interface in SharingCamCancelByShareUser.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.SharingInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class SharingCamCancelByAdmin extends CloudPresenter {

    private static final String TAG = "SharingCamCancelByAdmin";
    private SharingCamCancelResult mObserver;

    public SharingCamCancelByAdmin(SharingCamCancelResult observer) {
        mObserver = observer;
    }

    /**
     * A listener used with both cancel presenters must implement each nested interface, even
     * though their method signatures match.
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
            // owner domain
            request_object.put("Domain", inputDataSaver.getUserDomain());
            // owner account
            request_object.put("Account", inputDataSaver.getUserAccount());
            request_object.put("Branch", inputDataSaver.getViewerBranch());
            request_object.put("DeviceGroupId", inputDataSaver.getGroupId());
            // cam account
            request_object.put("CamAccount", inputDataSaver.getCamAccount());
            // share account
            request_object.put("ShareAccount", inputDataSaver.getShareUserAccount());

            Log.d("tst","==== "+request_object.toString());
            // A null handle from getSharingHandle throws NullPointerException here and is caught
            // below, giving a null result.
            JSONObject result = mEacSharing.cancelSharedCameraByAdmin(request_object);
            info = WebAPIHelper.constructSharingInfoFromJson(result);
        } catch (Throwable e) {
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
