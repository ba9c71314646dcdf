/*
 * Connects an audio stream interface to Android's AudioTrack and AudioRecord, moving mono 16-bit
 * frames of a fixed sample count in each direction. startStreaming opens both devices, attaches
 * the platform echo canceler to the capture session when one is available, and starts two
 * urgent-priority threads. stopStreaming stops those threads, joins them, then releases the
 * devices. Playback passes frames from write() to its thread through a single slot guarded by the
 * object's lock and plays silence when the slot is empty. Capture reslices whatever read() returns
 * into whole frames for the callback, carrying leftover samples across reads.
 */
package com.obbefen.door.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.util.Log;

import com.norvevia.media.AudioStreamException;
import com.norvevia.media.IAudioStream;

import java.util.Arrays;

public class JavaAudioStream implements IAudioStream {
    private static final boolean DEBUG = false;
    private static final String TAG = JavaAudioStream.class.getSimpleName();
    private static void trace(String msg) {
        if (DEBUG) Log.d("#debug#" + TAG, msg);
    }
    private Thread mPlaybackThread;
    private AudioTrack mAudioTrack;
    /**
     * Volatile so the playback loop sees the stop request made by stopStreaming on another thread.
     */
    private volatile boolean mPlaybackLooping;
    private short[] mPlaybackBuffer = null;            //如外的soundData
    private int mSampleRateInHz;
    /**
     * The same frame length is used by both threads: for the size of silence frames, the playback
     * length check and capture slicing.
     */
    private int mFrameSizeInSamples;

    private AudioRecord mAudioRecord;
    private short[]mRecordBuffer;
    /**
     * Holds samples left over after the last whole frame. Only the record thread touches it once
     * streaming runs; startStreaming resets it before that thread starts.
     */
    private short[]mRecordTempBuffer = null;
    private volatile boolean mRecordLooping;
    private Thread mRecordThread;

    /**
     * Both threads call this without a null check, so setCallback must come before startStreaming.
     */
    private IAudioStream.AudioStreamCallback mCallback;
    //虚拟（模拟）硬件回音消除打开状态
    private boolean mEchoCancellationOn;
    private int audioSessionId;
    /**
     * Created on the capture session in startStreaming, then released and cleared in
     * stopStreaming.
     */
    private AcousticEchoCanceler mAEC;


    private Runnable mPlaybackRunnable = new Runnable()
    {

        @Override
        public void run() {

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            while (mPlaybackLooping) {
                int writeSamples;
                short[] playbackFrame;

                // The pending frame is taken and cleared in one step, so a frame that write() supplies
                // while this one plays waits for the next pass; the callback fires once per frame played.
                synchronized (JavaAudioStream.this) {
                    playbackFrame = mPlaybackBuffer;
                    mPlaybackBuffer = null;
                }

                if (playbackFrame == null) {
                    trace("mPlaybackRunnable >> playback empty sound");
                    // Writing a silent frame keeps the track fed. Because a stream-mode write
                    // blocks until it is accepted, the loop stays paced to the output rate instead
                    // of spinning.
                    writeSamples = mAudioTrack.write(emptySound(), 0, mFrameSizeInSamples);

                }
                else {
                    trace("mPlaybackRunnable >> playback sound frame.");

                    writeSamples = mAudioTrack.write(playbackFrame, 0, playbackFrame.length);

                    // Runs on the playback thread after the frame has been handed to the track.
                    mCallback.onPlaybackFinished();

                    trace("mPlaybackRunnable >> playback sound frame. end");
                }

                // Each frame passed to write() must therefore be exactly mFrameSizeInSamples long.
                // Any other count, including a negative error code, ends the playback thread with
                // this exception.
                if (writeSamples != mFrameSizeInSamples) {
                    throw new RuntimeException("playback size wrong. writeSamples="+writeSamples+" FrameSizeInSamples="+ mFrameSizeInSamples);
                }
            }

        }
    };



