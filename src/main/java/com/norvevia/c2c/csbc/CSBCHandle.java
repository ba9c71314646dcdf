/*
 * CSBCHandle is a lazily created shared instance that wraps a native CSBC library for requesting
 * service information by user ID. initialize registers an InfoCallback and marks the handle
 * initialized under the instance lock before calling native init. Each getServiceInfo overload
 * fills a missing group or note with the literal string "null", validates the arguments, sets the
 * user ID natively, then asks for the service and returns the native request id. The private
 * callback method forwards InfoCB objects to the registered InfoCallback. InfoCB carries those
 * results, including a ServiceAddressGroup of at most three address and port pairs.
 */
package com.norvevia.c2c.csbc;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

public class CSBCHandle implements ICSBCHandle {

    private static final String TAG = CSBCHandle.class.getSimpleName();

    public static final String VERSION = "1.0.1" ;
    public static final int BUILD = 1000001 ;

    public static final int CSBC_TIMEOUT      = 1 ;
    public static final int CSBC_NOTFOUND_REQ = 2 ;

    public static final String SERVICE_OTA = "ota";
    public static final String SERVICE_CVR = "cvr";
    public static final String SERVICE_CVR_EVENT = "cvrevent";
    public static final String SERVICE_STREAMING_LIST = "streaminglist";
    public static final String SERVICE_ABCBACKEND = "abcbackend";

    /**
     * Shared instance, created on the first getInstance call and reused by every later call.
     */
    private static CSBCHandle mCSBCHandle;
    private InfoCallback mInfoCallback;
    /**
     * Read and written only inside synchronized (this) blocks in initialize and deInitialize.
     */
    private boolean isInitialized = false;


    private CSBCHandle() {
    }

    public static CSBCHandle getInstance() {
        if (mCSBCHandle == null) {
            mCSBCHandle = new CSBCHandle();
        }
        return mCSBCHandle;
    }

    /**
     * 註冊回傳資訊Listener並初始化，已初始化時回傳-1
     *
     * @return 初始化結果
     */
    public int initialize(InfoCallback callback) {
        synchronized (this) {
            if (isInitialized) {
                // A second initialize without an intervening deInitialize returns -1 and leaves
                // the existing callback in place.
                return -1;
            }

            // 註冊回傳抓取資訊Listener
            mInfoCallback = callback;

            // A null callback is accepted with only a warning; results are then dropped until
            // setInfoCallback supplies one.
            if (callback == null) {
                Log.w(TAG, "CSBC: InfoCallback is null");
            }

            // The flag is set before native init runs, so a failing _initialize still makes later
            // initialize calls return -1 until deInitialize.
            isInitialized = true;
            return _initialize();
        }
    }

    /**
     * 取得指定C2CUID的CSBC服務訊息
     *
     * @param service 服務類型
     * @param uid 指定C2CUID
     * @return 服務訊息
     */
    public int getServiceInfo(@NonNull String service, @NonNull String uid ) {
        // The placeholder is the four-character string "null", not a Java null, so it passes the
        // null checks in the four-argument overload.
        return getServiceInfo(service, uid, "null", "null");
    }

    /**
     * 取得指定C2CUID的CSBC服務訊息
     *
     * @param service 服務類型
     * @param userid 指定userid
     * @param groupID 指定groupID，若無可帶null
     * @return 服務訊息
     */
    public int getServiceInfo(@NonNull String service, @NonNull String userid, @NonNull String groupID) {
        // TextUtils.isEmpty treats null and "" alike. For example, ("ota", "u1", "") becomes
        // ("ota", "u1", "null", "null"), and ("ota", "u1", "g7") becomes ("ota", "u1", "g7",
        // "null").
        if (TextUtils.isEmpty(groupID)) {
            return getServiceInfo(service, userid, "null","null");
        } else {
            return getServiceInfo(service, userid, groupID,"null");
        }
    }

