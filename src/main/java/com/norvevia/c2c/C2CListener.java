package com.norvevia.c2c;

/**
 * Receives the events of {@link C2CHandle}; register it with {@link C2CHandle#addListener}.
 */
public abstract class C2CListener {

    protected abstract void receiveMessage(C2CEvent event);
}
