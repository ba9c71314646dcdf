/*
 * Holds one video frame: the bytes, the used length, a line number, the frame type, the timestamp,
 * the frame id and the fps. All fields are set once by the constructors and there are no setters.
 * Each public constructor sets only one form of the payload type, so either the enum or the int
 * code keeps its default.
 */
package com.norvevia.c2c;

public final class BaseVideoFrame implements MediaFrame {

	private static final long serialVersionUID = 2708017079482370416L;

	//P frame
	public static final int FRAME_TYPE_P = 0;

	//I frame
	public static final int FRAME_TYPE_I = 1;

	//IDR frame
	public static final int FRAME_TYPE_IDR = 2;
	
	private  int         line = -1;
	private  byte[]      data = null;
	private  int         length = -1;
	private PayloadType payloadType=PayloadType.UNKNOWN;
	private int         payloadTypeCode = -1;	
	/**
	 * Expected to hold one of the FRAME_TYPE_* constants, but the constructors store any int as
	 * passed.
	 */
	private int         frameType = -1;
	private  int         timestamp = -1;
	private  int         frameId = -1;
	private  int         fps = -1;
	
	private BaseVideoFrame(int line, byte[] data, int length, int frameType, int timestamp, int frameId, int fps) {
		this.line = line;
		this.data = data;
		this.length = length;
		this.frameType = frameType;
		this.timestamp = timestamp;
		this.frameId = frameId;
		this.fps = fps;
	}

	/**
	 * Only the enum form is set here, so getPayloadTypeCode stays -1.
	 */
	public BaseVideoFrame(int line,byte[] data, int length, int frameType, PayloadType payloadType, int timestamp, int frameId, int fps) {
		this(line,data,length,frameType,timestamp,frameId,fps);
		this.payloadType = payloadType;
	}

	/**
	 * Only the int code is stored here, so getPayloadType keeps returning UNKNOWN.
	 */
	public BaseVideoFrame(int line,byte[] data, int length, int frameType, int payloadType, int timestamp, int frameId, int fps) {
		this(line,data,length,frameType,timestamp,frameId,fps);
		this.payloadTypeCode = payloadType;
	}

	public int getLine() {
		return line;
	}
	
	public PayloadType getPayloadType() {
		return payloadType;
	}

	public int getPayloadTypeCode() {
		return payloadTypeCode;
	}
	
	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return length;
	}

	public int getFrameType() {
		return frameType;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public int getFrameId() {
		return frameId;
	}
	
	public int getFPS() {
		return fps;
	}
	
}
