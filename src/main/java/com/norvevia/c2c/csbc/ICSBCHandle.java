package com.norvevia.c2c.csbc;

import android.support.annotation.NonNull;

public interface ICSBCHandle {

    /**
     * 註冊回傳資訊Listener並初始化
     *
     * @return 初始化結果
     */
    int initialize(CSBCHandle.InfoCallback callback);

    /**
     * 取得指定C2CUID的CSBC服務訊息
     *
     * @param service 服務類型
     * @param uid 指定C2CUID
     * @return 服務訊息
     */
    int getServiceInfo(@NonNull String service, @NonNull String uid);

    /**
     * 取得指定C2CUID的CSBC服務訊息
     *
     * @param service 服務類型
     * @param uid 指定C2CUID
     * @param groupID 指定groupID，若無可帶null
     * @return 服務訊息
     */
    int getServiceInfo(@NonNull String service, @NonNull String uid, @NonNull String groupID);

    /**
     * 取得指定C2CUID的CSBC服務訊息
     *
     * @param service 服務類型
     * @param uid 指定C2CUID
     * @param groupID 指定groupID，若無可帶null
     * @param note 預留訊息
     * @return 服務訊息
     */
    int getServiceInfo(@NonNull String service, @NonNull String uid, @NonNull String groupID, @NonNull String note);

    /**
     * 註冊Callback
     *
     * @param callback CB介面
     */
    void setInfoCallback(CSBCHandle.InfoCallback callback);

    /**
     * 移除初始化及註冊Callback介面資源
     */
    void deInitialize();

    /**
     * 印出Debug Log
     * @param enable debug模式開關
     */
    void setDebugOn(boolean enable);

}
