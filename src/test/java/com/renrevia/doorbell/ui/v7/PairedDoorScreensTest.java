/*
 * Checks that a door added to ODPManager still shows on the settings home after the manager
 * reloads, and that tapping its row opens the door's own screen with the door's index and details.
 */
package com.renrevia.doorbell.ui.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbefen.door.bean.ODPAccount;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A paired door on the home and on its own screen. */
@RunWith(RobolectricTestRunner.class)
public class PairedDoorScreensTest {

    @Before
    public void setUp() {
        ODPInfo door = new ODPInfo();
        door.setOdpName("Front door");
        // Stored without separators; the door screen shows it split into colon-separated pairs.
        door.setOdpMac("0A1B2C3D4E5F");
        door.setAccInfo(new ODPAccount("dbc0001@home.example", "1234", "odpuser", "odppass"));
        ODPManager.getmInstance().addODP(door);
    }

    private static ViewGroup doorRows(UserSystemSettings home) {
        return (ViewGroup) home.findViewById(R.id.settings_doors);
    }

    @Test
    public void thePairedDoorShowsOnTheHomeAfterARestart() {
        // The home is built after the reload, so its single row must survive the reload.
        ODPManager.getmInstance().load(AppApplication.getInstance()); // the app starts again
        UserSystemSettings home = Robolectric.buildActivity(UserSystemSettings.class).setup().get();

        assertEquals(1, doorRows(home).getChildCount());
        assertEquals("Front door", ((TextView) doorRows(home).getChildAt(0)).getText().toString());
    }

    @Test
    public void theDoorsScreenShowsIt() {
        UserSystemSettings home = Robolectric.buildActivity(UserSystemSettings.class).setup().get();
        doorRows(home).getChildAt(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UserAboutDeviceDoor.class.getName(), next.getComponent().getClassName());
        // door_id is the door's index in ODPManager: 0 for the only door, while -1 would mean the
        // extra is missing.
        assertEquals(0, next.getIntExtra("door_id", -1));

        UserAboutDeviceDoor screen = Robolectric.buildActivity(UserAboutDeviceDoor.class, next).setup().get();
        // Name, id, MAC with colons and state, one per line; the state reads Offline here.
        assertEquals("Front door\nDoor ID: dbc0001@home.example\nMAC: 0A:1B:2C:3D:4E:5F\nOffline",
                ((TextView) screen.findViewById(R.id.door_info)).getText().toString());
    }
}
