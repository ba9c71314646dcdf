package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud account service (a sign-in service, not rebuilt): one in-memory cloud per
 * process, served to the app through the Robolectric shadows of the web service natives.
 */
public class CloudStandIn {

    private static CloudStandIn instance = new CloudStandIn();

    /** Login e-mail (lower case) to password. */
    private final Map<String, String> passwords = new HashMap<String, String>();

    public static synchronized CloudStandIn get() {
        return instance;
    }

    /** Forgets everything; tests call it before each run. */
    public static synchronized void reset() {
        instance = new CloudStandIn();
    }

    /** True when the account exists, is verified and has this password. */
    public synchronized boolean checkPassword(String email, String password) {
        String pwd = passwords.get(email == null ? null : email.toLowerCase());
        return pwd != null && pwd.equals(password);
    }

    // ---- Door events and clip download quota (logs, issue 6); served by ShadowStreamList ----

    /** Camera account (the door's account before '@') to its events, oldest first, as listed. */
    private final Map<String, List<JSONObject>> doorEvents = new HashMap<String, List<JSONObject>>();
    /** Camera account to the clip downloads left on its plan; none unless set. */
    private final Map<String, Integer> downloadQuota = new HashMap<String, Integer>();

    /**
     * A door reports an event: its code (2 motion, 4 PIR, 5 answered, 6 missed call; 10-13 the
     * same without a clip), its time in seconds, and for an answered call the login e-mail that
     * answered. The cloud keeps its picture and, for the codes with a clip, its clip. Returns the
     * event's session id.
     */
    public synchronized String reportEvent(String doorAccount, int event, long time, String answeredBy)
            throws JSONException {
        String cam = doorAccount.split("@")[0];
        List<JSONObject> list = doorEvents.get(cam);
        if (list == null) {
            doorEvents.put(cam, list = new ArrayList<JSONObject>());
        }
        String session = cam + "-" + list.size();
        list.add(new JSONObject().put("event", event).put("event_time", time).put("cam_account", cam)
                .put("cam_domain", doorAccount.substring(cam.length()).replace("@", ""))
                .put("cam_name", cam).put("session_id", session).put("video_status", event < 10 ? 2 : 0)
                .put("thumb_url", new JSONArray().put("http://127.0.0.1/thumb/" + session + ".jpg").toString())
                .put("message", answeredBy == null ? null : answeredBy.replace('@', '$')));
        return session;
    }

    public synchronized void setDownloadQuota(String camAccount, int count) {
        downloadQuota.put(camAccount, count);
    }

    /** One page (1-based) of a camera's events in [start, end] seconds, newest first; 404 when empty. */
    public synchronized JSONObject eventList(String cam, long start, long end, int limit, int page)
            throws JSONException {
        List<JSONObject> hits = new ArrayList<JSONObject>();
        List<JSONObject> all = doorEvents.get(cam);
        for (int i = all == null ? -1 : all.size() - 1; i >= 0; i--) {
            long time = all.get(i).getLong("event_time");
            if (time >= start && time <= end) {
                hits.add(all.get(i));
            }
        }
        int pages = (hits.size() + limit - 1) / limit;
        if (page < 1 || page > pages) {
            return streamReply(404);
        }
        return streamReply(200).put("event_cnt", hits.size()).put("page_count", pages).put("page_cnt", pages)
                .put("list", new JSONArray(hits.subList((page - 1) * limit, Math.min(page * limit, hits.size()))));
    }

    /** The clip of one event, if it has one; each clip handed out uses one download of the quota. */
    public synchronized JSONObject eventClip(String cam, String session) throws JSONException {
        List<JSONObject> all = doorEvents.get(cam);
        for (int i = 0; all != null && i < all.size(); i++) {
            JSONObject e = all.get(i);
            if (e.getString("session_id").equals(session) && e.getInt("video_status") == 2) {
                downloadQuota.put(cam, Math.max(0, downloadsLeft(cam) - 1));
                return streamReply(200).put("list", new JSONArray().put(new JSONObject()
                        .put("video_url", "http://127.0.0.1/clip/" + session + ".mp4")
                        .put("video_time", String.valueOf(e.getLong("event_time")))
                        .put("runtime", "10").put("event", String.valueOf(e.getInt("event")))));
            }
        }
        return streamReply(404);
    }

    public synchronized int downloadsLeft(String cam) {
        Integer left = downloadQuota.get(cam);
        return left == null ? 0 : left;
    }

    private static JSONObject streamReply(int state) throws JSONException {
        return new JSONObject().put("State", state).put("Description", state == 200 ? "OK" : "Not found");
    }
}
