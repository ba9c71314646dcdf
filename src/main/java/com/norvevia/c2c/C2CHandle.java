package com.norvevia.c2c;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The C2C (peer link) service of the native library: registration with the C2C server, the reset
 * of its notifications (logout), and private-protocol messages to a peer. Results arrive as
 * {@link C2CEvent}s given to every {@link C2CListener}.
 */
public class C2CHandle {

    private static C2CHandle mC2CHandle;
    private final CopyOnWriteArraySet<C2CListener> listeners = new CopyOnWriteArraySet<C2CListener>();

    static {
        System.loadLibrary("ntil-android-c2c");
    }

    private C2CHandle() {
    }

    public static synchronized C2CHandle getInstance() {
        if (mC2CHandle == null) {
            mC2CHandle = new C2CHandle();
        }
        return mC2CHandle;
    }

    /** Switches on the CSBC part of the library, which CSBCHandle needs. */
    public int enableCSBCLib() {
        return _enableCSBCLib();
    }

    public void showDebugMessage(boolean enable) {
        _setDebugOn(enable);
    }

    public void addListener(C2CListener listener) {
        listeners.add(listener);
    }

    /**
     * Starts registering with the server; the outcome comes as C2C_REGISTER_DONE or
     * C2C_REGISTER_FAIL. Empty account and password drop the registration. Below 0: not started.
     */
    public int startRegisterProcess(String server, String account, String password) {
        return _startRegisterProcess(server, account, password);
    }

    /** Resets all notifications (logout); ends with C2C_SETUP_DONE or C2C_SETUP_ERROR. */
    public int resetAllNotification() {
        return _resetAllNotification();
    }

    /**
     * Sends data[0..length) to a peer, logging in with the peer's local account; kind is
     * C2C_COMMAND_MESSAGE (20) or C2C_BYTE_MESSAGE (39). The peer's messages come back as events
     * of those kinds with the peer id in the call info and the bytes in the extra info.
     */
    public int sendCommandByProtocol(String peerId, String account, String password, int kind, byte[] data, int length) {
        return _sendCommandByProtocol(peerId, account, password, kind, data, length);
    }

    /** Called by the native side with an event code, the peer it concerns and its bytes. */
    private void callback(int eventCode, String peerId, byte[] message) {
        C2CEvent event = C2CEvent.values()[eventCode - 1];
        event.setCallInfo(new C2CCallInfo(peerId, null, 0, null));
        event.setExtraInfo(new C2CExtraInfo(message, null));
        for (C2CListener one : listeners) {
            one.receiveMessage(event);
        }
    }

    public interface ProtocolMessageCallback {
        void onProtocolMessage(String peerId, int kind, byte[] data, int length);
    }

    private native int _enableCSBCLib();

    private native void _setDebugOn(boolean enable);

    private native int _startRegisterProcess(String server, String account, String password);

    private native int _resetAllNotification();

    private native int _sendCommandByProtocol(String peerId, String account, String password, int kind, byte[] data, int length);
}
