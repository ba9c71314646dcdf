package com.renrevia.doorbell.ui.v7;

import static com.renrevia.doorbell.ui.v7.ChimeTestDoor.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.renrevia.doorbell.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChimeBoxListTest {

    @Rule
    public final ChimeTestDoor loggedIn = new ChimeTestDoor();

    @Test
    public void listsTheDoorsChimesAndAddsOne() throws Exception {
        chime("A1B2C3D4E5F6", "Kitchen");
        ChimeBoxList list = fromDoorRow(ChimeBoxList.class, R.string.chime_2).get();
        ListView rows = list.findViewById(R.id.chime_list);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("Kitchen", rows.getAdapter().getItem(0));

        list.findViewById(R.id.add_chime).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(ChimeBoxAdd.class.getName(), add.getComponent().getClassName());
        assertEquals(0, add.getIntExtra("door_id", -1));
    }
}
