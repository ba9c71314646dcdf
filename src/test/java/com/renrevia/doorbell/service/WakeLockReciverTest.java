/*
 * Checks that firing the next scheduled alarm runs the periodic checks. After a login through the
 * UserLoginHomeTest helpers reaches UserSystemSettings, with a paired door running and the SP
 * token emptied, sending the alarm's PendingIntent must bring the door's status to 1 and fetch a
 * new SP token.
 */
package com.renrevia.doorbell.service;

import static com.renrevia.doorbell.ui.v7.UserLoginHomeTest.alarms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.obbefen.door.bean.ODPAccount;
import com.obbefen.door.cloud.DataInitManager;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.renrevia.doorbell.ui.v7.UserLoginHomeTest;
import com.renrevia.doorbell.ui.v7.UserSystemSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DoorStandIn;

@RunWith(RobolectricTestRunner.class)
public class WakeLockReciverTest {

    @Test
    public void theAlarmRunsTheChecks() throws Exception {
        UserLoginHomeTest.standIns();
        DoorStandIn door = new DoorStandIn(RuntimeEnvironment.getApplication(), "dbc0001@home.example", "1234");
        ODPInfo paired = new ODPInfo();
        paired.setAccInfo(new ODPAccount(door.peerId, "", door.localAccount, door.localPassword));
        ODPManager.getmInstance().addODP(paired);
        UserLoginHomeTest.next(UserLoginHomeTest.logIn(UserLoginHomeTest.PWD), UserSystemSettings.class);
        // Emptied after login, so a non-empty token at the end shows that the alarm's run fetched
        // one.
        DataInitManager.getmInputData().setSpToken("");

        // The login left an alarm scheduled. Sending its PendingIntent runs the target at once
        // instead of at the alarm time.
        alarms().getNextScheduledAlarm().operation.send();
        // Polls up to 2000 times every 20 ms, idling the main looper each time, until the door
        // reads online.
        for (int i = 0; i < 2000 && paired.getOdpLiveStatus() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stopped before the assertions, so the door is stopped whether or not they pass.
        door.stop();
        assertEquals(1, paired.getOdpLiveStatus());
        assertFalse(TextUtils.isEmpty(DataInitManager.getmInputData().getSpToken()));
    }
}
