/*
 * Builds JSON request bodies for a cloud account and device service, and reads a few fields back
 * from its responses. Each for* method makes a new JSONObject, puts the caller's values under
 * fixed keys, and returns it. A checked JSONException is rethrown as RuntimeException, so callers
 * need no try block. Shorter overloads delegate to the full form, passing "" for branch or hub
 * account, or null for user name. The get* readers use opt* lookups with defaults, so a missing
 * key yields -1, a fixed message or "" rather than an exception. Every member is static and
 * nothing is kept between calls.
 */
package com.norvevia.web.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request keys are PascalCase (Domain, Account, Branch), except in the two event builders, which
 * use snake_case keys and a parsed c2c_token object. Keys are matched exactly by org.json, so a
 * change in case is a different field.
 */
public final class BWSData {

    /**
     * Status codes compared by isSignedOut. Only 405 here and ERROR_LOGIN_TOKEN (102) count as
     * signed out there.
     */
    public final static int ERROR_BAD_REQUEST = 400;
    public final static int ERROR_TOKEN_VALIDATION_ERROR = 405;

    /**
     * Codes in the 101–103 range are kept apart from the 400-range values above. Of this group,
     * only ERROR_LOGIN_TOKEN is tested in this class.
     */
    public final static int ERROR_JSON_PARSING_ERROR = 101;
    public final static int ERROR_LOGIN_TOKEN = 102;
    public final static int ERROR_REQUEST = 103;

    /**
     * Returns true for exactly two codes. For example, 405 gives true, 102 gives true, and 400,
     * 101 or 103 give false. A caller that adds a new signed-out code must extend this check.
     */
    public static boolean isSignedOut(int status) {
        if (status == BWSData.ERROR_TOKEN_VALIDATION_ERROR
                || status == BWSData.ERROR_LOGIN_TOKEN)
            return true;

        return false;
    }

