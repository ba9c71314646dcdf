package standin;

import com.norvevia.c2c.C2CEvent;
import com.norvevia.c2c.C2CHandle;
import com.norvevia.c2c.csbc.CSBCHandle;
import com.renrevia.doorbell.utils.Utils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in of the C2C server (a server, not rebuilt), served to the app through the shadows of the
 * C2C natives (ShadowC2CHandle, ShadowCSBCHandle). It registers the app's account when the cloud
 * stand-in knows that e-mail with that password, keeps the stand-in devices registered under
 * their peer ids, carries messages both ways, and answers CSBC service lookups. Like the native
 * side it answers on its own thread, through the handles' callback methods.
 */
public class C2CServerStandIn {

    /** A device registered with the server. */
    public interface Peer {
        /** A message from the phone account from, logged in with account/password. */
        void receive(String from, String account, String password, byte[] data);
    }

    private static C2CServerStandIn instance = new C2CServerStandIn();
    private static final ExecutorService line = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "c2c-server");
        t.setDaemon(true);
        return t;
    });

    private final Map<String, Peer> peers = new HashMap<String, Peer>();
    private C2CHandle app;
    private String appAccount;

    public static synchronized C2CServerStandIn get() {
        return instance;
    }

    /** Forgets registrations and devices; tests call it before each run. */
    public static synchronized void reset() {
        instance = new C2CServerStandIn();
    }

    public synchronized void addPeer(String peerId, Peer peer) {
        peers.put(peerId.toLowerCase(), peer);
    }

    public synchronized void removePeer(String peerId) {
        peers.remove(peerId.toLowerCase());
    }

    /** The phone account registered now, or null. */
    public synchronized String appAccount() {
        return appAccount;
    }

    // ---- the app's side (ShadowC2CHandle) ----

    synchronized int register(C2CHandle handle, String account, String password) {
        app = handle;
        appAccount = null;
        if (account == null || account.isEmpty()) {
            return 0;
        }
        boolean ok = CloudStandIn.get().checkPassword(Utils.processOrignalLoginAccount(account), password);
        if (ok) {
            appAccount = account;
        }
        event(handle, ok ? C2CEvent.C2C_REGISTER_DONE : C2CEvent.C2C_REGISTER_FAIL, null, null);
        return 0;
    }

    synchronized int logout(C2CHandle handle) {
        appAccount = null;
        event(handle, C2CEvent.C2C_SETUP_DONE, null, null);
        return 0;
    }

    synchronized int send(String peerId, String account, String password, byte[] data, int length) {
        final Peer peer = peers.get(peerId.toLowerCase());
        if (appAccount == null || peer == null) {
            return -1;
        }
        final String from = appAccount;
        final byte[] bytes = java.util.Arrays.copyOf(data, length);
        line.execute(() -> peer.receive(from, account, password, bytes));
        return 0;
    }

    // ---- the devices' side ----

    /** A device's message to a phone account; delivered when that account is registered. */
    public synchronized void sendToApp(String fromPeerId, String to, byte[] data) {
        if (app != null && to != null && to.equalsIgnoreCase(appAccount)) {
            event(app, C2CEvent.C2C_BYTE_MESSAGE, fromPeerId, data);
        }
    }

    private void event(final C2CHandle handle, final C2CEvent event, final String peerId, final byte[] data) {
        line.execute(() -> call(handle, "callback", new Class<?>[]{int.class, String.class, byte[].class},
                event.intValue(), peerId, data));
    }

    // ---- CSBC service lookup (ShadowCSBCHandle) ----

    /** Answers with a JSON-object token, its expiry in seconds and one loopback address. */
    int serviceInfo(final CSBCHandle handle, final String service, final String uid) {
        line.execute(() -> {
            CSBCHandle.InfoCB cb = new CSBCHandle.InfoCB();
            CSBCHandle.ServiceAddressGroup address = new CSBCHandle.ServiceAddressGroup();
            address.setAddress(0, "127.0.0.1");
            address.setPort(0, 8443);
            address.setAddressNumber(1);
            cb.setCallbackEvent(CSBCHandle.CBEvent.REQ_DONE);
            cb.setServiceName(service);
            cb.setUserId(uid);
            cb.setToken("{\"uid\":\"" + uid + "\",\"service\":\"" + service + "\",\"token\":\"" + UUID.randomUUID() + "\"}");
            cb.setExpiresIn(3600);
            cb.setAddress(address);
            call(handle, "callback", new Class<?>[]{Object.class, Object.class}, cb, null);
        });
        return 1;
    }

    /** Calls a handle's private callback, as the native side does. */
    private static void call(Object handle, String name, Class<?>[] types, Object... args) {
        try {
            Method method = handle.getClass().getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(handle, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
