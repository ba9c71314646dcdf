package standin;

import com.obbefen.door.BuildConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in of the cloud account service (a sign-in service, not rebuilt): one in-memory cloud per
 * process, served to the app through the Robolectric shadows of the web service natives
 * (ShadowEacSharing, ...). Each request and reply is the JSON object those natives carry; every
 * reply has an int "State" (200 = done) and a string "Description". Accounts are login e-mails,
 * in any case. Each area keeps its state and requests together in its own block below.
 */
public class CloudStandIn {

    private static CloudStandIn instance = new CloudStandIn();

    private final Random random = new Random();
    private static int lastId;

    public static synchronized CloudStandIn get() {
        return instance;
    }

    /** Forgets everything; tests call it before each run. */
    public static synchronized void reset() {
        instance = new CloudStandIn();
    }

    /** A reply: State, Description, then key and value pairs. */
    static JSONObject reply(int state, String description, Object... keyValues) {
        try {
            return obj(keyValues).put("State", state).put("Description", description);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** An object of key and value pairs. */
    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    private static String account(JSONObject request) {
        return key(request.optString("Account"));
    }

    // ---- Accounts: sign-up with a mailed code, login, forgot and reset, change password ----

    /** Verified accounts: e-mail to password. */
    private final Map<String, String> passwords = new HashMap<String, String>();
    /** Signed up, not yet verified: e-mail to password. */
    private final Map<String, String> pending = new HashMap<String, String>();
    /** The last code mailed to each e-mail. */
    private final Map<String, String> mailedCodes = new HashMap<String, String>();
    /** The account logged in through the app's handle, one per process as the native session. */
    private String session;

    public synchronized JSONObject signUp(JSONObject request) {
        String acc = account(request);
        String pwd = request.optString("Password");
        if (!acc.contains("@") || pwd.isEmpty()) {
            return reply(400, "Parameter format failed");
        }
        if (passwords.containsKey(acc)) {
            return reply(409, "Account already exists");
        }
        pending.put(acc, pwd);
        mail(acc);
        return reply(200, "Verification code sent");
    }

    public synchronized JSONObject signUpVerify(JSONObject request) {
        String acc = account(request);
        if (!pending.containsKey(acc) || !codeMatches(acc, request)) {
            return reply(403, "Identify verification failed");
        }
        passwords.put(acc, pending.remove(acc));
        mailedCodes.remove(acc);
        return reply(200, "Identity verification ok");
    }

    public synchronized JSONObject login(JSONObject request) {
        String acc = account(request);
        if (!passwords.containsKey(acc)) {
            return reply(404, "No such account");
        }
        if (!checkPassword(acc, request.optString("Password"))) {
            return reply(403, "Wrong password");
        }
        session = acc;
        return reply(200, "Login ok");
    }

    public synchronized JSONObject forgotPassword(JSONObject request) {
        String acc = account(request);
        if (!passwords.containsKey(acc)) {
            return reply(404, "No such account");
        }
        mail(acc);
        return reply(200, "Verification code sent");
    }

    public synchronized JSONObject forgotPasswordVerification(JSONObject request) {
        String acc = account(request);
        return passwords.containsKey(acc) && codeMatches(acc, request)
                ? reply(200, "Identity verification ok") : reply(403, "Identify verification failed");
    }

    /** Sets a new password with the mailed code. */
    public synchronized JSONObject changePassword(JSONObject request) {
        String acc = account(request);
        if (!passwords.containsKey(acc) || !codeMatches(acc, request)) {
            return reply(403, "Identify verification failed");
        }
        return setPassword(acc, request.optString("Password"));
    }

    /** Sets a new password for the logged-in account. */
    public synchronized JSONObject changeUserPassword(JSONObject request) {
        String acc = account(request);
        return acc.equals(session) ? setPassword(acc, request.optString("Password")) : notSignedIn();
    }

    private JSONObject setPassword(String acc, String pwd) {
        if (pwd.isEmpty()) {
            return reply(400, "Parameter format failed");
        }
        passwords.put(acc, pwd);
        mailedCodes.remove(acc);
        return reply(200, "Password changed");
    }

    /** True when the account exists, is verified and has this password. */
    public synchronized boolean checkPassword(String email, String password) {
        String pwd = passwords.get(key(email));
        return pwd != null && pwd.equals(password);
    }

    /** A verified account, as if signed up earlier. */
    public synchronized void addAccount(String email, String password) {
        passwords.put(key(email), password);
    }

    /** The code in the last mail the cloud sent to this e-mail, or null. */
    public synchronized String mailedCode(String email) {
        return mailedCodes.get(key(email));
    }

    private void mail(String acc) {
        mailedCodes.put(acc, String.format("%04d", random.nextInt(10000)));
    }

    private boolean codeMatches(String acc, JSONObject request) {
        String code = mailedCodes.get(acc);
        return code != null && code.equals(request.optString("Randcode"));
    }

    private static JSONObject notSignedIn() {
        return reply(405, "Not signed in");
    }

    // ---- Device groups and their EAC tokens ----

    private static class Group {
        final String owner;
        final String name;

        Group(String owner, String name) {
            this.owner = owner;
            this.name = name;
        }
    }

    private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    /** EAC token to the group it was issued for. */
    private final Map<String, String> tokens = new HashMap<String, String>();

    public synchronized JSONObject createDeviceGroup(JSONObject request) {
        String acc = account(request);
        if (!acc.equals(session)) {
            return notSignedIn();
        }
        String name = request.optString("DeviceGroupName");
        return reply(200, "Device group created", "DeviceGroupName", name,
                "DeviceGroupId", createGroup(acc, name));
    }

    public synchronized JSONObject getDeviceGroupList(JSONObject request) {
        String acc = account(request);
        if (!acc.equals(session)) {
            return notSignedIn();
        }
        JSONArray list = new JSONArray();
        for (String id : groupsOf(acc)) {
            list.put(obj("DeviceGroupName", groups.get(id).name, "DeviceGroupId", id));
        }
        return reply(200, "ok", "DeviceGroupList", list);
    }

    /** Removes an empty group of the account. */
    public synchronized JSONObject removeDeviceGroup(JSONObject request) {
        String acc = account(request);
        String id = request.optString("DeviceGroupId");
        Group g = groups.get(id);
        if (!acc.equals(session)) {
            return notSignedIn();
        }
        if (g == null || !g.owner.equals(acc)) {
            return reply(404, "No such device group");
        }
        for (Camera c : cameras.values()) {
            if (c.group.equals(id)) {
                return reply(403, "The device group holds cameras");
            }
        }
        groups.remove(id);
        tokens.values().removeIf(id::equals);
        return reply(200, "Device group removed");
    }

    /** The request is the bare group id; the reply carries the token in "message". */
    public synchronized JSONObject getTokenInfo(String groupId) {
        if (!groups.containsKey(groupId)) {
            return reply(404, "No such device group");
        }
        return reply(200, "ok", "message", newToken(groupId), "timestamp", System.currentTimeMillis() / 1000);
    }

    public synchronized String createGroup(String email, String name) {
        String id = "dg" + (++lastId);
        groups.put(id, new Group(key(email), name));
        return id;
    }

    /** The ids of the account's device groups, oldest first. */
    public synchronized List<String> groupsOf(String email) {
        List<String> ids = new ArrayList<String>();
        for (Map.Entry<String, Group> e : groups.entrySet()) {
            if (e.getValue().owner.equals(key(email))) {
                ids.add(e.getKey());
            }
        }
        return ids;
    }

    /** A new EAC token for the group. */
    public synchronized String newToken(String groupId) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, groupId);
        return token;
    }

