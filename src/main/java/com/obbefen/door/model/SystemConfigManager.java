/*
 * Coordinates cloud login and camera-sharing state through one shared instance. It logs into EAC
 * and, while the result is not success, retries every 5 seconds. After a successful login it lists
 * the device groups, creates a new group and, 5 seconds later, queries the bound-camera and
 * shared-camera lists. It refreshes the EAC, C2C and SP tokens once they are older than 15, 18 and
 * 25 minutes. Query results are cached in fields and passed to observer sets that callers register
 * through add/remove pairs. When a share is cancelled, a CloudAccOpResult is queued, and a worker
 * thread resends it to the door device every 2 seconds until it is acknowledged or its retries run
 * out.
 */
package com.obbefen.door.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norvevia.c2c.C2CEvent;
import com.norvevia.c2c.C2CHandle;
import com.norvevia.c2c.C2CListener;
import com.norvevia.web.EacSharing;
import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.AppUtils;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;
import com.obbefen.door.BuildConfig;
import com.obbefen.door.bean.CloudAccOpResult;
import com.obbefen.door.bean.ODPSmpAccInfo;
import com.obbefen.door.cloud.C2CFetchSPService;
import com.obbefen.door.cloud.C2CFetchServicePre;
import com.obbefen.door.cloud.DataInitManager;
import com.obbefen.door.cloud.EACCreateDeviceGroupList;
import com.obbefen.door.cloud.EACGetDeviceGroupList;
import com.obbefen.door.cloud.EACLoginPresener;
import com.obbefen.door.cloud.EACRemoveDeviceGroup;
import com.obbefen.door.cloud.InputDataSaver;
import com.obbefen.door.cloud.SetCameraNickName;
import com.obbefen.door.cloud.SharedCamList;
import com.obbefen.door.cloud.SharingCamBindList;
import com.obbefen.door.cloud.SharingCamCancelByAdmin;
import com.obbefen.door.cloud.SharingCamCancelByShareUser;
import com.obbefen.door.cloud.SharingUserListDownload;
import com.obbefen.door.data.APPSharePre;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.norvevia.EACInfo;
import com.obbefen.door.norvevia.SharingInfo;
import com.obbefen.door.utils.CircleQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtained only through getInstance. The login flags, token timestamps, cached lists and observer
 * sets are plain instance fields, which EAC callbacks, Timer threads and the worker thread all
 * read and write.
 */
public class SystemConfigManager {

    private static final String TAG = "SystemConfigManager";
    private static SystemConfigManager mInstance;

    /**
     * Worker that drains queue. startSendResultToDBC replaces it with a fresh thread once it has
     * finished, because a Thread cannot be started twice.
     */
    private CloudAccOpResultThread mProcessThread;
    private C2CFetchServicePre mC2CFetchService;
    private C2CFetchSPService mFetchSpService;
    /**
     * Holds the last return value of C2CFetchServicePre.fetchService. A value of 0 makes
     * startCheckC2CToken fetch again on its next call, whatever the token's age.
     */
    private int fetchServiceState;
    /**
     * Set to 1 when the EAC login callback reports state 200, and to 0 otherwise. The query
     * methods and startCheckEACToken do nothing unless it is 1.
     */
    private int eacLoginState;//eac login status flag
    /**
     * The constructor's listener sets this to 2 when a logout finishes with C2C_SETUP_DONE. It is
     * persisted only through saveAppAutoLogin.
     */
    private int appLoginStatus;
    /**
     * Created on the first startSendResultToDBC call. Until then removeResultAcc returns -1 and
     * the worker logs and exits.
     */
    private ConcurrentLinkedQueue<CloudAccOpResult> queue;
    /**
     * Holds the return value of the last queryBindCameraList call. It is 1 when a request was
     * issued, not when it succeeded, so checkCloudDBCTokenAndBindList re-queries only after a call
     * made while not logged in.
     */
    private int queryBindRet;
    private int querySharedRet;
    //the dbc device group list
    private ArrayList<DeviceGroupInfo> mDeviceGroupInfoList = new ArrayList<>();
    //the DBC List that admin is me
    private ArrayList<BindODP> mAdminDbcList = new ArrayList<>();
    //the DBC list that share for me
    private HashMap<String, String> mSharedDbcList = new HashMap<>();
    private int micVol;
    private HashSet<C2CHandle.ProtocolMessageCallback> mProtocolListenerObservers = new HashSet<>();
    /**
     * Each C2CRegResult receives C2C_REGISTER_DONE, C2C_REGISTER_FAIL and C2C_LOGOUT_BY_SVR events
     * unchanged.
     */
    private HashSet<C2CRegResult> mRegObservers = new HashSet<>();
    /**
     * Each C2CLogoutResult receives 1 or 0 once per logout started by startC2CLogout.
     */
    private HashSet<C2CLogoutResult> mLogoutObservers = new HashSet<>();
    /**
     * Each BindCamResult receives 1 or 0 after every bind-list reply triggered by
     * queryBindCameraList.
     */
    private HashSet<BindCamResult> mBindCamResultObsrvers = new HashSet<>();
    /**
     * Each SharedCamResult receives 1 or 0 after every shared-list reply triggered by
     * querySharedCameraList.
     */
    private HashSet<SharedCamResult> mSharedCamResultObsrvers = new HashSet<>();
    private Timer mC2CTokenTimer;
    /**
     * The pending 5-second EAC login retry. Each login attempt cancels it first, so only one retry
     * chain is active.
     */
    private Timer mEacEachTimer;
    /**
     * 0 means idle, 1 means a logout request was sent by startC2CLogout, and 2 means the
     * constructor's listener saw that logout finish.
     */
    private int logoutState;
    private C2CLogoutResult mC2CLogoutResult;
    private C2CRegResult mC2CRegResult;
    /**
     * Group ids created by createDevicesGroupID. processDeleteUnusedDGID never removes a group
     * listed here.
     */
    private CircleQueue mProtectedDGIDList = new CircleQueue(3);

