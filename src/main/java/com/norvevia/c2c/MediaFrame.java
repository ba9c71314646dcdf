package com.norvevia.c2c;

import java.io.Serializable;

/** A media frame of a C2C line (audio or video). */
public interface MediaFrame extends Serializable {
}