    /** The group a token was issued for, or null for a token the cloud never issued. */
    public synchronized String groupOfToken(String token) {
        return tokens.get(token);
    }

    // ---- Cameras bound to an account, and their shares ----

    private static class Camera {
        String admin;
        String group;
        String nickname = "";
        final TreeSet<String> sharedWith = new TreeSet<String>();
    }

    /** Camera account (the part of the door's C2C account before '@') to its camera. */
    private final Map<String, Camera> cameras = new LinkedHashMap<String, Camera>();

    /**
     * A door binds itself with the EAC token an app handed it: it becomes a camera of the token's
     * group, with the group's owner as admin. Refused (false) for an unknown token or a camera that
     * has another admin.
     */
    public synchronized boolean bindWithToken(String token, String camAccount) {
        String groupId = tokens.get(token);
        if (groupId == null) {
            return false;
        }
        String owner = groups.get(groupId).owner;
        Camera c = cameras.get(camAccount);
        if (c != null && !c.admin.equals(owner)) {
            return false;
        }
        if (c == null) {
            c = new Camera();
            cameras.put(camAccount, c);
        }
        c.admin = owner;
        c.group = groupId;
        return true;
    }

    /** Shares a camera with an account; false when the camera is unknown or the account is its admin. */
    public synchronized boolean share(String camAccount, String email) {
        Camera c = cameras.get(camAccount);
        return c != null && !c.admin.equals(key(email)) && c.sharedWith.add(key(email));
    }