    /**
     * These ages are in seconds. The isXxxTokeExpire checks multiply them by 1000 to compare with
     * millisecond clocks, so 15 * 60 becomes 900000 ms.
     */
    private final int EAC_TOKEN_REFRESH_TIME = 15 * 60;
    private final int C2C_TOKEN_REFRESH_TIME = 18 * 60;
    private final int SP_TOKEN_REFRESH_TIME = 25 * 60;
    /**
     * These hold System.currentTimeMillis of the last successful refresh and start at 0. The first
     * check therefore always finds the token expired, because 0 + 900000 is less than any current
     * clock value.
     */
    private long lastEACTokenTime;
    private long lastC2CTokeTime;
    private long lastSpTokenTime;

    /**
     * Runs once, from the first getInstance call. It registers a single C2CListener for the whole
     * app that turns library events into observer callbacks.
     */
    private SystemConfigManager() {
        C2CHandle mC2CHandle = C2CHandle.getInstance();
        mC2CHandle.enableCSBCLib();
        mC2CHandle.showDebugMessage(true);//C2C LOG

        mC2CHandle.addListener(new C2CListener() {

            @Override
            protected void receiveMessage(C2CEvent event) {
                //C2C register
                if (C2CEvent.C2C_REGISTER_DONE == event || C2CEvent.C2C_REGISTER_FAIL == event || C2CEvent.C2C_LOGOUT_BY_SVR == event) {
                    for (C2CRegResult one : mRegObservers) {
                        if (one != null) {
                            one.onC2CRegResult(event);
                        }
                    }
                }

                //process logout result :
                if ((C2CEvent.C2C_SETUP_ERROR == event || C2CEvent.C2C_SETUP_DONE == event)
                        && SystemConfigManager.getInstance().getLogoutState() == 1) {
                    //logout completed
                    SystemConfigManager.getInstance().setLogoutState(2);
                    // A setup error reports 0 and leaves the stored auto-login value untouched.
                    // Only C2C_SETUP_DONE reports 1 and persists auto-login status 2.
                    int result = 0;
                    if (C2CEvent.C2C_SETUP_ERROR == event) {
                        result = 0;
                    } else if (C2CEvent.C2C_SETUP_DONE == event) {
                        result = 1;
                        SystemConfigManager.getInstance().setAppAutoLogin(2);
                        SystemConfigManager.getInstance().saveAppAutoLogin(AppApplication.getInstance());
                    }
                    for (C2CLogoutResult one : mLogoutObservers) {
                        if (one != null) {
                            one.onC2CLogoutResult(result);
                        }
                    }
                }
            }
        });
    }

    /**
     * Adding the same instance twice has no effect. The add methods lock the set, while the remove
     * methods and the notification loops do not.
     */
    public void addBindReqResult(BindCamResult one) {
        synchronized (mBindCamResultObsrvers) {
            if (!mBindCamResultObsrvers.contains(one)) {
                mBindCamResultObsrvers.add(one);
            }
        }
    }

    public void removeBindReqResult(BindCamResult one) {
        if (mBindCamResultObsrvers.contains(one)) {
            mBindCamResultObsrvers.remove(one);
        }
    }

    public void addSharedReqResult(SharedCamResult one) {
        synchronized (mSharedCamResultObsrvers) {
            if (!mSharedCamResultObsrvers.contains(one)) {
                mSharedCamResultObsrvers.add(one);
            }
        }
    }

    public void removeSharedReqResult(SharedCamResult one) {
        if (mSharedCamResultObsrvers.contains(one)) {
            mSharedCamResultObsrvers.remove(one);
        }
    }

    public void addProtocolMessageCallback(C2CHandle.ProtocolMessageCallback one) {
        synchronized (mProtocolListenerObservers) {
            if (!mProtocolListenerObservers.contains(one)) {
                mProtocolListenerObservers.add(one);
            }
        }
    }

    public void removeProtocolMessageCallback(C2CHandle.ProtocolMessageCallback one) {
        if (mProtocolListenerObservers.contains(one)) {
            mProtocolListenerObservers.remove(one);
        }
    }

    public void addC2CRegResult(C2CRegResult one) {
        synchronized (mRegObservers) {
            if (!mRegObservers.contains(one)) {
                mRegObservers.add(one);
            }
        }
    }

    public void removeC2CRegResult(C2CRegResult one) {
        if (mRegObservers.contains(one)) {
            mRegObservers.remove(one);
        }
    }

    public void addC2CLogoutResult(C2CLogoutResult one) {
        synchronized (mLogoutObservers) {
            if (!mLogoutObservers.contains(one)) {
                mLogoutObservers.add(one);
            }
        }
    }

    public void removeC2CLogoutResult(C2CLogoutResult one) {
        if (mLogoutObservers.contains(one)) {
            mLogoutObservers.remove(one);
        }
    }

    /**
     * Returns the live queue, not a copy, so inserts by a caller change which groups are kept.
     */
    public CircleQueue getmProtectedDGIDList() {
        return mProtectedDGIDList;
    }

    /**
     * If this is given null, createDevicesGroupID creates a new CircleQueue(3) before inserting.
     */
    public void setmProtectedDGIDList(CircleQueue mProtectedDGIDList) {
        this.mProtectedDGIDList = mProtectedDGIDList;
    }

    /**
     * The getters below return the live cached collections, which the query callbacks clear and
     * refill.
     */
    public ArrayList<DeviceGroupInfo> getmDeviceGroupInfoList() {
        return mDeviceGroupInfoList;
    }

    public ArrayList<BindODP> getmAdminDbcList() {
        return mAdminDbcList;
    }

    /**
     * Resetting to 0 makes the next checkCloudDBCTokenAndBindList issue the bind query again.
     */
    public void resetQueryBindRet() {
        this.queryBindRet = 0;
    }

    public void resetQuerySharedRet() {
        this.querySharedRet = 0;
    }

    public HashMap<String, String> getmSharedDbcList() {
        return mSharedDbcList;
    }

    public int getFetchServiceState() {
        return fetchServiceState;
    }

    public void setFetchServiceState(int fetchServiceState) {
        this.fetchServiceState = fetchServiceState;
    }

    public int getEacLoginState() {
        return eacLoginState;
    }

    public void setEacLoginState(int eacLoginState) {
        this.eacLoginState = eacLoginState;
    }

