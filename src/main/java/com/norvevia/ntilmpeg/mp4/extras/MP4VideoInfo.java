/*
 * Holds and validates the video track parameters of an MP4 file: each setter throws
 * IllegalArgumentException for an out-of-range value and stores it otherwise. The four-argument
 * constructor applies codec, size and frame rate through those setters.
 */
package com.norvevia.ntilmpeg.mp4.extras;

import java.io.Serializable;

/**
 * Class for storing video information of MP4 file
 */
public class MP4VideoInfo implements Serializable {
	/**
	 * Equals Short.MAX_VALUE, 32767, the highest frame rate setFps accepts.
	 */
	public final static int MAX_FPS = Short.MAX_VALUE;
	public static final int MAX_WIDTH_SIZE = 7680;
	public static final int MAX_HEIGHT_SIZE = 4320;
	private static final long serialVersionUID = 6151399903264106091L;

	/**
	 *  Codec ID
	 */
	int codecId;

	/**
	 *  Width of video frames
	 */
	int width;

	/**
	 *  Height of video frames
	 */
	int height;

	/**
	 *  Frame number of video frames
	 */
	int frames;

	/**
	 *  Bitrate of video frames
	 */
	int bitRate;

	/**
	 *  Target Fps of video frames
	 */
	int fps;

	/**
	 * Leaves width and height at 0, which setWidth and setHeight would reject.
	 */
	public MP4VideoInfo() {
	}

	/**
	 * Creates video information with the given codec, frame size and frame rate.
	 */
	public MP4VideoInfo(int codecId, int width, int height, int fps) {
		// Frame count and bit rate are not taken here and stay 0.
		setCodecId(codecId);
		setWidth(width);
		setHeight(height);
		setFps(fps);
	}

	public int getCodecId() {
		return codecId;
	}

	/**
	 * Codec IDs 0 through 7 are accepted; 8 or -1 throws.
	 */
	public void setCodecId(int codecId) throws IllegalArgumentException {
		if (codecId > 7 || codecId < 0) {
			throw new IllegalArgumentException("'Codec ID' is not accepted : " + codecId);
		}
		this.codecId = codecId;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Accepts 1 through 7680 inclusive: 0 fails the first check, 7681 fails the second, and 7680
	 * itself is stored.
	 */
	public void setWidth(int width) throws IllegalArgumentException {
		if (width <= 0) {
			throw new IllegalArgumentException("'Width' must be greater than zero");
		}
		if (width > MAX_WIDTH_SIZE) {
			throw new IllegalArgumentException("'Width' must be less than " + MAX_WIDTH_SIZE);
		}
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Follows the same pattern as setWidth, with an upper bound of 4320 inclusive.
	 */
	public void setHeight(int height) throws IllegalArgumentException {
		if (height <= 0) {
			throw new IllegalArgumentException("'Height' must be greater than zero");
		}
		if (height > MAX_HEIGHT_SIZE) {
			throw new IllegalArgumentException("'Height' must be less than " + MAX_HEIGHT_SIZE);
		}
		this.height = height;
	}

	public int getFrames() {
		return frames;
	}

	public void setFrames(int frames) throws IllegalArgumentException {
		if (frames < 0) {
			throw new IllegalArgumentException("'Frames' must not be negative");
		}
		this.frames = frames;
	}

	public int getBitRate() {
		return bitRate;
	}

	public void setBitRate(int bitRate) throws IllegalArgumentException {
		if (bitRate < 0) {
			throw new IllegalArgumentException("'BitRate' must not be negative");
		}
		this.bitRate = bitRate;
	}

	public int getFps() {
		return fps;
	}

	/**
	 * Unlike width and height, 0 is allowed here; the valid range is 0 to 32767.
	 */
	public void setFps(int fps) throws IllegalArgumentException {
		if (fps < 0) {
			throw new IllegalArgumentException("'FPS' must not be negative");
		}
		if (fps > MAX_FPS) {
			throw new IllegalArgumentException("'FPS' must be less than " + MAX_FPS);
		}
		this.fps = fps;
	}
}