    public synchronized JSONObject getCamList(JSONObject request) {
        String acc = account(request);
        if (!acc.equals(session)) {
            return notSignedIn();
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Camera> e : cameras.entrySet()) {
            if (e.getValue().admin.equals(acc)) {
                list.put(obj("CamAccount", e.getKey(), "DeviceGroupId", e.getValue().group,
                        "Nickname", e.getValue().nickname));
            }
        }
        return reply(200, "ok", "CameraList", list);
    }

    public synchronized JSONObject getSharingCameraList(JSONObject request) {
        String acc = account(request);
        if (!acc.equals(session)) {
            return notSignedIn();
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Camera> e : cameras.entrySet()) {
            if (e.getValue().sharedWith.contains(acc)) {
                list.put(obj("CamAccount", e.getKey(), "AdminAccount", e.getValue().admin,
                        "DeviceGroupId", e.getValue().group));
            }
        }
        return reply(200, "ok", "CameraList", list);
    }

    /** The camera of the request when the request's account is logged in and the camera's admin. */
    private Camera adminCamera(JSONObject request) {
        Camera c = cameras.get(request.optString("CamAccount"));
        String acc = account(request);
        return acc.equals(session) && c != null && c.admin.equals(acc) ? c : null;
    }

    public synchronized JSONObject setCameraNickname(JSONObject request) {
        Camera c = adminCamera(request);
        if (c == null) {
            return reply(403, "Not the camera's admin");
        }
        c.nickname = request.optString("Nickname");
        return reply(200, "Nickname set");
    }

    /** The accounts a camera is shared with. */
    public synchronized JSONObject getTheSharedUserListOfTheCamera(JSONObject request) {
        Camera c = adminCamera(request);
        if (c == null) {
            return reply(403, "Not the camera's admin");
        }
        JSONArray users = new JSONArray();
        for (String user : c.sharedWith) {
            users.put(obj("Account", user));
        }
        return reply(200, "ok", "UserList", users);
    }

    public synchronized JSONObject shareCameraInvitation(JSONObject request) {
        String user = key(request.optString("ShareAccount"));
        if (adminCamera(request) == null) {
            return reply(403, "Not the camera's admin");
        }
        if (!passwords.containsKey(user)) {
            return reply(404, "No such account");
        }
        return share(request.optString("CamAccount"), user)
                ? reply(200, "Camera shared") : reply(409, "Already shared");
    }

    public synchronized JSONObject cancelSharedCameraByAdmin(JSONObject request) {
        Camera c = adminCamera(request);
        if (c == null) {
            return reply(403, "Not the camera's admin");
        }
        return c.sharedWith.remove(key(request.optString("ShareAccount")))
                ? reply(200, "Share cancelled") : reply(404, "Not shared");
    }

