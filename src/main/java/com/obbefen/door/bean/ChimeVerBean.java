/*
 * Holds a name, a mac byte array, a status and a version, set through the full constructor or the
 * setters; the no-argument constructor leaves them null and zero.
 */
package com.obbefen.door.bean;

public class ChimeVerBean {
	private String name;
	private byte[] mac;
	private int status;
    private int version;
    
	public ChimeVerBean(String name, byte[] mac, int status, int version) 
	{
		this.name = name;
		// Keeps the caller's array itself, so later changes to that array show through getMac.
		this.mac = mac;
		this.status = status;
		this.version = version;
	}
	public ChimeVerBean()
	{
		
	}
	
	public String getName() {
		return name;
	}
	public byte[] getMac() {
		return mac;
	}
	public int getStatus() {
		return status;
	}
    public int getVersion(){
        return version;
    }
	
	public void setName(String name) {
		this.name = name;
	}
	public void setMac(byte[] mac) {
		this.mac = mac;
	}
	public void setStatus(int status) {
		this.status = status;
	}
    public void setVersion(int version){
        this.version = version;
    }
}
