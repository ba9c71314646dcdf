/*
 * Callbacks the pairing presenter uses to report failure codes or success account data.
 */
package com.renrevia.doorbell.presenter;

public interface IClientPNPView {
    void notifyPNPfailed(int errorCode,String catchId);

    void notifyPNPSucces(byte[] reservedData,String odpAcc, String odpLocalAcc, String odpLocalPwd, String accState, String accAdmin);
}
