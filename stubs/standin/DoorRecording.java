package standin;

import java.util.Map;

/**
 * Stand-in part of the door (DoorStandIn, a device, not rebuilt): its cloud recording settings.
 * It tells the recording lengths and the recording expiry it holds (1289, answered with 1296),
 * takes new lengths (1297 → 1298) and starts a free trial (1299 → 1300) for itself and, in the
 * cloud, for the device group of the EAC token it holds; it refuses unless a test allows it.
 */
public class DoorRecording {

    /** The lengths as choice indexes: door button 0-6, motion 0-7, pre-event 0-2, post-event 0-2. */
    public String call = "4", motion = "1", pre = "1", post = "1";
    /** The end of cloud recording it holds (seconds), 0 for none. */
    public long expires;
    /** Whether it grants a free trial (once; only when bound to a group). */
    public boolean trialAllowed;

    DoorRecording(DoorStandIn door) {
        door.on(1289, (r, from) -> DoorStandIn.message(1296, "Expired_time=" + expires, "Call_record_len=" + call,
                "Motion_record_len=" + motion, "Record_pre_len=" + pre, "Post_event_len=" + post));
        door.on(1297, (r, from) -> {
            Map<String, String> v = DoorStandIn.values(r);
            call = v.get("Call_record_len");
            motion = v.get("Motion_record_len");
            pre = v.get("Record_pre_len");
            post = v.get("Post_event_len");
            return door.replyByte(r, 1);
        });
        door.on(1299, (r, from) -> {
            String group = CloudStandIn.get().groupOfToken(door.token);
            boolean ok = trialAllowed && group != null;
            if (ok) {
                trialAllowed = false;
                expires = System.currentTimeMillis() / 1000 + 30 * 86400;
                CloudStandIn.get().setPlan(group, true, expires);
            }
            return door.replyByte(r, ok ? 1 : 2);
        });
    }
}
