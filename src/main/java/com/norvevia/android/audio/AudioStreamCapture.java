package com.norvevia.android.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Process;
import android.util.Log;
import android.util.SparseArray;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Pass arguments to AudioStreamCapture;<br>
 * <br>
 * 編碼字長 Length of encoding [short] = 2 Bytes<br>
 * 每幀資料的時間長度 Time length per frame [seconds] = $(SamplePerFrame)/$(SampleRate)<br>
 * Frame Size = $(ChannelNumber) * $(SamplePerFrame) * $(BytesPerSample)
 */
public class AudioStreamCapture extends AudioRecord {

	@SuppressWarnings("unused")
	private static final String TAG = AudioStreamCapture.class.getSimpleName();

	public static final String VERSION = "2.1.1";
	public static final int VERSION_CDOE = 1511041;

	public static final int SOURCE_DEFAULT = 0;
	public static final int SOURCE_MIC = MediaRecorder.AudioSource.MIC;
	public static final int SOURCE_CAMERA = MediaRecorder.AudioSource.CAMCORDER;

	public static final int SOURCE_VOIP = MediaRecorder.AudioSource.VOICE_COMMUNICATION;

	public static final int CHANNEL_MONO = AudioFormat.CHANNEL_IN_MONO;
	public static final int CHANNEL_STEREO = AudioFormat.CHANNEL_IN_STEREO;

	public static final int FRAME_SIZE_512 = 512;
	public static final int FRAME_SIZE_240 = 240;

	// maximum queue size
	public static final int MAX_QUEUE_SIZE = 20;

	public interface Callback {
		public void onAudioDataCapture(byte[] data, int length, int time, int seq, int count);
	}

	/**
	 * This flag is static, so only one instance may be created per process until release clears
	 * it.
	 */
	private static boolean mInitialize = false;

	private int mFrameSeq;
	private int mFrameSizeInByte;

	private Callback callback;
	private ExecutorService mExecutorService;
	private ArrayBlockingQueue<SparseArray<Object>> mAudioFrameQueue;

