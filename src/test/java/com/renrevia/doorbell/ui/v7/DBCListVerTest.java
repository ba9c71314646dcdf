package com.renrevia.doorbell.ui.v7;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbefen.door.model.ODPManager;
import com.renrevia.doorbell.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DoorChimes;

@RunWith(RobolectricTestRunner.class)
public class DBCListVerTest {

    private DoorChimes door;
    private DBCListVer screen;

    @Before
    public void setUp() throws Exception {
        door = ChimeTestDoor.start();
        door.installMs = 1500;
    }

    @After
    public void tearDown() {
        ChimeTestDoor.stop();
    }

    private void open(boolean broken) throws Exception {
        door.offerFirmware("2.0.0", "Sharper night video", broken);
        ChimeTestDoor.waitFor(() -> ODPManager.getmInstance().getOneODP(0).isHasUpdateFirmware());
        screen = ChimeTestDoor.open(DBCListVer.class, new Intent()).get();
    }

    private void update() {
        screen.findViewById(R.id.button1).performClick();
        ChimeTestDoor.ok();
    }

    private String dialogTitle() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void listsTheDoorsAndUpdatesTheFlaggedOne() throws Exception {
        open(false);
        ListView rows = screen.findViewById(R.id.dbclist);
        assertEquals("Front door", ((TextView) rows.getChildAt(0).findViewById(R.id.item_name)).getText());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_layout).getVisibility());

        update();
        ChimeTestDoor.waitFor(() -> screen.getString(R.string.nortek_firmware_11).equals(dialogTitle()));
        assertEquals(screen.getString(R.string.SEND_UPDATE_COMMAND_OK), ShadowToast.getTextOfLatestToast());
        update();
        ChimeTestDoor.waitFor(() -> screen.getString(R.string.SEND_UPDATE_COMMAND_BUSY).equals(ShadowToast.getTextOfLatestToast()));
        ChimeTestDoor.waitFor(() -> screen.getString(R.string.update_version_message_1).equals(dialogTitle()));
        assertEquals("2.0.0", door.firmware);

        shadowOf(rows).performItemClick(0);
        assertEquals(0, shadowOf(screen).getNextStartedActivity().getIntExtra("door_id", -1));
    }

    @Test
    public void aBrokenImageFails() throws Exception {
        open(true);
        update();
        ChimeTestDoor.waitFor(() -> screen.getString(R.string.ODP_UPDATE_FAIL).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1.0.0", door.firmware);
    }

    @Test
    public void showsTheChangeLog() throws Exception {
        open(false);
        screen.findViewById(R.id.button2).performClick();
        ChimeTestDoor.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().findViewById(R.id.name_one) != null);
        assertEquals("Sharper night video",
                ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.name_one)).getText());
    }
}
