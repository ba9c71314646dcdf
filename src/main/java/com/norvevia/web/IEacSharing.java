package com.norvevia.web;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * Interface of Eac Sharing Service
 *
 */
public interface IEacSharing {

    /**
     * Set debug mode
     * @param enable Enable or disable debug mode
     */
    void setDebugOn(boolean enable);

    /**
     * Initialize Eac sharing service.
     *
     * @param appName App's name.
     * @param company the company.
     * @param host    the service host.
     * @param port    the service port.
     */
    void init(@NonNull String appName, @NonNull String company, @NonNull String host,
              @NonNull String port);

    /**
     * Login to the server by the given account and password.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>account (String)</li>
     * <li>password (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>expiryTS (Long)</li>
     * <li>address (String)</li>
     * <li>account (String)</li>
     * <li>charginPlan (Array of JSONObject)
     * <ul>
     * <li>groupID (String)</li>
     * <li>plans (Array of String)</li>
     * </ul>
     * </li>
     * </ul>
     */
    @NonNull
    JSONObject login(@NonNull JSONObject request);

    /**
     * Sign up with account and password for receiving verification code specifying the target.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>account (String)</li>
     * <li>password (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject signUp(@NonNull JSONObject request);

    /**
     * Verify account with the verification code sent via the given target.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>account (String)</li>
     * <li>passcode (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>expiryTS (Long)</li>
     * <li>address (String)</li>
     * <li>account (String)</li>
     * </ul>
     */
    @NonNull
    JSONObject signUpVerify(@NonNull JSONObject request);

    /**
     * Create Device Group by an user with its nickname in the Viewer Space.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>nickname (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>DeviceGroupID (String)</li>
     * </ul>
     */
    @NonNull
    JSONObject createDeviceGroup(@NonNull JSONObject request);

    /**
     * Bind Camera to the Device Group with its nickname via user token.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>deviceGroupID (String)</li>
     * <li>deviceID (String)</li>
     * <li>passphrase (String)</li>
     * <li>nickname (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>Position (Integer)</li>
     * </ul>
     */
    @NonNull
    JSONObject bindCamera(@NonNull JSONObject request);

    /**
     * Get Camera List with its nickname in the Device Group via user token.
     *
     * @param request Request object in JSON format.
     * token (String)
     * @return The response object in JSON format.
     * <ul>
     * <li>DeviceGroupID (String)</li>
     * <li>CameraList (Array of JSONObject)
     *     <ul>
     *       <li>clientID (String)</li>
     *       <li>nickname (String)</li>
     *       <li>bindingPosition (Integer)</li>
     *       <li>bindDateTime (String)</li>
     *       <li>Privilege (String) - "admin" or "shared"</li>
     *     </ul>
     * </li>
     * </ul>
     */
    @NonNull
    JSONObject getCamList(@NonNull JSONObject request);

    /**
     * Get the Device Group List via user token.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>DeivceGroupList (Array of JSONObject)
     * <ul>
     * <li>DeviceGroupID (String)</li>
     * <li>DeviceGroupName (String)</li>
     * <li>Latitude (Double)</li>
     * <li>Longitude (Double)</li>
     * </ul></li>
     * </ul>
     */
    @NonNull
    JSONObject getDeviceGroupList(@NonNull JSONObject request);

    /**
     * Move the Camera to another Device Group in the Viewer Space.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>deviceGroupID (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>DeviceGroupID (String)</li>
     * </ul>
     */
    @NonNull JSONObject moveCameraToAnotherGroup(@NonNull JSONObject request);

    /**
     * Unbind a Camera from its Device Group.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>deviceGroupID (String)</li>
     * <li>deviceID (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject unbindCamera(@NonNull JSONObject request);

    /**
     * Modify Viewer Space by Latitude and Longitude.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>latitude (Double)</li>
     * <li>longitude (Double)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject setViewerSpace(@NonNull JSONObject request);

    /**
     * Get Viewer Space.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>Latitude (Double)</li>
     * <li>Longitude (Double)</li>
     * </ul>
     */
    @NonNull
    JSONObject getViewerSpace(@NonNull JSONObject request);

