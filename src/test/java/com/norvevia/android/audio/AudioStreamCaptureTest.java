package com.norvevia.android.audio;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioStreamCaptureTest {

    @Test
    public void aRecorderTheDeviceRefusesLeavesTheNextCreateFree() {
        // The host's recorder refuses 44100 Hz stereo (its minimum buffer is no whole number of
        // frames), so this create gets no object to release.
        AudioStreamCapture.create(AudioStreamCapture.SOURCE_MIC, 44100, AudioStreamCapture.CHANNEL_STEREO, AudioStreamCapture.FRAME_SIZE_512);

        AudioStreamCapture capture = AudioStreamCapture.create(AudioStreamCapture.SOURCE_MIC, 8000, AudioStreamCapture.CHANNEL_MONO, AudioStreamCapture.FRAME_SIZE_512);
        assertNotNull(capture);
        capture.release();
    }
}
