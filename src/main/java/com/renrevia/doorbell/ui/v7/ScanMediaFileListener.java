/*
 * Callbacks for a media scan: the final count, plus a duration and a thumbnail for each position.
 */
package com.renrevia.doorbell.ui.v7;

import android.graphics.Bitmap;

public interface ScanMediaFileListener {
	public void onFinished(int count);
	
	public void onDurationGeted(int position, int duration);
	
	public void onThumbnallGeted(int position, Bitmap bitmap);
}