    /**
     * Set Camera Space via the given clientID.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>deviceGroupID (String)</li>
     * <li>clientID (String)</li>
     * <li>latitude (Double)</li>
     * <li>longitude (Double)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject setCameraSpace(@NonNull JSONObject request);

    /**
     * Get Camera's Space.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>deviceGroupID (String)</li>
     * <li>clientID (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>Latitude (Double)</li>
     * <li>Longitude (Double)</li>
     * </ul>
     */
    @NonNull
    JSONObject getCameraSpace(@NonNull JSONObject request);

    /*
     * Replace device group list by two lists of shared IDs and shared users
     * @param request Request object in JSON format.
     * <ul>
     * <li>shared_ids (Array of String)</li>
     * <li>shared_users (Array of JSONObject)
     *     <ul>
     *       <li>ID (String)</li>
     *       <li>type (String)</li>
     *    </ul>
     * </li>
     * <li>start_time (String)</li>
     * <li>end_time (String)</li>
     * <li>replace_on_shared_user (Bool)</li>
     * <li>open_device_ids (Array of String)</li>
     * <li>close_device_ids (Array of String)</li>
     * <li>admin_during_account (String)</li>
     * <li>token (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>DeivceGroupList (Array of JSONObject)
     * <ul>
     * <li>DeviceGroupID (String)</li>
     * <li>DeviceGroupName (String)</li>
     * <li>Latitude (Double)</li>
     * <li>Longitude (Double)</li>
     * </ul></li>
     * <li>SharedDeviceGroupList (Array of JSONObject)
     * <ul>
     * <li>DeviceGroupID (String)</li>
     * <li>DeviceGroupName (String)</li>
     * <li>Latitude (Double)</li>
     * <li>Longitude (Double)</li>
     * </ul></li>
     * </ul>
     */
    @NonNull
    JSONObject replaceUserDeviceBranch(@NonNull JSONObject request);

    /**
     * Get user's device group list
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>DeivceGroupList (Array of JSONObject)
     * <ul>
     * <li>DeviceGroupID (String)</li>
     * <li>DeviceGroupName (String)</li>
     * <li>Latitude (Double)</li>
     * <li>Longitude (Double)</li>
     * </ul></li>
     * <li>SharedDeviceGroupList (Array of JSONObject)
     * <ul>
     * <li>DeviceGroupID (String)</li>
     * <li>DeviceGroupName (String)</li>
     * <li>Latitude (Double)</li>
     * <li>Longitude (Double)</li>
     * </ul></li>
     * </ul>
     */
    @NonNull
    JSONObject getUserDeviceBranchList(@NonNull JSONObject request);