    /**
     * Only the account is lowercased, so "Bob@X" and "bob@x" log in as the same account. Domain,
     * password and branch are sent unchanged. The no-argument toLowerCase() follows the device's
     * default locale.
     */
    public static JSONObject forLogin(@NonNull String domain,
                                      @NonNull String account,
                                      @NonNull String password,
                                      @NonNull String branch) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Password", password);
            js.put("Branch", branch);
        } catch (JSONException e) {
            // put(String, String) with a constant key does not fail in practice. This wrapper
            // mainly keeps the method signature free of a checked exception.
            throw new RuntimeException(e);
        }

        return js;
    }

    public static JSONObject forLogin(@NonNull String domain,
                                      @NonNull String account,
                                      @NonNull String password) {
        // Sends "Branch":"" rather than leaving the key out, because only a null value removes a
        // key in org.json.
        return forLogin(domain, account, password, "");
    }

    /**
     * user_name and phone may be null. org.json's put with a null value removes the mapping, so a
     * null argument means that key is missing from the body instead of being sent as JSON null.
     */
    @NonNull
    public static JSONObject forSignUp(@NonNull String domain,
                                       @NonNull String account,
                                       @NonNull String password,
                                       @Nullable String user_name,
                                       @Nullable String phone) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Password", password);
            js.put("Username", user_name);
            js.put("Phone", phone);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return js;
    }

    @NonNull
    public static JSONObject forSignUp(@NonNull String domain,
                                       @NonNull String account,
                                       @NonNull String password,
                                       @NonNull String phone) {
        // Passing null for the user name means the request carries no Username key at all, only
        // Domain, Account, Password and Phone.
        return forSignUp(domain, account, password, null, phone);
    }

    /**
     * Second step of sign-up. It repeats the credentials and adds the received code under
     * "Randcode". randCode has no null annotation, and a null value drops the key.
     */
    @NonNull
    public static JSONObject forSignUpVerify(@NonNull String domain,
                                             @NonNull String account,
                                             @NonNull String password,
                                             String randCode) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Password", password);
            js.put("Randcode", randCode);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return js;
    }

    /**
     * Same three-key shape (Domain, lowercased Account, Branch) as the list and get builders
     * further down. Only the endpoint the caller posts it to differs.
     */
    @NonNull
    public static JSONObject forGetUserDeviceBranchList(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Carries both the current Branch and the ReplacedBranch it takes over. password is
     * unannotated, and a null password leaves the Password key out.
     */
    @NonNull
    public static JSONObject forReplaceUserDeviceBranch(
            @NonNull String domain,
            @NonNull String account,
            String password,
            @NonNull String branch,
            @NonNull String replaced_branch) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Password", password);
            js.put("Branch", branch);
            js.put("ReplacedBranch", replaced_branch);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * The group name is sent as given. Trimming and validation are the caller's job.
     */
    @NonNull
    public static JSONObject forCreateDeviceGroup(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String device_group_name) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
            js.put("DeviceGroupName", device_group_name);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Body for a camera list query: the viewer's domain, lowercased account and branch, with
     * nothing camera-specific.
     */
    @NonNull
    public static JSONObject forGetCamList(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Reads the viewer's space. The matching setter below sends the same keys plus a Space object.
     */
    @NonNull
    public static JSONObject forGetViewerSpace(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * space must be JSON object text. It is parsed, not sent as a string.
     */
    @NonNull
    public static JSONObject forSetViewerSpace(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String space) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
            // For example, "{\"a\":1}" becomes "Space":{"a":1}. Text that is not a valid JSON
            // object, such as "[1]" or "", makes the JSONObject constructor throw. That surfaces
            // here as a RuntimeException.
            js.put("Space", new JSONObject(space));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * A camera is identified by the pair DeviceGroupId plus CamAccount, and that pair is used by
     * every camera-level builder below.
     */
    @NonNull
    public static JSONObject forGetCameraSpace(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String device_group_id,
            @NonNull String cam_account) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
            js.put("DeviceGroupId", device_group_id);
            js.put("CamAccount", cam_account);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Same identifying keys as forGetCameraSpace, plus a Space parsed from text.
     */
    @NonNull
    public static JSONObject forSetCameraSpace(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String device_group_id,
            @NonNull String cam_account,
            @NonNull String space) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
            js.put("DeviceGroupId", device_group_id);
            js.put("CamAccount", cam_account);
            // Parsing happens after the other keys are put. A bad space string therefore throws
            // without returning a partial object.
            js.put("Space", new JSONObject(space));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Same three-key body as the list builders above. The endpoint alone selects device groups.
     */
    @NonNull
    public static JSONObject forGetDeviceGroupList(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Body for the sharing camera list: the same three keys as the other list builders.
     */
    public static JSONObject forGetSharingCameraList(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Sends the camera's own login account and password alongside the viewer's identity.
     * HubAccount is optional.
     */
    @NonNull
    public static JSONObject forBindCamera(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String device_group_id,
            @NonNull String cam_account,
            @NonNull String cam_login_account,
            @NonNull String cam_login_password,
            @NonNull String hub_account) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
            js.put("DeviceGroupId", device_group_id);
            js.put("CamAccount", cam_account);
            js.put("CamLoginAccount", cam_login_account);
            js.put("CamLoginPassword", cam_login_password);
            // TextUtils.isEmpty is true for both null and "". An empty hub account therefore adds
            // no HubAccount key, rather than an empty one.
            if (!TextUtils.isEmpty(hub_account))
                js.put("HubAccount", hub_account);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    @NonNull
    public static JSONObject forBindCamera(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String device_group_id,
            @NonNull String cam_account,
            @NonNull String cam_login_account,
            @NonNull String cam_login_password) {
        // Passes "" as the hub account, which by the check above yields a body with no HubAccount
        // key.
        return forBindCamera(domain, account, branch, device_group_id,
                cam_account, cam_login_account, cam_login_password, "");
    }

    /**
     * Unbinding needs only the identifying pair (DeviceGroupId, CamAccount), not the camera login
     * credentials.
     */
    @NonNull
    public static JSONObject forUnBindCamera(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String device_group_id,
            @NonNull String cam_account
    ) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
            js.put("DeviceGroupId", device_group_id);
            js.put("CamAccount", cam_account);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Get state from BWS cloud response.
     *
     * @param response cloud response
     * @return state, or -1 if absent
     */
    public static int getState(JSONObject response) {
        // optInt also converts a numeric string, so {"State":"3"} gives 3. A missing or
        // non-numeric value gives -1.
        return response.optInt("State", -1);
    }

    public static int getStatus(JSONObject response) {
        // Reads lowercase "status", a different key from "State" above. Both share the -1 default,
        // so callers cannot tell a missing key from an actual -1.
        return response.optInt("status", -1);
    }

    public static String getDescription(JSONObject response) {
        // The fallback text is used only when Description is absent. Other values are returned in
        // text form.
        return response.optString("Description", "Unknown error message.");
    }

    /**
     * Returns "" when Profile is missing, is not an object, or has no Username. Callers therefore
     * never get null from this method.
     */
    public static String getProfileUserName(JSONObject response) {
        JSONObject profile = response.optJSONObject("Profile");
        String s = "";
        if (profile != null) {
            s = profile.optString("Username", "");
        }
        return s;
    }

    /**
     * Same lookup path as getProfileUserName but for Phone, with the same "" results for a missing
     * or non-object Profile.
     */
    public static String getProfileUserPhone(JSONObject response) {
        JSONObject profile = response.optJSONObject("Profile");
        String s = "";
        if (profile != null) {
            s = profile.optString("Phone", "");
        }
        return s;
    }

    /**
     * First step of password recovery: domain and lowercased account only.
     */
    @NonNull
    public static JSONObject forForgotPassword(@NonNull String domain,
                                               @NonNull String account) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return js;
    }

    /**
     * Second step. It adds the received code under the same "Randcode" key that sign-up
     * verification uses.
     */
    @NonNull
    public static JSONObject forForgotPasswordVerify(
            @NonNull String domain,
            @NonNull String account,
            String randcode) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Randcode", randcode);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return js;
    }

    /**
     * Sets a new password using the recovery code, with no branch. This differs from
     * forChangeUserPassword below, which sends Branch and no code.
     */
    @NonNull
    public static JSONObject forChangePassword(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String randcode,
            String password) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Randcode", randcode);
            js.put("Password", password);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return js;
    }

    /**
     * Branch is included here. The three-argument overload below sends it as "".
     */
    @NonNull
    public static JSONObject forChangeUserName(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String userName) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
            js.put("Username", userName);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return js;
    }

    @NonNull
    public static JSONObject forChangeUserName(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String userName) {
        // Delegates with branch "", so the body still contains a Branch key with an empty value.
        return forChangeUserName(domain, account, "", userName);
    }

    @NonNull
    public static JSONObject forChangeUserPhone(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String phone) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
            js.put("Phone", phone);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return js;
    }

    @NonNull
    public static JSONObject forChangeUserPhone(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String phone) {
        // Same delegation as for the user name: the Branch key is present and empty.
        return forChangeUserPhone(domain, account, "", phone);
    }

    /**
     * newPassword goes under the plain "Password" key. The old password is not sent.
     */
    @NonNull
    public static JSONObject forChangeUserPassword(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String newPassword) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
            js.put("Password", newPassword);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return js;
    }

    @NonNull
    public static JSONObject forChangeUserPassword(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String newPassword) {
        // Branch is sent as "" for callers without one.
        return forChangeUserPassword(domain, account, "", newPassword);
    }

    /**
     * Logout body: domain, lowercased account and branch. The overload below uses "".
     */
    public static JSONObject forLogout(@NonNull String domain,
                                       @NonNull String account,
                                       @NonNull String branch) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return js;
    }

    public static JSONObject forLogout(@NonNull String domain,
                                       @NonNull String account) {
        return forLogout(domain, account, "");
    }

    /**
     * Resets a camera's stored login credentials. It uses the same identifying pair and CamLogin*
     * keys as forBindCamera, without HubAccount.
     */
    public static JSONObject forChangeCameraPassword(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String deviceGroupId,
            @NonNull String cameraAccount,
            @NonNull String cameraLoginAccount,
            @NonNull String cameraLoginPassword) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
            js.put("DeviceGroupId", deviceGroupId);
            js.put("CamAccount", cameraAccount);
            js.put("CamLoginAccount", cameraLoginAccount);
            js.put("CamLoginPassword", cameraLoginPassword);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return js;
    }

    public static JSONObject forChangeCameraPassword(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String deviceGroupId,
            @NonNull String cameraAccount,
            @NonNull String cameraLoginAccount,
            @NonNull String cameraLoginPassword) {
        // Only the branch is defaulted to "". The device group and camera identifiers must still
        // be supplied.
        return forChangeCameraPassword(domain, account, "", deviceGroupId,
                cameraAccount, cameraLoginAccount, cameraLoginPassword);
    }

    /**
     * c2c_token is JSON object text and is parsed into a nested object. Times, page and limit are
     * written as JSON numbers, and only viewer_account is lowercased.
     */
    @NonNull
    public static JSONObject forGetEventList(
            @NonNull String c2c_token,
            @NonNull String viewer_domain,
            @NonNull String viewer_account,
            @NonNull String viewer_branch,
            @NonNull long start_time,
            @NonNull long end_time,
            @NonNull int page,
            @NonNull int limit,
            @NonNull String cam_account,
            @NonNull String cam_domain
    ) {
        JSONObject js = new JSONObject();
        try {
            // A c2c_token that does not parse as a JSON object throws here, before any other key
            // is added, and is rethrown as RuntimeException.
            js.put("c2c_token", new JSONObject(c2c_token));
            js.put("viewer_domain", viewer_domain);
            js.put("viewer_account", viewer_account.toLowerCase());
            js.put("viewer_branch", viewer_branch);
            js.put("start_time", start_time);
            js.put("end_time", end_time);
            js.put("page", page);
            js.put("limit", limit);
            js.put("cam_account", cam_account);
            js.put("cam_domain", cam_domain);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Asks for the videos of one event, named by event_time together with session_id. It uses the
     * same token parsing and snake_case keys as forGetEventList.
     */
    @NonNull
    public static JSONObject forGetEventVideoList(
            @NonNull String c2c_token,
            @NonNull String viewer_domain,
            @NonNull String viewer_account,
            @NonNull String viewer_branch,
            @NonNull long event_time,
            @NonNull String session_id,
            @NonNull String cam_account,
            @NonNull String cam_domain
    ) {
        JSONObject js = new JSONObject();
        try {
            // The token is parsed the same way as in forGetEventList, so a malformed token fails
            // the same way.
            js.put("c2c_token", new JSONObject(c2c_token));
            js.put("viewer_domain", viewer_domain);
            js.put("viewer_account", viewer_account.toLowerCase());
            js.put("viewer_branch", viewer_branch);
            js.put("event_time", event_time);
            js.put("session_id", session_id);
            js.put("cam_account", cam_account);
            js.put("cam_domain", cam_domain);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Unlike most builders above, the account is sent exactly as given and is not lowercased.
     */
    @NonNull
    public static JSONObject forGetProfile(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account);
            js.put("Branch", branch);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return js;
    }

    /**
     * Account is not lowercased. cameraAccount is unannotated, and a null value drops CamAccount
     * from the body.
     */
    @NonNull
    public static JSONObject forCancelSharedCameraBySharedUser(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            String cameraAccount) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account);
            js.put("Branch", branch);
            js.put("CamAccount", cameraAccount);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return js;
    }

    /**
     * deviceId is sent under the DeviceGroupId key, which is the same slot the other camera
     * builders fill with a device group id.
     */
    @NonNull
    public static JSONObject forSetCameraNickname(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String deviceId,
            String cameraAccount,
            @NonNull String nickName) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account);
            js.put("Branch", branch);
            js.put("DeviceGroupId", deviceId);
            js.put("CamAccount", cameraAccount);
            js.put("Nickname", nickName);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return js;
    }

    /**
     * Same three keys as forGetDeviceGroupList, but the account keeps its case.
     */
    @NonNull
    public static JSONObject forGetDeviceList(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account);
            js.put("Branch", branch);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return js;
    }

    /**
     * Like forGetDeviceList, the account is sent with its case kept.
     */
    @NonNull
    public static JSONObject forGetSharingDeviceList(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account);
            js.put("Branch", branch);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return js;
    }

    /**
     * Mirrors forBindCamera with Hub* keys. All three hub values are required, and there is no
     * optional field here.
     */
    @NonNull
    public static JSONObject forBindHub(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String device_group_id,
            @NonNull String hub_account,
            @NonNull String hub_login_account,
            @NonNull String hub_login_password) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
            js.put("DeviceGroupId", device_group_id);
            js.put("HubAccount", hub_account);
            js.put("HubLoginAccount", hub_login_account);
            js.put("HubLoginPassword", hub_login_password);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Unbinding a hub sends only its identifying pair (DeviceGroupId, HubAccount).
     */
    @NonNull
    public static JSONObject forUnBindHub(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String device_group_id,
            @NonNull String hub_account
    ) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
            js.put("DeviceGroupId", device_group_id);
            js.put("HubAccount", hub_account);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Registers a notification id for the viewer. The token arrives as a ready JSONObject placed
     * under "C2CToken", unlike the event builders, which parse a string into "c2c_token".
     */
    @NonNull
    public static JSONObject forUpdateNotificationToken(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull JSONObject c2cToken,
            @NonNull String NotifyId,
            @NonNull String NotifySystem
    ) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account);
            js.put("Branch", branch);
            js.put("C2CToken", c2cToken);
            js.put("NotifyId", NotifyId);
            js.put("NotifySystem", NotifySystem);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * The Swichtype argument is sent under the "AlertType" key. Account is not lowercased.
     */
    @NonNull
    public static JSONObject forSubscribeUserByBindingRelation(
            @NonNull JSONObject c2cToken,
            @NonNull String cameraAccount,
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String Swichtype,
            @NonNull String NotifySystem
    ) {
        JSONObject js = new JSONObject();
        try {
            js.put("C2CToken", c2cToken);
            js.put("CamAccount", cameraAccount);
            js.put("Domain", domain);
            js.put("Account", account);
            js.put("Branch", branch);
            js.put("AlertType", Swichtype);
            js.put("NotifySystem", NotifySystem);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Unlike the subscribe builder, this one names the camera by both CamAccount and CamDomain.
     */
    @NonNull
    public static JSONObject forUnsubscribeUser(
            @NonNull JSONObject c2cToken,
            @NonNull String cameraAccount,
            @NonNull String cameraDomain,
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch
    ) {
        JSONObject js = new JSONObject();
        try {
            js.put("C2CToken", c2cToken);
            js.put("CamAccount", cameraAccount);
            js.put("CamDomain", cameraDomain);
            js.put("Domain", domain);
            js.put("Account", account);
            js.put("Branch", branch);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * The timezone string is sent unchanged, with no format check here.
     */
    @NonNull
    public static JSONObject forSetCameraTimezone(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String device_group_id,
            @NonNull String cam_account,
            @NonNull String timezone) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
            js.put("DeviceGroupId", device_group_id);
            js.put("CamAccount", cam_account);
            js.put("Timezone", timezone);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Same identifying keys as forGetCameraSpace, with no Timezone value.
     */
    @NonNull
    public static JSONObject forGetCameraTimezone(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String device_group_id,
            @NonNull String cam_account) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
            js.put("DeviceGroupId", device_group_id);
            js.put("CamAccount", cam_account);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Hub counterpart of forSetCameraTimezone, keyed by HubAccount instead of CamAccount.
     */
    @NonNull
    public static JSONObject forSetHubTimezone(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String device_group_id,
            @NonNull String hub_account,
            @NonNull String timezone
            ) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
            js.put("DeviceGroupId", device_group_id);
            js.put("HubAccount", hub_account);
            js.put("Timezone", timezone);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Hub counterpart of forGetCameraTimezone.
     */
    @NonNull
    public static JSONObject forGetHubTimezone(
            @NonNull String domain,
            @NonNull String account,
            @NonNull String branch,
            @NonNull String device_group_id,
            @NonNull String hub_account
    ) {
        JSONObject js = new JSONObject();
        try {
            js.put("Domain", domain);
            js.put("Account", account.toLowerCase());
            js.put("Branch", branch);
            js.put("DeviceGroupId", device_group_id);
            js.put("HubAccount", hub_account);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Wraps one camera in a one-element array. For example, "cam1" and "d1" become
     * "CameraList":[{"CamAccount":"cam1","CamDomain":"d1"}]. Enable is written as a JSON number.
     */
    @NonNull
    public static JSONObject forUpdateUserSubscription(
            @NonNull JSONObject c2cToken ,
            @NonNull String cameraAccount ,
            @NonNull String cameraDomain ,
            @NonNull String domain ,
            @NonNull String account ,
            @NonNull String branch  ,
            @NonNull int Enable
    ) {
        JSONObject js = new JSONObject();
        // The item is built and added to the array before the array is put into js. The body
        // therefore holds the filled list.
        JSONArray CameraList = new JSONArray();
        JSONObject CameraItem = new JSONObject();
        try {
            CameraItem.put("CamAccount", cameraAccount);
            CameraItem.put("CamDomain", cameraDomain);
            CameraList.put(CameraItem);
            js.put("C2CToken", c2cToken);
            js.put("CameraList", CameraList);
            js.put("Domain", domain);
            js.put("Account", account);
            js.put("Branch", branch);
            js.put("Enable", Enable);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }

    /**
     * Same body as the single-camera overload, but the caller supplies the CameraList. This lets
     * several cameras share one Enable value in a single request. The array is placed without
     * checking its items.
     */
    @NonNull
    public static JSONObject forUpdateUserSubscription(
            @NonNull JSONObject c2cToken ,
            @NonNull JSONArray CameraList ,
            @NonNull String domain ,
            @NonNull String account ,
            @NonNull String branch  ,
            @NonNull int Enable
    ) {
        JSONObject js = new JSONObject();
        try {
            js.put("C2CToken", c2cToken);
            js.put("CameraList", CameraList);
            js.put("Domain", domain);
            js.put("Account", account);
            js.put("Branch", branch);
            js.put("Enable", Enable);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return js;
    }
}