    /**
     * Returns the stored int status, not a boolean. The only value this class sets is 2.
     */
    public int isAppAutoLogin() {
        return appLoginStatus;
    }

    public void setAppAutoLogin(int appLoginStatus) {
        this.appLoginStatus = appLoginStatus;
    }

    /**
     * Writes the current in-memory value, so call setAppAutoLogin first.
     */
    public void saveAppAutoLogin(Context mContext) {
        APPSharePre.saveAppAutoLogin(mContext, appLoginStatus);
    }

    public int getMicVol() {
        return micVol;
    }

    public void setMicVol(int volume) {
        this.micVol = volume;
    }

    public int getLogoutState() {
        return logoutState;
    }

    public void setLogoutState(int logoutState) {
        this.logoutState = logoutState;
    }

    /**
     * Creates the instance lazily. That first call also runs the constructor, which registers the
     * C2C listener.
     */
    public static SystemConfigManager getInstance() {
        if (mInstance == null) {
            mInstance = new SystemConfigManager();
        }
        return mInstance;
    }

    /**
     * Requests a token for the group id currently held in DataInitManager's input data and writes
     * the message and timestamp back there. Any Throwable, such as a missing JSON key, is only
     * printed and lastEACTokenTime keeps its old value, so startCheckEACToken goes on treating the
     * token as expired.
     */
    public void updateEacTokenInfo() {
        try {
            Log.i(TAG, "updateEacTokenInfo...");
            EacSharing mEACSharing = DataInitManager.getSharingHandle();
            JSONObject result = mEACSharing.getTokenInfo(DataInitManager.getmInputData().getGroupId());
            String msg = result.getString("message");
            Long timeStamp = result.getLong("timestamp");
            DataInitManager.getmInputData().setEacToken(msg);
            DataInitManager.getmInputData().setEacTimestamp(timeStamp);
            lastEACTokenTime = System.currentTimeMillis();
            Log.i(TAG, "EAC token updated, time stamp:" + timeStamp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 when a token was stored and 0 on any failure. The token for the given group is
     * written into the same shared input data fields as the other overload, replacing whatever
     * token was there.
     */
    public int updateEacTokenInfo(String dgid){
        int ret = 0;
        try {
            Log.i(TAG, "updateEacTokenInfo..." + dgid);
            EacSharing mEACSharing = DataInitManager.getSharingHandle();
            JSONObject result = mEACSharing.getTokenInfo(dgid);
            String msg = result.getString("message");
            Long timeStamp = result.getLong("timestamp");
            DataInitManager.getmInputData().setEacToken(msg);
            DataInitManager.getmInputData().setEacTimestamp(timeStamp);
            lastEACTokenTime = System.currentTimeMillis();
            Log.i(TAG, "EAC token updated, time stamp:" + timeStamp);
            ret = 1;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void startEACLoginPeriod(final InputDataSaver data) {
        startEACLogin(data);
    }

    /**
     * Cancels the C2C token timer and the EAC retry timer. Login flags and cached lists are left
     * as they are.
     */
    public void stopGetTokenAll() {
        stopC2CTokenGet();
        stopEACLoginPeriod();
    }

    public void stopC2CTokenGet() {
        if (mC2CTokenTimer != null) {
            mC2CTokenTimer.cancel();
            mC2CTokenTimer = null;
        }
    }

    public void stopEACLoginPeriod() {
        if (mEacEachTimer != null) {
            mEacEachTimer.cancel();
            mEacEachTimer = null;
        }
    }

    /**
     * Starts one EAC login attempt. On state 200 it lists the groups, which also creates a new
     * one, and schedules both list checks 5 seconds later. On any other state it schedules the
     * same call again in 5 seconds, with no limit on attempts.
     */
    public void startEACLogin(final InputDataSaver data) {
        if (mEacEachTimer != null) {
            mEacEachTimer.cancel();
            mEacEachTimer = null;
        }
        EACLoginPresener pre = new EACLoginPresener();
        pre.setObserver(new EACLoginPresener.EACLoginResult() {
            @Override
            public void onEACLoginResult(EACInfo info) {
                if (info.getState() == 200) {
                    SystemConfigManager.getInstance().setEacLoginState(1);
                    getDeviceGroupIDAndLogin();
                    Log.i(TAG, "start getDeviceGroupID");

                    // A one-shot Timer. Calling cancel inside run ends the timer's thread after
                    // the single task has run.
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            checkCloudBindList();
                            checkCloudSharedList();
                            timer.cancel();
                        }
                    };
                    timer.schedule(task, 5000);// after 5 second
                } else {
                    SystemConfigManager.getInstance().setEacLoginState(0);
                }

                // eacLoginState was just set in one of the branches above, so a retry is scheduled
                // exactly when the reply state was not 200.
                if (eacLoginState != 1) {
                    //create a new timer to login EAC again
                    mEacEachTimer = new Timer();
                    mEacEachTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Log.i(TAG, "re try EAC login...");
                            startEACLogin(data);
                        }
                    }, 5 * 1000);
                }
            }
        });
        // Only starts the request. The observer above runs when the reply arrives, so this method
        // returns before the login state changes.
        pre.doExcute(data);

    }

