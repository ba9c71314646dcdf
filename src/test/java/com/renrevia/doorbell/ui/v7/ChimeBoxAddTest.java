package com.renrevia.doorbell.ui.v7;

import static com.renrevia.doorbell.ui.v7.ChimeTestDoor.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.doorbell.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DoorChimes;

@RunWith(RobolectricTestRunner.class)
public class ChimeBoxAddTest {

    @Rule
    public final ChimeTestDoor loggedIn = new ChimeTestDoor();

    @Test
    public void findsTheChimeThroughTheDoorAndNamesIt() throws Exception {
        chimes.inSetup = new DoorChimes.Chime("112233445566");
        ChimeBoxAdd add = open(ChimeBoxAdd.class, new Intent().putExtra("door_id", 0)).get();
        TextView next = add.findViewById(R.id.next);
        waitFor(next::isEnabled);
        assertEquals(add.getString(R.string.obbefen_odp_connected), ((TextView) add.findViewById(R.id.textView3)).getText());

        next.performClick();
        Intent naming = shadowOf(add).getNextStartedActivity();
        assertEquals("112233445566", naming.getStringExtra("CHIME_MAC"));
        ChimeBoxName name = open(ChimeBoxName.class, naming).get();
        ((EditText) name.findViewById(R.id.chime_name)).setText("Hall");
        name.findViewById(R.id.next).performClick();

        Intent wifi = shadowOf(name).getNextStartedActivity();
        assertEquals(ChimeWifiSet.class.getName(), wifi.getComponent().getClassName());
        assertEquals("Hall", wifi.getStringExtra("chime_name"));
        assertEquals("112233445566", wifi.getStringExtra("CHIME_MAC"));
        assertEquals(0, wifi.getIntExtra("door_id", -1));
    }
}
