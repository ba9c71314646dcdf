package com.obbefen.door.bean;

import com.obbefen.door.message.ReceivedMessageType;

/**
 * One message received over C2C, with the C2C account (peer id) of the device that sent it.
 */
public class ReceivedC2CEvent {

	private final String peerId;
	private final ReceivedMessageType msg;

	public ReceivedC2CEvent(String peerId, ReceivedMessageType msg) {
		this.peerId = peerId;
		this.msg = msg;
	}

	public ReceivedMessageType getMsg() {
		return msg;
	}

	public String getPeerId() {
		return peerId;
	}
}
