package com.norvevia.c2c;

import java.io.Serializable;

/**
 * iMedia P2P service call information.(Deprecated)
 * 
 *
 */
@Deprecated
public class C2CCallInfo implements Serializable {

	/**
	 * serial version
	 */
	private static final long serialVersionUID = -623695839778216891L;

	// peer account
	private String peerId;
	// local account
	private String localId;
	// authorize level
	private int authLevel;
	/**
	 * customInfo, like the two ids, may be null. The getters turn null into "".
	 */
	private String customInfo;

	/**
	 * Leaves every string null and authLevel at 0. The getters still return "" for the strings.
	 */
	public C2CCallInfo() {
	}

	/**
	 * Create the object and initialize values.
	 * 
	 * @param peerId 		<code>String</code>: peer account.
	 * @param localId 		<code>String</code>: local account.
	 * @param authLevel 	<code>int</code>: authorize level.
	 * @param customInfo 	<code>String</code>: custom information.
	 */
	public C2CCallInfo(String peerId, String localId, int authLevel,
			String customInfo) {
		this.peerId = peerId;
		this.localId = localId;
		this.authLevel = authLevel;
		this.customInfo = customInfo;
	}

	/**
	 * Get peer account.
	 * 
	 * @return <code>String</code>: peer account.
	 */
	public String getPeerId() {
		// Null is returned as "", so callers need no null check. getLocalId and getCustomInfo do
		// the same.
		if (peerId == null)
			return "";
		return peerId;
	}

	/**
	 * Set peer account.
	 * 
	 * @param peerId <code>String</code>: peer account.
	 */
	public void setPeerId(String peerId) {
		this.peerId = peerId;
	}

	/**
	 * Get local account.
	 * 
	 * @return <code>String</code>: local account.
	 */
	public String getLocalId() {
		if (localId == null)
			return "";
		return localId;
	}

	/**
	 * Set local account.
	 * 
	 * @param localId <code>String</code>: local account.
	 */
	public void setLocalId(String localId) {
		this.localId = localId;
	}

	/**
	 * Get authorize level.
	 * 
	 * @return <code>int</code>: authorize level.
	 */
	public int getAuthLevel() {
		return authLevel;
	}

	/**
	 * Set authorize level.
	 * 
	 * @param authLevel <code>int</code>: authorize level.
	 */
	public void setAuthLevel(int authLevel) {
		this.authLevel = authLevel;
	}

	/**
	 * Get custom information.
	 * 
	 * @return <code>String</code>: custom information.
	 */
	public String getCustomInfo() {
		return customInfo == null ? "" : customInfo;
	}

	/**
	 * Set custom information.
	 * 
	 * @param customInfo <code>String</code>: custom information.
	 */
	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	@Override
	public String toString() {
		String szMsg = "Class : C2CCallInfo";

		// toString prints the raw fields, so an unset id shows as "null" here while getPeerId
		// returns "".
		szMsg += "\n>> Peer ID = " + peerId;
		szMsg += "\n>> Local ID = " + localId;
		szMsg += "\n>> AuthLevel = " + authLevel;
		szMsg += "\n>> Custom Info = " + customInfo;

		return (szMsg);
	}

}
