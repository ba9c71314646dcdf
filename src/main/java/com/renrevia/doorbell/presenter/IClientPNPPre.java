package com.renrevia.doorbell.presenter;

import com.obbefen.door.bean.ReceivedODPEvent;

/*
Client pairing process: search the ODPs, send the AUTH to them one by one,
then add the own account to the authenticated ODP.
 */

public interface IClientPNPPre {

    void startPNP(String odpPwd, String smpAcc, String smpPwd);

    void stopPNP();

    void onReciveEvent(ReceivedODPEvent one);

}
