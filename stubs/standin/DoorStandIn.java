package standin;

import android.content.Context;

import com.obbefen.door.BuildConfig;
import com.obbefen.door.message.MessageDataDefine;
import com.obbefen.door.message.PPDataParse;
import com.obbefen.door.message.ReceivedMessageType;
import com.obbefen.door.message.RequestMessageType;
import com.renrevia.doorbell.utils.Utils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of one doorbell (a device, not rebuilt) with its chimes. It listens for the app's LAN
 * messages on UDP loopback, at a port it writes into the app's LAN setting, and is registered with
 * the C2C server stand-in under its own C2C account. It reads and writes messages with the app's
 * own message classes and answers each request from its own state, through a table of request
 * code to command. The core commands are here; each area adds its commands in its own file,
 * registered with one line in the constructor.
 */
public class DoorStandIn implements C2CServerStandIn.Peer {

    /** Answers one request: the reply (request N gets N+1), or null for none. */
    public interface Command {
        RequestMessageType answer(ReceivedMessageType request, String from);
    }

    public static final int MAX_ACCOUNTS = 4;

    /** Its C2C account (peer id); the text before '@' is its cloud camera account. */
    public final String peerId;
    public final String mac = "0A1B2C3D4E5F";
    public final String localAccount = BuildConfig.Account_ODP_Local_Default;
    public final String localPassword = BuildConfig.Password_ODP_Local_Default;
    /** The door password, asked for at pairing. */
    public String systemPassword;
    /** The C2C accounts of the phones paired with it; the first is its admin. */
    public final List<String> accounts = new ArrayList<String>();
    /** What the app handed it: the EAC token (523). */
    public String token;
    /** The account-change notices (520) it has received, as "type:account". */
    public final List<String> notices = new ArrayList<String>();

    private final Map<Integer, Command> commands = new HashMap<Integer, Command>();
    public final DoorRecording recording = new DoorRecording(this);
    public final DoorChimes chimes = new DoorChimes(this);
    private final DatagramSocket lan;
    private boolean authorised;

