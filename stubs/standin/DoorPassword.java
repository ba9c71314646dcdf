package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in of the door's password commands (part of the door stand-in, not rebuilt), over C2C and
 * the LAN alike: 773 changes the system password when the old one is right; 775 tells the door's
 * time (its MAC is in every reply's head); 777 checks a back-door PIN, which the maker derives
 * from the door's MAC and day (as its support would, from the e-mailed time and MAC); 779 sets a
 * new system password, once a right PIN has been given.
 */
public class DoorPassword {
    private boolean pinAccepted;

    public DoorPassword(DoorStandIn door) {
        door.on(773, (r, from) -> {
            Map<String, String> v = DoorStandIn.values(r);
            boolean ok = door.systemPassword.equals(v.get("ODP_OLD_system_password"));
            if (ok) {
                door.systemPassword = v.get("ODP_NEW_system_password");
            }
            return door.replyByte(r, ok ? 1 : 2);
        });
        door.on(775, (r, from) -> door.reply(r, "TIME_NOW=" + now()));
        door.on(777, (r, from) -> {
            pinAccepted = pin(door.mac, now()).equals(DoorStandIn.values(r).get("BACKDOOR_password"));
            return door.replyByte(r, pinAccepted ? 1 : 2);
        });
        door.on(779, (r, from) -> {
            String pwd = DoorStandIn.values(r).get("ODP_new_password");
            boolean ok = pinAccepted && pwd != null && !pwd.isEmpty();
            if (ok) {
                door.systemPassword = pwd;
                pinAccepted = false;
            }
            return door.replyByte(r, ok ? 1 : 2);
        });
    }

    /** The door's clock, as TIME_NOW tells it. */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The maker's back-door PIN for a door: six digits from its MAC and the day of its time. */
    public static String pin(String mac, String time) {
        return String.format(Locale.US, "%06d", Math.floorMod((mac.replace(":", "").toUpperCase(Locale.US) + time.substring(0, 10)).hashCode(), 1000000));
    }
}
