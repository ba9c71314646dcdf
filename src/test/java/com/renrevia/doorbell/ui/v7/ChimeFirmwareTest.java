package com.renrevia.doorbell.ui.v7;

import static com.renrevia.doorbell.ui.v7.ChimeTestDoor.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.doorbell.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The chimes' firmware: ChimeListVer and the one chime's ChimeOneVerInfo it opens. */
@RunWith(RobolectricTestRunner.class)
public class ChimeFirmwareTest {

    @Rule
    public final ChimeTestDoor loggedIn = new ChimeTestDoor();
    private ChimeListVer list;
    private ListView rows;

    @Before
    public void setUp() throws Exception {
        chimes.newChimeFirmware = "1.1.0";
        chimes.chimeNotes = "Louder ring";
        chime("A1B2C3D4E5F6", "Hall");
        chime("0A0B0C0D0E0F", "Porch");
        list = open(ChimeListVer.class, new Intent()).get();
        rows = list.findViewById(R.id.chimelist);
        // Three rows are expected, the door itself plus two chimes, so Porch sits at index 2 in
        // every test.
        waitFor(() -> rows.getCount() == 3);
    }

    /**
     * The MAC field is filled only once the detail has loaded from the door, so its non-empty text
     * is the signal that the screen is ready.
     */
    private ChimeOneVerInfo porch() throws Exception {
        shadowOf(rows).performItemClick(2);
        ChimeOneVerInfo one = next(ChimeOneVerInfo.class, list).get();
        waitFor(() -> ((TextView) one.findViewById(R.id.odp_mac)).length() > 0);
        return one;
    }

    private void waitForUpdatingDialog() throws Exception {
        ok();
        waitFor(() -> list.getString(R.string.nortek_firmware_11)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    @Test
    public void listsTheDoorsChimesAndShowsOne() throws Exception {
        assertEquals("Front door", ((TextView) rows.getChildAt(0).findViewById(R.id.item_name)).getText());
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.item_new).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.button_layout).getVisibility());

        ChimeOneVerInfo one = porch();
        assertEquals("0A:0B:0C:0D:0E:0F", ((TextView) one.findViewById(R.id.odp_mac)).getText());
        assertEquals("1.0.0", ((TextView) one.findViewById(R.id.odp_version)).getText());
        assertEquals("HomeNet", ((TextView) one.findViewById(R.id.odp_ssid)).getText());
        assertEquals(View.VISIBLE, one.findViewById(R.id.button_layout).getVisibility());
    }

    @Test
    public void aChimeWithNewFirmwareMarksAboutDevices() {
        // The firmware newer than the chimes' own, set in setUp, is expected to raise the update
        // flag on the about-devices screen as well.
        UserSystemSettings home = open(UserSystemSettings.class, new Intent()).get();
        home.findViewById(R.id.settings_about).performClick();
        assertEquals(View.VISIBLE, next(UserAboutDevice.class, home).get().findViewById(R.id.update_flag).getVisibility());
    }

    @Test
    public void updatesEveryChime() throws Exception {
        list.findViewById(R.id.button1).performClick();
        waitForUpdatingDialog();
        assertEquals("1.1.0", chimes.chimes.get(0).version);
        assertEquals("1.1.0", chimes.chimes.get(1).version);
    }

    @Test
    public void updatesOneChime() throws Exception {
        porch().findViewById(R.id.button1).performClick();
        waitForUpdatingDialog();
        assertEquals("1.0.0", chimes.chimes.get(0).version);
        assertEquals("1.1.0", chimes.chimes.get(1).version);
    }

    @Test
    public void aClosedChimeScreenLeavesNoDialogAndNoTimeOut() {
        // Stopping the door first means the detail screen's request gets no answer, so its waiting
        // dialog is still showing when the screen is closed.
        door.stop();
        shadowOf(rows).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Built directly rather than through next(), so it is not added to the rule's list of
        // screens; the test destroys it itself below.
        ActivityController<ChimeOneVerInfo> one = Robolectric.buildActivity(ChimeOneVerInfo.class,
                shadowOf(list).getNextStartedActivity()).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        one.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Sixteen seconds of looper time run any timeout callbacks; a timer that survived destroy
        // would post a toast, so none is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheChangeLog() throws Exception {
        // button2 opens the change log, and the dialog is awaited until its name_one view exists,
        // since it appears only after the notes arrive.
        list.findViewById(R.id.button2).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().findViewById(R.id.name_one) != null);
        assertEquals("Louder ring", ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.name_one)).getText());
    }
}
