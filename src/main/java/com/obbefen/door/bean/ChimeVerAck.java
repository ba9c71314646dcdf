/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.obbefen.door.bean;

public class ChimeVerAck {
}
