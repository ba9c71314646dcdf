package com.renrevia.doorbell.ui.v7;

import static com.renrevia.doorbell.ui.v7.ChimeTestDoor.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.doorbell.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DoorChimes;

/** A door's chimes (ChimeBoxList) and the first steps of adding one (ChimeBoxAdd, ChimeBoxName). */
@RunWith(RobolectricTestRunner.class)
public class ChimeBoxTest {

    @Rule
    public final ChimeTestDoor loggedIn = new ChimeTestDoor();

    @Test
    public void listsTheDoorsChimesThenFindsAndNamesANewOne() throws Exception {
        chime("A1B2C3D4E5F6", "Kitchen");
        chimes.inSetup = new DoorChimes.Chime("112233445566");
        ChimeBoxList list = fromDoorRow(ChimeBoxList.class, R.string.chime_2).get();
        ListView rows = list.findViewById(R.id.chime_list);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("Kitchen", rows.getAdapter().getItem(0));

        list.findViewById(R.id.add_chime).performClick();
        ChimeBoxAdd add = next(ChimeBoxAdd.class, list).get();
        TextView next = add.findViewById(R.id.next);
        waitFor(next::isEnabled);
        assertEquals(add.getString(R.string.obbefen_odp_connected), ((TextView) add.findViewById(R.id.textView3)).getText());

        next.performClick();
        ChimeBoxName name = next(ChimeBoxName.class, add).get();
        ((EditText) name.findViewById(R.id.chime_name)).setText("Hall");
        name.findViewById(R.id.next).performClick();
        Intent wifi = shadowOf(name).getNextStartedActivity();
        assertEquals(ChimeWifiSet.class.getName(), wifi.getComponent().getClassName());
        assertEquals("Hall", wifi.getStringExtra("chime_name"));
        assertEquals("112233445566", wifi.getStringExtra("CHIME_MAC"));
        assertEquals(0, wifi.getIntExtra("door_id", -1));
    }
}
