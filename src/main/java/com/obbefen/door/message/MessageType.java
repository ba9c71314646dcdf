package com.obbefen.door.message;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * One message of the private protocol, the wire format in one place. A message is a 14-byte head
 * and a payload:
 * <pre>
 * [0..1]  command (big endian)
 * [2..3]  payload length (big endian, unsigned)
 * [4..7]  reserved data: [0] payload kind (0 none, 1 key=value strings, 2 raw bytes),
 *         [1] device type, [2] mode (bit 0: encrypted; 2 for searches), [3] 0
 * [8..13] the sender's MAC
 * </pre>
 * A string payload is each string as a 2-byte length and its UTF-8 bytes.
 */
public class MessageType {

    public static final int HEAD_LEN = 14;
    static final byte PAYLOAD_NONE = 0, PAYLOAD_STRINGS = 1, PAYLOAD_BYTES = 2;

    protected MessageHead head = new MessageHead();
    protected byte[] payload = new byte[0];

    /** The C2C peer to address and the local login used on that peer. */
    public static class C2CAccountInfo {
        public String peerId;
        public String loginAccount;
        public String loginPassword;
    }

    public static class MessageHead {
        short cmd;
        byte[] reservedData = new byte[4];
        byte[] mac = new byte[6];

        public byte[] getReservedData() {
            return reservedData;
        }
    }

    public MessageHead getHead() {
        return head;
    }

    byte[] toBytes(boolean withPayload) {
        byte[] body = withPayload ? payload : new byte[0];
        return ByteBuffer.allocate(HEAD_LEN + body.length).putShort(head.cmd).putShort((short) body.length)
                .put(head.reservedData).put(head.mac).put(body).array();
    }

    void fromBytes(byte[] data, int len) {
        ByteBuffer in = ByteBuffer.wrap(data, 0, len);
        head.cmd = in.getShort();
        payload = new byte[in.getShort() & 0xffff];
        in.get(head.reservedData).get(head.mac).get(payload);
    }

    static byte[] stringsToPayload(String[] fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String one : fields) {
            byte[] b = DataConversion.StringToUTF8Byte(one);
            out.write(b.length >> 8);
            out.write(b.length);
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    static String[] payloadToStrings(byte[] data) {
        java.util.ArrayList<String> list = new java.util.ArrayList<String>();
        for (int i = 0; i + 2 <= data.length; ) {
            int len = ((data[i] & 0xff) << 8) | (data[i + 1] & 0xff);
            list.add(DataConversion.UTF8ByteToString(java.util.Arrays.copyOfRange(data, i + 2, i + 2 + len), len));
            i += 2 + len;
        }
        return list.toArray(new String[0]);
    }
}
