package com.obbefen.door.model;

import com.obbefen.door.bean.ODPTimer;

import java.util.HashMap;

/**
 * The running online-detection timers, one per door.
 */
public class ODPTimerMannager {

    private static final ODPTimerMannager mInstance = new ODPTimerMannager();
    private final HashMap<String, ODPTimer> timers = new HashMap<String, ODPTimer>();

    public static ODPTimerMannager getInstance() {
        return mInstance;
    }

    /** Replaces (and cancels) a previous timer of the same door. */
    public synchronized void addODPTimer(ODPTimer timer) {
        removeODPTimer(timer.getOdpID());
        timers.put(timer.getOdpID(), timer);
    }

    public synchronized void removeODPTimer(String odpId) {
        ODPTimer old = timers.remove(odpId);
        if (old != null) {
            old.cancel();
        }
    }
}