    /**
     * 取得指定C2CUID的CSBC服務訊息
     *
     * @param service 服務類型
     * @param userID 指定userID
     * @param groupID 指定groupID，若無可帶null
     * @param note 預留訊息
     * @return 服務訊息
     */
    public int getServiceInfo(@NonNull String service, @NonNull String userID, @NonNull String groupID, @NonNull String note) {
        // All four checks run before any native call, so a null argument throws
        // NullPointerException with its message and the native user ID is left unchanged. The user
        // ID is set natively first, then the service request is made.
        validateNotNull(userID, "CSBC: C2CUid is null");
        validateNotNull(service, "CSBC: getServiceInfo >> service is null.");
        validateNotNull(groupID, "CSBC: getServiceInfo >> groupId is null.");
        validateNotNull(note, "CSBC: getServiceInfo >> extra is null.");

        // 先設定c2cuid
        _setC2CUID(userID);

        // 取得指定C2C的服務訊息
        int reqId = _getServiceInfo(service, userID, groupID, note);
        // The log line includes the request id, so a request can be matched with the InfoCB that
        // later arrives for it.
        Log.i(TAG, "CSBC: get service info (" + reqId + "), " + "service=" +
                service + " uid=" + userID + " group=" + groupID + " extra=" + note);

        return reqId;
    }

    /**
     * Throws instead of returning a status, so callers get an unchecked exception for null input.
     */
    private void validateNotNull(String param, String errorMsg) {
        if (param == null) {
            throw new NullPointerException(errorMsg);
        }
    }

    /**
     * 註冊Callback
     *
     * @param callback CB介面
     */
    public void setInfoCallback(InfoCallback callback) {
        // Replaces the callback at any time, without the lock, even before initialize or after
        // deInitialize.
        mInfoCallback = callback;
    }

    /**
     * 移除初始化及註冊Callback介面資源
     */
    public void deInitialize() {
        synchronized (this) {
            // Does nothing when not initialized. It keeps mInfoCallback, so callbacks still reach
            // it until another one is set.
            if (isInitialized) {
                isInitialized = false;
                _deInitialize();
                Log.i(TAG, "CSBC: deInitialized");
            }
        }
    }

    /**
     * 印出Debug Log
     *
     * @param enable debug模式開關
     */
    public void setDebugOn(boolean enable) {
        _setDebugOn(enable);
    }

    /**
     * Only an InfoCB sender is forwarded, and value is ignored. With no callback registered, the
     * result is discarded silently.
     */
    private void callback(Object sender, Object value) {
        if (sender instanceof CSBCHandle.InfoCB) {
            CSBCHandle.InfoCB info = (CSBCHandle.InfoCB) sender;
            if (mInfoCallback != null) {
                mInfoCallback.onInfoCallback(info);
            }
        }

    }

    private native int _initialize();

    private native int _getServiceInfo(String service, String uid, String group, String note);

    private native int _setC2CUID(String uid);

    private native void _deInitialize();

    private native void _setDebugOn(boolean enable);

    public interface InfoCallback{
        void onInfoCallback(InfoCB csbc);
    }

    public static class ServiceAddress {
        private String address;
        private int port;

        /**
         * Defaults to an empty address and port 0, so the slots in a new group never hold a null
         * address.
         */
        ServiceAddress() {
            setAddress("");
            setPort(0);
        }

        ServiceAddress(String ip,int port){
            setAddress(ip);
            setPort(port);
        }

        public String getAddress() {
            // The field can still be null, because ServiceAddressGroup.setAddress writes it
            // directly; this getter normalizes it to "" on read.
            if(address==null){
                address = "";
            }
            return address;
        }

        void setAddress(String address) {
            if(address==null){
                this.address="";
            }else{
                this.address = address;
            }
        }

        public int getPort() {
            return port;
        }

        void setPort(int port) {
            // Negative ports are clamped to 0, and there is no upper bound.
            if(port<0){
                this.port = 0;
            }else{
                this.port = port;
            }
        }
    }

    public static class ServiceAddressGroup {
        /**
         * Fixed capacity. getServiceAddress, setAddress and setPort throw
         * ArrayIndexOutOfBoundsException for an index outside 0 to 2.
         */
        public static final int MAX_SERVICE_SIZE = 3;
        ServiceAddress[] service;
        int addressNumber;

