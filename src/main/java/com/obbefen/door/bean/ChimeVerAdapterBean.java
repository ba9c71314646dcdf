/*
 * Mutable holder for one firmware-list row, with a getter and setter per field and no validation,
 * so any value, null included, is stored as given.
 */
package com.obbefen.door.bean;

/** One row of the chimes' firmware list: a door (no MAC) or one of its chimes. */
public class ChimeVerAdapterBean {
	private String peerId;
	private String name;
	/**
	 * Stored and returned by reference, not copied, so later changes to the caller's array show
	 * through.
	 */
	private byte[] mac;
	private int status;
	private int version;
	private int chimeIndex;

	public String getPeerId() { return peerId; }
	public void setPeerId(String peerId) { this.peerId = peerId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public byte[] getMac() { return mac; }
	public void setMac(byte[] mac) { this.mac = mac; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public int getVersion() { return version; }
	public void setVersion(int version) { this.version = version; }
	public int getChimeIndex() { return chimeIndex; }
	public void setChimeIndex(int chimeIndex) { this.chimeIndex = chimeIndex; }
}