    /**
     * Remove device group in the Viewer Space.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>deviceGroupID (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject removeDeviceGroup(@NonNull JSONObject request);

    /*
     * Share Camera from one owner to another user.
     * @param request Request object in JSON format.
     * <ul>
     * <li>deviceGroupID (String)</li>
     * <li>deviceID (String)</li>
     * <li>shared_ids (Array of String)</li>
     * <li>shared_users (Array of JSONObject)
     *     <ul>
     *       <li>ID (String)</li>
     *       <li>type (String)</li>
     *     </ul>
     * </li>
     * <li>duration (Integer)</li>
     * <li>nickName (String)</li>
     * <li>password (String)</li>
     * <li>permission (String)</li>
     * <li>start_time (String)</li>
     * <li>role (String)</li>
     * <li>manager_policy (String)</li>
     * <li>local_capture (Bool)</li>
     * <li>region_shared (Bool)</li>
     * <li>repeated_pattern (Bool)</li>
     * <li>Mon (Bool)</li>
     * <li>Tue (Bool)</li>
     * <li>Wed (Bool)</li>
     * <li>Thu (Bool)</li>
     * <li>Fri (Bool)</li>
     * <li>Sat (Bool)</li>
     * <li>Sun (Bool)</li>
     * <li>allowWholeDay (Bool)</li>
     * <li>start_at (String)</li>
     * <li>end_at (String)</li>
     * <li>setup_cloud_policy (Bool)</li>
     * <li>continuous_recording_duration (Integer)</li>
     * <li>event_recording_duration (Integer)</li>
     * <li>disk_max_usage_size (Integer)</li>
     * <li>setup_presence_detection (Bool)</li>
     * <li>detection_duration (Integer)</li>
     * <li>sensitivity (Integer)</li>
     * <li>video_quality (Integer)</li>
     * <li>display_timestamp (Bool)</li>
     * <li>allowRedirection (Bool)</li>
     * <li>screenOn (Bool)</li>
     * <li>continuous_recording (Bool)</li>
     * <li>lapse_recording (Bool)</li>
     * <li>lapse_interval (Integer)</li>
     * <li>event_recording (Bool)</li>
     * <li>event_before_duration (Integer)</li>
     * <li>event_after_duration (Integer)</li>
     * <li>motion_detection (Bool)</li>
     * <li>sound_detection (Bool)</li>
     * <li>motion_regions (Array of Array)</li>
     * <li>enable_motion (Bool)</li>
     * <li>motion_sensitivity (Integer)</li>
     * <li>motion_block_percentage (Integer)</li>
     * <li>type (String)</li>
     * <li>viewer_pwd (String)</li>
     * <li>add_email_to_list (Bool)</li>
     * <li>else_rules (Array of String)</li>
     * <li>rules (Array of JSONObject)
     *     <ul>
     *       <li>is_drt_addto_list (Bool)</li>
     *       <li>is_drt_ac (Bool)</li>
     *       <li>drt_vt (String)</li>
     *       <li>drt_sb (String)</li>
     *       <li>drt_src (String)</li>
     *       <li>drt_tc (String)</li>
     *       <li>drt_to (String)</li>
     *       <li>drt_net (String)</li>
     *       <li>drt_prt (String)</li>
     *       <li>drt_pt (String)</li>
     *       <li>corrective_action (Array of JSONObject)
     *       <ul>
     *         <li>ca_s (String)</li>
     *         <li>ca_to (String)</li>
     *       </ul>
     *       </li>
     *     </ul>
     * </li>
     * <li>token (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>shares (Array of JSONObject)
     * <ul>
     * <li>userID (String)</li>
     * <li>userName (String)</li>
     * <li>validPeriod (String)</li>
     * <li>role (String)</li>
     * </ul></li>
     * </ul>
     */
    @NonNull
    JSONObject shareCameraInvitation(@NonNull JSONObject request);

