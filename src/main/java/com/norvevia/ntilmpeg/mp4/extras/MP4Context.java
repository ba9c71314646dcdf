/*
 * Single entry point to a native MP4 writing library loaded when the class is initialised. Every
 * operation is a native method on one lazily created instance. The methods take the MP4VideoInfo
 * and MP4AudioInfo parameter holders, or raw frame and audio byte buffers with offsets and sizes.
 */
package com.norvevia.ntilmpeg.mp4.extras;

public final class MP4Context {
	public final static String VERSION = "1.5.0";
	public final static int BUILD = 1500001;
	public final static int CORE_VERSION = 21;

	/**
	 * Shared instance; the private constructor leaves getInstance as the only way to obtain one.
	 */
	private static MP4Context mMP4Context = null;

	static {
		System.loadLibrary("ntil-android-mp4c-extras");
	}

	private MP4Context() {
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static MP4Context getInstance() {
		if (mMP4Context == null) {
			mMP4Context = new MP4Context();
		}
		return mMP4Context;
	}

	public native int createFile(String filePath, MP4VideoInfo videoInfo, MP4AudioInfo audioInfo);

	public native int encoderInit();

	public native void encoderRelease();

	public native int setVideoParam(MP4VideoInfo videoInfo);

	public native int setAudioParam(MP4AudioInfo audioInfo);

	public native int writeFrame(byte[] frame, int offset, int bufferSize, boolean isVideoFrame);

	public native int writeDone();

	public native int transferRawToMp4(String filePath, String outFilepath);

	public native int writeAudio(byte[] frame, int offset, int bufferSize);

	public native int writeLocalAudio(byte[] audio, int bufSize, int offset, int timestamp);

	public native int writeRemoteAudio(byte[] audio, int bufSize, int offset, int timestamp);

	public native int writeJpegConfig(byte[] frame, int bufferSize);

	public native int writeVOL(byte[] frame, int bufferSize);

	public native int writeH264(byte[] frame, int offset, int bufferSize, boolean isIFrame);

	public native int writeAvcC(byte[] sps, short spsSize, byte[] pps, short ppsSize);

	public native void setSmartWriteTimestamp(int fps, boolean isWriteTimestamp, int limit, int audioFrameSeq);

	public native int writeAdtsAAC(byte[] audio, int aacSize, int offset, int sampleRate);
}
