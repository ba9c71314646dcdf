package com.renrevia.doorbell.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obbefen.door.model.SystemConfigManager;
import com.obbefen.door.model.TcSendCommand;

/**
 * Fired every 150 s by AlarmManagerUtil while logged in: refreshes the cloud and C2C tokens and
 * lists, and asks each paired door whether it is online.
 */
public class WakeLockReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SystemConfigManager scm = SystemConfigManager.getInstance();
        scm.checkCloudDBCTokenAndBindList();
        scm.startCheckEACToken();
        scm.startCheckSpToken();
        TcSendCommand.detectODPStatus();
    }
}
