package com.norvevia.c2c;

import java.io.Serializable;

/** Data attached to a {@link C2CEvent}. */
public class C2CSubEvent implements Serializable {
}
