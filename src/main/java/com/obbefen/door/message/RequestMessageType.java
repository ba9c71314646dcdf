package com.obbefen.door.message;

/**
 * A message to send: built with one of the update methods, then either serialised by the caller or
 * handed to {@link MessageQueueManager}, which routes it by its type: 1 LAN broadcast, 2 LAN
 * unicast (to the IP set here, else the LAN host), 3 C2C to the peer set here.
 */
public class RequestMessageType extends MessageType {

    private int type;
    private String mODPIPAddress;
    private C2CAccountInfo peerAccountInfo;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void updateMessage(short cmd, String[] fields) {
        updateMessage(cmd, fields, 0);
    }

    /** fields may be null (head only); mode goes in the head: 0 plain, 1 encrypted, 2 search. */
    public void updateMessage(short cmd, String[] fields, int mode) {
        set(cmd, fields == null ? PAYLOAD_NONE : PAYLOAD_STRINGS, fields == null ? new byte[0] : stringsToPayload(fields));
        head.reservedData[2] = (byte) mode;
    }

    public void updateMessageData(short cmd, byte value) {
        set(cmd, PAYLOAD_BYTES, new byte[]{value});
    }

    public void updateMessageDatasNoLength(short cmd, byte[] data) {
        set(cmd, PAYLOAD_BYTES, data.clone());
    }

    private void set(short cmd, byte kind, byte[] data) {
        head.cmd = cmd;
        head.reservedData[0] = kind;
        head.reservedData[1] = (byte) MessageDataDefine.deviceType;
        head.reservedData[2] = 0;
        payload = data;
    }

    public byte[] getByteArrayFromMessage() {
        return toBytes(true);
    }

    public byte[] getByteArrayFromMessageHead() {
        return toBytes(false);
    }

    /** The sender's MAC (12 hex digits) carried in the head; a device sets its own. */
    public void setServerMac(String mac) {
        for (int i = 0; i < 6; i++) {
            head.mac[i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
        }
    }

    public void setPeerAccountInfo(C2CAccountInfo info) {
        this.peerAccountInfo = info;
    }

    public C2CAccountInfo getPeerAccountInfo() {
        return peerAccountInfo;
    }

    public void setmODPIPAddress(String ip) {
        this.mODPIPAddress = ip;
    }

    public String getmODPIPAddress() {
        return mODPIPAddress;
    }
}
