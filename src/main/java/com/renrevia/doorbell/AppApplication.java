package com.renrevia.doorbell;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.message.MessageQueueManager;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.ODPTimerMannager;
import com.obbefen.door.model.SystemConfigManager;
import com.obbefen.door.model.TcSendEvent;
import com.renrevia.doorbell.utils.PPEventProcess;
import com.ypy.eventbus.EventBus;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The app's process: keeps itself as the app-wide Context, creates the app's singletons (the
 * paired doors, the C2C link, the message queue and the one PPEventProcess that handles what the
 * doors send) and holds the PnP encryption map of the chimes being set up.
 */
public class AppApplication extends Application {

    private static AppApplication instance;
    private static HashMap<String, Integer> pnpEncryptMap = new HashMap<String, Integer>();

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ODPManager.getmInstance().load(this);
        SystemConfigManager.getInstance();
        MessageQueueManager.getInstance().setPPEventProcess(new PPEventProcess(this, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onDoorEvent(msg);
            }
        }));
    }

    /**
     * What PPEventProcess reports: 5001 a door answered the online detection, 4000 a door has new
     * firmware, 1000/2000/2001 a door's alert (motion, PIR, message) for the user.
     */
    private void onDoorEvent(Message msg) {
        if (msg.what == 5001 || msg.what == 4000) {
            String peerId = ((ReceivedC2CEvent) msg.obj).getPeerId();
            ODPInfo door = ODPManager.getmInstance().getOneODP(peerId);
            if (door != null && msg.what == 5001) {
                ODPTimerMannager.getInstance().removeODPTimer(peerId);
                door.setOdpLiveStatus(1);
            } else if (door != null) {
                door.setHasUpdateFirmware(true);
                EventBus.getDefault().post(TcSendEvent.createSubEvent("UpdateFirmwareEvent"));
            }
        } else if (msg.what == 1000 || msg.what == 2000 || msg.what == 2001) {
            String[] alert = (String[]) msg.obj;
            Toast.makeText(this, TextUtils.join(" ", Arrays.copyOf(alert, alert.length - 1)), Toast.LENGTH_LONG).show();
        }
    }

    public static HashMap<String, Integer> getPnpEncryptMap() {
        return pnpEncryptMap;
    }

    public static void setPnpEncryptMap(HashMap<String, Integer> map) {
        pnpEncryptMap = map == null ? new HashMap<String, Integer>() : map;
    }
}
