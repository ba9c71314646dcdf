package com.renrevia.doorbell.ui.v7;

import static com.renrevia.doorbell.ui.v7.ChimeTestDoor.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrevia.doorbell.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiChimeRingTimeActivityTest {

    @Rule
    public final ChimeTestDoor loggedIn = new ChimeTestDoor();

    private WifiChimeRingTimeActivity quietHours(Intent extras) {
        // Every screen opened through this gets doorId 0. The unknown-door test uses 5 instead.
        return open(WifiChimeRingTimeActivity.class, extras.putExtra("doorId", 0)).get();
    }

    /** Set, scrolled to on the small default screen, then the door's answer leaves no dialog and no time-out. */
    private void setAndNoTimeOut(WifiChimeRingTimeActivity screen, BooleanSupplier taken) throws Exception {
        View set = screen.findViewById(R.id.btn_set);
        // Scrolls the button into view on the small default screen. The visible-rect assertion
        // then proves it can be reached before it is clicked.
        set.requestRectangleOnScreen(new Rect(0, 0, set.getWidth(), set.getHeight()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(set.getGlobalVisibleRect(new Rect()));
        set.performClick();
        waitFor(taken);
        // Runs 11 seconds of main-looper time, as long as the silent-door test needs for its
        // time-out. A late time-out would show up here as a toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void protocolOneReadsAndSetsTheDoorsSettings() throws Exception {
        // Stored value 3 checks the fourth button, and clicking the sixth stores 5. The stored
        // value is the button's position minus one, as in the protocol 2 test: 1 checks the second
        // button and the twelfth stores 11.
        chimes.settings.put("Quitetime_item", "3");
        WifiChimeRingTimeActivity screen = fromDoorRow(WifiChimeRingTimeActivity.class, R.string.quiet_hour).get();
        RadioButton fourth = screen.findViewById(R.id.ringtime_check_four);
        waitFor(fourth::isChecked);

        ((RadioButton) screen.findViewById(R.id.ringtime_check_six)).performClick();
        assertFalse(fourth.isChecked());
        setAndNoTimeOut(screen, () -> "5".equals(chimes.settings.get("Quitetime_item")));
        assertEquals("2", chimes.settings.get("V_MotionSensitivity"));
    }

    @Test
    public void protocolTwoStartsFromItsExtrasAndSetsTheQuietTime() throws Exception {
        WifiChimeRingTimeActivity screen = quietHours(new Intent().putExtra("protocal", 2)
                .putExtra("Quitetime_item", 1).putExtra("Quitetime_endTime", 7));
        // The Quitetime_endTime extra, 7, appears in the title.
        assertEquals("Quiet until 7 o'clock.", ((TextView) screen.findViewById(R.id.quit_time_title)).getText());
        assertTrue(((RadioButton) screen.findViewById(R.id.ringtime_check_two)).isChecked());

        ((RadioButton) screen.findViewById(R.id.ringtime_check_twelve)).performClick();
        setAndNoTimeOut(screen, () -> "11".equals(chimes.settings.get("Quitetime_item")));
    }

    @Test
    public void protocolOneWithAnUnknownDoorOpensWithoutAFetch() {
        open(WifiChimeRingTimeActivity.class, new Intent().putExtra("protocal", 1).putExtra("doorId", 5));
        // No dialog at all shows the screen opened for door 5 without starting a fetch.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSilentDoorTimesOut() throws Exception {
        // With the door stopped nothing answers, so after 11 idle seconds the time-out toast must
        // be showing.
        door.stop();
        quietHours(new Intent().putExtra("protocal", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("The door did not answer.", ShadowToast.getTextOfLatestToast());
    }
}
