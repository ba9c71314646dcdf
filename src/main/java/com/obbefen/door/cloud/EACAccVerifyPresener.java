/*
 * Sends a sign-up verification for an EAC account and reports the resulting state to an observer.
 * The request is built from the domain, sign-up account, password and random code in the given
 * InputDataSaver. excute runs on CloudPresenter's worker thread and turns the library's JSON reply
 * into an EACInfo, and postResult passes its state and message on.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.EACInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class EACAccVerifyPresener extends CloudPresenter {
    private static final String TAG = EACAccVerifyPresener.class.getSimpleName();
    private OnVerifyDatachange mObserver;

    public EACAccVerifyPresener(OnVerifyDatachange mObserver) {

        this.mObserver = mObserver;

    }

    /**
     * Sets the observer to the argument; passing null stops further reports.
     */
    public void removeObserver(OnVerifyDatachange mObserver) {

        this.mObserver = mObserver;

    }

    @Override
    protected Object excute(InputDataSaver spInputDataSaver) {
        EACInfo eacInfo = null;
        try {
            // Needs DataInitManager.initializeSharingHandle to have run; otherwise the handle is
            // null, the call throws and null is returned.
            EacSharing mEACSharing = DataInitManager.getSharingHandle();
            JSONObject request_object = new JSONObject();
            request_object.put("Domain", spInputDataSaver.getUserDomain());
            request_object.put("Account", spInputDataSaver.getUserSignupAcc());
            request_object.put("Password", spInputDataSaver.getUserSignupPwd());
            request_object.put("Randcode", spInputDataSaver.getRandCode());
            JSONObject result = mEACSharing.signUpVerify(request_object);

            eacInfo = WebAPIHelper.constructEACInfoFromJson(result);

        } catch (Throwable e) {

            e.printStackTrace();
            // Because errors are caught here, a failed verification reaches postResult as null
            // with msg "success".
            eacInfo = null;

        }

        return eacInfo;

    }

    @Override
    protected void postResult(Object object, String msg) {

        // A null object means verification produced no EACInfo. The observer is then told -1, and
        // this runs on the worker thread.
        if (object != null) {

            EACInfo info = (EACInfo) object;

            int state = info.getState();

            if (mObserver != null) {

                mObserver.onVerifyDatachange(state, info.getStateMessage());

            }
        } else {
            Log.i(TAG, "EAC ACC Verify failed: " + msg);
            if (mObserver != null) {

                mObserver.onVerifyDatachange(-1, "Verify exception!");
            }
        }
    }
    public interface OnVerifyDatachange {
        void onVerifyDatachange(int state, String stateMessage);
    }
}
