package com.norvevia.c2c;

import java.io.Serializable;

/**
 * The setup of the Audio and Video buffer .
 * 
 * 
 */
public final class C2CAVBufferSetup implements Serializable {

	/**
	 * serial version.
	 */
	private static final long serialVersionUID = 5250209969920558243L;

	// max video buffer frames
	private int maxVideoFrames;

	// max video buffer size
	private int maxVideoSize;

	// max audio buffer frames
	private int maxAudioFrames;

	// max audio buffer size
	private int maxAudioSize;

	// max video frames in second
	private int maxVideoFramesInSec;

	/*
	 * Create the object with all values set to 0.
	 */
	public C2CAVBufferSetup() {
		// Every limit starts at 0.
		this(0, 0, 0, 0, 0);
	}

	/**
	 * Create the object and initialize by the initial values.
	 *
	 * @param 	maxVideoFrames:		max Video buffer frames
	 * @param 	maxVideoSize:		max Video buffer size
	 * @param 	maxAudioFrames:		max Audio buffer frames
	 * @param 	maxAudioSize:		max Audio buffer size
	 * @param 	maxVideoFramesInSec:max Video frames in second
	 */
	public C2CAVBufferSetup(int maxVideoFrames, int maxVideoSize,
			int maxAudioFrames, int maxAudioSize, int maxVideoFramesInSec) {
		// Each value goes through its setter, so negative arguments are clamped to 0 here too.
		setMaxVideoFrames(maxVideoFrames);
		setMaxVideoSize(maxVideoSize);
		setMaxAudioFrames(maxAudioFrames);
		setMaxAudioSize(maxAudioSize);
		setMaxVideoFramesInSec(maxVideoFramesInSec);
	}

	/**
	 * Get video buffer frames.
	 *
	 * @return	video buffer frames.
	 */
	public int getMaxVideoFrames() {
		return maxVideoFrames;
	}

	/**
	 * Set video buffer frames.
	 *
	 * @param nMaxVideoFrames	the value of video buffer frames.
	 */
	public void setMaxVideoFrames(int nMaxVideoFrames) {
		// A negative value is clamped to 0 (for example, -5 stores 0). This setter and the four
		// below follow the same rule, so no getter ever returns a negative.
		if (nMaxVideoFrames < 0) {
			maxVideoFrames = 0;
		} else {
			maxVideoFrames = nMaxVideoFrames;
		}
	}

	/**
	 * Get video buffer size.
	 *
	 * @return	video buffer size.
	 */
	public int getMaxVideoSize() {
		return maxVideoSize;
	}

	/**
	 * Set video buffer size.
	 *
	 * @param nMaxVideoSize	the value of video buffer size.
	 */
	public void setMaxVideoSize(int nMaxVideoSize) {
		if (nMaxVideoSize < 0) {
			maxVideoSize = 0;
		} else {
			maxVideoSize = nMaxVideoSize;
		}
	}

	/**
	 * Get audio buffer frames.
	 *
	 * @return	audio buffer frames.
	 */
	public int getMaxAudioFrames() {
		return maxAudioFrames;
	}

	/**
	 * Set audio buffer frames.
	 *
	 * @param nMaxAudioFrames	the value of audio buffer frames.
	 */
	public void setMaxAudioFrames(int nMaxAudioFrames) {
		if (nMaxAudioFrames < 0) {
			maxAudioFrames = 0;
		} else {
			maxAudioFrames = nMaxAudioFrames;
		}
	}

	/**
	 * Get audio buffer size.
	 *
	 * @return	audio buffer size.
	 */
	public int getMaxAudioSize() {
		return maxAudioSize;
	}

	/**
	 * Set audio buffer size.
	 *
	 * @param nMaxAudioSize	the value of audio buffer size.
	 */
	public void setMaxAudioSize(int nMaxAudioSize) {
		if (nMaxAudioSize < 0) {
			maxAudioSize = 0;
		} else {
			maxAudioSize = nMaxAudioSize;
		}
	}

	/**
	 * Get video frames in second.
	 *
	 * @return	video frames in second.
	 */
	public int getMaxVideoFramesInSec() {
		return maxVideoFramesInSec;
	}

	/**
	 * Set video frames in second.
	 *
	 * @param nMaxVideoFramesInSec	the value of video frames in second.
	 */
	public void setMaxVideoFramesInSec(int nMaxVideoFramesInSec) {
		if (nMaxVideoFramesInSec < 0) {
			maxVideoFramesInSec = 0;
		} else {
			maxVideoFramesInSec = nMaxVideoFramesInSec;
		}
	}

	@Override
	public String toString() {
		// The header has no newline after it, so the first field follows on the same line.
		String szMsg = ">> C2CAVBufferSetup <<";

		szMsg += ">> Max Video Frames = " + maxVideoFrames + "\n";
		szMsg += ">> Max Video Size = " + maxVideoSize + "\n";
		szMsg += ">> Max Audio Frames = " + maxAudioFrames + "\n";
		szMsg += ">> Max Audio Size = " + maxAudioSize + "\n";
		szMsg += ">> Max Video Frames in second = " + maxVideoFramesInSec + "\n";

		return (szMsg);
	}

}
