/*
 * Java side of a native audio stream: each IAudioStream method traces its name and passes its
 * arguments unchanged to a matching native method in the library loaded when the class is
 * initialised. getInstance builds one shared instance and destroy clears it. Captured frames and
 * playback completion reach the registered callback through two private methods that only relay to
 * it.
 */
package com.norvevia.media;

public class NativeAudioStream implements IAudioStream {
	/**
	 * Shared instance handed out by getInstance; null before first use and again after destroy.
	 */
	private static NativeAudioStream mInstance = null;
	private AudioStreamCallback mCallback;
	private final boolean DEBUG = false;
	private final String TAG = "NativeAudioStream";

	static {
		System.loadLibrary("com_norvevia_media_NativeAudioStream");
	}

	public NativeAudioStream() {
	}

	private final void trace(String msg) {
	}

	/**
	 * Creates the instance on the first call and runs nativeInitialize once for it; after destroy,
	 * the next call builds and initialises a fresh one.
	 */
	public static IAudioStream getInstance() {
		if (mInstance == null) {
			mInstance = new NativeAudioStream();
			mInstance.nativeInitialize();
		}
		return mInstance;
	}

	@Override
	public void setCallback(AudioStreamCallback callback) {
		trace("setCallback");
		mCallback = callback;
	}

	@Override
	public void startStreaming(int sampleRateInMilliHz, int sizeInSamples) throws AudioStreamException {
		trace("startStreaming");
		nativeStartStreaming(sampleRateInMilliHz, sizeInSamples);
	}

	@Override
	public void stopStreaming() throws AudioStreamException {
		trace("stopStreaming");
		nativeStopStreaming();
	}

	@Override
	public void write(short[] playBuffer, int offsetInSamples, int sizeInSamples) throws AudioStreamException {
		trace("write");
		nativeWrite(playBuffer, offsetInSamples, sizeInSamples);
	}

	@Override
	public void configureEchoCancellation(int sampleRateInMilliHz, int frameSizeInSamples, int filterSizeInSamples, int bufferNumber) {
		trace("configureEchoCancellation");
		nativeConfigureEchoCancellation(sampleRateInMilliHz, frameSizeInSamples, filterSizeInSamples, bufferNumber);
	}

	@Override
	public void setEchoCancellationOn(boolean isOn) {
		trace("setEchoCancellationOn");
		nativeSetEchoCancellationOn(isOn);
	}

	@Override
	public boolean isEchoCancellationOn() {
		trace("isEchoCancellationOn");
		return nativeIsEchoCancellationOn();
	}

	/**
	 * Releases native state before clearing the shared reference, so a later getInstance starts
	 * over.
	 */
	@Override
	public void destroy() {
		nativeDestroy();
		mInstance = null;
	}

	/**
	 * Relays a captured frame to the callback; setCallback must have been called first, since a
	 * null mCallback throws NullPointerException here.
	 */
	private void onCaptureFrame(short[] out) {
		mCallback.onCapureFrame(out);
	}

	private void onPlabackFinished() {
		mCallback.onPlaybackFinished();
	}

	private native void nativeInitialize();

	private native void nativeStartStreaming(int sampleRateInMilliHz, int sizeInSamples);

	private native void nativeStopStreaming();

	private native void nativeWrite(short[] playBuffer, int offsetInSamples, int sizeInSamples);

	private native void nativeDestroy();

	private native void nativeConfigureEchoCancellation(int sampleRateInMilliHz, int frameSizeInSamples, int filterSizeInSamples, int bufferNumber);

	private native void nativeSetEchoCancellationOn(boolean isOn);

	private native boolean nativeIsEchoCancellationOn();
}
