/*
 * Groups shared string constants, spelled in mixed PascalCase and snake_case, so code can refer to
 * each spelling through one identifier. Interface fields are implicitly public, static and final,
 * and these are compile-time constants. Their values are therefore copied into every class that
 * uses them, and a change here takes effect elsewhere only after those classes are recompiled.
 */
package com.norvevia.web.data;

public interface BWSFieldName {

    String RANDOM_CODE = "Randcode";
    String BRANCH = "Branch";

    String USER_NAME                      = "Username";
    String PASSWORD                       = "Password";
    String OLD_PASSWORD                   = "OldPassword";
    String USER_ID                        = "UserId";
    String NICKNAME                       = "Nickname";
    String UPDATE_TIME                    = "UpdateTime";
    String TOKEN                          = "Token";
    String PROFILE                        = "Profile";
    String TIMEZONE                       = "Timezone";
    String ACCOUNT                        = "Account";
    String DOMAIN                         = "Domain";
    String PHONE                          = "Phone";
    String AlertType                      = "AlertType";
    String NotifySystem                   = "NotifySystem";
    String NotifyId                       = "NotifyId";
    /**
     * Differs from C2CToken below only in case and underscore; string comparison is
     * case-sensitive, so the two values are distinct and not interchangeable.
     */
    String C2C_TOKEN                      = "c2c_token";

    /**
     * HUB_DEPEND_ACCOUNT further down holds the same text, so either constant yields an identical
     * string.
     */
    String DEPEND_HUB_ACCOUNT             = "DependHubAccount";


    /**
     * cam_account and cam_domain are lower snake_case, while CAMERA_ACCOUNT and CAMERA_DOMAIN just
     * below hold CamAccount and CamDomain; these are different strings.
     */
    String CAM_ACCOUNT                    = "cam_account";
    String CAM_DOMAIN                     = "cam_domain";
    String CAMERA_ACCOUNT                 = "CamAccount";
    String CAMERA_DOMAIN                  = "CamDomain";
    String HUB_ACCOUNT                    = "HubAccount";
    String HUB_DOMAIN                     = "HubDomain";
    String HUB_DEPEND_ACCOUNT             = "DependHubAccount";
    String STATE                          = "State";
    String C2CToken                       = "C2CToken";
    String VERSION                        = "version";
    String SIZE                           = "size";
    String SIGNATURE                      = "Signature";
    String SHARED_ACCOUNT                 = "ShareAccount";
    String LIMIT                          = "limit";
    String PAGE                           = "page";
    String MD5FILE                        = "md5file";
    String LIST                           = "list";
    String SPACE                          = "Space";
    /**
     * HUB_SETTING and CAMERA_SETTING share the value Setting, so the two cannot be told apart by
     * value.
     */
    String HUB_SETTING                    = "Setting";
    String CAMERA_SETTING                 = "Setting";
    String NAME                           = "Name";
    String PLACEMENT                      = "Placement";
    String VIEWER_ACCOUNT                 = "viewer_account";
    String VIEWER_DOMAIN                  = "viewer_domain";
    String VIEWER_BRANCH                  = "viewer_branch";
    String HUB_LIST                       = "HubList";
    String CAMERA_LIST                    = "CameraList";
    String CAM_AMOUNT                     = "CameraAmount";
    /**
     * session_id follows the snake_case spelling, unlike most neighbouring constants.
     */
    String SESSION_ID                     = "session_id";
    String DEVICE_TYPE                    = "DeviceType";
    String ENABLE                         = "Enable";
    String HUB_LOGIN_PASSWORD             = "HubLoginPassword";
    String START_TIME                     = "start_time";
    String END_TIME                       = "end_time";
    String EVENT                          = "event";
    String CAMERA_LOGIN_PASSWORD          = "CamLoginPassword";
    String CAMERA_LOGIN_ACCOUNT           = "CamLoginAccount";
    String HUB_LOGIN_ACCOUNT              = "HubLoginAccount";
    String EVENT_TIME                     = "event_time";
    String SUB_EVENT                      = "sub_event";
    String VIDEO_STATUS                   = "video_status";
    /**
     * The identifiers spell out COUNT, but the values keep the short forms page_cnt and event_cnt.
     */
    String PAGE_COUNT                     = "page_cnt";
    String EVENT_COUNT                    = "event_cnt";
    String BRANCH_LIST                    = "BranchList";
    String REMOVE_BRANCH_LIST             = "RemoveBranchList";
    String REPLACED_BRANCH                = "ReplacedBranch";
    String DEVICE_GROUP_NAME              = "DeviceGroupName";
    String DEVICE_GROUP_ID                = "DeviceGroupId";
    String SOURCE_DEVICE_GROUP_ID         = "SourceDeviceGroupId";
    String DESTINATION_DEVICE_GROUP_ID    = "DestinationDeviceGroupId";

}
