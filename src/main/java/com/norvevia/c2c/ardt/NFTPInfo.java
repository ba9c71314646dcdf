package com.norvevia.c2c.ardt;

/** File-transfer progress, built by the native side. */
public class NFTPInfo {
}
