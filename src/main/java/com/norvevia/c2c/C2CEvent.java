package com.norvevia.c2c;

/**
 * iMedia P2P service events.
 */
public enum C2CEvent {

	/**
	 * Codes run without gaps from 1 to 53, and intValue returns them. Each info text is a display
	 * label and may differ from the constant's name.
	 */
	C2C_REGISTERING(1, "Registering"),
	C2C_REGISTER_AGAIN(2, "Register Again"),
	C2C_REGISTER_DONE(3, "Register Done"),
	C2C_REGISTER_FAIL(4, "Wait Server Response"),

	C2C_OUTGOING_STATE(5, "Connect Network"),
	C2C_OUTGOING_ERROR(6, "Please Retry"),
	C2C_INCOMING_STATE(7, "Incoming State"),
	C2C_INCOMING_ERROR(8, "Incoming Error"),
	C2C_REMOTE_RSP(9, "Search Best Route"),
	C2C_P2P_MODE(10, "Remote Answered (P2P)"),
	C2C_RELAY_MODE(11, "Remote Answered (Relay)"),
	C2C_RECV_404(12, "Remote Offline"),
	C2C_RECV_BUSY(13, "Remote Busy"),
	C2C_NOANSWER(14, "No Response"),
	C2C_PACKET_LOSS(15, "Packet Loss"),
	C2C_CALL_TERMINATED(16, "Disconnect"),
	C2C_CONNECT_TIMEOUT(17, "Connect Timeout"),
	C2C_LAN_SCAN_TIMEOUT(18, "Lan Scan Timeout"),
	C2C_LAN_SCAN_ERROR(19, "Lan Scan Error"),

	C2C_COMMAND_MESSAGE(20, "Command Message"),
	C2C_COMMAND_ERROR(21, "Command Error"),
	C2C_COMMAND_ACK(22, "Command Ack"),

	C2C_QOS_LEVEL_DOWN(23, "Qos Level Down"),
	C2C_QOS_LEVEL_UP(24, "Qos Level Up"),

	C2C_LOGOUT_BY_SVR(25, "Logout By Server"),
	C2C_RELEASE_DONE(26, "Release Done"),
	C2C_RELEASE_FAIL(27, "Release Fail"),

	C2C_RECV_ALERT(28, "Recv Alert"),
	C2C_SETUP_DONE(29, "Setup Done"),
	C2C_SETUP_ERROR(30, "Setup Error"),
	C2C_RECV_4XX(31, "Recv 4xx"),

	C2C_ARDT_DONE(32, "ARDT Done"),
	C2C_ARDT_FAIL(33, "ARDT Fail"),

	C2C_RELEASE_REQ(34, "Release Request"),
	C2C_ARDT_REQ(35, "ARDT Request"),
	C2C_REQ_CANCELED(36, "Request Canceled"),

	C2C_INFO_MSG(37, "Information Message"),	
	C2C_INFO_ACK(38, "Information ACK"),
	C2C_BYTE_MESSAGE(39,"Byte Message"),
	C2C_BYTE_ERROR(40, "Byte Error"),
	C2C_BYTE_ACK(41, "Byte ACK"),
	
	C2C_CONNECT_STATE(42, "Connect State"),
	C2C_CONNECT_ERROR(43, "Connect Error"),
	C2C_CONNECT_P2P(44, "Connect P2P"),
	C2C_CONNECT_RELAY(45, "Connect Relay"),
	
	C2C_NOTIFY_DONE(46, "Notify Done"),
	C2C_NOTIFY_ERROR(47, "Notify Error"),
	
	C2C_SERVICE_READY(48, "Service Ready"),
	
	C2C_COMMAND_PROCESS(49, "Command Process"),
	C2C_BYTE_PROCESS(50, "Byte Process"),

	C2C_LOGOUT_DONE(51, "Logout Done"),
	C2C_LOGOUT_FAIL(52, "Logout Fail"),
	C2C_INFO_ERROR(53, "Info Error");
	

	/**
	 * Each constant is one shared instance, so line and the objects attached below are global. A
	 * value set for one event is seen by every holder of that constant and stays until it is
	 * overwritten.
	 */
	private int code;

	private String info;
	
	/**
	 * Stays -1 until setLine is called.
	 */
	private int line = -1;

