/*
 * Carries no data; an instance is an empty marker object.
 */
package com.obbefen.door.bean;

public class LogoutEvent {
    public LogoutEvent() {

    }
}
