/*
 * Holds and validates the audio track parameters of an MP4 file: each setter rejects an
 * out-of-range value with IllegalArgumentException before storing it, and the four-argument
 * constructor routes through those setters. Sample size and channel count are each restricted to
 * two coded values.
 */
package com.norvevia.ntilmpeg.mp4.extras;

import java.io.Serializable;

/**
 * Class for storing audio information of MP4 file
 */
public class MP4AudioInfo implements Serializable {
	private static final long serialVersionUID = 2054936522348787699L;
	/**
	 * Sample size codes, not bit counts: 8-bit audio is 1 and 16-bit audio is 2.
	 */
	public static final int SAMPLE_SIZE_8_BITS = 0x1;
	public static final int SAMPLE_SIZE_16_BITS = 0x2;

	public static final int CHANNEL_MONO = 0x1;
	public static final int CHANNEL_STEREO = 0x2;

	/**
	 *  Codec ID
	 */
	int codecId;

	/**
	 *  Chunk number of audio samples
	 */
	int chunkNum;

	/**
	 *  Sample count of audio samples
	 */
	int sampleCount;

	/**
	 *  Sample rate of audio samples
	 */
	int sampleRate;

	/**
	 *  Sample size of audio samples (allowed SAMPLE_SIZE_8_BITS or SAMPLE_SIZE_16_BITS)
	 */
	int sampleSize;

	/**
	 *  Channel count of audio samples (allowed CHANNEL_MONO or CHANNEL_STEREO)
	 */
	int channelCount;

	/**
	 * Leaves every field at 0, a value that setCodecId, setSampleSize and setChannelCount would
	 * all reject.
	 */
	public MP4AudioInfo() {
	}

	/**
	 * Chunk number and sample count are not taken here and stay 0 until set.
	 */
	public MP4AudioInfo(int codecId, int sampleRate, int sampleSize, int channelCount) {
		setCodecId(codecId);
		setSampleRate(sampleRate);
		setSampleSize(sampleSize);
		setChannelCount(channelCount);
	}

	public int getCodecId() {
		return codecId;
	}

	/**
	 * Accepts 10 through 14 inclusive, so 9 or 15 throws while 10 and 14 are stored.
	 */
	public void setCodecId(int codecId) {
		// accepted audio codec IDs are 10 to 14
		if (codecId > 14 || codecId < 10) {
			throw new IllegalArgumentException("'Codec ID' is not accepted : " + codecId);
		}
	this.codecId = codecId;
	}

	public int getChunkNum() {
		return chunkNum;
	}

	public void setChunkNum(int chunkNum) {
		if (chunkNum < 0) {
			throw new IllegalArgumentException("'Chunk Num' must not be negative");
		}
		this.chunkNum = chunkNum;
	}

	public int getSampleCount() {
		return sampleCount;
	}

	public void setSampleCount(int sampleCount) {
		if (sampleCount < 0) {
			throw new IllegalArgumentException("'Sample Count' must not be negative");
		}
		this.sampleCount = sampleCount;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	/**
	 * Zero passes this check; only negative rates are rejected.
	 */
	public void setSampleRate(int sampleRate) {
		if (sampleRate < 0) {
			throw new IllegalArgumentException("'Sample Rate' must not be negative");
		}
		this.sampleRate = sampleRate;
	}

	public int getSampleSize() {
		return sampleSize;
	}

	public void setSampleSize(int sampleSize) {
		if (sampleSize != SAMPLE_SIZE_8_BITS && sampleSize != SAMPLE_SIZE_16_BITS) {
			throw new IllegalArgumentException("'Sample Size' must be 'SAMPLE_SIZE_8_BITS (1)' or 'SAMPLE_SIZE_16_BITS (2)'");
		}
		this.sampleSize = sampleSize;
	}

	public int getChannelCount() {
		return channelCount;
	}

	/**
	 * Only 1 (mono) or 2 (stereo) is accepted; any other count, including 0, throws.
	 */
	public void setChannelCount(int channelCount) {
		if (channelCount != CHANNEL_MONO && channelCount != CHANNEL_STEREO) {
			throw new IllegalArgumentException("'Channel Count' must be 'CHANNEL_MONO (1)' or 'CHANNEL_STEREO (2)'");
		}
		this.channelCount = channelCount;
	}
}
