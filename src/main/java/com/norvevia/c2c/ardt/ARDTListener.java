/*
 * Callbacks for an ARDT session's socket connecting, failing to connect, or disconnecting.
 */
package com.norvevia.c2c.ardt;

public interface ARDTListener {

    void SocketConnectOK(int sessionCode);

    void SocketConnectFail(int sessionCode);

    void SocketDisconnect(int sessionCode);
}