    public synchronized JSONObject cancelSharedCameraBySharedUser(JSONObject request) {
        String acc = account(request);
        Camera c = cameras.get(request.optString("CamAccount"));
        if (!acc.equals(session)) {
            return notSignedIn();
        }
        return c != null && c.sharedWith.remove(acc) ? reply(200, "Share cancelled") : reply(404, "Not shared");
    }

    // ---- Door events and clip download quota (logs); served by ShadowStreamList ----

    /** Camera account (the door's account before '@') to its events, oldest first, as listed. */
    private final Map<String, List<JSONObject>> doorEvents = new HashMap<String, List<JSONObject>>();
    /** Camera account to the clip downloads left on its plan; none unless set. */
    private final Map<String, Integer> downloadQuota = new HashMap<String, Integer>();
    /** Session ids whose clip file the cloud has lost. */
    private final Set<String> lostClips = new HashSet<String>();

    /**
     * A door reports an event: its code (2 motion, 4 PIR, 5 answered, 6 missed call; 10-13 the
     * same without a clip), its time in seconds, and for an answered call the login e-mail that
     * answered. The cloud keeps its picture and, for the codes with a clip, its clip. Returns the
     * event's session id.
     */
    public synchronized String reportEvent(String doorAccount, int event, long time, String answeredBy) {
        String cam = doorAccount.split("@")[0];
        List<JSONObject> list = doorEvents.get(cam);
        if (list == null) {
            doorEvents.put(cam, list = new ArrayList<JSONObject>());
        }
        String session = cam + "-" + list.size();
        list.add(obj("event", event, "event_time", time, "cam_account", cam,
                "cam_domain", doorAccount.substring(cam.length()).replace("@", ""), "cam_name", cam,
                "session_id", session, "video_status", event < 10 ? 2 : 0,
                "thumb_url", new JSONArray().put("http://127.0.0.1/thumb/" + session + ".jpg").toString(),
                "message", answeredBy == null ? null : answeredBy.replace('@', '$')));
        return session;
    }

    /** The cloud lost an event's picture: it lists the event with an empty thumb_url. */
    public synchronized void losePicture(String session) throws JSONException {
        String cam = session.substring(0, session.lastIndexOf('-'));
        doorEvents.get(cam).get(Integer.parseInt(session.substring(cam.length() + 1))).put("thumb_url", "");
    }

    /** The cloud lost an event's clip file: it still answers for the clip, without its video_url. */
    public synchronized void loseClip(String session) {
        lostClips.add(session);
    }

    public synchronized void setDownloadQuota(String camAccount, int count) {
        downloadQuota.put(camAccount, count);
    }

    /** One page (1-based) of a camera's events in the time window, newest first; 404 past the end. */
    public synchronized JSONObject eventList(JSONObject request) {
        List<JSONObject> hits = new ArrayList<JSONObject>();
        List<JSONObject> all = doorEvents.get(request.optString("cam_account"));
        for (int i = all == null ? -1 : all.size() - 1; i >= 0; i--) {
            long time = all.get(i).optLong("event_time");
            if (time >= request.optLong("start_time") && time <= request.optLong("end_time")) {
                hits.add(all.get(i));
            }
        }
        int limit = request.optInt("limit", 1);
        int page = request.optInt("page");
        int pages = (hits.size() + limit - 1) / limit;
        if (page < 1 || page > pages) {
            return reply(404, "No events");
        }
        return reply(200, "OK", "event_cnt", hits.size(), "page_count", pages, "page_cnt", pages,
                "list", new JSONArray(hits.subList((page - 1) * limit, Math.min(page * limit, hits.size()))));
    }

