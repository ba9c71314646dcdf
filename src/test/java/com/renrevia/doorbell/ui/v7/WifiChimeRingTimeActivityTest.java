package com.renrevia.doorbell.ui.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrevia.doorbell.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DoorChimes;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiChimeRingTimeActivityTest {

    private DoorChimes chimes;

    @Before
    public void setUp() throws Exception {
        chimes = ChimeTestDoor.start();
        chimes.settings.put("Quitetime_item", "3");
    }

    @After
    public void tearDown() {
        ChimeTestDoor.stop();
    }

    private WifiChimeRingTimeActivity open(Intent extras) {
        return ChimeTestDoor.open(WifiChimeRingTimeActivity.class, extras.putExtra("doorId", 0)).get();
    }

    @Test
    public void protocolOneReadsAndSetsTheDoorsSettings() throws Exception {
        WifiChimeRingTimeActivity screen = ChimeTestDoor.fromDoorRow(WifiChimeRingTimeActivity.class, R.string.quiet_hour).get();
        RadioButton fourth = screen.findViewById(R.id.ringtime_check_four);
        ChimeTestDoor.waitFor(fourth::isChecked);

        ((RadioButton) screen.findViewById(R.id.ringtime_check_six)).performClick();
        assertFalse(fourth.isChecked());
        screen.findViewById(R.id.btn_set).performClick();
        ChimeTestDoor.waitFor(() -> "5".equals(chimes.settings.get("Quitetime_item")));
        ChimeTestDoor.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && !ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals("2", chimes.settings.get("V_MotionSensitivity"));
    }

    @Test
    public void protocolTwoStartsFromItsExtrasAndSetsTheQuietTime() throws Exception {
        WifiChimeRingTimeActivity screen = open(new Intent().putExtra("protocal", 2)
                .putExtra("Quitetime_item", 1).putExtra("Quitetime_endTime", 7));
        assertEquals("Quiet until 7 o'clock.", ((TextView) screen.findViewById(R.id.quit_time_title)).getText());
        assertTrue(((RadioButton) screen.findViewById(R.id.ringtime_check_two)).isChecked());

        ((RadioButton) screen.findViewById(R.id.ringtime_check_twelve)).performClick();
        screen.findViewById(R.id.btn_set).performClick();
        ChimeTestDoor.waitFor(() -> "11".equals(chimes.settings.get("Quitetime_item")));
        ChimeTestDoor.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && !ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSilentDoorTimesOut() throws Exception {
        ChimeTestDoor.door.stop();
        open(new Intent().putExtra("protocal", 1));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertEquals("The door did not answer.", ShadowToast.getTextOfLatestToast());
    }
}
