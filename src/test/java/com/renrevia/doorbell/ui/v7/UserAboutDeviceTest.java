package com.renrevia.doorbell.ui.v7;

import static com.renrevia.doorbell.ui.v7.ChimeTestDoor.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renrevia.doorbell.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAboutDeviceTest {

    @Rule
    public final ChimeTestDoor loggedIn = new ChimeTestDoor();

    @Test
    public void showsNewFirmwareWhenTheDoorTellsOfIt() throws Exception {
        UserSystemSettings home = open(UserSystemSettings.class, new Intent()).get();
        home.findViewById(R.id.settings_about).performClick();
        UserAboutDevice about = open(UserAboutDevice.class, shadowOf(home).getNextStartedActivity()).get();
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