    /**
     * Same retry loop as startEACLogin, but groups are loaded and one created only when the group
     * id or the EAC token is empty. A plain token refresh therefore adds no group and fetches a new
     * token for the current group.
     */
    public void startEACRefreshLogin(final InputDataSaver data) {
        if (mEacEachTimer != null) {
            mEacEachTimer.cancel();
            mEacEachTimer = null;
        }
        EACLoginPresener pre = new EACLoginPresener();
        pre.setObserver(new EACLoginPresener.EACLoginResult() {
            @Override
            public void onEACLoginResult(EACInfo info) {
                if (info.getState() == 200) {
                    SystemConfigManager.getInstance().setEacLoginState(1);

                    // Both values must be non-empty to take the cheap path. For example, a stored
                    // group id with an empty token still lists groups and creates a new one.
                    if (TextUtils.isEmpty(DataInitManager.getmInputData().getGroupId()) ||
                            TextUtils.isEmpty(DataInitManager.getmInputData().getEacToken())) {
                        getDeviceGroupIDAndLogin();
                        Log.i(TAG, "start getDeviceGroupID");
                    } else {
                        updateEacTokenInfo();
                    }
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            checkCloudBindList();
                            checkCloudSharedList();
                            timer.cancel();
                        }
                    };
                    timer.schedule(task, 5000);// after 5 second
                } else {
                    SystemConfigManager.getInstance().setEacLoginState(0);
                }

                if (eacLoginState != 1) {
                    //create a new timer to login EAC again
                    mEacEachTimer = new Timer();
                    mEacEachTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Log.i(TAG, "re try EAC login...");
                            // The retry chain stays on the refresh variant instead of switching
                            // back to startEACLogin.
                            startEACRefreshLogin(data);
                        }
                    }, 5 * 1000);
                }
            }
        });
        pre.doExcute(data);
    }

    /**
     * Nothing is returned. The outcome arrives later through the listener as C2C_REGISTER_DONE or
     * C2C_REGISTER_FAIL, and ret is only logged.
     */
    public void startC2CLogin(final InputDataSaver data) {
        C2CHandle mC2CHandle = C2CHandle.getInstance();

        String server = data.getUserDomain();
        String account = data.getUserAccount();
        String password = data.getUserPassword();

        //c2c account format
        account = AppUtils.processWebLoginAccount(account, server);

        int ret = mC2CHandle.startRegisterProcess(server, account, password);
        Log.i(TAG, " startRegisterProcess , ret=" + ret + "  server:" + server + "  acc:" + account);
    }

    /**
     * Null input does nothing. Both logins start at once, and the C2C registration does not wait
     * for the EAC result.
     */
    public void startEACAndC2CLogin(InputDataSaver data) {
        if (data != null) {
            startEACLogin(data);
            startC2CLogin(data);
        }
    }

    /**
     * On state 200 it parses the new group's name and id, appends it to the cached list, makes it
     * the current group in the shared input data, protects it from pruning, and refreshes the EAC
     * token for it. A non-200 reply is ignored without a retry.
     */
    private void createDevicesGroupID() {
        Log.i(TAG, "createDevicesGroupID...");
        EACCreateDeviceGroupList create = new EACCreateDeviceGroupList();
        create.setObserver(new EACCreateDeviceGroupList.EACCreateDeviceGroupListOb() {
            @Override
            public void onCreateDeviceGroupListResult(EACInfo info) {
                if (info.getState() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(info.getData());
                        String name = jsonObject.getString("DeviceGroupName");
                        String id = jsonObject.getString("DeviceGroupId");
                        mDeviceGroupInfoList.add(new DeviceGroupInfo(name, id));
                        DataInitManager.getmInputData().setGroupId(id);
                        if(mProtectedDGIDList == null){
                            mProtectedDGIDList = new CircleQueue(3);
                        }

                        if(mProtectedDGIDList != null){
                            Log.i("tst","add protected dgid : "+id);
                            mProtectedDGIDList.insert(id);
                        }

                        Log.i(TAG, "update eac token in createDevicesGroupID");
                        SystemConfigManager.getInstance().updateEacTokenInfo();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        create.doExcute(DataInitManager.getmInputData());
    }

    /**
     * Same steps as the private overload, but it reports the outcome: 1 after the token refresh
     * call, and 0 on a non-200 reply or a parse error. Because updateEacTokenInfo catches its own
     * failures, 1 does not mean a token was stored.
     */
    public void createDevicesGroupID(final ICreateDGIDAndGetToken observer) {
        Log.i(TAG, "createDevicesGroupID...");
        EACCreateDeviceGroupList create = new EACCreateDeviceGroupList();
        create.setObserver(new EACCreateDeviceGroupList.EACCreateDeviceGroupListOb() {
            @Override
            public void onCreateDeviceGroupListResult(EACInfo info) {
                if (info.getState() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(info.getData());
                        String name = jsonObject.getString("DeviceGroupName");
                        String id = jsonObject.getString("DeviceGroupId");
                        mDeviceGroupInfoList.add(new DeviceGroupInfo(name, id));
                        DataInitManager.getmInputData().setGroupId(id);
                        if(mProtectedDGIDList == null){
                            mProtectedDGIDList = new CircleQueue(3);
                        }
                        if(mProtectedDGIDList != null){
                            Log.i("tst","add protected dgid : "+id);
                            mProtectedDGIDList.insert(id);
                        }

                        Log.i(TAG, "update eac token in createDevicesGroupID");
                        SystemConfigManager.getInstance().updateEacTokenInfo();
                        observer.onCreateDGIDAndGetToken(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        observer.onCreateDGIDAndGetToken(0);
                    }
                } else {
                    observer.onCreateDGIDAndGetToken(0);
                }
            }
        });
        create.doExcute(DataInitManager.getmInputData());
    }

    /**
     * Rebuilds mDeviceGroupInfoList from the server and sends a remove request for each group that
     * is neither protected nor the group of any camera in mAdminDbcList. queryBindCameraList calls
     * it only after refreshing mAdminDbcList, so bound groups are checked against fresh data.
     */
    private void processDeleteUnusedDGID() {
        Log.i(TAG, "processDeleteUnusedDGID...");
        EACGetDeviceGroupList mGroupListOb = new EACGetDeviceGroupList();
        mGroupListOb.setObserver(new EACGetDeviceGroupList.EACGetDeviceGroupListOb() {
            @Override
            public void onGetDeviceGroupListResult(EACInfo info) {
                if (info.getState() == 200) {
                    mDeviceGroupInfoList.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(info.getData());
                        JSONArray jsonArray = jsonObject.getJSONArray("DeviceGroupList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject group = jsonArray.getJSONObject(i);
                            String name = group.getString("DeviceGroupName");
                            String id = group.getString("DeviceGroupId");
                            Log.i(TAG, "processDeleteUnusedDGID,Device Group info:" + name + " id:" + id);
                            mDeviceGroupInfoList.add(new DeviceGroupInfo(name, id));
                        }
                        // Takes the protected ids once, before looping over the freshly rebuilt
                        // group list.
                        ArrayList<String> tmp = mProtectedDGIDList.getAllElements();
                        int len = mDeviceGroupInfoList.size();
                        for (int i = 0; i < len; i++) {
                            String dgid = mDeviceGroupInfoList.get(i).getId();
                            Log.d("tst", "mDeviceGroupInfoList:" + dgid);
                            if (tmp != null) {
                                Log.d("tst", "protected list:" + tmp.toString());
                            }

                            // Equivalent to tmp == null || !tmp.contains(dgid). With no protected
                            // list, every group that has no bound camera is a candidate for
                            // removal.
                            if ((tmp != null && !tmp.contains(dgid)) || tmp == null) {
                                //如果dgid不在新建的3个里面就删除之
                                boolean ret = false;
                                // The group id is compared case-insensitively. The loop keeps
                                // scanning after a match, but one match is enough to keep the
                                // group.
                                for (BindODP one : mAdminDbcList) {
                                    if (one.getDgid().equalsIgnoreCase(dgid)) {
                                        ret = true;
                                    }
                                }
                                if (ret == false) {
                                    Log.d("tst", "delete dgid:" + dgid);
                                    EACRemoveDeviceGroup mRemvedDGID = new EACRemoveDeviceGroup();
                                    mRemvedDGID.setObserver(new EACRemoveDeviceGroup.EACRemoveDeviceGroupOb() {
                                        @Override
                                        public void onRemoveDeviceGroupResult(EACInfo info, String mDGID) {
                                            if (info.getState() == 200) {
                                                Log.i("tst", "remove ok:" + mDGID);
                                            }
                                        }
                                    });
                                    // The removal request gets its own InputDataSaver carrying
                                    // only the domain, account, an empty branch and the target id,
                                    // so the current group id in DataInitManager is not changed.
                                    InputDataSaver data = new InputDataSaver();
                                    data.setUserDomain(BuildConfig.USER_DOMAIN);
                                    data.setUserAccount(LocalUserInfo.getInstance().getC2cAccount());
                                    data.setViewerBranch("");
                                    data.setGroupId(dgid);
                                    mRemvedDGID.doExcute(data);
                                }

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "request devices group info failed.");
                }
            }
        });
        mGroupListOb.doExcute(DataInitManager.getmInputData());
    }

    /**
     * Rebuilds the cached group list and then always creates a new group, even when groups already
     * exist. A parse error skips the creation, and a non-200 reply only logs, so neither case
     * produces a group id or a token.
     */
    private void getDeviceGroupIDAndLogin() {
        Log.i(TAG, "getDeviceGroupIDAndLogin...");
        EACGetDeviceGroupList mGroupListOb = new EACGetDeviceGroupList();
        mGroupListOb.setObserver(new EACGetDeviceGroupList.EACGetDeviceGroupListOb() {
            @Override
            public void onGetDeviceGroupListResult(EACInfo info) {
                if (info.getState() == 200) {
                    mDeviceGroupInfoList.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(info.getData());
                        JSONArray jsonArray = jsonObject.getJSONArray("DeviceGroupList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject group = jsonArray.getJSONObject(i);
                            String name = group.getString("DeviceGroupName");
                            String id = group.getString("DeviceGroupId");
                            Log.i(TAG, "getDeviceGroupIDAndLogin, Device Group info:" + name + " id:" + id);
                            mDeviceGroupInfoList.add(new DeviceGroupInfo(name, id));
                        }
                        createDevicesGroupID();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "request devices group info failed.");
                }
            }
        });
        mGroupListOb.doExcute(DataInitManager.getmInputData());
    }

    /**
     * Uses a strict comparison. For example, with lastTime = 1000 the token counts as expired only
     * once the clock passes 901000 ms.
     */
    private boolean isEACTokeExpire(long lastTime) {
        boolean ret = false;
        if (EAC_TOKEN_REFRESH_TIME * 1000 + lastTime < System.currentTimeMillis()) {
            ret = true;
        }
        return ret;
    }

    private boolean isC2CTokeExpire(long lastTime) {
        boolean ret = false;
        if (C2C_TOKEN_REFRESH_TIME * 1000 + lastTime < System.currentTimeMillis()) {
            ret = true;
        }
        return ret;
    }

    private boolean isSpTokeExpire(long lastTime) {
        boolean ret = false;
        if (SP_TOKEN_REFRESH_TIME * 1000 + lastTime < System.currentTimeMillis()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Runs only when logged in and the last token is older than 15 minutes. It uses the refresh
     * variant, which reuses the current group whenever a group id and token are already stored.
     */
    public void startCheckEACToken() {
        if (eacLoginState == 1 && isEACTokeExpire(lastEACTokenTime)) {
            Log.i(TAG, "refresh eac token. startCheckEACToken()");
            InputDataSaver data = DataInitManager.getmInputData();
            startEACRefreshLogin(data);
        }
    }

    /**
     * Fetches again when the token is empty, when the previous fetch returned 0, or after 18
     * minutes. Only a return of 1 stamps the time, so after a failure the next call tries again.
     */
    public void startCheckC2CToken() {
        InputDataSaver data = DataInitManager.getmInputData();
        if (TextUtils.isEmpty(data.getC2CToken()) || getFetchServiceState() == 0 || isC2CTokeExpire(lastC2CTokeTime)) {
            Log.i(TAG, "startCheckC2CToken ======== GetC2CToken =========");
            mC2CFetchService = new C2CFetchServicePre(null);
            int ret = mC2CFetchService.fetchService();
            getInstance().setFetchServiceState(ret);
            if (ret == 1) {
                lastC2CTokeTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * logoutState is set to 1 before the call so that the listener, on seeing the setup event,
     * treats it as the logout finishing. A negative return means the request failed, so the state
     * goes back to 0. The library's return value is passed to the caller.
     */
    public int startC2CLogout() {
        getInstance().setLogoutState(1);
        int ret = C2CHandle.getInstance().resetAllNotification();
        if (ret < 0) {
            getInstance().setLogoutState(0);
        }
        return ret;
    }

    /**
     * Same pattern as the C2C check but with no state flag. The SP token is fetched again when it
     * is empty or older than 25 minutes.
     */
    public void startCheckSpToken() {
        InputDataSaver data = DataInitManager.getmInputData();
        if (TextUtils.isEmpty(data.getSpToken()) || isSpTokeExpire(lastSpTokenTime)) {
            Log.i(TAG, "startCheckSpToken ======== GetSpToken =========");
            mFetchSpService = new C2CFetchSPService();
            if (mFetchSpService.fetchService() == 1) {
                lastSpTokenTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Returns 1 if a request was sent and 0 when not logged into EAC. On state 200 the shared map
     * is rebuilt before the observers are told 1, so they can read it. Any other state tells them
     * 0.
     */
    public int querySharedCameraList() {
        int ret = 0;
        if (eacLoginState == 1) {
            SharedCamList.SharedCamListResult result = new SharedCamList.SharedCamListResult() {
                @Override
                public void onSharedCamListResult(SharingInfo one) {
                    if (one.getState() == 200) {
                        Log.i(TAG, "querySharedCameraList," + one.getData());
                        updateSharedList(one.getData());

                        for (SharedCamResult result : mSharedCamResultObsrvers) {
                            result.onSharedCamResult(1);
                        }
                    } else {
                        for (SharedCamResult result : mSharedCamResultObsrvers) {
                            result.onSharedCamResult(0);
                        }
                        Log.i("querySharedCameraList", "error code," + one.getState() + " " + one.getStateMessage());
                    }
                }
            };
            SharedCamList query = new SharedCamList(result);
            query.doExcute(DataInitManager.getmInputData());
            ret = 1;
        }
        return ret;
    }

    /**
     * Sends the nickname using the device's group id and its converted account. The reply is only
     * logged, and the return value only says whether the request was sent.
     */
    public int setDBCNickName(final ODPInfo mDBC, String nickName) {
        int ret = 0;
        if (eacLoginState == 1) {
            SetCameraNickName.SetCameraNickNameResult result = new SetCameraNickName.SetCameraNickNameResult() {
                @Override
                public void onSetCameraNickNameResult(SharingInfo one) {
                    if (one.getState() == 200) {
                        Log.i(TAG, "setDBCNickName," + one.getData());
                    } else {
                        Log.i("setDBCNickName", "error code," + one.getState() + " " + one.getStateMessage());
                    }
                }
            };
            SetCameraNickName mSetCameraNickName = new SetCameraNickName(result);
            InputDataSaver data = new InputDataSaver();
            data.setUserDomain(BuildConfig.USER_DOMAIN);
            data.setUserAccount(LocalUserInfo.getInstance().getC2cAccount());
            data.setGroupId(mDBC.getmDGID());
            data.setCamAccount(Utils.getPreString(mDBC.getAccInfo().getOdpAcc()));
            data.setViewerBranch("");

            data.setCameraNickName(nickName);
            mSetCameraNickName.doExcute(data);
            ret = 1;
        }
        return ret;
    }

    /**
     * Downloads the cloud user list for one device. On success, processDBCAndCloudAcc cancels
     * shares that are not in the device's local list. Returns 1 if sent and 0 when not logged in.
     */
    public int querySharedAccList(final ODPInfo mDBC) {
        int ret = 0;
        if (eacLoginState == 1) {
            SharingUserListDownload.SharingUserListDownloadResult result = new SharingUserListDownload.SharingUserListDownloadResult() {
                @Override
                public void onSharingUserListDownloadResult(SharingInfo one) {
                    if (one.getState() == 200) {
                        Log.i(TAG, "querySharedAccList," + one.getData());
                        processDBCAndCloudAcc(mDBC, one.getData());
                    } else {
                        Log.i("querySharedAccList", "error code," + one.getState() + " " + one.getStateMessage());
                    }
                }
            };
            SharingUserListDownload sharingUserListDownload = new SharingUserListDownload(result);
            InputDataSaver data = new InputDataSaver();
            data.setUserDomain(BuildConfig.USER_DOMAIN);
            data.setUserAccount(LocalUserInfo.getInstance().getC2cAccount());
            data.setGroupId(mDBC.getmDGID());

            data.setCamAccount(Utils.getPreString(mDBC.getAccInfo().getOdpAcc()));
            sharingUserListDownload.doExcute(data);
            ret = 1;
        }
        return ret;
    }

    /**
     * Cancels on the cloud every shared user that the device's local list does not hold. If
     * UserList is missing, the whole reply is dropped. If one entry lacks Account, only that entry
     * is skipped.
     */
    private void processDBCAndCloudAcc(ODPInfo mODPInfo, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("UserList");
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject user = jsonArray.getJSONObject(i);
                try {
                    String shared_account = user.getString("Account");
                    //step 1: judge if the shared_account is in the local acc list
                    if (!mODPInfo.getmDBCSmpAccList().contains(new ODPSmpAccInfo(shared_account, "1"))) {
                        Log.i(TAG, "start share cancel:" + shared_account);
                        //initiative delete user not exist in local list
                        inviteCancelShareUserByAdmin(mODPInfo, shared_account);
                    }
                    //display the information for debugging
                    for (ODPSmpAccInfo one : mODPInfo.getmDBCSmpAccList()) {
                        Log.i(TAG, "processDBCAndCloudAcc:" + one.getAcc());
                    }
                } catch (JSONException e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a type-4 record for the device with 5 retries. The account is first converted with
     * the app's default C2C server, and removeResultAcc later matches against that converted form.
     */
    private void mTellResultToDBC(String cancelAcc, ODPInfo doorInfo) {
        //send protocol to DBC
        CloudAccOpResult result = new CloudAccOpResult();
        result.setRecivedAck(false);
        result.setRetryTimes(5);
        String acc = Utils.toC2CAccount(AppApplication.getInstance().getString(R.string.defaultC2CServer), cancelAcc);
        result.setOpAccResult(acc);
        result.setOpDBCAcc(doorInfo.getAccInfo().getOdpAcc());
        Log.i(TAG, "mTellResultToDBC:" + acc);
        result.setOpType(4);
        SystemConfigManager.getInstance().startSendResultToDBC(result);
    }

    /**
     * Cancels the share as the admin. The request carries the device's converted account, its
     * group id and the user being removed, and only a 200 reply is passed on to the door device.
     */
    private void inviteCancelShareUserByAdmin(final ODPInfo mODPInfo, final String shareUserAccount) {
        SharingCamCancelByAdmin.SharingCamCancelResult result = new SharingCamCancelByAdmin.SharingCamCancelResult() {
            @Override
            public void onSharingCamCancelResult(SharingInfo one) {
                if (one.getState() == 200) {
                    Log.i(TAG, "cancel share by admin:" + shareUserAccount + " " + "ok!");
                    //tell the result to door
                    mTellResultToDBC(shareUserAccount, mODPInfo);
                } else {
                    Log.i(TAG, "cancel share by admin:" + shareUserAccount + " " + "failed!");
                }
            }
        };
        SharingCamCancelByAdmin sharingCamCancelByAdmin = new SharingCamCancelByAdmin(result);
        InputDataSaver data = new InputDataSaver();
        data.setCamAccount(Utils.getPreString(mODPInfo.getAccInfo().getOdpAcc()));
        data.setUserAccount(LocalUserInfo.getInstance().getC2cAccount());
        data.setUserDomain(BuildConfig.USER_DOMAIN);
        data.setViewerBranch("");
        data.setGroupId(mODPInfo.getmDGID());
        data.setShareUserAccount(shareUserAccount);
        sharingCamCancelByAdmin.doExcute(data);
    }

    /**
     * Cancels the share as the shared user. The user account itself is sent as the requester, and
     * no group id is set.
     */
    private void inviteCancelShareUserBySharedUser(final ODPInfo mODPInfo, final String shareUserAccount) {
        SharingCamCancelByShareUser.SharingCamCancelResult result = new SharingCamCancelByShareUser.SharingCamCancelResult() {
            @Override
            public void onSharingCamCancelResult(SharingInfo one) {
                if (one.getState() == 200) {
                    Log.i(TAG, "cancel share by shared user:" + shareUserAccount + " " + "ok!");
                    //tell the result to door
                    mTellResultToDBC(shareUserAccount, mODPInfo);
                } else {
                    Log.i(TAG, "cancel share by shared user:" + shareUserAccount + " " + "failed!");
                }
            }
        };
        SharingCamCancelByShareUser sharingCamCancelByShareUser = new SharingCamCancelByShareUser(result);
        InputDataSaver data = new InputDataSaver();
        data.setCamAccount(Utils.getPreString(mODPInfo.getAccInfo().getOdpAcc()));
        data.setUserAccount(shareUserAccount);
        data.setViewerBranch("");
        data.setUserDomain(BuildConfig.USER_DOMAIN);
        sharingCamCancelByShareUser.doExcute(data);
    }

    /**
     * Clears the map and refills it as CamAccount to AdminAccount, so a repeated camera keeps the
     * last admin. It also copies the group id into any matching local device. If parsing fails
     * partway, the map stays partly filled.
     */
    private void updateSharedList(String data) {
        if (mSharedDbcList != null) {
            mSharedDbcList.clear();
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = jsonObject.getJSONArray("CameraList");
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject camera = jsonArray.getJSONObject(i);
                    String cam_account = camera.getString("CamAccount");
                    String cam_admin_acc = camera.getString("AdminAccount");
                    mSharedDbcList.put(cam_account, cam_admin_acc);
                    ODPInfo one = ODPManager.getmInstance().getOneODPPreName(cam_account);
                    if (one != null) {
                        String dgid = camera.getString("DeviceGroupId");
                        one.setmDGID(dgid);
                    }
                    Log.i("tst", " shared cam:" + cam_account + " admin:" + cam_admin_acc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On state 200 it updates the device states, rebuilds mAdminDbcList, notifies observers and
     * then prunes groups, in that order, because pruning reads mAdminDbcList. Returns 1 if sent
     * and 0 when not logged in.
     */
    public int queryBindCameraList() {
        int ret = 0;
        if (eacLoginState == 1) {
            SharingCamBindList.SharingCamBindListResult result = new SharingCamBindList.SharingCamBindListResult() {
                @Override
                public void onSharingCamBindListResult(SharingInfo one) {
                    if (one.getState() == 200) {
                        Log.i(TAG, "queryBindCameraList," + one.getData());
                        ODPManager.getmInstance().updateODPAccState(one.getData());
                        updateDBCListAdmin(one.getData());

                        for (BindCamResult result : mBindCamResultObsrvers) {
                            result.onBindCamResult(1);
                        }

                        processDeleteUnusedDGID();
                    } else {
                        for (BindCamResult result : mBindCamResultObsrvers) {
                            result.onBindCamResult(0);
                        }
                        Log.i("queryBindCameraList", "error code," + one.getState() + " " + one.getStateMessage());
                    }
                }
            };
            SharingCamBindList query = new SharingCamBindList(result);
            query.doExcute(DataInitManager.getmInputData());
            ret = 1;
        }
        return ret;
    }

    /**
     * The synchronized modifier covers only starting the thread. The thread waits 45 seconds and
     * then, if logged in, fetches the bind list and pushes the device's name once its smp state is
     * 1. An interrupt only cuts the wait short.
     */
    public synchronized void queryBindListAndSetNickName(final ODPInfo dbc) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(45 * 1000);//wait 45 second and get bind list
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "start queryBindListAndSetNickName ...");
                if (eacLoginState == 1) {
                    SharingCamBindList.SharingCamBindListResult result = new SharingCamBindList.SharingCamBindListResult() {
                        @Override
                        public void onSharingCamBindListResult(SharingInfo one) {
                            if (one.getState() == 200) {
                                Log.i(TAG, "queryB...NickName," + one.getData());
                                ODPManager.getmInstance().updateODPAccState(one.getData());
                                updateDBCListAdmin(one.getData());
                                //be obtained the smp state
                                if (dbc.getOdpSmpAccState() == 1) {
                                    setDBCNickName(dbc, dbc.getOdpName());
                                    Log.d(TAG, "query...NickName..." + dbc.getAccInfo().getOdpAcc() + " .." + dbc.getOdpName());
                                }
                            } else {
                                Log.i("query...NickName", "error code," + one.getState() + " " + one.getStateMessage());
                            }
                        }
                    };
                    SharingCamBindList query = new SharingCamBindList(result);
                    query.doExcute(DataInitManager.getmInputData());
                }

            }
        }.start();
    }

    /**
     * Clears and rebuilds the admin list from CameraList as account and group id pairs. If parsing
     * fails partway, the list stays partly filled.
     */
    private synchronized void updateDBCListAdmin(String data) {
        if (mAdminDbcList != null) {
            mAdminDbcList.clear();
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = jsonObject.getJSONArray("CameraList");
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject camera = jsonArray.getJSONObject(i);
                    String cam_account = camera.getString("CamAccount");
                    String dgid = camera.getString("DeviceGroupId");
                    mAdminDbcList.add(new BindODP(cam_account, dgid));
                    Log.i("tst", " == bind DBC:" + cam_account + " dgid:" + dgid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the item, then makes sure a worker is running. A finished thread reference is dropped
     * and a new worker is started.
     */
    public void startSendResultToDBC(CloudAccOpResult one) {
        Log.i(TAG, " startSendResultToDBC === 1");
        if (queue == null) {
            Log.i(TAG, " startSendResultToDBC === 2");
            queue = new ConcurrentLinkedQueue<>();
        }
        queue.offer(one);
        Log.i(TAG, " startSendResultToDBC === 3");
        if (mProcessThread != null && !mProcessThread.isAlive()) {
            mProcessThread = null;
            Log.i(TAG, " startSendResultToDBC === 4");
        }
        if (mProcessThread == null) {
            Log.i(TAG, " startSendResultToDBC === 5");
            mProcessThread = new CloudAccOpResultThread();
            mProcessThread.start();
        }
    }

    /**
     * Does not remove entries. It marks every entry whose account matches, ignoring case, as
     * acknowledged with 0 retries, and the worker removes them on a later pass. Returns -1 only
     * when no queue exists yet, and 1 otherwise even if nothing matched.
     */
    public int removeResultAcc(String acc) {
        int ret = 1;
        if (queue == null) {
            Log.i(TAG, "removeResultAcc:the queue is null...");
            ret = -1;
        } else {
            Iterator<CloudAccOpResult> it = queue.iterator();
            while (it.hasNext()) {
                CloudAccOpResult one = it.next();
                Log.i(TAG, "removeResultAcc:" + one.getOpAccResult());
                if (one.getOpAccResult().equalsIgnoreCase(acc)) {
                    //mark as acknowledged so the sender thread drops it
                    Log.i(TAG, "removeResultAcc. find this one, remove: " + acc);
                    one.setRecivedAck(true);
                    one.setRetryTimes(0);
                }
            }
        }
        return ret;
    }

    /**
     * Periodic entry point. It refreshes the C2C token when needed and re-issues a list query only
     * if its last call returned 0 because EAC was not logged in.
     */
    public void checkCloudDBCTokenAndBindList() {
        getInstance().startCheckC2CToken();
        if (queryBindRet == 0) {
            checkCloudBindList();
        }
        if (querySharedRet == 0) {
            checkCloudSharedList();
        }
    }

    /**
     * Stores 1 when a request was sent and 0 when not logged in.
     */
    public void checkCloudBindList() {
        queryBindRet = queryBindCameraList();
    }

    public void checkCloudSharedList() {
        querySharedRet = querySharedCameraList();
    }

    /**
     * The state is 1 when the bind list was fetched and 0 for any other reply.
     */
    public interface BindCamResult {
        public void onBindCamResult(int state);
    }

    /**
     * The state is 1 when the shared list was fetched and 0 for any other reply.
     */
    public interface SharedCamResult {
        public void onSharedCamResult(int state);
    }

    public interface C2CRegResult {
        public void onC2CRegResult(C2CEvent event);
    }

    /**
     * The state is 1 for C2C_SETUP_DONE and 0 for C2C_SETUP_ERROR.
     */
    public interface C2CLogoutResult {
        public void onC2CLogoutResult(int state);
    }

    /**
     * The argument is 1 after a group was created and 0 on a failed reply or a parse error.
     */
    public interface ICreateDGIDAndGetToken {
        public int onCreateDGIDAndGetToken(int ret);
    }

    /**
     * Works only on the head of the queue, so later items wait until the head is removed. It ends
     * when the queue is empty. For example, an item with 5 retries is sent five times about 2
     * seconds apart and removed on the sixth pass.
     */
    class CloudAccOpResultThread extends Thread {
        @Override
        public void run() {
            super.run();
            if (queue != null) {
                while (!queue.isEmpty()) {
                        Log.i("tst", " CloudAccOpResultThread === 1");
                        CloudAccOpResult one = queue.peek();
                        // Both an acknowledged item and an item with no retries left are dropped
                        // without being sent.
                        if (one.getRetryTimes() == 0 || one.isRecivedAck()) {
                            queue.remove(one);
                            Log.i("tst", " CloudAccOpResultThread === 2");
                        } else {
                            if (one != null) {
                                Log.i("tst", " CloudAccOpResultThread === 3");
                                String smpAcc = one.getOpAccResult();
                                String odpAcc = one.getOpDBCAcc();
                                ODPInfo mDBC = ODPManager.getmInstance().getOneODP(odpAcc);
                                // If the device is not in the local list, the item is dropped at
                                // once, because its credentials are needed to send.
                                if (mDBC == null) {
                                    Log.i("tst", " CloudAccOpResultThread === 4");
                                    Log.i(TAG, "Can't find this DBC:" + odpAcc);
                                    queue.remove(one);
                                } else {
                                    Log.i("tst", " CloudAccOpResultThread === 5");
                                    int type = one.getOpType();
                                    int times = one.getRetryTimes();
                                    // Sends the op type and the affected account to the device
                                    // using its account and local credentials. It then uses up one
                                    // retry whether or not the device receives it.
                                    TcSendCommand.sendChangeAccState(mDBC.getAccInfo().getOdpAcc(), mDBC.getAccInfo().getOdpLocalAcc(), mDBC.getAccInfo().getOdpLocalPwd(), type, smpAcc);
                                    times--;
                                    one.setRetryTimes(times);
                                }
                            }
                        }
                        try {
                            Log.i("tst", " CloudAccOpResultThread === 6");
                            // The pause runs after every pass, including passes that only removed
                            // an item, which spaces out both the resends and the removals.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                }
            } else {
                Log.i(TAG, "the CloudAccOpResult queue is null...");
            }
        }
    }
}
