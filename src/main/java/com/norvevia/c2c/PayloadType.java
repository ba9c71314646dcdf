package com.norvevia.c2c;

/** Codec of a media frame; UNKNOWN until a frame names one. */
public enum PayloadType {
    UNKNOWN(-1);

    private final int code;

    PayloadType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