        public ServiceAddressGroup() {
            // Every slot is filled up front, so getServiceAddress never returns null for a valid
            // index.
            service = new ServiceAddress[MAX_SERVICE_SIZE];
            for (int i = 0; i < service.length;i++) {
                service[i] = new ServiceAddress();
            }
        }

        public int getAddressNumber() {
            return addressNumber;
        }
        public ServiceAddress getServiceAddress(int index){
            return service[index];
        }
        /**
         * Writes the fields directly, bypassing ServiceAddress's setters, so a null ip or a
         * negative port is stored as given.
         */
        public void setAddress(int index,String ip){
            this.service[index].address = ip;
        }
        public void setPort(int index,int port){
            this.service[index].port = port;
        }
        /**
         * The count is not checked against MAX_SERVICE_SIZE or against how many slots were filled.
         */
        public void setAddressNumber(int num){
            this.addressNumber = num;
        }

    }

    /**
     * Plain result holder. Its setters do no validation, and address may be null, which toString
     * reports rather than failing on.
     */
    public static class InfoCB {
        String userId;
        int expiresIn;
        String token;
        String serviceName;
        int errorCode;
        int responseCode;
        String extraMsg;
        ServiceAddressGroup address;
        int callbackEvent;
        int noticeEvent;
        String deviceGroup;

        public void setCallbackEvent(int event){
            callbackEvent = event;
        }

        public int getCallbackEvent(){
            return callbackEvent;
        }

        public void setNoticeEvent(int event){
            noticeEvent = event;
        }

        public int getNoticeEvent(){
            return noticeEvent;
        }

        public void setErrorCode(int ec) {
            errorCode = ec;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setResponseCode(int rc) {
            responseCode = rc;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public void setServiceName(String name) {
            serviceName = name;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setAddress(ServiceAddressGroup addrGr){
            this.address = addrGr;
        }

        public ServiceAddressGroup getAddress(){
            return this.address;
        }

        public void setExpiresIn(int expIn){
            this.expiresIn = expIn;
        }

        public int getExpiresIn(){
            return this.expiresIn;
        }

        public void setUserId(String id){
            this.userId = id;
        }
        public String getUserId(){
            return this.userId;
        }

        public void setToken(String token){
            this.token = token;
        }

        public String getToken(){
            return this.token;
        }

        public void setExtraMessage(String msg){
            this.extraMsg = msg;
        }

        public String getExtraMessage(){
            return this.extraMsg;
        }

        public void setDeviceGroup(String deviceGroup){
            this.deviceGroup = deviceGroup;
        }

        public String getDeviceGroup(){
            return this.deviceGroup;
        }

        public String toString(){
            String s = "";
            s += "callbackEvent=" + this.callbackEvent;
            s += " responseCode=" + this.responseCode;
            s += " serviceName=" + this.serviceName;

            ServiceAddressGroup serviceAddressGroup = this.getAddress();
            if (serviceAddressGroup != null) {
                int addressCount = serviceAddressGroup.addressNumber;
                if(addressCount!=0){
                    s += " addrNum=" + addressCount;
                    // The loop is bounded by both the count and the array length. For example,
                    // addressNumber 5 prints only address[0] to address[2].
                    for (int i = 0; i < addressCount && i < serviceAddressGroup.service.length; i++){
                        String addr = serviceAddressGroup.service[i].address;
                        int port = serviceAddressGroup.service[i].port;
                        s += (" address["+i+"]="+addr);
                        s += (" port["+i+"]="+port);
                    }
                }else{
                    s += " addrNum=0";
                }
            }
            else {
                s += " serviceAddressGroup is null";
            }
            s += " expiresIn=" + this.expiresIn;
            s += " userId=" + this.userId;
            s += " token=" + this.token;
            s += " extraMsg=" + this.extraMsg;
            return s;
        }
    }

    public interface CBEvent {
        int ERROR = 0;
        int REQ_DONE = 1;
        int NOTICE = 2;
    }
}
