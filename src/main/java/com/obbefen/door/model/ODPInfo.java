/*
 * Collects a doorbell's identity, connection and call status, subscription and trial flags,
 * firmware update flags for the doorbell and its chimes, and account and version data in one
 * mutable object. Every member is a getter or setter over one field with no logic, so defaults
 * come only from field initializers: tryCount starts at 2, and everything else at 0, false or
 * null. The list, set and version array are stored and returned by reference, so every holder
 * shares one copy.
 */
package com.obbefen.door.model;

import com.obbefen.door.bean.ChimeVerBean;
import com.obbefen.door.bean.ODPAccount;
import com.obbefen.door.bean.ODPFeature;
import com.obbefen.door.bean.ODPSmpAccInfo;

import java.util.ArrayList;
import java.util.HashSet;

public class ODPInfo {
    private int odpIndex;
    private String odpName;
    private String odpMac;
    private int odpLiveStatus;
    private int odpGCMRegStatus;
    private int odpMissedCallNum;
    /**
     * tryCount is the only field with an initializer; a new ODPInfo reports 2 until setTryCount
     * changes it, and no bound is checked.
     */
    private int tryCount = 2;
    private boolean isShowFreeTrial;
    private boolean isShowVersionMismatch;
    /**
     * isFreeTrial, isCloudExpire and isCloudRecording are int codes despite their is-prefix, so
     * callers compare numbers rather than test a boolean; all start at 0.
     */
    private int isFreeTrial;
    private int isCloudExpire;
    private String mDGID;
    private String mAppAccState;
    private String mAdminSmpAcc;
    private int odpSmpAccState;
    private ODPFeature mFeature;
    private ODPAccount accInfo;
    /**
     * This field has no accessor of its own name; isHasUpdateFirmware and setHasUpdateFirmware
     * read and write it.
     */
    private boolean doorbellNewFirmware;
    private boolean chimeNewFirmware;
    /**
     * Null until setChimeVerBean is called; the getter hands back the stored list itself, so
     * adding or removing through it changes this object.
     */
    private ArrayList<ChimeVerBean> chimeVerBean;
    /**
     * As a HashSet, duplicate entries collapse according to ODPSmpAccInfo's equals and hashCode,
     * and iteration order is not fixed.
     */
    private HashSet<ODPSmpAccInfo> mDBCSmpAccList;
    private int versionInfo;
    /**
     * Holds the caller's array as given; editing that array later also changes what
     * getVersionNumber returns.
     */
    private int[] versionNumber;
    private int isCloudRecording;
    /**
     * Stays 0, and the getter returns 0, until setFreeTrialExpire runs.
     */
    private long freeTrialExpire;

    public String getmDGID() {
        return mDGID;
    }

