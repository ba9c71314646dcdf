package com.obbefen.door.message;

/**
 * Settings of the private protocol between this app and its devices.
 */
public class MessageDataDefine {

    /** Kind of device the LAN messages are for: 0 doorbell, 1 chime box; goes in the head. */
    public static int deviceType;

    /** LAN setting (in the app's settings file): the host and UDP port the LAN messages go to. */
    public static final String SETTINGS = "obbefen_set.reg";
    public static final String LAN_HOST = "lan_host";
    public static final String LAN_PORT = "lan_port";
    public static final String DEFAULT_LAN_HOST = "127.0.0.1";
    public static final int DEFAULT_LAN_PORT = 25600;
}
