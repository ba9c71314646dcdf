/*
 * Callback that receives file-transfer progress for one ARDT session, keyed by session code.
 */
package com.norvevia.c2c.ardt;

public interface NFTPListener {

    void NFTPEvent(int sessionCode, NFTPInfo info);
}
