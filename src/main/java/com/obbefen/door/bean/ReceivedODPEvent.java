/*
 * Wraps one ReceivedMessageType in an event object whose message can be read or swapped.
 */
package com.obbefen.door.bean;

import com.obbefen.door.message.ReceivedMessageType;

public class ReceivedODPEvent{
	
	private ReceivedMessageType msg;
	
	public ReceivedODPEvent(ReceivedMessageType msg){
		this.msg=msg;
	}

	public ReceivedMessageType getMsg() {
		return msg;
	}

	public void setMsg(ReceivedMessageType msg) {
		this.msg = msg;
	}
		
}