	private C2CSubEvent subEvent;

	private C2CResourceInfo resourceInfo;

	private C2CCallInfo callInfo;

	private C2CExtraInfo extraInfo;
	
	private NotificationPacket notificationPacket;

	C2CEvent(int code, String info) {
		this.code = code;
		this.info = info;
	}

	/**
	 * Returns the same value as getCode, which is deprecated.
	 */
	public int intValue(){
		return code;
	}
	
    @Deprecated
    public int getCode() {
        return code;
    }

    /**
     * Get event info.
     * 
     * @return <code>String</code> event info.
     */
    public String getInfo() {
        return info;
    }

    /**
     * Get line number.
     *
     * @return	the line number.
     */
    public int getLine(){
        return line;
    }

    public void setLine(int line){
        this.line = line;
    }
	/**
	 * To check the information is include sub-event by calling this method
	 * before getSubEvent.
	 * 
	 * @return true : include sub-event ; false : exclude sub-event(empty).
	 * @see #getSubEvent()
	 */
	public boolean hasSubEvent() {
		// Each has* method only tests the field for null. Because the constant is shared, a later
		// set can change the result before the matching get is called.
		return ((subEvent != null) ? true : false);
	}

	/**
	 * Get the sub-event data.
	 * 
	 * @return C2CSubEvent:	the sub-event data.
	 * @see #hasSubEvent()
	 */
	public C2CSubEvent getSubEvent() {
		return subEvent;
	}

    /**
     * Passing null clears the sub-event, so hasSubEvent then returns false. The other setters
     * below work the same way.
     */
    public void setSubEvent(C2CSubEvent extSubEvent) {
        subEvent = extSubEvent;
    }
    
	/**
	 * To check the information is include notification by calling this method
	 * before getNotification.
	 * 
	 * @return <code>boolean</code> true : include notification ; false :
	 *         exclude notification (empty).
	 * @see #getNotificationPacket()
	 */
	public boolean hasNotificationPacket() {
		return ((notificationPacket != null) ? true : false);
	}

	/**
	 * Get the notification data.
	 * 
	 * @return <code>NotificationPacket</code> the notification data.
	 * @see #hasNotificationPacket()
	 */
	public NotificationPacket getNotificationPacket() {
		return notificationPacket;
	}

	public void setNotificationPacket(NotificationPacket extNotify) {
		notificationPacket = extNotify;
	}
	
	/**
	 * To check the information is include resource info by calling this method
	 * before getResourceInfo.
	 * 
	 * @return true : include resource info ; false : exclude resource info(empty).
	 * @see #getResourceInfo()
	 */
	public boolean hasResourceInfo() {
		return ((resourceInfo != null) ? true : false);
	}

	/**
	 * Get the resource info.
	 * 
	 * @return C2CResourceInfo:	the resource info.
	 * @see #hasResourceInfo()
	 */
    public C2CResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    public void setResourceInfo(C2CResourceInfo extResourceInfo) {
        resourceInfo = extResourceInfo;
    }
	
	/**
	 * To check the information is include call info by calling this method
	 * before getCallInfo.
	 * 
	 * @return true : include call info; false : exclude call info(empty).
	 * @see #getCallInfo()
	 */
	public boolean hasCallInfo() {
		return ((callInfo != null) ? true : false);
	}

	/**
	 * Get the call info.
	 * 
	 * @return C2CCallInfo:	the call info.
	 * @see #hasCallInfo()
	 */
	public C2CCallInfo getCallInfo() {
		return callInfo;
	}

	public void setCallInfo(C2CCallInfo extCallInfo) {
		callInfo = extCallInfo;
	}
	
	/**
	 * To check the information is include extra info by calling this method
	 * before getExtraInfo.
	 * 
	 * @return true : include extra info; false : exclude extra info(empty).
	 * @see #getExtraInfo()
	 */
	public boolean hasExtraInfo() {
		return ((extraInfo != null) ? true : false);
	}

	/**
	 * Get the extra info.
	 * 
	 * @return C2CExtraInfo:	the extra info.
	 * @see #hasExtraInfo()
	 */
	public C2CExtraInfo getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(C2CExtraInfo extExtraInfo) {
		extraInfo = extExtraInfo;
	}

}
