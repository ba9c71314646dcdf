package com.obbefen.door;

/**
 * Build settings of the app: its name, the cloud hosts and ports, default local logins, web
 * addresses and the time zones offered at pairing. Hosts are placeholders.
 */
public final class BuildConfig {
    public static final String APP_NAME = "Doorbell";
    public static final String COMPANY = "bronci";
    public static final String USER_DOMAIN = "home.example";
    public static final String EAC_DOMAIN = "gateway.example";
    public static final String EAC_PORT = "443";
    public static final String SHARE_DOMAIN = "gateway.example";
    public static final String SHARE_PORT = "443";
    public static final String STREAMLIST_HOST = "stream.example";
    public static final String STREAMLIST_PORT = "443";
    public static final String SP_HOST = "plan.example";
    public static final String SP_PORT = "443";

    public static final String Account_Local_Default = "localuser";
    public static final String Password_Local_Default = "localpass";
    public static final String Account_ODP_Local_Default = "odpuser";
    public static final String Password_ODP_Local_Default = "odppass";

    /** Text in a plan's description that marks the free-trial cloud recording plan. */
    public static final String MODULE_CR_PLAN = "CR_TRIAL";

    public static final String nortekUri = "https://www.home.example/where-to-buy";
    public static final String nortekCharRoomUri = "https://www.home.example/support-chat";
    public static final String nortekMyPlanBuyUri = "https://www.home.example/my-plan";

    public static final String[] timeZoneData = {
            "GMT-12:00", "GMT-11:00", "GMT-10:00", "GMT-09:00", "GMT-08:00", "GMT-07:00", "GMT-06:00", "GMT-05:00",
            "GMT-04:00", "GMT+00:00", "GMT+01:00", "GMT+02:00", "GMT+08:00", "GMT+10:00"};
    public static final String[] timeZoneMsg = {
            "Baker Island", "Samoa", "Hawaii", "Alaska", "Pacific Time", "Mountain Time", "Central Time", "Eastern Time",
            "Atlantic Time", "London", "Paris, Berlin", "Athens", "Beijing, Taipei", "Sydney"};
}