    /**
     * Share HUB from one owner to another user.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>HubID (String)</li>
     * <li>UserID (String)</li>
     * <li>Token (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject shareHubInvitation(@NonNull JSONObject request);

    /**
     * Cancel sharing Camera list by an owner.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>deviceGroupID (String)</li>
     * <li>DeviceID (String)</li>
     * <li>shared_ids (Array of String)</li>
     * <li>shared_users (Array of JSONObject)
     *     <ul>
     *       <li>ID (String)</li>
     *       <li>type (String)</li>
     *     </ul>
     * </li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject cancelSharedCameraByAdmin(@NonNull JSONObject request);

    /**
     * Cancel sharing Camera by a shared user.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>deviceGroupID (String)</li>
     * <li>DeviceID (String)</li>
     * <li>shared_ids (Array of String)</li>
     * <li>shared_users (Array of JSONObject)
     *     <ul>
     *       <li>ID (String)</li>
     *       <li>type (String)</li>
     *     </ul>
     * </li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject cancelSharedCameraBySharedUser(@NonNull JSONObject request);

    /**
     * Cancel sharing HUB list by an owner.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>ID (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject cancelSharedHubByAdmin(@NonNull JSONObject request);

    /**
     * Cancel sharing HUB list by a shared user.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>ID (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject cancelSharedHubBySharedUser(@NonNull JSONObject request);

    /*
     * Get sharing device list.
     * @param request Request object in JSON format.
     * <ul>
     * <li>userID (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>cameras (Array of JSONObject)
     * <ul>
     * <li>beShared (Bool)</li>
     * <li>clientID (String)</li>
     * <li>nickname (String)</li>
     * <li>deviceGroupID (String)</li>
     * <li>bindDateTime (String)</li>
     * <li>online (Bool)</li>
     * <li>streamURL (String)</li>
     * <li>admin_account (String)</li>
     * <li>maagerPolicy (String)</li>
     * <li>sharedPermission (String)</li>
     * <li>role (String)</li>
     * <li>recordVideo (String)</li>
     * <li>storeSetting (String)</li>
     * <li>detectSetting (String)</li>
     * <li>quality (String)</li>
     * <li>showTime (Bool)</li>
     * <li>isHD (Bool)</li>
     * <li>streamSetting (String)</li>
     * <li>source (String)</li>
     * <li>motion_setting (String)</li>
     * <li>detection_setting (String)</li>
     * <li>bus_code (Enum: RICHAPP, EAC)</li>
     * <li>unlockSuccess (Bool)</li>
     * </ul></li>
     * <li>HubList (Array of JSONObject)
     * <ul>
     * <li>ID (String)</li>
     * <li>Name (String)</li>
     * <li>Address (String)</li>
     * <li>Online (Bool)</li>
     * <li>UserID (String)</li>
     * </ul></li>
     * </ul>
     */
    @NonNull
    JSONObject getSharingDeviceList(@NonNull JSONObject request);

    /**
     * Get sharing Camera list.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>userID (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>cameras (Array of JSONObject)
     * <ul>
     * <li>beShared (Bool)</li>
     * <li>clientID (String)</li>
     * <li>nickname (String)</li>
     * <li>deviceGroupID (String)</li>
     * <li>bindDateTime (String)</li>
     * <li>online (Bool)</li>
     * <li>streamURL (String)</li>
     * <li>admin_account (String)</li>
     * <li>maagerPolicy (String)</li>
     * <li>sharedPermission (String)</li>
     * <li>role (String)</li>
     * <li>recordVideo (String)</li>
     * <li>storeSetting (String)</li>
     * <li>detectSetting (String)</li>
     * <li>quality (String)</li>
     * <li>showTime (Bool)</li>
     * <li>isHD (Bool)</li>
     * <li>streamSetting (String)</li>
     * <li>source (String)</li>
     * <li>motion_setting (String)</li>
     * <li>detection_setting (String)</li>
     * <li>bus_code (Enum: RICHAPP, EAC)</li>
     * <li>unlockSuccess (Bool)</li>
     * </ul></li>
     * </ul>
     */
    @NonNull
    JSONObject getSharingCameraList(@NonNull JSONObject request);

    /*
     * Get shared user list of the specific Camera.
     * @param request Request object in JSON format.
     * <ul>
     * <li>deviceGroupID (String)</li>
     * <li>DeviceID (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>nickname (String)</li>
     * <li>deviceid (String)</li>
     * <li>deviceGroupID (String)</li>
     * <li>admin_account (String)</li>
     * <li>policy (String)</li>
     * <li>shares (Array of JSONObject)
     * <ul>
     * <li>sharedAccount (String)</li>
     * <li>isGroup (Bool)</li>
     * <li>permission (String)</li>
     * <li>role (String)</li>
     * <li>status (Integer)</li>
     * <li>sharedEndAt (String)</li>
     * <li>invite_code (String)</li>
     * </ul></li>
     * </ul>
     */
    @NonNull
    JSONObject getTheSharedUserListOfTheCamera(@NonNull JSONObject request);