    /** The clip of one event, if it has one; each clip handed out uses one download of the quota. */
    public synchronized JSONObject eventClip(JSONObject request) {
        String cam = request.optString("cam_account");
        List<JSONObject> all = doorEvents.get(cam);
        for (int i = 0; all != null && i < all.size(); i++) {
            JSONObject e = all.get(i);
            if (e.optString("session_id").equals(request.optString("session_id")) && e.optInt("video_status") == 2) {
                downloadQuota.put(cam, Math.max(0, downloadQuota.getOrDefault(cam, 0) - 1));
                return reply(200, "OK", "list", new JSONArray().put(obj(
                        "video_url", lostClips.contains(e.optString("session_id")) ? null
                                : "http://127.0.0.1/clip/" + e.optString("session_id") + ".mp4",
                        "video_time", String.valueOf(e.optLong("event_time")), "runtime", "10",
                        "event", String.valueOf(e.optInt("event")))));
            }
        }
        return reply(404, "No clip");
    }

    public synchronized JSONObject downloadsLeft(JSONObject request) {
        return reply(200, "OK", "remaing_count", downloadQuota.getOrDefault(request.optString("cam_account"), 0));
    }

    // ---- Replacing a camera's admin with one of its shared users (accounts and sharing) ----

    /** Mails the admin a code that confirms handing the camera to one of its shared users. */
    public synchronized JSONObject replaceCameraAdminAccountWithSharedUser(JSONObject request) {
        Camera c = adminCamera(request);
        if (c == null || !c.sharedWith.contains(key(request.optString("ShareAccount")))) {
            return reply(409, "Not the admin, or not a shared user");
        }
        mail(account(request));
        return reply(200, "Verification code sent");
    }

    /** With the mailed code, the shared user becomes the admin and the old admin a shared user. */
    public synchronized JSONObject verifyReplaceCameraAdminAccountWithSharedUser(JSONObject request) {
        Camera c = adminCamera(request);
        String user = key(request.optString("ShareAccount"));
        if (c == null || !c.sharedWith.contains(user)) {
            return reply(409, "Not the admin, or not a shared user");
        }
        if (!codeMatches(c.admin, request)) {
            return reply(20018, "Wrong code");
        }
        mailedCodes.remove(c.admin);
        c.sharedWith.remove(user);
        c.sharedWith.add(c.admin);
        c.admin = user;
        return reply(200, "Admin replaced");
    }

    // ---- Cloud recording plans of device groups (recording); served by ShadowServicePrivilege ----

    /** A group without a plan: unpaid. */
    private static final JSONObject NO_PLAN = obj("ProductId", "", "Expires", "-1", "Opened", "0", "Description", "", "AutoRenewal", "0");
    /** Device group id to its plan; none unless a test sets one or a door starts its free trial. */
    private final Map<String, JSONObject> plans = new HashMap<String, JSONObject>();

    /**
     * Gives a device group a plan until expires (seconds; a time past: expired): a bought plan
     * that renews itself, or a free trial, whose end the service writes in its title.
     */
    public synchronized void setPlan(String groupId, boolean freeTrial, long expires) {
        String title = freeTrial ? BuildConfig.MODULE_CR_PLAN + "(" + expires + ")" : "Basic";
        plans.put(groupId, obj("ProductId", freeTrial ? "cr-trial" : "cr-basic", "Expires", String.valueOf(expires), "Opened", "1",
                "Description", title + ",7 days of clips,Clip downloads", "AutoRenewal", freeTrial ? "0" : "1"));
    }

    /** The plans of the device groups of the request's account, each with whether it runs now. */
    public synchronized JSONObject ownerPlans(JSONObject request) throws JSONException {
        JSONArray data = new JSONArray();
        for (String id : groupsOf(account(request))) {
            JSONObject p = new JSONObject(plans.getOrDefault(id, NO_PLAN).toString());
            boolean runs = Long.parseLong(p.getString("Expires")) > System.currentTimeMillis() / 1000;
            data.put(p.put("DeviceGroupId", id).put("Active", runs ? "1" : "0"));
        }
        return reply(200, "OK", "Data", data);
    }
}