    private Runnable mRecordRunnable = new Runnable()
    {

        @Override
        public void run() {
            short[]newBuf, frame;
            int readSamples = 0, frameNumber, remainder;

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);


            while (mRecordLooping) {
                // mRecordBuffer is one frame long, so each read returns at most one frame's worth
                // of samples.
                readSamples = mAudioRecord.read(mRecordBuffer, 0, mRecordBuffer.length);
                // A negative count is an error code, and that read is skipped.
                if (readSamples < 0)
                    continue;

                if (mRecordTempBuffer != null) {
                    // Example with a frame size of 160: 60 leftover samples plus 160 read gives
                    // 220, which yields one frame and keeps 60 for the next read.
                    newBuf = new short[mRecordTempBuffer.length + readSamples];
                    System.arraycopy(mRecordTempBuffer, 0, newBuf, 0, mRecordTempBuffer.length);
                    System.arraycopy(mRecordBuffer, 0, newBuf, mRecordTempBuffer.length, readSamples);
                    mRecordTempBuffer = null;
                }
                else {
                    newBuf = new short[readSamples];
                    System.arraycopy(mRecordBuffer, 0, newBuf, 0, readSamples);
                }

                // pick out full frames one by one, keep the unfilled rest for the next read.
                frameNumber = newBuf.length / mFrameSizeInSamples;
                remainder = newBuf.length % mFrameSizeInSamples;

                // When the remainder is zero, the temp buffer stays null because it was already
                // cleared above.
                if (remainder > 0)
                    mRecordTempBuffer = Arrays.copyOfRange(newBuf, frameNumber*mFrameSizeInSamples, newBuf.length);

                for (int i = 0; i < frameNumber; ++i) {
                    frame = new short[mFrameSizeInSamples];
                    System.arraycopy(newBuf, i*mFrameSizeInSamples, frame, 0, frame.length);
                    // Each frame is a fresh array, so the callback may keep it.
                    mCallback.onCapureFrame(frame);
                }
            }
        }
    };




    @Override
    public void setCallback(IAudioStream.AudioStreamCallback callback) {
        mCallback = callback;
    }

    @Override
    public void startStreaming(int sampleRateInMilliHz, int frameSizeInSamples) throws AudioStreamException {

        // The rate arrives in millihertz; for example, 16000000 becomes 16000 Hz for both devices.
        mSampleRateInHz = sampleRateInMilliHz / 1000;
        mRecordBuffer = new short[frameSizeInSamples];

        mFrameSizeInSamples = frameSizeInSamples;
        mRecordTempBuffer = null;

        mAudioTrack = AudioTrackCreate(mSampleRateInHz);
        mAudioTrack.play();

        // Only the track exists at this point, so it is the only thing released before throwing.
        if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.release();
            throw new RuntimeException("audio track start playing failed.");
        }

        mAudioRecord = AudioRecordCreate(mSampleRateInHz);
        audioSessionId = mAudioRecord.getAudioSessionId();

        boolean isAvailable = AcousticEchoCanceler.isAvailable();
        android.util.Log.d(TAG, "Is the device's echo cancallation available ? (" + isAvailable + ")");

        if (isAvailable) {
            // The canceler is bound to the capture session id. If it cannot be created or enabled,
            // the failure is only logged and streaming continues.
            mAEC = AcousticEchoCanceler.create(audioSessionId);
            if (mAEC == null) {
                Log.w(TAG, "the device can not implement echo cancellation");
            }
            else {
                try {
                    int ret = mAEC.setEnabled(true);
                    if (ret == AudioEffect.SUCCESS) {
                        Log.d(TAG, "enable hardware echo cancellation success");
                    }
                    else {
                        Log.e(TAG, "enable hardware echo cancellation error (" + ret + ")");
                    }
                }
                catch (IllegalStateException e) {
                    Log.e(TAG, "enable echo cancellation exception, msg = " + e.getMessage());
                }
            }
        }

        // Recording starts only after the echo canceler has been set up on its session.
        mAudioRecord.startRecording();

        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            mAudioTrack.release();
            mAudioRecord.release();
            throw new RuntimeException("audio track start playing failed.");
        }

        // The threads start only after both devices report that they are running, so neither loop
        // sees a stopped device.
        mPlaybackLooping = true;
        mPlaybackThread = new Thread(mPlaybackRunnable);
        mPlaybackThread.start();

        mRecordLooping = true;
        mRecordThread = new Thread(mRecordRunnable);
        mRecordThread.start();
    }

    @Override
    public void stopStreaming() throws AudioStreamException {
        // Both flags are cleared before either join, so the two loops wind down together. Each
        // loop leaves after its current blocking write or read returns.
        mPlaybackLooping = false;
        mRecordLooping = false;

        join(mPlaybackThread);
        mPlaybackThread = null;
        join(mRecordThread);
        mRecordThread = null;

        // The devices are released only after both threads have been joined, so no loop can still
        // be calling write or read on them.
        mAudioTrack.release();
        mAudioRecord.release();
        if (mAEC != null) {
            mAEC.release();
            mAEC = null;
        }
    }

    /**
     * An interrupt ends the wait early and is swallowed, and the caller goes on to its next step.
     */
    private void join(Thread t) {
        try {
            t.join();
        } catch (InterruptedException e) {
            // ignore
        }
    }

    @Override
    public synchronized void write(short audioData[], int offset, int length) throws AudioStreamException {
        trace("write");
        // Copies the samples, so the caller may reuse audioData once this returns.
        mPlaybackBuffer = new short[length];
        System.arraycopy(audioData, offset, mPlaybackBuffer, 0, length);
        trace("write end");
    }

    @Override
    public void configureEchoCancellation(int sampleRateInMilliHz, int frameSizeInSamples, int filterSizeInSamples, int bufferNumber) {

    }

    @Override
    public void setEchoCancellationOn(boolean on) {

        mEchoCancellationOn = on;
        Log.d(TAG, "Set hardware echo cancellation status: " + on);
    }

    @Override
    public boolean isEchoCancellationOn() {

        return mEchoCancellationOn;
    }

    @Override
    public void destroy() {

    }


    private static AudioTrack AudioTrackCreate(int sampleRate) {
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int streamType = AudioManager.STREAM_VOICE_CALL;
        int mode = AudioTrack.MODE_STREAM;

        // The platform minimum buffer size, in bytes, for mono 16-bit output at this rate.
        int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);

        AudioTrack track = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat, bufferSizeInBytes, mode);

        // Construction does not throw on bad parameters, so the state check is what catches a
        // failed setup.
        if (track.getState() != AudioTrack.STATE_INITIALIZED) {
            throw new RuntimeException("AudioTrack initialize failed");
        }

        return track;
    }

    private static AudioRecord AudioRecordCreate(int sampleRate) {
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int audioSource = MediaRecorder.AudioSource.MIC;
        // The platform minimum capture buffer size, in bytes; reads are still made one frame at a
        // time.
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);

        AudioRecord record = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSizeInBytes);

        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new RuntimeException("AudioRecord initialize failed");
        }

        return record;
    }

    private short[] emptySound() {
        // A fresh frame of silence is built on each call, sized to the current frame length.
        short[] emptySound = new short[mFrameSizeInSamples];
        Arrays.fill(emptySound, (short)0);

        return emptySound;
    }


}