    public DoorStandIn(Context app, String peerId, String systemPassword) throws Exception {
        this.peerId = peerId;
        this.systemPassword = systemPassword;
        on(256, (r, from) -> reply(r, "ODP_login_account=" + peerId, "Unit_val=" + (accounts.size() >= MAX_ACCOUNTS ? 2 : 1),
                "Wifi_mode=2", "ODP_system_password_mode=2"));
        on(258, (r, from) -> {
            Map<String, String> v = values(r);
            authorised = localAccount.equals(v.get("ODP_local_account")) && localPassword.equals(v.get("ODP_local_password"))
                    && this.systemPassword.equals(v.get("ODP_system_password"));
            return replyByte(r, authorised ? 1 : 2);
        });
        on(513, this::addSelf);
        on(2049, (r, from) -> reply(r));
        on(523, (r, from) -> {
            token = values(r).get("Token_info");
            CloudStandIn.get().bindWithToken(token, Utils.getPreString(peerId));
            return null;
        });
        on(520, this::accountChange);
        // area commands: one line each
        new DoorPassword(this);
        DoorAccounts.register(this);

        lan = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        app.getSharedPreferences(MessageDataDefine.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(MessageDataDefine.LAN_HOST, lan.getLocalAddress().getHostAddress())
                .putInt(MessageDataDefine.LAN_PORT, lan.getLocalPort()).commit();
        Thread t = new Thread(this::listen, "door-lan");
        t.setDaemon(true);
        t.start();
        C2CServerStandIn.get().addPeer(peerId, this);
    }

    public synchronized void on(int cmd, Command command) {
        commands.put(cmd, command);
    }

    /** Powers the door off: it leaves the C2C server and the LAN. */
    public void stop() {
        C2CServerStandIn.get().removePeer(peerId);
        lan.close();
    }

    /** Sends a message of its own to a phone account over C2C. */
    public void send(String to, RequestMessageType msg) {
        msg.setServerMac(mac);
        C2CServerStandIn.get().sendToApp(peerId, to, msg.getByteArrayFromMessage());
    }

    /** Asks its admin for something (a header-only request, e.g. 522 the EAC token, 524 the group). */
    public void ask(int cmd) {
        send(accounts.isEmpty() ? null : accounts.get(0), message(cmd));
    }

    /** A message with these key=value strings (none: head only). */
    static RequestMessageType message(int cmd, String... fields) {
        RequestMessageType msg = new RequestMessageType();
        msg.updateMessage((short) cmd, fields.length == 0 ? null : fields);
        return msg;
    }

    /** The reply to a request: request + 1, with these key=value strings (none: head only). */
    public RequestMessageType reply(ReceivedMessageType request, String... fields) {
        return message(request.getEventType() + 1, fields);
    }

    /** The key=value strings of a request. */
    static Map<String, String> values(ReceivedMessageType request) {
        return PPDataParse.parsePPDataStrArray(request.getPayloadStr());
    }

    /** The reply to a request as one byte (1 OK, 2 failed ...). */
    public RequestMessageType replyByte(ReceivedMessageType request, int value) {
        RequestMessageType msg = new RequestMessageType();
        msg.updateMessageData((short) (request.getEventType() + 1), (byte) value);
        return msg;
    }

    @Override
    public synchronized void receive(String from, String account, String password, byte[] data) {
        if (!localAccount.equals(account) || !localPassword.equals(password)) {
            return;
        }
        RequestMessageType answer = answer(new ReceivedMessageType(data, data.length, null), from);
        if (answer != null) {
            send(from, answer);
        }
    }

    private synchronized RequestMessageType answer(ReceivedMessageType request, String from) {
        Command command = commands.get(request.getEventType());
        return command == null ? null : command.answer(request, from);
    }

    private void listen() {
        byte[] buf = new byte[4096];
        while (!lan.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                lan.receive(packet);
                RequestMessageType answer = answer(new ReceivedMessageType(packet.getData(), packet.getLength(), packet.getAddress().getHostAddress()), null);
                if (answer != null) {
                    answer.setServerMac(mac);
                    byte[] out = answer.getByteArrayFromMessage();
                    lan.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                }
            } catch (Exception e) {
                if (!lan.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 513 after a right door password: the phone's account joins (the first is admin). */
    private RequestMessageType addSelf(ReceivedMessageType r, String from) {
        String acc = values(r).get("My_login_account");
        boolean ok = authorised && acc != null && (accounts.contains(acc) || accounts.size() < MAX_ACCOUNTS);
        if (ok && !accounts.contains(acc)) {
            accounts.add(acc);
        }
        if (ok && token == null) {
            new Thread(() -> {
                for (int i = 0; i < 10 && token == null; i++) {
                    sleep(1000);
                    ask(522);
                }
            }, "door-token").start();
        }
        return reply(r, "ADD_self_result=" + (ok ? 1 : 2), "ODP_login_account=" + peerId, "ODP_local_account=" + localAccount,
                "ODP_local_password=" + localPassword, "Record_state=" + (ok && accounts.get(0).equals(acc) ? 1 : 2),
                "Admin_account=" + (accounts.isEmpty() ? "" : accounts.get(0)));
    }

    /** 520: 1 makes the account admin, 2 adds it (invited), 4 removes it (share cancelled). */
    private RequestMessageType accountChange(ReceivedMessageType r, String from) {
        Map<String, String> v = values(r);
        String type = v.get("Added_type"), acc = v.get("Added_account");
        notices.add(type + ":" + acc);
        accounts.remove(acc);
        if ("1".equals(type)) {
            accounts.add(0, acc);
        } else if ("2".equals(type)) {
            accounts.add(acc);
        }
        return reply(r, "Added_result=1", "Added_account=" + acc);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
