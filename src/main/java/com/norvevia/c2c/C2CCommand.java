/*
 * A serializable command that reports its command structure as an integer.
 */
package com.norvevia.c2c;

import java.io.Serializable;

public interface C2CCommand extends Serializable {

    int getCommandStructure();
}
