package com.renrevia.doorbell.ui.v7;

import static com.renrevia.doorbell.ui.v7.UserLoginHomeTest.PWD;
import static com.renrevia.doorbell.ui.v7.UserLoginHomeTest.alarms;
import static com.renrevia.doorbell.ui.v7.UserLoginHomeTest.logIn;
import static com.renrevia.doorbell.ui.v7.UserLoginHomeTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.obbefen.door.data.APPSharePre;
import com.renrevia.doorbell.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSystemSettingsTest {

    @Before
    public void setUp() {
        UserLoginHomeTest.standIns();
    }

    @Test
    public void logOutReturnsToTheLoginScreen() throws InterruptedException {
        Intent home = next(logIn(PWD), UserSystemSettings.class);
        // Robolectric does not start the next activity by itself, so the settings screen is built
        // from the intent the login captured.
        UserSystemSettings settings = Robolectric.buildActivity(UserSystemSettings.class, home).setup().get();
        settings.findViewById(R.id.settings_logout).performClick();
        Intent login = next(settings, UserLoginUI.class);
        // The mask checks only the CLEAR_TASK bit; other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertNull(alarms().getNextScheduledAlarm());
        assertEquals(2, APPSharePre.readAppAutoLogin(settings));
    }
}
