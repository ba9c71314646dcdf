/*
 * Checked exception thrown by the audio stream operations, offering the four standard Exception
 * constructor forms for a message and a cause.
 */
package com.norvevia.media;

public class AudioStreamException extends Exception {
	public AudioStreamException() {
		super();
	}

	public AudioStreamException(String msg, Throwable thr) {
		super(msg, thr);
	}

	public AudioStreamException(String msg) {
		super(msg);
	}

	public AudioStreamException(Throwable thr) {
		super(thr);
	}
}
