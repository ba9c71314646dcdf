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

import standin.DoorChimes;

@RunWith(RobolectricTestRunner.class)
public class ChimeListVerTest {

    @Rule
    public final ChimeTestDoor loggedIn = new ChimeTestDoor();

    @Test
    public void listsTheDoorsWithTheirChimesAndUpdatesThemAll() throws Exception {
        chimes.newChimeFirmware = "1.1.0";
        DoorChimes.Chime hall = chime("A1B2C3D4E5F6", "Hall");
        ChimeListVer screen = open(ChimeListVer.class, new Intent()).get();
        ListView rows = screen.findViewById(R.id.chimelist);
        waitFor(() -> rows.getCount() == 2);
        assertEquals("Front door", ((TextView) rows.getChildAt(0).findViewById(R.id.item_name)).getText());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.item_new).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_layout).getVisibility());

        shadowOf(rows).performItemClick(1);
        Intent one = shadowOf(screen).getNextStartedActivity();
        assertEquals(0, one.getIntExtra("chime_id", -1));
        assertEquals(door.peerId, one.getStringExtra("odp_id"));

        screen.findViewById(R.id.button1).performClick();
        ok();
        waitFor(() -> screen.getString(R.string.nortek_firmware_11)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("1.1.0", hall.version);
    }
}
