package com.renrevia.doorbell.ui.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obbefen.door.BuildConfig;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.C2CServerStandIn;
import standin.CloudStandIn;
import standin.DoorStandIn;

/** Pairing a door from the home: add a door, its time zone, the door password. */
@RunWith(RobolectricTestRunner.class)
public class DoorPhoneAPPasswordInputTest {

    private static final String AMY = "amy@mail.example";
    private DoorStandIn door;

    @Before
    public void setUp() {
        CloudStandIn.reset();
        C2CServerStandIn.reset();
        LocalUserInfo.getInstance().setC2cAccount(AMY);
        LocalUserInfo.getInstance().setC2cPassword("Secret12");
        LocalUserInfo.getInstance().setC2cServer(BuildConfig.USER_DOMAIN);
    }

    @After
    public void tearDown() {
        if (door != null) {
            door.stop();
        }
    }

    /** Opens the screen {@code from} started, which must be a {@code screen}. */
    private static <T extends Activity> T next(Class<T> screen, Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Home → add a door → London time → the door password → pair; returns when pairing ended. */
    private DoorPhoneAPPasswordInput pair(String password) throws InterruptedException {
        UserSystemSettings home = Robolectric.buildActivity(UserSystemSettings.class).setup().get();
        home.findViewById(R.id.settings_add_door).performClick();
        DoorTimezone zone = next(DoorTimezone.class, home);
        zone.findViewById(R.id.timezone_setting).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 9, 9);
        zone.findViewById(R.id.activie_time).performClick();
        DoorPhoneAPPasswordInput screen = next(DoorPhoneAPPasswordInput.class, zone);
        ((EditText) screen.findViewById(R.id.door_pwd)).setText(password);
        screen.findViewById(R.id.pair_start).performClick();
        String searching = screen.getString(R.string.pair_searching);
        TextView status = (TextView) screen.findViewById(R.id.pair_status);
        for (int i = 0; i < 600 && !screen.isFinishing() && status.getText().toString().equals(searching); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    private static String status(DoorPhoneAPPasswordInput screen) {
        return ((TextView) screen.findViewById(R.id.pair_status)).getText().toString();
    }

    @Test
    public void pairADoor() throws Exception {
        door = new DoorStandIn(AppApplication.getInstance(), "dbc0001@home.example", "1234");
        DoorPhoneAPPasswordInput screen = pair("1234");

        assertEquals("GMT+00:00", screen.getIntent().getStringExtra("ODP_TIME_ZONE"));
        assertTrue(screen.isFinishing());
        assertEquals("Door paired", ShadowToast.getTextOfLatestToast());
        ODPInfo paired = ODPManager.getmInstance().getOneODP(0);
        assertEquals("Door 1", paired.getOdpName());
        assertEquals(door.peerId, paired.getAccInfo().getOdpAcc());
        assertEquals(door.mac, paired.getOdpMac());
        assertEquals(Utils.toC2CAccount(BuildConfig.USER_DOMAIN, AMY), door.accounts.get(0));
    }

    @Test
    public void aWrongDoorPasswordIsRefused() throws Exception {
        door = new DoorStandIn(AppApplication.getInstance(), "dbc0001@home.example", "1234");
        DoorPhoneAPPasswordInput screen = pair("4321");

        assertEquals("Wrong door password.", status(screen));
        assertEquals(0, ODPManager.getmInstance().getODPNum());
        assertTrue(door.accounts.isEmpty());
    }

    @Test
    public void noDoorFound() throws Exception {
        DoorPhoneAPPasswordInput screen = pair("1234");

        assertEquals("No door found on this network.", status(screen));
        assertEquals(0, ODPManager.getmInstance().getODPNum());
    }
}