	/**
	 * Constructor for AudioStreamCapture
	 * 
	 * @param source
	 *            the recording source.
	 * @param sampleRateInHz
	 *            the sample rate expressed in Hertz.
	 * @param channelConfig
	 *            describes the configuration of the audio channels.
	 * @param audioFormat
	 *            the format in which the audio data is represented.
	 * @param bufferSizeInBytes
	 *            the total size of the recording buffer.
	 * @param frameSize
	 *            bytes read per frame
	 */
	public AudioStreamCapture(int source, int sampleRateInHz, int channelConfig, int audioFormat,
			int bufferSizeInBytes, int frameSize) {
		super(source, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
		mFrameSizeInByte = frameSize;
	}

	/**
	 * Create a initialized <code>AudioStreamCapture</code> object
	 * 
	 * @param source
	 *            the recording source.
	 * @param sampleRateInHz
	 *            the sample rate expressed in Hertz. Accepted rates are
	 *            (8000, 11025, 16000, 44100)
	 * @param channelConfig
	 *            describes the configuration of the audio channels.
	 * @param frameSize
	 *            frame size per buffered
	 */
	public static AudioStreamCapture create(int source, int sampleRateInHz, int channelConfig, int frameSize)
			throws IllegalStateException, IllegalArgumentException {

		// A second create before release throws, whatever the arguments.
		if (mInitialize) {
			Log.e(TAG, "alread initialize 'AudioStreamCapture'");
			throw new IllegalStateException("already initialize object");
		}

		// check parameter is valid ?
		switch (source) {
		case SOURCE_DEFAULT:
		case SOURCE_MIC:
		case MediaRecorder.AudioSource.VOICE_UPLINK:
		case MediaRecorder.AudioSource.VOICE_DOWNLINK:
		case MediaRecorder.AudioSource.VOICE_CALL:
		case SOURCE_CAMERA:
		case MediaRecorder.AudioSource.VOICE_RECOGNITION:
		case SOURCE_VOIP:
			break;
		default:
			throw new IllegalArgumentException("source (" + source + ") invalid");
		}

		if (!(sampleRateInHz == 8000 || sampleRateInHz == 11025 || sampleRateInHz == 16000 || sampleRateInHz == 44100)) {
			throw new IllegalArgumentException("sampleRate (" + sampleRateInHz + ") invalid");
		}

		if (!(channelConfig == CHANNEL_MONO || channelConfig == CHANNEL_STEREO)) {
			throw new IllegalArgumentException("channel (" + channelConfig + ") invalid");
		}

		// Frame size is in bytes of 16-bit PCM: 512 bytes mono is 256 samples, 32 ms at 8000 Hz;
		// 240 bytes is 120 samples, 15 ms.
		if (!(frameSize == FRAME_SIZE_512 || frameSize == FRAME_SIZE_240)) {
			throw new IllegalArgumentException("frameSize (" + frameSize + ") invalid");
		}

		AudioStreamCapture rawStreamer = null;
		int format = AudioFormat.ENCODING_PCM_16BIT;

		// This is the smallest buffer the device accepts for these settings; each read takes
		// frameSize bytes from it.
		int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, format);
		try {
			rawStreamer = new AudioStreamCapture(source, sampleRateInHz, channelConfig, format, bufferSize, frameSize);
			mInitialize = true;
			// AudioRecord.getAudioSessionId exists only from API 16, above ICE_CREAM_SANDWICH_MR1.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				Log.i(TAG, "create new instance 'AudioStreamCapture', sessionId = " + rawStreamer.getAudioSessionId());
			} else {
				Log.i(TAG, "create new instance 'AudioStreamCapture'");
			}

			Log.d(TAG, ">> sampleRate = " + sampleRateInHz + ", channel = " + channelConfig);
			Log.d(TAG, ">> format = " + format + ", frameSize = " + frameSize + " bytes");
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "create audio record 'IllegalArgumentException'");
			Log.v(TAG, ">> " + e.getMessage());
		}

		return rawStreamer;
	}

	/**
	 * start audio stream capture
	 */
	public void start() {
		startRecording();
	}

	/**
	 * Starts recording from the AudioRecord instance.
	 * 
	 * @throws IllegalStateException
	 */
	@Override
	public void startRecording() {
		// Starting the recorder first means an uninitialized recorder throws before any threads or
		// queue are created.
		super.startRecording();

		mAudioFrameQueue = new ArrayBlockingQueue<SparseArray<Object>>(MAX_QUEUE_SIZE);

		// There are two threads: one reads from the device into the queue, and one hands frames to
		// the callback.
		mExecutorService = Executors.newFixedThreadPool(2);
		mExecutorService.submit(new TakeAudioFrameInByte());
		mExecutorService.submit(new ReadAudioFrameFromDevice());

		Log.i(TAG, "start recording");
	}

	/**
	 * Stops recording audio.
	 * 
	 * @throws IllegalStateException
	 */
	@Override
	public void stop() {
		// Threads exist only while recording; shutdownNow interrupts the blocked take, both loops
		// exit on isShutdown, and the wait lasts up to 5 seconds.
		if (getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			try {
				mExecutorService.shutdownNow();
				boolean terminate = mExecutorService.awaitTermination(5, TimeUnit.SECONDS);
				Log.d(TAG, "await termination return = " + terminate);
			} catch (InterruptedException e) {
				Log.e(TAG, "await termination InterruptedException");
				Log.v(TAG, ">> " + e.getMessage());
			} finally {
				mExecutorService = null;
			}

			mAudioFrameQueue.clear();
			mAudioFrameQueue = null;
		}
		super.stop();
	}

	/**
	 * set record callback listener
	 * 
	 * @param callback
	 *            receives each captured audio frame
	 */
	public void setRecordListener(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Releases the native AudioRecord resources.
	 */
	@Override
	public void release() {
		super.release();
		mInitialize = false;
		Log.i(TAG, "released 'AudioStreamCapture'");
	}

	private class ReadAudioFrameFromDevice implements Callable<Void> {

		@Override
		public Void call() throws Exception {

			Log.d(TAG, "ReadAudioFromDevice started");

			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

			while (!mExecutorService.isShutdown()) {

				// A new array is made per frame, since the consumer thread may still hold the
				// previous one.
				byte[] frame = new byte[mFrameSizeInByte];
				int ret = read(frame, 0, mFrameSizeInByte);
				// The timestamp wraps every 2^31 ms, about 24.8 days.
				int timestamp = ((int) System.currentTimeMillis()) & 0x7FFFFFFF; // keep only the non-negative low 31 bits
				// The sequence advances even on failed reads and dropped frames, so gaps show lost
				// frames; it is not reset between starts.
				int seq = mFrameSeq++;

				// Failed reads are logged and skipped, and nothing reaches the callback.
				if (ret < 0) {
					if (ret == AudioRecord.ERROR_BAD_VALUE) {
						Log.e(TAG, "write audio frame error, ERROR_BAD_VALUE (-2)");
					} else if (ret == AudioRecord.ERROR_INVALID_OPERATION) {
						Log.e(TAG, "write audio frame error, ERROR_INVALID_OPERATION (-3)");
					} else if (ret == AudioRecord.ERROR) {
						Log.e(TAG, "write audio frame error, ERROR_BAD_VALUE (-1)");
					} else {
						Log.e(TAG, "write audio frame error, return = " + ret);
					}
					continue;
				}

				// Keys 0 to 3 must match the gets in TakeAudioFrameInByte.
				SparseArray<Object> dataMap = new SparseArray<Object>();
				dataMap.put(0, frame);
				dataMap.put(1, ret);
				dataMap.put(2, timestamp);
				dataMap.put(3, seq);

				try {
					// add does not block: when 20 frames are waiting, the new frame is dropped.
					mAudioFrameQueue.add(dataMap);
				} catch (IllegalStateException e) {
					Log.e(TAG, "add audio frame to queue fail, queue full");
				} catch (NullPointerException e) {
					Log.e(TAG, "add audio frame to queue fail, frame is null");
					Log.e(TAG, ">> " + e.getMessage());
				}
			}

			Log.d(TAG, "ReadAudioFromDevice stop");

			return null;
		}

	}

	private class TakeAudioFrameInByte implements Callable<Void> {

		@Override
		public Void call() throws Exception {

			Log.d(TAG, "TakeAudioFrameInByte started");

			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

			while (!mExecutorService.isShutdown()) {
				try {

					// This blocks until a frame arrives; an interruption from stop lands in the
					// catch below, then the loop rechecks shutdown.
					SparseArray<?> frame = mAudioFrameQueue.take();
					byte[] data = (byte[]) frame.get(0);
					int length = (Integer) frame.get(1);
					int timestamp = (Integer) frame.get(2);
					int seq = (Integer) frame.get(3);

					if (callback != null) {
						// ret may be below the array size, so length gives the valid bytes; the
						// count is the number of frames still queued behind this one.
						callback.onAudioDataCapture(data, length, timestamp, seq, mAudioFrameQueue.size());
					}

				} catch (InterruptedException e) {
					Log.e(TAG, "take audio frame occur InterruptedException");
				}
			}

			Log.d(TAG, "TakeAudioFrameInByte stop");

			return null;
		}

	}
}
