/*
 * A singleton whose constructor subscribes to C2C events and starts a daemon sender thread;
 * callers enqueue with addMessage and return at once. The UDP socket and its receiver thread are
 * created lazily on the first LAN send, so no UDP replies arrive before then. C2C replies reach
 * PPEventProcess only after setPPEventProcess has been called.
 */
package com.obbefen.door.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norvevia.c2c.C2CEvent;
import com.norvevia.c2c.C2CHandle;
import com.norvevia.c2c.C2CListener;
import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.bean.ReceivedODPEvent;
import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.utils.PPEventProcess;
import com.ypy.eventbus.EventBus;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends queued messages in order on its own thread: types 1 and 2 over UDP to the LAN setting's
 * host and port (type 2 to the message's IP when it has one), type 3 through C2C. Replies come
 * back as {@link ReceivedODPEvent} (UDP) and {@link ReceivedC2CEvent} (C2C) on the EventBus, and
 * each ReceivedC2CEvent is also handed to the app's {@link PPEventProcess}.
 */
public class MessageQueueManager {

    private static final String TAG = "MessageQueueManager";
    private static MessageQueueManager mInstance;

    /**
     * Unbounded, so offer never rejects a message; the sender thread blocks in take while the
     * queue is empty.
     */
    private final LinkedBlockingQueue<RequestMessageType> queue = new LinkedBlockingQueue<RequestMessageType>();
    private DatagramSocket socket;
    /**
     * Null until set; until then, C2C replies go only to the EventBus.
     */
    private PPEventProcess ppEventProcess;

    public static synchronized MessageQueueManager getInstance() {
        if (mInstance == null) {
            mInstance = new MessageQueueManager();
        }
        return mInstance;
    }

    private MessageQueueManager() {
        C2CHandle.getInstance().addListener(new C2CListener() {
            @Override
            protected void receiveMessage(C2CEvent event) {
                // Only these two kinds are passed on; all other C2C events are ignored here.
                if (event == C2CEvent.C2C_BYTE_MESSAGE || event == C2CEvent.C2C_COMMAND_MESSAGE) {
                    byte[] data = event.getExtraInfo().getMessage();
                    ReceivedC2CEvent one = new ReceivedC2CEvent(event.getCallInfo().getPeerId(),
                            new ReceivedMessageType(data, data.length, null));
                    EventBus.getDefault().post(one);
                    if (ppEventProcess != null) {
                        ppEventProcess.processServerPPEvent(one);
                    }
                }
            }
        });
        Thread sender = new Thread(TAG) {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Any failure, including an interrupt, is logged and the loop takes the
                        // next message, so one bad message does not stop the queue.
                        send(queue.take());
                    } catch (Exception e) {
                        Log.e(TAG, "send failed", e);
                    }
                }
            }
        };
        sender.setDaemon(true);
        sender.start();
    }

    public void setPPEventProcess(PPEventProcess one) {
        ppEventProcess = one;
    }

    public void addMessage(RequestMessageType msg) {
        queue.offer(msg);
    }

    private void send(RequestMessageType msg) throws Exception {
        byte[] data = msg.getByteArrayFromMessage();
        // A type-3 message without peer info falls through to the warning below, as does any type
        // other than 1, 2 or 3, such as 0 when setType was never called.
        if (msg.getType() == 3 && msg.getPeerAccountInfo() != null) {
            MessageType.C2CAccountInfo peer = msg.getPeerAccountInfo();
            C2CHandle.getInstance().sendCommandByProtocol(peer.peerId, peer.loginAccount, peer.loginPassword,
                    C2CEvent.C2C_BYTE_MESSAGE.intValue(), data, data.length);
        } else if (msg.getType() == 1 || msg.getType() == 2) {
            // Read on each send, so a changed LAN host or port applies from the next message.
            SharedPreferences lan = AppApplication.getInstance().getSharedPreferences(MessageDataDefine.SETTINGS, Context.MODE_PRIVATE);
            String host = lan.getString(MessageDataDefine.LAN_HOST, MessageDataDefine.DEFAULT_LAN_HOST);
            // A type-2 message with no IP set falls back to the LAN host.
            if (msg.getType() == 2 && msg.getmODPIPAddress() != null) {
                host = msg.getmODPIPAddress();
            }
            getSocket().send(new DatagramPacket(data, data.length, InetAddress.getByName(host),
                    lan.getInt(MessageDataDefine.LAN_PORT, MessageDataDefine.DEFAULT_LAN_PORT)));
        } else {
            Log.w(TAG, "no route for message " + msg.getHead().cmd + " of type " + msg.getType());
        }
    }

    private synchronized DatagramSocket getSocket() throws Exception {
        if (socket == null) {
            socket = new DatagramSocket();
            // Needed so that type-1 messages to a broadcast address can be sent.
            socket.setBroadcast(true);
            Thread receiver = new Thread(TAG + "-udp") {
                @Override
                public void run() {
                    // Reused for each packet; parsing copies the bytes out before the next receive
                    // overwrites the buffer, and longer datagrams are cut to this size.
                    byte[] buf = new byte[4096];
                    while (true) {
                        try {
                            DatagramPacket p = new DatagramPacket(buf, buf.length);
                            socket.receive(p);
                            EventBus.getDefault().post(new ReceivedODPEvent(new ReceivedMessageType(p.getData(),
                                    p.getLength(), p.getAddress().getHostAddress())));
                        } catch (Exception e) {
                            Log.e(TAG, "receive failed", e);
                        }
                    }
                }
            };
            receiver.setDaemon(true);
            receiver.start();
        }
        return socket;
    }
}
