package standin;

import com.obbefen.door.message.DataConversion;
import com.obbefen.door.message.ReceivedMessageType;
import com.obbefen.door.message.RequestMessageType;
import com.renrevia.doorbell.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in part of the door (DoorStandIn, a device, not rebuilt): its Wi-Fi chimes and how a new
 * one is set up, its settings (features, quiet time), and its and its chimes' firmware. It answers
 * from its own state; a chime in setup mode answers on the LAN with its own MAC.
 */
public class DoorChimes {

    /** One chime box: its MAC (12 hex digits), name, Wi-Fi and firmware. */
    public static class Chime {
        public final String mac;
        public String name, ssid, version = "1.0.0";

        public Chime(String mac) {
            this.mac = mac;
        }
    }

    private final DoorStandIn door;
    /** The home Wi-Fi the door is on. */
    public String ssid = "HomeNet", ssidPassword = "home-pass";
    public final List<Chime> chimes = new ArrayList<Chime>();
    /** A chime powered on in setup mode on the LAN, or null. */
    public Chime inSetup;
    /** Its last try to join the home Wi-Fi: "1" joined, "2" wrong password, "3" no such network. */
    private String joinResult;
    private Chime joined;
    /** The door's settings, as it reports them (1282) and takes them (1283, 1303). */
    public final Map<String, String> settings = new LinkedHashMap<String, String>();
    public String firmware = "1.0.0";
    /** Firmware newer than its own that the door has heard of (null: none), its notes, whether its image is broken or cannot be downloaded. */
    public String newFirmware, notes;
    public boolean broken, noDownload;
    /** Chime firmware newer than the chimes' own (null: none) and its notes. */
    public String newChimeFirmware, chimeNotes;
    /** How long installing firmware takes. */
    public long installMs = 300;
    private boolean installing;

    DoorChimes(DoorStandIn door) {
        this.door = door;
        for (String k : new String[]{"RX_gain=5", "TX_gain=5", "V_Resolution=2", "V_FrameRate=15", "V_Brightness=50",
                "V_Contras=50", "V_Hue=50", "V_Saturation=50", "V_Sharpness=50", "V_Flip=0", "V_Mirror=0",
                "V_Motion Detection=1", "V_PIR=1", "V_AEtargetY=50", "Time_Zone=GMT-08:00", "V_MotionSensitivity=2",
                "Quitetime_item=0", "DST_enable=0", "Ring_time=3"}) {
            settings.put(k.substring(0, k.indexOf('=')), k.substring(k.indexOf('=') + 1));
        }
        door.on(2561, (r, from) -> inSetup == null || !Utils.Stringinsert(door.mac, ':').equalsIgnoreCase(DoorStandIn.values(r).get("ODP_MAC_ADDRES"))
                ? null : fromChime(2562, inSetup.mac, "SEARCH_ACK=" + (find(inSetup.mac) != null ? 1 : 0)));
        door.on(2565, this::setWifi);
        door.on(2584, this::pairingResult);
        door.on(2586, (r, from) -> chimeList());
        door.on(2588, (r, from) -> chimeVersion(find(DoorStandIn.values(r).get("CHIMEBOX_MAC"))));
        door.on(2590, (r, from) -> bytes(2591, log(newChimeFirmware, chimeNotes)));
        door.on(2592, (r, from) -> updateChimes(DoorStandIn.values(r).get("CHIMEBOX_MAC")));
        door.on(1281, (r, from) -> {
            List<String> all = new ArrayList<String>();
            settings.forEach((k, v) -> all.add(k + "=" + v));
            all.add("SSID=" + ssid);
            all.add("SSID_PSWD=" + ssidPassword);
            return door.reply(r, all.toArray(new String[0]));
        });
        door.on(1283, this::setSettings);
        door.on(1303, this::setSettings);
        door.on(1539, (r, from) -> door.replyByte(r, newFirmware == null ? 1 : 2));
        door.on(1541, this::updateFirmware);
        door.on(1543, (r, from) -> bytes(1544, log(newFirmware, notes)));
    }

    /** The door hears of new firmware and tells its phones (1545, updateType 0). */
    public void offerFirmware(String version, String notes, boolean broken) {
        newFirmware = version;
        this.notes = notes;
        this.broken = broken;
        for (String acc : door.accounts) {
            door.send(acc, DoorStandIn.message(1545, "updateType=0"));
        }
    }

    private Chime find(String mac) {
        for (Chime one : chimes) {
            if (one.mac.equalsIgnoreCase(mac.replace(":", ""))) {
                return one;
            }
        }
        return null;
    }

    /** A message of key=value strings from a chime: it carries that chime's MAC. */
    private static RequestMessageType fromChime(int cmd, final String chimeMac, String... fields) {
        RequestMessageType msg = new RequestMessageType() {
            @Override
            public void setServerMac(String ignored) {
                super.setServerMac(chimeMac);
            }
        };
        msg.updateMessage((short) cmd, fields.length == 0 ? null : fields);
        return msg;
    }

