package com.renrevia.doorbell.ui.v7;

import static com.renrevia.doorbell.ui.v7.ChimeTestDoor.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbefen.door.model.ODPManager;
import com.renrevia.doorbell.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The doors' firmware: the about-devices screen, DBCListVer, its update and change log. */
@RunWith(RobolectricTestRunner.class)
public class DoorFirmwareTest {

    @Rule
    public final ChimeTestDoor loggedIn = new ChimeTestDoor();
    private DBCListVer screen;

    private void withNewFirmware(boolean broken) throws Exception {
        chimes.installMs = 1500;
        chimes.offerFirmware("2.0.0", "Sharper night video", broken);
        waitFor(() -> ODPManager.getmInstance().getOneODP(0).isHasUpdateFirmware());
        screen = open(DBCListVer.class, new Intent()).get();
    }

    private void update() {
        screen.findViewById(R.id.button1).performClick();
        ok();
    }

    private String dialogTitle() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void listsTheDoorsAndUpdatesTheFlaggedOne() throws Exception {
        withNewFirmware(false);
        ListView rows = screen.findViewById(R.id.dbclist);
        assertEquals("Front door", ((TextView) rows.getChildAt(0).findViewById(R.id.item_name)).getText());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_layout).getVisibility());

        update();
        waitFor(() -> screen.getString(R.string.nortek_firmware_11).equals(dialogTitle()));
        assertEquals(screen.getString(R.string.SEND_UPDATE_COMMAND_OK), ShadowToast.getTextOfLatestToast());
        update();
        waitFor(() -> screen.getString(R.string.SEND_UPDATE_COMMAND_BUSY).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> screen.getString(R.string.update_version_message_1).equals(dialogTitle()));
        assertEquals("2.0.0", chimes.firmware);

        shadowOf(rows).performItemClick(0);
        assertEquals(0, shadowOf(screen).getNextStartedActivity().getIntExtra("door_id", -1));
    }

    @Test
    public void aBrokenImageFails() throws Exception {
        withNewFirmware(true);
        update();
        waitFor(() -> screen.getString(R.string.ODP_UPDATE_FAIL).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1.0.0", chimes.firmware);
    }

    @Test
    public void showsTheChangeLog() throws Exception {
        withNewFirmware(false);
        screen.findViewById(R.id.button2).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().findViewById(R.id.name_one) != null);
        assertEquals("Sharper night video",
                ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.name_one)).getText());
    }

    @Test
    public void showsNewFirmwareWhenTheDoorTellsOfIt() throws Exception {
        UserSystemSettings home = open(UserSystemSettings.class, new Intent()).get();
        home.findViewById(R.id.settings_about).performClick();
        UserAboutDevice about = next(UserAboutDevice.class, home).get();
        View flag = about.findViewById(R.id.update_flag);
        assertEquals(View.GONE, flag.getVisibility());

        chimes.offerFirmware("2.0.0", "Fixes", false);
        waitFor(() -> flag.getVisibility() == View.VISIBLE);

        about.findViewById(R.id.about_doors).performClick();
        assertEquals(DBCListVer.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.about_chimes).performClick();
        assertEquals(ChimeListVer.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
