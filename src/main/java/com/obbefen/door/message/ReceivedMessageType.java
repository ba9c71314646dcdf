package com.obbefen.door.message;

/**
 * A message as received: parsed from the bytes of a UDP packet or a C2C message.
 */
public class ReceivedMessageType extends MessageType {

    private final String serverIP;

    /** serverIP is the sender's address on the LAN, null for C2C. */
    public ReceivedMessageType(byte[] data, int len, String serverIP) {
        fromBytes(data, len);
        this.serverIP = serverIP;
    }

    public int getEventType() {
        return head.cmd & 0xffff;
    }

    /** The key=value strings, or null when the payload holds none. */
    public String[] getPayloadStr() {
        return head.reservedData[0] == PAYLOAD_STRINGS ? payloadToStrings(payload) : null;
    }

    /** The raw payload, or null when it is empty. */
    public byte[] getPayloadByteArray() {
        return payload.length == 0 ? null : payload;
    }

    public byte getPayloadByte() {
        return payload.length == 0 ? 0 : payload[0];
    }

    public String getServerIP() {
        return serverIP;
    }

    /** The sender's MAC as 12 hex digits, no separators. */
    public String getServerMac() {
        return DataConversion.binaryArray2mac(head.mac);
    }
}
