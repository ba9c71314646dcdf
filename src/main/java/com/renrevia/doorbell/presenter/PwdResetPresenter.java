/*
 * Holds one shared pwdResetMode and builds three password reset requests: a time query with the
 * client account, a pin check, and the new password. Each send method picks its delivery the same
 * way before queueing on MessageQueueManager, so the mode must be set before sending.
 */
package com.renrevia.doorbell.presenter;

import android.util.Log;

import com.obbefen.door.message.MessageQueueManager;
import com.obbefen.door.message.MessageType;
import com.obbefen.door.message.RequestMessageType;
import com.obbefen.door.model.ODPInfo;

/*
* Sends the commands of the ODP password reset flow,
* directly in mode 0, otherwise as C2C commands to the door.
* */
public class PwdResetPresenter {

    private String TAG  = "PwdResetPresenter";
    /**
     * Lazily created single instance, so the mode set by one caller applies to every later send.
     */
    private static PwdResetPresenter mInstance = null;
    /**
     * Stays 0 until setPwdResetMode is called; any nonzero value selects type 3 with peer
     * credentials.
     */
    private int pwdResetMode;

    private PwdResetPresenter(){};

    public static PwdResetPresenter getInstance() {
        if (mInstance == null) {
            mInstance =new PwdResetPresenter();
        }
        return mInstance;
    }

    public  int getPwdResetMode() {
        return pwdResetMode;
    }

    public  void setPwdResetMode(int pwdResetMode) {
        this.pwdResetMode = pwdResetMode;
    }

    public void sendGetODPTime(ODPInfo doorInfo, String smpAcc)
    {
        RequestMessageType sendOneMsg = new RequestMessageType();
        // Mode 0 sends type 2 with no peer info, and no target IP is set here.
        if(pwdResetMode == 0) {
            sendOneMsg.setType(2);
        }
        else {
            if (doorInfo != null) {
                // The peer id, login account and password all come from the door's stored account
                // info.
                MessageType.C2CAccountInfo one = new MessageType.C2CAccountInfo();
                one.peerId = doorInfo.getAccInfo().getOdpAcc();
                one.loginAccount = doorInfo.getAccInfo().getOdpLocalAcc();
                one.loginPassword = doorInfo.getAccInfo().getOdpLocalPwd();
                sendOneMsg.setType(3);
                sendOneMsg.setPeerAccountInfo(one);
            } else {
                // A null doorInfo matters only outside mode 0; the request is logged and nothing
                // is queued.
                Log.d(TAG, "sendGetODPTime. doorInfo is null, can't send C2C command.");
                return;
            }
        }

        // Request 775 carries only the client account.
        sendOneMsg.updateMessage((short) 775,new String[]{
                "SMP_account="+smpAcc});

        MessageQueueManager.getInstance().addMessage(sendOneMsg);
    }

    public void sendCheckODPPinCode(ODPInfo doorInfo,String pinCode, String smpAcc)
    {
        RequestMessageType sendOneMsg = new RequestMessageType();
        if(pwdResetMode == 0) {
            sendOneMsg.setType(2);
        }
        else {
            if (doorInfo != null) {
                MessageType.C2CAccountInfo one = new MessageType.C2CAccountInfo();
                one.peerId = doorInfo.getAccInfo().getOdpAcc();
                one.loginAccount = doorInfo.getAccInfo().getOdpLocalAcc();
                one.loginPassword = doorInfo.getAccInfo().getOdpLocalPwd();

                sendOneMsg.setType(3);
                sendOneMsg.setPeerAccountInfo(one);
            } else {
                Log.d(TAG, "sendCheckODPPinCode. doorInfo is null, can't send C2C command.");
                return;
            }
        }

        // The pin code goes in as BACKDOOR_password alongside the client account.
        sendOneMsg.updateMessage((short) 777,new String[]{
                "BACKDOOR_password="+pinCode,
                "SMP_account="+smpAcc});

        MessageQueueManager.getInstance().addMessage(sendOneMsg);
    }

    public void sendResetODPPwd(ODPInfo doorInfo,String pwd)
    {
        RequestMessageType sendOneMsg = new RequestMessageType();
        if(pwdResetMode == 0) {
            sendOneMsg.setType(2);
        }
        else {
            if (doorInfo != null) {
                MessageType.C2CAccountInfo one = new MessageType.C2CAccountInfo();
                one.peerId = doorInfo.getAccInfo().getOdpAcc();
                one.loginAccount = doorInfo.getAccInfo().getOdpLocalAcc();
                one.loginPassword = doorInfo.getAccInfo().getOdpLocalPwd();

                sendOneMsg.setType(3);
                sendOneMsg.setPeerAccountInfo(one);
            } else {
                Log.d(TAG, "sendResetODPPwd. doorInfo is null, can't send C2C command.");
                return;
            }
        }

        // Only the new password is sent, with no account field, unlike the other two requests.
        sendOneMsg.updateMessage((short) 779,new String[]{
                "ODP_new_password="+pwd});

        MessageQueueManager.getInstance().addMessage(sendOneMsg);
    }
}
