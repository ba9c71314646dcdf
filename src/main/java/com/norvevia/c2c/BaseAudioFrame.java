/*
 * Holds one audio frame: the raw bytes, the used length, a line number, timestamp, frame id and
 * payload type. The public constructors all chain through the two private ones, so line stays -1
 * unless a constructor that takes it is used. The payload type is kept both as a PayloadType and
 * as an int code, and the two setPayloadType overloads keep them in step.
 */
package com.norvevia.c2c;

public final class BaseAudioFrame implements MediaFrame{

	private static final long serialVersionUID = -3575091570450722823L;

	private int     line = -1;
	private  byte[]      data = null;
	private  int         length = -1;
	private PayloadType payloadType=PayloadType.UNKNOWN;
	private int         payloadTypeCode = -1;
	private  int         timestamp = -1;
	private  int         frameId = -1;

	/**
	 * Base constructor that leaves line at -1. The data array is stored as passed, not copied.
	 */
	private BaseAudioFrame(byte[] data, int length,int timestamp,int frameId) {
		this.data = data;
		this.length = length;
		this.timestamp = timestamp;
		this.frameId = frameId;
	}
	
	public BaseAudioFrame(int line ,byte[] data, int length, PayloadType payloadType, int timestamp, int frameId) {
		this(line,data,length,timestamp,frameId);
		setPayloadType(payloadType);
	}
	
	public BaseAudioFrame(byte[] data, int length, int payloadTypeCode, int timestamp, int frameId) {
		this(data,length,timestamp,frameId);
		setPayloadType(payloadTypeCode);
	}
	
	public BaseAudioFrame(int line ,byte[] data, int length, int payloadTypeCode, int timestamp, int frameId) {
		this(line,data,length,timestamp,frameId);
		setPayloadType(payloadTypeCode);
	}
	
	public BaseAudioFrame(byte[] data, int length, PayloadType payloadType, int timestamp, int frameId) {
		this(data,length,timestamp,frameId);
		setPayloadType(payloadType);
	}

	/**
	 * Delegates first and then sets line, so every field except the payload type is filled before
	 * the public constructors call setPayloadType.
	 */
	private BaseAudioFrame(int line, byte[] data, int length, int timestamp,
			int frameId) {
		this(data,length,timestamp,frameId);
		this.line = line;
	}

	/**
	 * Always stores the raw code, then scans every PayloadType for a matching code. If none
	 * matches, payloadType keeps its previous value, which is UNKNOWN on a new frame. If several
	 * match, the last one in enum order wins.
	 */
	public void setPayloadType(int code){		
		this.payloadTypeCode = code;
		for(PayloadType type : PayloadType.values()){
			if(type.getCode() == code)
				this.payloadType = type;
		}			
	}
	
	/**
	 * The code is read from type, so type must not be null.
	 */
	public void setPayloadType(PayloadType type){
		this.payloadType = type;
		this.payloadTypeCode = type.getCode();
	}
	
	public int getLine() {
		return line;
	}

	public PayloadType getPayloadType() {
		return payloadType;
	}

	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return length;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public int getFrameId() {
		return frameId;
	}
	
	public void setLine(int line) {
		this.line = line;
	}

	public String toString(){
		String text = "line=" + line; //$NON-NLS-1$
		// Concatenating the array prints its reference, not its bytes.
		text += "\ndata=" + data; //$NON-NLS-1$
		text += "\npayloadType=" + payloadType;  //$NON-NLS-1$
		text += "\ntimestamp=" + timestamp; //$NON-NLS-1$
		text += "\nframeId=" + frameId; //$NON-NLS-1$
		return text;
	}

	public int getPayloadTypeCode() {
		return payloadTypeCode;
	}
	
}
