/*
 * Robolectric tests of door firmware screens, using the ChimeTestDoor rule and its statically
 * imported helpers (open, next, waitFor, ok, chimes). Tests set fields on chimes to decide how the
 * door answers: the offered version, notes, install time, a broken image or no download. The
 * helpers open settings, then the about screen, then the doors list, and wait for the update
 * buttons to match the door's answer. A test must call about() before doors(), which reads the
 * about field. Tests cover a full update, two failures, the change log and the about screen's
 * update flag.
 */
package com.renrevia.doorbell.ui.v7;

import static com.renrevia.doorbell.ui.v7.ChimeTestDoor.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.doorbell.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The doors' firmware: the about-devices screen, DBCListVer's check, its update and change log. */
@RunWith(RobolectricTestRunner.class)
public class DoorFirmwareTest {

    /**
     * Each test gets a fresh signed-in door through this rule; chimes and the helpers come from
     * it.
     */
    @Rule
    public final ChimeTestDoor loggedIn = new ChimeTestDoor();
    private UserAboutDevice about;
    private DBCListVer screen;

    /**
     * Settings → about, keeping the about screen for doors() and for checks of its update flag.
     */
    private void about() {
        UserSystemSettings home = open(UserSystemSettings.class, new Intent()).get();
        home.findViewById(R.id.settings_about).performClick();
        about = next(UserAboutDevice.class, home).get();
    }

    /** About Devices → Doors, which checks the door: its update buttons show as the door answers. */
    private void doors(int buttons) throws Exception {
        about.findViewById(R.id.about_doors).performClick();
        screen = next(DBCListVer.class, about).get();
        // VISIBLE means the door offered newer firmware; GONE means it is up to date, as the tests
        // show after an update.
        waitFor(() -> screen.findViewById(R.id.button_layout).getVisibility() == buttons);
    }

    /** The door has new firmware but has not told of it. */
    private void withNewFirmware(boolean broken) throws Exception {
        // The install takes 1500 ms, so the second update() in the first test arrives while the
        // door is still busy.
        chimes.installMs = 1500;
        chimes.newFirmware = "2.0.0";
        chimes.notes = "Sharper night video";
        chimes.broken = broken;
        about();
        doors(View.VISIBLE);
    }

    private void update() {
        // button1 asks for the update and ok() confirms the prompt that follows.
        screen.findViewById(R.id.button1).performClick();
        ok();
    }

    private String dialogTitle() {
        // String.valueOf turns a missing title into "null" rather than throwing, so waitFor can
        // keep polling.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void checksTheDoorThenUpdatesItAndTheNextCheckClearsTheMark() throws Exception {
        withNewFirmware(false);
        ListView rows = screen.findViewById(R.id.dbclist);
        assertEquals("Front door", ((TextView) rows.getChildAt(0).findViewById(R.id.item_name)).getText());

        // First request: the firmware dialog and the OK toast. Second request, during the install:
        // the BUSY toast, then the finished-update dialog. Afterwards the door reports 2.0.0.
        update();
        waitFor(() -> screen.getString(R.string.nortek_firmware_11).equals(dialogTitle()));
        assertEquals(screen.getString(R.string.SEND_UPDATE_COMMAND_OK), ShadowToast.getTextOfLatestToast());
        update();
        waitFor(() -> screen.getString(R.string.SEND_UPDATE_COMMAND_BUSY).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> screen.getString(R.string.update_version_message_1).equals(dialogTitle()));
        assertEquals("2.0.0", chimes.firmware);

        shadowOf(rows).performItemClick(0);
        // Tapping row 0 opens the door's screen with door_id 0.
        assertEquals(0, shadowOf(screen).getNextStartedActivity().getIntExtra("door_id", -1));
        View flag = about.findViewById(R.id.update_flag);
        assertEquals(View.VISIBLE, flag.getVisibility());
        // A fresh check finds no newer firmware, hides the buttons and clears the flag on the
        // about screen.
        doors(View.GONE);
        assertEquals(View.GONE, flag.getVisibility());
    }

    @Test
    public void aBrokenImageOrAFailedDownloadFails() throws Exception {
        withNewFirmware(true);
        update();
        waitFor(() -> screen.getString(R.string.ODP_UPDATE_FAIL).equals(ShadowToast.getTextOfLatestToast()));
        // Resetting the toast stops the second wait from matching the toast of the first failure.
        ShadowToast.reset();
        chimes.noDownload = true;
        update();
        waitFor(() -> screen.getString(R.string.ODP_UPDATE_FAIL).equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure changed the installed 1.0.0.
        assertEquals("1.0.0", chimes.firmware);
    }

    @Test
    public void showsTheChangeLog() throws Exception {
        withNewFirmware(false);
        // button2 opens the change log; the wait lasts until its dialog has the notes row.
        screen.findViewById(R.id.button2).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().findViewById(R.id.name_one) != null);
        assertEquals("Sharper night video",
                ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.name_one)).getText());
    }

    @Test
    public void showsNewFirmwareWhenTheDoorTellsOfIt() throws Exception {
        about();
        View flag = about.findViewById(R.id.update_flag);
        assertEquals(View.GONE, flag.getVisibility());

        // The door announces new firmware by itself, and the flag must appear without the doors
        // list being opened.
        chimes.offerFirmware("2.0.0", "Fixes", false);
        waitFor(() -> flag.getVisibility() == View.VISIBLE);

        about.findViewById(R.id.about_chimes).performClick();
        assertEquals(ChimeListVer.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