    private static RequestMessageType bytes(int cmd, byte[] data) {
        RequestMessageType msg = new RequestMessageType();
        msg.updateMessageDatasNoLength((short) cmd, data);
        return msg;
    }

    /** A change log as the phones read it: version, date and notes, each after its length, then push and policy. */
    private static byte[] log(String version, String notes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String one : new String[]{version == null ? "" : version, "2026-12-01", notes == null ? "" : notes}) {
            byte[] b = DataConversion.StringToUTF8Byte(one);
            out.write(b.length);
            out.write(b, 0, b.length);
        }
        out.write(1);
        out.write(0);
        return out.toByteArray();
    }

    /** 2565 to the chime in setup: it takes its name and tries to join that network with that password (a moment's work). */
    private RequestMessageType setWifi(ReceivedMessageType r, String from) {
        if (inSetup == null) {
            return null;
        }
        DoorStandIn.sleep(100);
        Map<String, String> v = DoorStandIn.values(r);
        joinResult = !ssid.equals(v.get("SSID")) ? "3" : ssidPassword.equals(v.get("SSID_PSWD")) ? "1" : "2";
        RequestMessageType ack = fromChime(2566, inSetup.mac);
        if ("1".equals(joinResult)) {
            inSetup.name = v.get("ChimeBOX_name");
            inSetup.ssid = ssid;
            chimes.remove(find(inSetup.mac));
            chimes.add(inSetup);
            joined = inSetup;
            inSetup = null;
        }
        return ack;
    }

    /** 2584: over C2C the door tells that the chime joined it; on the LAN a chime still in setup tells why it did not. */
    private RequestMessageType pairingResult(ReceivedMessageType r, String from) {
        if (from != null && joined != null) {
            joined = null;
            return DoorStandIn.message(2571, "PARING_RESULT=1");
        }
        return from == null && inSetup != null && joinResult != null ? fromChime(2571, inSetup.mac, "PARING_RESULT=" + joinResult) : null;
    }

    /** 2587: the count, then per chime its MAC, name (after its length), status and 2 when it has new firmware, else 1. */
    private RequestMessageType chimeList() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(chimes.size());
        for (Chime one : chimes) {
            for (int i = 0; i < 12; i += 2) {
                out.write(Integer.parseInt(one.mac.substring(i, i + 2), 16));
            }
            byte[] name = DataConversion.StringToUTF8Byte(one.name);
            out.write(name.length);
            out.write(name, 0, name.length);
            out.write(1);
            out.write(hasNew(one) ? 2 : 1);
        }
        return bytes(2587, out.toByteArray());
    }

    private boolean hasNew(Chime one) {
        return newChimeFirmware != null && !newChimeFirmware.equals(one.version);
    }

    private RequestMessageType chimeVersion(Chime one) {
        return one == null ? null : DoorStandIn.message(2589, "CHIMEBOX_version=" + one.version, "CHIMEBOX_IP=127.0.0." + (2 + chimes.indexOf(one)),
                "CHIMEBOX_MAC=" + Utils.Stringinsert(one.mac.toLowerCase(), ':'), "SSID=" + one.ssid, "Wifi_signal=72",
                "Update_version=" + (hasNew(one) ? 2 : 1));
    }

    /** 2592: the chime with that MAC, or every chime for 00:00:00:00:00:00, takes the new chime firmware. */
    private RequestMessageType updateChimes(String mac) {
        for (Chime one : chimes) {
            if (hasNew(one) && ("00:00:00:00:00:00".equals(mac) || one == find(mac))) {
                one.version = newChimeFirmware;
            }
        }
        return bytes(2593, new byte[]{1});
    }

    /** 1283 (all settings) and 1303 (quiet time): taken when the quiet time is one of the 12 choices. */
    private RequestMessageType setSettings(ReceivedMessageType r, String from) {
        Map<String, String> v = DoorStandIn.values(r);
        boolean ok = v.get("Quitetime_item") != null && v.get("Quitetime_item").matches("[0-9]|1[01]");
        if (ok) {
            settings.putAll(v);
        }
        return door.replyByte(r, ok ? 1 : 2);
    }

    /** 1541: 1 and the install starts (then 6 done, 5 failed or 3 not downloaded), 2 while installing, 6 with nothing newer. */
    private RequestMessageType updateFirmware(ReceivedMessageType r, final String from) {
        if (installing || newFirmware == null) {
            return door.replyByte(r, installing ? 2 : 6);
        }
        installing = true;
        new Thread(() -> {
            DoorStandIn.sleep(installMs);
            synchronized (door) {
                installing = false;
                if (!broken && !noDownload) {
                    firmware = newFirmware;
                    newFirmware = null;
                }
                door.send(from, door.replyByte(r, noDownload ? 3 : broken ? 5 : 6));
            }
        }, "door-install").start();
        return door.replyByte(r, 1);
    }
}
