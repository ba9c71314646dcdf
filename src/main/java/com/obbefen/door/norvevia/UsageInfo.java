/*
 * Holds a State, starting at 403, and a remaining download count that defaults to zero.
 * constructUsageInfoFromJson also uses zero when "remaing_count" is absent.
 */
package com.obbefen.door.norvevia;

public class UsageInfo {
	private int State;
	private int downloadRemainCount;

	public UsageInfo() {
		super();
		State = 403;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public int getDownloadRemainCount() {
		return downloadRemainCount;
	}

	public void setDownloadRemainCount(int downloadRemainCount) {
		this.downloadRemainCount = downloadRemainCount;
	}

}
