/*
 * Contract for a two-way audio stream: start and stop streaming at a rate in millihertz with a
 * frame size in samples, write playback samples, configure and toggle echo cancellation, and
 * receive captured frames and playback-finished events through a callback.
 */
package com.norvevia.media;

public interface IAudioStream {
	public interface AudioStreamCallback {
		void onCapureFrame(short[] buffer);

		void onPlaybackFinished();
	}

	public void setCallback(AudioStreamCallback callback);

	public void startStreaming(int sampleRateInMilliHz, int frameSizeInSamples) throws AudioStreamException;

	public void stopStreaming() throws AudioStreamException;

	public void write(short[] playBuffer, int offsetInSamples, int sizeInSamples) throws AudioStreamException;

	public void destroy();

	public void configureEchoCancellation(int sampleRateInMilliHz, int frameSizeInSamples, int filterSizeInSamples, int bufferNum);

	public void setEchoCancellationOn(boolean isOn);

	public boolean isEchoCancellationOn();
}
