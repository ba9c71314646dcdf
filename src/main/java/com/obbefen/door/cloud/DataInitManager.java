/*
 * Holds, as statics, the shared InputDataSaver and the EacSharing, StreamList and ServicePrivilege
 * handles. getInstance creates the saver on first use. InitInputDataSaver fills it with build-time
 * settings and the stored C2C credentials. Each initialize method fetches its library singleton
 * once and then inits it from a saver's values. Callers therefore need getInstance before
 * getmInputData returns anything, and InitInputDataSaver before the initialize methods read hosts
 * and ports.
 */
package com.obbefen.door.cloud;

import android.content.Context;

import com.norvevia.web.EacSharing;
import com.norvevia.web.ServicePrivilege;
import com.norvevia.web.StreamList;
import com.obbefen.door.BuildConfig;
import com.obbefen.door.data.LocalUserInfo;

public class DataInitManager {
    private static InputDataSaver mInputData;
    private static ServicePrivilege sp;
    private static EacSharing eacSharing;
    private static StreamList streamList;
    private static DataInitManager mInstance;

    private DataInitManager(){
        // Runs only on the first getInstance, so later calls keep the same saver and whatever it
        // has gathered.
        mInputData=new InputDataSaver();
    }

    public static DataInitManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataInitManager();
        }
        return mInstance;
    }


    public static EacSharing getSharingHandle() {
        return eacSharing;
    }

    public static StreamList getStreamListHandle() {
        return streamList;
    }

    public static ServicePrivilege getServicePrivilege() {
        return sp;
    }

    /**
     * Returns null until the constructor or InitInputDataSaver has run.
     */
    public static InputDataSaver getmInputData() {
        return mInputData;
    }


    public void InitInputDataSaver(){

        mInputData=DataInitManager.getmInputData();
        if(mInputData==null){
            mInputData=new InputDataSaver();
        }
        mInputData.setAppName(BuildConfig.APP_NAME);
        mInputData.setCompany(BuildConfig.COMPANY);
        mInputData.setEACHost(BuildConfig.EAC_DOMAIN);
        mInputData.setEACPort(BuildConfig.EAC_PORT);
        mInputData.setUserDomain(BuildConfig.USER_DOMAIN);
        mInputData.setSharingHost(BuildConfig.SHARE_DOMAIN);
        mInputData.setSharingPort(BuildConfig.SHARE_PORT);

        mInputData.setUserAccount(LocalUserInfo.getInstance().getC2cAccount());
        mInputData.setUserPassword(LocalUserInfo.getInstance().getC2cPassword());

        // These defaults overwrite stream-list and SP addresses fetched earlier, so calling this
        // after a fetch discards them.
        mInputData.setStreamListHost(BuildConfig.STREAMLIST_HOST);
        mInputData.setStreamListPort(BuildConfig.STREAMLIST_PORT);
        mInputData.setSpHost(BuildConfig.SP_HOST);
        mInputData.setSpPort(BuildConfig.SP_PORT);

    }


    public void initializeSP(Context context, InputDataSaver inputDataSavers) {

        if (sp == null) {
            sp = ServicePrivilege.getInstance();
        }
        // init runs on every call with the saver's current values, unlike the one-time getInstance
        // lookup above.
        sp.init(inputDataSavers.getAppName(),
                inputDataSavers.getSpHost(), inputDataSavers.getSpPort());
    }


    public void initializeSharingHandle(Context context, InputDataSaver inputDataSavers) {
        if (eacSharing == null) {
            eacSharing = EacSharing.getInstance();
            // Debug output is switched on only when the handle is first fetched.
            eacSharing.setDebugOn(true);
        }
        eacSharing.init(inputDataSavers.getAppName(),
                inputDataSavers.getCompany(), inputDataSavers.getSharingHost(), inputDataSavers.getSharingPort());
    }


    public void initializeStreamListHandle(Context context, InputDataSaver inputDataSavers) {

        if (streamList == null) {
            streamList = StreamList.getInstance();
            streamList.setDebugOn(true);
        }
        streamList.init(inputDataSavers.getAppName(), inputDataSavers.getStreamListHost(), inputDataSavers.getStreamListPort());
    }

}
