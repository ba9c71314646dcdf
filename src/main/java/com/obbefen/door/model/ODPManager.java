package com.obbefen.door.model;

import android.content.Context;

import com.obbefen.door.bean.ODPAccount;
import com.renrevia.doorbell.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The paired doors, in pairing order; a door's index is its position in the list. The list is kept
 * in SharedPreferences, so paired doors survive a restart of the app.
 */
public class ODPManager {

    private static final String PREFS = "obbefen_odp.reg";
    private static ODPManager mInstance = new ODPManager();
    private final ArrayList<ODPInfo> list = new ArrayList<ODPInfo>();
    private Context context;

    public static ODPManager getmInstance() {
        return mInstance;
    }

    /** Reads the saved doors; the application calls it at start. */
    public synchronized void load(Context ctx) {
        context = ctx;
        list.clear();
        try {
            JSONArray all = new JSONArray(ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("doors", "[]"));
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                ODPInfo one = new ODPInfo();
                one.setOdpName(o.optString("name"));
                one.setOdpMac(o.optString("mac"));
                one.setAccInfo(new ODPAccount(o.optString("acc"), o.optString("pwd"), o.optString("localAcc"), o.optString("localPwd")));
                one.setOdpIndex(i);
                list.add(one);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Saves the doors' names, MACs and logins. */
    public synchronized void save() {
        JSONArray all = new JSONArray();
        try {
            for (ODPInfo one : list) {
                ODPAccount a = one.getAccInfo();
                all.put(new JSONObject().put("name", one.getOdpName()).put("mac", one.getOdpMac()).put("acc", a.getOdpAcc())
                        .put("pwd", a.getOdpPwd()).put("localAcc", a.getOdpLocalAcc()).put("localPwd", a.getOdpLocalPwd()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("doors", all.toString()).commit();
    }

    /** Adds a paired door at the end (or replaces the one with the same C2C account) and saves. */
    public synchronized void addODP(ODPInfo one) {
        ODPInfo old = getOneODP(one.getAccInfo().getOdpAcc());
        int index = old == null ? list.size() : old.getOdpIndex();
        one.setOdpIndex(index);
        if (old == null) {
            list.add(one);
        } else {
            list.set(index, one);
        }
        save();
    }

    /** The door with this C2C account (peer id), or null. */
    public synchronized ODPInfo getOneODP(String peerId) {
        for (ODPInfo one : list) {
            if (one.getAccInfo().getOdpAcc().equalsIgnoreCase(peerId)) {
                return one;
            }
        }
        return null;
    }

    public synchronized ODPInfo getOneODP(int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** The door whose account before '@' is this cloud camera account, or null. */
    public synchronized ODPInfo getOneODPPreName(String camAccount) {
        for (ODPInfo one : list) {
            if (Utils.getPreString(one.getAccInfo().getOdpAcc()).equalsIgnoreCase(camAccount)) {
                return one;
            }
        }
        return null;
    }

    /** From the cloud bind list: doors bound to this account are admin (1) with their group. */
    public synchronized void updateODPAccState(String bindList) {
        try {
            JSONArray cams = new JSONObject(bindList).getJSONArray("CameraList");
            for (ODPInfo one : list) {
                one.setOdpSmpAccState(0);
                for (int i = 0; i < cams.length(); i++) {
                    JSONObject cam = cams.getJSONObject(i);
                    if (Utils.getPreString(one.getAccInfo().getOdpAcc()).equalsIgnoreCase(cam.getString("CamAccount"))) {
                        one.setOdpSmpAccState(1);
                        one.setmDGID(cam.getString("DeviceGroupId"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized int getODPNum() {
        return list.size();
    }

    public ArrayList<ODPInfo> getAllODPList() {
        return list;
    }

    /** True when a door or one of its chimes has new firmware. */
    public synchronized boolean getUpdateFlag() {
        for (ODPInfo one : list) {
            if (one.isHasUpdateFirmware() || one.isChimeNewFirmware()) {
                return true;
            }
        }
        return false;
    }
}
