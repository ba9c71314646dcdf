package com.norvevia.c2c.ardt;

/** File transfer over an ARDT line; obtained from {@link ARDTHandle#getNFTPHandle()}. */
public class NFTPHandle {

    NFTPHandle() {
    }
}