    /*
     *Get HUB list
     *@param request Request object in JSON format
     *<ul>
       <li>token (String)</li>
     * </ul>
     *@return The response object in JSON format
     *<ul>
       <li>DeviceID (String)</li>
       <li>DeviceName (String)</li>
     * </ul>

     */
    @NonNull
    JSONObject getHubList(@NonNull JSONObject request);
    /*
     *Binding HUB
     *@param request Request object in JSON format
     *<ul>
       <li>token (String)</li>
       <li>DeviceID (String)</li>
       <li>Passphrase (String)</li>
       <li>Nickname (String)</li>
     * </ul>
     *@return The response object in JSON format
     *<ul>
       <li>nickname (String)</li>
       <li>deviceid (String)</li>
     * </ul>

     */
    @NonNull
    JSONObject bindHub(@NonNull JSONObject request);
    /*
     *Unbinding HUB
     *@param request Request object in JSON format
     *<ul>
       <li>token (String)</li>
       <li>HubID (String)</li>
     * </ul>
     *@return The response object in JSON format
     *<ul>
       <li>AffectedRows(String)</li>
     * </ul>

     */
    @NonNull
    JSONObject unbindHub(@NonNull JSONObject request);

    /*
     * Send account to get the forgot password verification passcode.
     * @param request Request object in JSON format.
     * <ul>
     * <li>account (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject forgotPassword(@NonNull JSONObject request);

    /*
     * Verify the passcode and reset password with new password.
     * @param request Request object in JSON format.
     * <ul>
     * <li>account (String)</li>
     * <li>passcode (String)</li>
     * <li>newPassword (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject forgotPasswordVerification(@NonNull JSONObject request);

    /*
     * Change password via old password and new password.
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>oldPassword (String)</li>
     * <li>newPassword (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject changePassword(@NonNull JSONObject request);

    /**
     * Get account profile
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>userName (String)</li>
     * <li>phoneNumber (String)</li>
     * </ul>
     */
    @NonNull
    JSONObject getProfile(@NonNull JSONObject request);

    /**
     * Change account user name
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>userName (String)</li>
     * <li>token (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject changeUserName(@NonNull JSONObject request);

    /**
     * Change account phone number
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>phoneNumber (String)</li>
     * <li>token (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject changeUserPhone(@NonNull JSONObject request);

    /**
     * Change account password
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>password (String)</li>
     * <li>token (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject changeUserPassword(@NonNull JSONObject request);

    /**
     * Logout with force flag
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>forced (Bool)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject logout(@NonNull JSONObject request);

    /**
     * change camera password
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>clientID (String)</li>
     * <li>password (String)</li>
     * <li>token (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject changeCameraPassword(@NonNull JSONObject request);

    /**
     * Check token is valid or not
     *
     * @param request The token.
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject getTokenInfo(@NonNull String request);

    /**
     * No request or response fields are listed here. EacSharing sends request.toString() to its
     * native counterpart and returns the parsed reply, so the accepted fields are set only by the
     * native library and server. Like every method here, it returns a JSON object or throws
     * RuntimeException and never returns null.
     */
    @NonNull
    JSONObject replaceCameraAdminAccountWithSharedUser(@NonNull JSONObject request);

    /**
     * This is a separate call from replaceCameraAdminAccountWithSharedUser, with its own native
     * method. Nothing in the Java layer links the two or keeps state between them, so any value
     * one needs from the other must be put in the request by the caller.
     */
    @NonNull
    JSONObject verifyReplaceCameraAdminAccountWithSharedUser(@NonNull JSONObject request);

    /**
     * Set camera's nickname
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>Nickname (String)</li>
     * <li>deviceID (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>AffectedRows (Integer)</li>
     * </ul>
     */
    @NonNull
    JSONObject setCameraNickname(@NonNull JSONObject request);

    /**
     * Set branch's information by input Nickname and Tag
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>Nickname (String)</li>
     * <li>Tag (String)</li>
     * <li>deviceBranchID (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>AffectedRows (Integer)</li>
     * </ul>
     */
    @NonNull
    JSONObject setDeviceBranchInfo(@NonNull JSONObject request);

