package com.norvevia.android.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;
import android.util.Log;
import android.util.SparseArray;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The controller of audio play.<p>
 * Encapsulate standard 'android.media.AudioTrack'
 * @see AudioTrack
 */
public class AudioStreamPlay extends AudioTrack {

    public static final String VERSION         = "2.1.1";
    public static final int    VERSION_CDOE    = 1511041;
    private static final String TAG             = AudioStreamPlay.class.getSimpleName();

    public static final int TYPE_HANDSET       = AudioManager.STREAM_VOICE_CALL;
    public static final int TYPE_SPEAKER       = AudioManager.STREAM_MUSIC;

    public static final int CHANNEL_MONO       = AudioFormat.CHANNEL_OUT_MONO;
    public static final int CHANNEL_STEREO     = AudioFormat.CHANNEL_OUT_STEREO;

    public static final int MAX_QUEUE_SIZE     = 20;
    public static final int MAX_STREAM_LINE    = 3;

    private static SparseArray<AudioStreamPlay> mAudioStreamPlayMap;

    private ExecutorService             mExecutorService;
    private ArrayBlockingQueue<SparseArray<?>>  mAudioFrameQueue;
    private ArrayBlockingQueue<SparseArray<?>>  mAudioFrameQueueInShort;

    private void init() {
        mAudioFrameQueue = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);
        mAudioFrameQueueInShort = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);
        mExecutorService = Executors.newFixedThreadPool(2);
        mExecutorService.submit(new TakeAudioFrameRun());
        mExecutorService.submit(new TakeAudioFrameRunInShort());
    }

    private AudioStreamPlay(int streamType,
                            int sampleRateInHz,
                            int channelConfig,
                            int audioFormat,
                            int bufferSizeInBytes,
                            int mode)
    {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
        init();
    }

    private AudioStreamPlay(int streamType,
                            int sampleRateInHz,
                            int channelConfig,
                            int audioFormat,
                            int bufferSizeInBytes,
                            int mode,
                            int sessionId)
    {
        super(streamType, sampleRateInHz, channelConfig, audioFormat,
                bufferSizeInBytes, mode, sessionId);
        init();
    }

    private static void checkParam(int type, int sampleRate, int channel) {
        if( mAudioStreamPlayMap != null && mAudioStreamPlayMap.size() == MAX_STREAM_LINE ) {
            throw new IllegalStateException("max stream line is "+MAX_STREAM_LINE);
        }
        if( type != TYPE_HANDSET && type != TYPE_SPEAKER ) {
            throw new IllegalArgumentException("mode ("+type+") invalid");
        }
        if( sampleRate != 8000 && sampleRate != 11025
                && sampleRate != 16000 && sampleRate != 44100 ) {
            throw new IllegalArgumentException("sampleRate ("+sampleRate+") invalid");
        }
        if( channel != CHANNEL_MONO && channel != CHANNEL_STEREO ) {
            throw new IllegalArgumentException("channel ("+channel+") invalid");
        }
    }

    /**
     * Create a {@link AudioStreamPlay} instance with system auto allocate session ID.
     * @throws    IllegalStateException if created instance count reaches the maximum count.
     * @throws    IllegalArgumentException if parameters error.
     * @see AudioFormat
     * @param     type is '{@link #TYPE_HANDSET}' or '{@link #TYPE_SPEAKER}'
     * @param     sampleRate is 8000Hz, 11025Hz, 16000Hz or 44100Hz
     * @param     channel is '{@link #CHANNEL_MONO}' or '{@link #CHANNEL_STEREO}'
     * @return    {@link AudioStreamPlay} instance
     */
    public static AudioStreamPlay create(int type, int sampleRate, int channel) {
        checkParam(type, sampleRate, channel);

        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSizeInBytes = getMinBufferSize(sampleRate, channel, audioFormat);

        AudioStreamPlay audioStreamPlay = null;
        try {
            audioStreamPlay = new AudioStreamPlay(type,
                    sampleRate,
                    channel,
                    audioFormat,
                    bufferSizeInBytes,
                    MODE_STREAM);
            Log.i(TAG, "create new instance 'AudioStreamPlay', sessionId = "+ audioStreamPlay.getAudioSessionId());
            Log.d(TAG, ">> sampleRate = "+sampleRate+
                    ", channel = "+channel+", format = "+audioFormat);
            if( mAudioStreamPlayMap == null ) {
                mAudioStreamPlayMap = new SparseArray<>(MAX_STREAM_LINE);
            }
            mAudioStreamPlayMap.append(audioStreamPlay.getAudioSessionId(), audioStreamPlay);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "create audio track 'IllegalArgumentException'");
            Log.v(TAG, ">> "+e.getMessage());
        }
        return audioStreamPlay;
    }

    /**
     * Create a {@link AudioStreamPlay} instance with specify session ID.
     * @throws    IllegalStateException if created instance count reaches the maximum count.
     * @throws    IllegalArgumentException if parameters error.
     * @see #getAudioSessionId()
     * @see AudioFormat
     * @param     type is '{@link #TYPE_HANDSET}' or '{@link #TYPE_SPEAKER}'
     * @param     sampleRate is 8000Hz, 11025Hz, 16000Hz or 44100Hz
     * @param     channel is '{@link #CHANNEL_MONO}' or '{@link #CHANNEL_STEREO}'
     * @param     sessionId if > 0 will re-use an existing audio effects chain with this session ID.
     *            Otherwise will assign a session ID from {@link AudioManager}.
     * @return    {@link AudioStreamPlay} instance
     */
    public static AudioStreamPlay create(int type,
                                         int sampleRate,
                                         int channel,
                                         int sessionId) {
        checkParam(type, sampleRate, channel);

        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSizeInBytes = getMinBufferSize(sampleRate, channel, audioFormat);

        AudioStreamPlay audioStreamPlay = null;
        try {
            audioStreamPlay = new AudioStreamPlay(type,
                    sampleRate,
                    channel,
                    audioFormat,
                    bufferSizeInBytes,
                    MODE_STREAM,
                    sessionId);
            Log.i(TAG, "create new instance 'AudioStreamPlay', sessionId = "+ audioStreamPlay.getAudioSessionId());
            Log.d(TAG, ">> sampleRate = "+sampleRate+
                    ", channel = "+channel+", format = "+audioFormat);
            if( mAudioStreamPlayMap == null ) {
                mAudioStreamPlayMap = new SparseArray<>(MAX_STREAM_LINE);
            }
            mAudioStreamPlayMap.append(audioStreamPlay.getAudioSessionId(), audioStreamPlay);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "create audio track 'IllegalArgumentException'");
            Log.v(TAG, ">> "+e.getMessage());
        }
        return audioStreamPlay;
    }

    /**
     * Push a frame audio data to the queue
     * @param data a frame of 16bit PCM raw data
     * @param offsetInBytes the offset into the byte array at which the data is read
     * @param sizeInBytes the number of requested bytes to read
     * @return the count of queue, -1 if you have not called to play or the queue is full
     */
    public int push(byte[] data, int offsetInBytes, int sizeInBytes) {
        int count = -1;
        if( getPlayState() == PLAYSTATE_PLAYING ) {
            SparseArray<Object> frame = new SparseArray<>();
            frame.put(0, data);
            frame.put(1, offsetInBytes);
            frame.put(2, sizeInBytes);
            if( mAudioFrameQueue != null ) {
                try {
                    mAudioFrameQueue.add(frame);
                } catch (IllegalStateException e) {
                    Log.e(TAG, "add audio frame to queue fail, queue full");
                    return count;
                } catch (NullPointerException e) {
                    Log.e(TAG, "add audio frame to queue fail, frame is null");
                    Log.v(TAG, ">> "+e.getMessage());
                    return count;
                }
                count = mAudioFrameQueue.size();
            } else {
                Log.w(TAG, "the queue is not initial");
            }
        }
        return count;
    }

    /**
     * Push a frame audio data to the queue
     * @param data a frame of 16bit signed integer raw data
     * @param offsetInShorts the offset into the short array at which the data is read
     * @param sizeInShorts the number of requested shorts to read
     * @return the count of queue, -1 if you have not called to play or the queue is full
     */
    public int push(short[] data, int offsetInShorts, int sizeInShorts) {
        int count = -1;
        if( getPlayState() == PLAYSTATE_PLAYING ) {
            SparseArray<Object> frame = new SparseArray<>();
            frame.put(0, data);
            frame.put(1, offsetInShorts);
            frame.put(2, sizeInShorts);
            if( mAudioFrameQueue != null ) {
                try {
                    mAudioFrameQueueInShort.add(frame);
                } catch (IllegalStateException e) {
                    Log.e(TAG, "add audio frame to queue fail, queue full");
                    return count;
                } catch (NullPointerException e) {
                    Log.e(TAG, "add audio frame to queue fail, frame is null");
                    Log.v(TAG, ">> "+e.getMessage());
                    return count;
                }
                count = mAudioFrameQueueInShort.size();
            } else {
                Log.w(TAG, "the queue is not initial");
            }
        }
        return count;
    }

    @Override
    public void release() {
        try {
            mExecutorService.shutdownNow();
            boolean terminated = mExecutorService.awaitTermination(5, TimeUnit.SECONDS);
            Log.d(TAG, "await termination return = "+terminated);
        } catch (InterruptedException e) {
            Log.e(TAG, "await termination InterruptedException");
            Log.v(TAG, ">> "+e.getMessage());
        } finally {
            mExecutorService = null;
        }
        mAudioFrameQueue.clear();
        mAudioFrameQueue = null;
        mAudioFrameQueueInShort.clear();
        mAudioFrameQueueInShort = null;
        int sessionId = getAudioSessionId();
        mAudioStreamPlayMap.delete(sessionId);
        super.release();
        Log.i(TAG, "released 'AudioStreamPlay', sessionId = "+sessionId);
    }

    private class TakeAudioFrameRun implements Callable<Void> {

        @Override
        public Void call() throws Exception {
            Log.d(TAG, "TakeAudioFrameRun started");
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            while( true ) {
                if( mExecutorService.isShutdown() ) {
                    break;
                }
                try {
                    SparseArray<?> frame = mAudioFrameQueue.take();
                    byte[] data = (byte[]) frame.get(0);
                    int offsetInBytes = (int) frame.get(1);
                    int sizeInBytes = (int) frame.get(2);
                    int ret = write(data, offsetInBytes, sizeInBytes);
                    if( ret < 0 ) {
                        if( ret == ERROR_INVALID_OPERATION ) {
                            Log.e(TAG, "write audio frame error, ERROR_INVALID_OPERATION (-3)");
                        } else if( ret == ERROR_BAD_VALUE ) {
                            Log.e(TAG, "write audio frame error, ERROR_BAD_VALUE (-2)");
                        } else if( ret == ERROR ) {
                            Log.e(TAG, "write audio frame error, ERROR_BAD_VALUE (-1)");
                        } else {
                            Log.e(TAG, "write audio frame error, return = "+ret);
                        }
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "take audio frame occur InterruptedException");
                    break;
                }
            }
            Log.d(TAG, "TakeAudioFrameRun stop");
            return null;
        }
    }

    private class TakeAudioFrameRunInShort implements Callable<Void> {

        @Override
        public Void call() throws Exception {
            Log.d(TAG, "TakeAudioFrameRunInShort started");
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            while( true ) {
                if( mExecutorService.isShutdown() ) {
                    break;
                }
                try {
                    SparseArray<?> frame = mAudioFrameQueueInShort.take();
                    short[] data = (short[]) frame.get(0);
                    int offsetInShorts = (int) frame.get(1);
                    int sizeInShorts = (int) frame.get(2);
                    int ret = write(data, offsetInShorts, sizeInShorts);
                    if( ret < 0 ) {
                        if( ret == ERROR_INVALID_OPERATION ) {
                            Log.e(TAG, "write audio frame error, ERROR_INVALID_OPERATION (-3)");
                        } else if( ret == ERROR_BAD_VALUE ) {
                            Log.e(TAG, "write audio frame error, ERROR_BAD_VALUE (-2)");
                        } else if( ret == ERROR ) {
                            Log.e(TAG, "write audio frame error, ERROR_BAD_VALUE (-1)");
                        } else {
                            Log.e(TAG, "write audio frame error, return = "+ret);
                        }
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "take audio frame occur InterruptedException");
                    break;
                }
            }
            Log.d(TAG, "TakeAudioFrameRunInShort stop");
            return null;
        }
    }
}