    public void setmDGID(String mDGID) {
        this.mDGID = mDGID;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public int getTryCount() {
        return this.tryCount;
    }

    /**
     * This pair uses a get prefix rather than is, unlike isShowVersionMismatch; both flags start
     * false.
     */
    public void setIsShowFreeTrial(boolean isShow) {
        this.isShowFreeTrial = isShow;
    }

    public boolean getIsShowFreeTrial() {
        return this.isShowFreeTrial;
    }

    public int getIsFreeTrial() {
        return isFreeTrial;
    }

    public void setIsFreeTrial(int isFreeTrial) {
        this.isFreeTrial = isFreeTrial;
    }

    public int getIsCloudExpire() {
        return isCloudExpire;
    }

    public void setIsCloudExpire(int isCloudExpire) {
        this.isCloudExpire = isCloudExpire;
    }

    public String getmAppAccState() {
        return mAppAccState;
    }

    public void setmAppAccState(String mAppAccState) {
        this.mAppAccState = mAppAccState;
    }

    public String getmAdminSmpAcc() {
        return mAdminSmpAcc;
    }

    public void setmAdminSmpAcc(String mAdminSmpAcc) {
        this.mAdminSmpAcc = mAdminSmpAcc;
    }

    public int getOdpSmpAccState() {
        return odpSmpAccState;
    }

    public void setOdpSmpAccState(int odpSmpAccState) {
        this.odpSmpAccState = odpSmpAccState;
    }

    public ArrayList<ChimeVerBean> getChimeVerBean() {
        return chimeVerBean;
    }

    public void setChimeVerBean(ArrayList<ChimeVerBean> chimeVerBean) {
        this.chimeVerBean = chimeVerBean;
    }

    public String getOdpMac() {
        return this.odpMac;
    }

    public void setOdpMac(String mac) {
        this.odpMac = mac;
    }

    /**
     * The chime counterpart of this doorbell flag is isChimeNewFirmware.
     */
    public boolean isHasUpdateFirmware() {
        return this.doorbellNewFirmware;
    }

    public void setHasUpdateFirmware(boolean hasUpdateFirmware) {
        this.doorbellNewFirmware = hasUpdateFirmware;
    }

    public int getOdpMissedCallNum() {
        return this.odpMissedCallNum;
    }

    /**
     * Stores any int, including a negative count; nothing here increments or resets it.
     */
    public void setOdpMissedCallNum(int odpMissedCallNum) {
        this.odpMissedCallNum = odpMissedCallNum;
    }

    public int getOdpGCMRegStatus() {
        return this.odpGCMRegStatus;
    }

    public void setOdpGCMRegStatus(int odpGCMRegStatus) {
        this.odpGCMRegStatus = odpGCMRegStatus;
    }

    public int getOdpIndex() {
        return this.odpIndex;
    }

    public void setOdpIndex(int index) {
        this.odpIndex = index;
    }

    public String getOdpName() {
        return this.odpName;
    }

    public void setOdpName(String name) {
        this.odpName = name;
    }

    public int getOdpLiveStatus() {
        return this.odpLiveStatus;
    }

    public void setOdpLiveStatus(int liveStatus) {
        this.odpLiveStatus = liveStatus;
    }


    public ODPFeature getmFeature() {
        return mFeature;
    }

    public void setmFeature(ODPFeature mFeature) {
        this.mFeature = mFeature;
    }

    public ODPAccount getAccInfo() {
        return accInfo;
    }

    public void setAccInfo(ODPAccount accInfo) {
        this.accInfo = accInfo;
    }

    public boolean isChimeNewFirmware() {
        return chimeNewFirmware;
    }

    public void setChimeNewFirmware(boolean chimeNewFirmware) {
        this.chimeNewFirmware = chimeNewFirmware;
    }

    /**
     * Returns null if setmDBCSmpAccList was never called, so callers that iterate it must check
     * for null first.
     */
    public HashSet<ODPSmpAccInfo> getmDBCSmpAccList() {
        return mDBCSmpAccList;
    }

    public int getVersionInfo() {
        return versionInfo;
    }

    public void setmDBCSmpAccList(HashSet<ODPSmpAccInfo> mDBCSmpAccList) {
        this.mDBCSmpAccList = mDBCSmpAccList;
    }

    /**
     * versionInfo is a single int kept separately from versionNumber; neither setter updates the
     * other.
     */
    public void setVersionInfo(int versionInfo) {
        this.versionInfo = versionInfo;
    }

    public int getIsCloudRecording() {
        return isCloudRecording;
    }

    public void setIsCloudRecording(int isCloudRecording) {
        this.isCloudRecording = isCloudRecording;
    }

    /** The running free trial's end (seconds), as the cloud recording screen last read it. */
    public long getFreeTrialExpire() {
        return freeTrialExpire;
    }

    public void setFreeTrialExpire(long freeTrialExpire) {
        this.freeTrialExpire = freeTrialExpire;
    }

    public int[] getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int[] versionNumber) {
        this.versionNumber = versionNumber;
    }

    public boolean isShowVersionMismatch() {
        return isShowVersionMismatch;
    }

    public void setShowVersionMismatch(boolean showVersionMismatch) {
        isShowVersionMismatch = showVersionMismatch;
    }
}
