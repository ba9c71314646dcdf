package com.renrevia.doorbell.ui.v7;

import static com.renrevia.doorbell.ui.v7.ChimeTestDoor.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.doorbell.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.DoorChimes;

@RunWith(RobolectricTestRunner.class)
public class ChimeOneVerInfoTest {

    @Rule
    public final ChimeTestDoor loggedIn = new ChimeTestDoor();
    private ChimeOneVerInfo screen;

    @Before
    public void setUp() throws Exception {
        chimes.newChimeFirmware = "1.1.0";
        chimes.chimeNotes = "Louder ring";
        chime("A1B2C3D4E5F6", "Hall");
        chime("0A0B0C0D0E0F", "Porch");
        ChimeListVer list = open(ChimeListVer.class, new Intent()).get();
        waitFor(() -> ((ListView) list.findViewById(R.id.chimelist)).getCount() == 3);
        screen = open(ChimeOneVerInfo.class, new Intent().putExtra("chime_id", 1)
                .putExtra("odp_id", door.peerId)).get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.odp_mac)).length() > 0);
    }

    private CharSequence text(int id) {
        return ((TextView) screen.findViewById(id)).getText();
    }

    @Test
    public void showsTheChime() {
        assertEquals("0A:0B:0C:0D:0E:0F", text(R.id.odp_mac));
        assertEquals("1.0.0", text(R.id.odp_version));
        assertEquals("HomeNet", text(R.id.odp_ssid));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_layout).getVisibility());
    }

    @Test
    public void updatesThisChimeOnly() throws Exception {
        screen.findViewById(R.id.button1).performClick();
        ok();
        waitFor(() -> screen.getString(R.string.nortek_firmware_11)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("1.1.0", chimes.chimes.get(1).version);
        assertEquals("1.0.0", chimes.chimes.get(0).version);
    }

    @Test
    public void showsTheChangeLog() throws Exception {
        screen.findViewById(R.id.button2).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestDialog().findViewById(R.id.name_one) != null);
        Dialog log = ShadowAlertDialog.getLatestDialog();
        assertEquals("Louder ring", ((TextView) log.findViewById(R.id.name_one)).getText());
    }
}
