package com.renrevia.doorbell.ui.v7;

import static com.renrevia.doorbell.ui.v7.ChimeTestDoor.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbefen.door.model.ODPFeatureManager;
import com.renrevia.doorbell.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.DoorChimes;

/** A door's chimes (ChimeBoxList) and adding one (ChimeBoxAdd, ChimeBoxName, ChimeWifiSet's first row: the door's Wi-Fi). */
@RunWith(RobolectricTestRunner.class)
public class ChimeBoxTest {

    @Rule
    public final ChimeTestDoor loggedIn = new ChimeTestDoor();

    @Test
    public void listsTheDoorsChimesThenAddsANewOneOnTheDoorsWifi() throws Exception {
        // The door's ssid is set first because chime() copies it, and the add screen is expected
        // to report this same name.
        chimes.ssid = "DoorNet";
        chime("A1B2C3D4E5F6", "Kitchen");
        chimes.inSetup = new DoorChimes.Chime("112233445566");
        ChimeBoxList list = fromDoorRow(ChimeBoxList.class, R.string.chime_2).get();
        ListView rows = list.findViewById(R.id.chime_list);
        // The list fills asynchronously from the door, so the test polls; the chime in setup must
        // not appear, leaving exactly one row.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("Kitchen", rows.getAdapter().getItem(0));

        list.findViewById(R.id.add_chime).performClick();
        ChimeBoxAdd add = next(ChimeBoxAdd.class, list).get();
        TextView next = add.findViewById(R.id.next);
        // Both the enabled Next button and the feature's SSID arrive after the door answers, so
        // each is awaited rather than read at once.
        waitFor(next::isEnabled);
        waitFor(() -> "DoorNet".equals(ODPFeatureManager.getInstance().getODPFeature().getODPSSID()));
        assertEquals(add.getString(R.string.obbefen_odp_connected), ((TextView) add.findViewById(R.id.textView3)).getText());

        next.performClick();
        ChimeBoxName name = next(ChimeBoxName.class, add).get();
        ((EditText) name.findViewById(R.id.chime_name)).setText("Hall");
        // With no scanned networks, the Wi-Fi list's first row can only be the door's own network,
        // which the next assertion checks.
        shadowOf(name.getApplicationContext().getSystemService(WifiManager.class)).setScanResults(Collections.emptyList());
        name.findViewById(R.id.next).performClick();
        ListView networks = next(ChimeWifiSet.class, name).get().findViewById(R.id.wifi_list);
        // The row text carries more before a newline, so only the suffix "\nDoorNet" is compared.
        assertTrue(((TextView) networks.getChildAt(0).findViewById(R.id.wifi_ssid)).getText().toString().endsWith("\nDoorNet"));
        shadowOf(networks).performItemClick(0);
        waitFor(() -> chimes.chimes.size() == 2);
        assertEquals("Hall", chimes.chimes.get(1).name);
    }
}
