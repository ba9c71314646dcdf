/*
 * A java.util.Timer that can also carry an odpID string.
 */
package com.obbefen.door.bean;

import java.util.Timer;

public class ODPTimer extends Timer{
	
	private String odpID;


    public ODPTimer(){

        super();
    }

    public ODPTimer(boolean isDaemon){
        super(isDaemon);
    }
    public ODPTimer(String name,boolean isDaemon){
        super(name,isDaemon);
    }
	/**
	 * The string is the id, not the thread name that Timer(String) would take.
	 */
	public ODPTimer(String odpID){
		super();
		this.odpID=odpID;
	}

	public String getOdpID() {
		return odpID;
	}

	public void setOdpID(String odpID) {
		this.odpID = odpID;
	}
	
}
