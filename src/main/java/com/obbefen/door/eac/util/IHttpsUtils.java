package com.obbefen.door.eac.util;

public interface IHttpsUtils {

	public int downloadFile(String link, String destination, Listener listener);

	public byte[] get(String link);

	/**
	 * Receives download progress as a whole percentage after each chunk is read, when the server
	 * gives the length.
	 */
	public interface Listener {
		public void updateProgress(int progress);
	}

}