    /**
     * Get branch information by using the group ID
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>ID (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>Nickname (String)</li>
     * <li>Tag(String)</li>
     * </ul>
     */
    @NonNull
    JSONObject getDeviceBranchInfo(@NonNull JSONObject request);

    /**
     * Get device list by Group ID
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>ID (String)</li>
     * <li>IsShared (Bool) : true do not need to input to get the shared list</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>ID (String)</li>
     * <li>Nickname(String)</li>
     * <li>Config(read-only)</li>
     * <ul>
     *   <li>admin_account (String)</li>
     *   <li>local_capture(String)</li>
     *   <li>manager_policy(String)</li>
     *   <li>permission(String)</li>
     *   <li>region_shared(String)</li>
     *   <li>repeated_pattern(String)</li>
     *   <li>rtsp_url(String)</li>
     *   <li>role(String)</li>
     *   <li>schedule(String)</li>
     *   <li>viewer_pwd(String)</li>
     * </ul>
     * <li>Config(read|write)</li>
     * <ul>
     *   <li>allowRedirection (String)</li>
     *   <li>allowWholeDay (Sidebar/Ruler control)</li>
     *   <li>allow_whole_day (Service Plan control)</li>
     *   <li>continuous_recording(String)</li>
     *   <li>disk_max_usage_size(String)</li>
     *   <li>display_timestamp(String)</li>
     *   <li>end_at(String)</li>
     *   <li>else_rules</li>
     *   <li>event_after_duration(String)</li>
     *   <li>event_before_duration(String)</li>
     *   <li>event_recording(String)</li>
     *   <li>event_recording_duration(String)</li>
     *   <li>flip(True/False)</li>
     *   <li>lapse_interval(String)</li>
     *   <li>lapse_recording(String)</li>
     *   <li>Mon(String)</li>
     *   <li>Tue(String)</li>
     *   <li>Wed(String)</li>
     *   <li>Thu(String)</li>
     *   <li>Fri(String)</li>
     *   <li>Sat(String)</li>
     *   <li>Sun(String)</li>
     *   <li>screenOn(String)</li>
     *   <li>sensitivity(String)</li>
     *   <li>setup_cloud_policy(0/1/2/3)</li>
     *   <li>setup_presence_detection(0/1/2/3)</li>
     *   <li>sound_detection(String)</li>
     *   <li>start_at(String)</li>
     *   <li>video_quality(0/1/2)</li>
     * </ul>
     * <li>Cloud_plan(read-only)</li>
     * <li>Cloud_plan_end_time(String)</li>
     * <li>Supported_config (String)</li>
     * </ul>
     */
    @NonNull
    JSONObject getDeviceList(@NonNull JSONObject request);

    /**
     * Remove user device branch by group ID
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>removeIDs (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>AffectedRows (Integer)</li>
     * </ul>
     */
    @NonNull
    JSONObject removeUserDeviceBranch(@NonNull JSONObject request);

    /**
     * Get Hub's time zone by its device ID
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>deviceID (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>Timezone (String)</li>
     * </ul>
     */
    @NonNull
    JSONObject getTimezone(@NonNull JSONObject request);

    /**
     * Set Hub's time zone by its device ID
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>deviceID (String)</li>
     * <li>Timezone (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject setTimezone(@NonNull JSONObject request);

    /**
     * Get camera's nickname
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>IDs (Array of String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>ID</li>
     * <li>Nickname</li>
     * <li>Passphrase</li>
     * </ul>
     */
    @NonNull
    JSONObject getCameraNickname(@NonNull JSONObject request);

    /**
     * Get HUB's time zone setting.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>deviceID (String)</li>
     * </ul>
     *
     * @return The response object in JSON format.
     * <ul>
     * <li>Timezone (String)</li>
     * </ul>
     */
    @NonNull
    JSONObject getHubTimezone(@NonNull JSONObject request);

    /**
     * Set HUB's time zone settings.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>token (String)</li>
     * <li>deviceID (String)</li>
     * <li>Timezone (String)</li>
     * </ul>
     *
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject setHubTimezone(@NonNull JSONObject request);
}
