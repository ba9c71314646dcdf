package com.obbefen.door.bean;

/**
 * A chime box as its door lists it, known by its MAC.
 */
public class ChimeInfoBean {

    private final byte[] mac;

    public ChimeInfoBean(byte[] mac) {
        this.mac = mac;
    }

    public byte[] getMac() {
        return mac;
    }
}
