/*
 * Robolectric tests of pairing a DoorStandIn from DoorPhoneAPPasswordInput, against CloudStandIn
 * and C2CServerStandIn, which are reset before each test. setUp stores Amy's C2C account, password
 * and server domain; tests that need Ann's login go through UserLoginHomeTest first. The pair
 * helpers choose a time zone with daylight saving, type the door password, start pairing and poll
 * while the status shows the searching text. After each test, tearDown stops any door and ends a
 * bind-list query thread that is still sleeping. Tests cover a good pairing, the cloud binding
 * after it, a wrong password, no password in the logs, leaving mid-search and finding no door.
 */
package com.renrevia.doorbell.ui.v7;

import static com.renrevia.doorbell.ui.v7.UserLoginHomeTest.ANN;
import static com.renrevia.doorbell.ui.v7.UserLoginUITest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obbefen.door.BuildConfig;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.SystemConfigManager;
import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;

import standin.C2CServerStandIn;
import standin.CloudStandIn;
import standin.DoorStandIn;

/** Pairing a door from the home: add a door, its time zone, the door password. */
@RunWith(RobolectricTestRunner.class)
public class DoorPhoneAPPasswordInputTest {

    /**
     * Set as the C2C account before every test; tests that log in sign in as Ann.
     */
    private static final String AMY = "amy@mail.example";
    /**
     * Stays null in tests that pair without a door, so tearDown stops it only when set.
     */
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
        endBindListQuery();
    }

    /** A pairing's bind-list query, still waiting, ends without querying. */
    static void endBindListQuery() {
        // The login state is set to 0 before the interrupt, so it already reads 0 when the woken
        // thread goes on.
        SystemConfigManager.getInstance().setEacLoginState(0);
        if (bindListQuery() != null) {
            bindListQuery().interrupt();
        }
    }

    /**
     * The app's bind-list query after pairing while it waits its 45 s, or null. The wait is a
     * sleep that an interrupt ends early, as it ends at 45 s.
     */
    static Thread bindListQuery() {
        // Finds the thread by its stack: Arrays.toString gives "[frame, frame, ...]". The pattern
        // needs the first frame, before any comma, to be in Thread.sleep, and a later frame in a
        // numbered inner class of SystemConfigManager. The first match found is returned.
        for (Thread one : Thread.getAllStackTraces().keySet()) {
            String stack = Arrays.toString(one.getStackTrace());
            if (stack.matches("\\[[^,]*Thread\\.sleep.*SystemConfigManager\\$\\d+\\..*")) {
                return one;
            }
        }
        return null;
    }

    /** Logs Ann in on the login screen, as far as the home it opens. */
    private static void logIn() throws InterruptedException {
        UserLoginHomeTest.standIns();
        UserLoginHomeTest.next(UserLoginHomeTest.logIn(UserLoginHomeTest.PWD), UserSystemSettings.class);
    }

    /** The door as Ann's cloud account holds it, or null before the door has bound itself. */
    private static JSONObject camera() {
        // Queries Ann's camera list and takes its first entry, which is null while CameraList has
        // no first object.
        return CloudStandIn.get().getCamList(new JSONObject(Collections.singletonMap("Account", ANN)))
                .optJSONArray("CameraList").optJSONObject(0);
    }

    /** Opens the screen {@code from} started, which must be a {@code screen}. */
    private static <T extends Activity> T next(Class<T> screen, Activity from) {
        // Idling the main looper first lets a start posted by a click be recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Home → add a door → Paris time with daylight saving → the door password → pair; returns when pairing ended. */
    private DoorPhoneAPPasswordInput pair(String password) throws InterruptedException {
        UserSystemSettings home = Robolectric.buildActivity(UserSystemSettings.class).setup().get();
        home.findViewById(R.id.settings_add_door).performClick();
        DoorTimezone zone = next(DoorTimezone.class, home);
        zone.findViewById(R.id.timezone_setting).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 10, 10);
        // Ticking daylight saving is what makes the door's DST_enable read "1".
        zone.findViewById(R.id.daylight_cb).performClick();
        return pair(zone, password);
    }

    /** From the time zone screen on: the door password → pair; returns when pairing ended. */
    private DoorPhoneAPPasswordInput pair(DoorTimezone zone, String password) throws InterruptedException {
        zone.findViewById(R.id.activie_time).performClick();
        DoorPhoneAPPasswordInput screen = next(DoorPhoneAPPasswordInput.class, zone);
        ((EditText) screen.findViewById(R.id.door_pwd)).setText(password);
        screen.findViewById(R.id.pair_start).performClick();
        String searching = screen.getString(R.string.pair_searching);
        TextView status = (TextView) screen.findViewById(R.id.pair_status);
        // Polls every 100 ms for at most 400 rounds (40 s), stopping early once the screen
        // finishes or the status leaves the searching text. The screen is returned either way and
        // each test checks the outcome.
        for (int i = 0; i < 400 && !screen.isFinishing() && status.getText().toString().equals(searching); i++) {
            // The sleep gives pairing work off the main thread time to run; the idle then runs
            // what it posted to the UI.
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
        logIn();
        door = new DoorStandIn(AppApplication.getInstance(), "dbc0001@home.example", "1234");
        DoorPhoneAPPasswordInput screen = pair("1234");

        assertTrue(screen.isFinishing());
        // A good pairing finishes the screen and stores the door as entry 0, named "Door 1", with
        // the door's peer id and MAC. It also adds Ann's C2C account to the door and writes the
        // chosen zone and DST to the door's chime settings.
        assertEquals("Door paired", ShadowToast.getTextOfLatestToast());
        ODPInfo paired = ODPManager.getmInstance().getOneODP(0);
        assertEquals("Door 1", paired.getOdpName());
        assertEquals(door.peerId, paired.getAccInfo().getOdpAcc());
        assertEquals(door.mac, paired.getOdpMac());
        assertEquals(Utils.toC2CAccount(BuildConfig.USER_DOMAIN, ANN), door.accounts.get(0));
        assertEquals("GMT+01:00", door.chimes.settings.get("Time_Zone"));
        assertEquals("1", door.chimes.settings.get("DST_enable"));
    }

    @Test
    public void afterPairingTheAppKnowsTheDoorsGroupAndAdminAndNamesItInTheCloud() throws Exception {
        logIn();
        door = new DoorStandIn(AppApplication.getInstance(), "dbc0001@home.example", "1234");
        pair("1234");
        // what the app's wait is for: the door binds itself to Ann's cloud account with the token the app hands it
        waitFor(() -> camera() != null);
        waitFor(() -> bindListQuery() != null);
        bindListQuery().interrupt();
        // Only after the query runs does the cloud camera carry the app's name for the door.
        waitFor(() -> "Door 1".equals(camera().optString("Nickname")));
        ODPInfo paired = ODPManager.getmInstance().getOneODP(0);
        // The app marks the door's account state as 1 and takes its group id from the cloud entry.
        assertEquals(1, paired.getOdpSmpAccState());
        assertEquals(camera().optString("DeviceGroupId"), paired.getmDGID());
        UserAboutDeviceDoor about = Robolectric.buildActivity(UserAboutDeviceDoor.class,
                new Intent(AppApplication.getInstance(), UserAboutDeviceDoor.class).putExtra("door_id", 0)).setup().get();
        ViewGroup rows = about.findViewById(R.id.door_rows);
        // Rows are matched by their text, so the accounts row is clicked wherever it sits in the
        // layout.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (about.getString(R.string.accounts_text).contentEquals(((TextView) rows.getChildAt(i)).getText())) {
                rows.getChildAt(i).performClick();
            }
        }
        assertEquals(AllAccountShowAdmin.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongDoorPasswordIsRefused() throws Exception {
        // No login here: the door rejects "4321", pairing shows the wrong-password status and
        // nothing is stored on either side.
        door = new DoorStandIn(AppApplication.getInstance(), "dbc0001@home.example", "1234");
        DoorPhoneAPPasswordInput screen = pair("4321");

        assertEquals("Wrong door password.", status(screen));
        assertEquals(0, ODPManager.getmInstance().getODPNum());
        assertTrue(door.accounts.isEmpty());
    }

    @Test
    public void pairingWithTheDoorsInitialPasswordWritesNoPasswordToTheLogs() throws Exception {
        logIn();
        door = new DoorStandIn(AppApplication.getInstance(), "dbc0001@home.example", "front-door");
        // Standard output is captured for the pairing and restored in finally, so a failed
        // assertion cannot leave it redirected.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            // The ODP_INIT_PWD extra starts from the time zone screen with the door's initial
            // password, skipping the home.
            Intent intent = new Intent(AppApplication.getInstance(), DoorTimezone.class).putExtra("ODP_INIT_PWD", "front-door");
            assertTrue(pair(Robolectric.buildActivity(DoorTimezone.class, intent).setup().get(), "front-door").isFinishing());
        } finally {
            System.setOut(stdout);
        }
        assertEquals(door.peerId, ODPManager.getmInstance().getOneODP(0).getAccInfo().getOdpAcc());
        // Both logcat and standard output are searched for the initial password and for the door's
        // local password.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("front-door"));
        }
        assertFalse(out.toString().contains("front-door"));
        assertFalse(out.toString().contains(door.localPassword));
    }

    @Test
    public void leavingWhileSearchingEndsThePairing() throws Exception {
        // Pairing starts with no door, then the screen is paused, stopped and destroyed during the
        // search.
        ActivityController<DoorPhoneAPPasswordInput> pairing = Robolectric.buildActivity(DoorPhoneAPPasswordInput.class).setup();
        pairing.get().findViewById(R.id.pair_start).performClick();
        pairing.pause().stop().destroy();
        // Ten seconds of polling give the search time to end; the status must still read the
        // searching text, so nothing is shown after leaving.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(pairing.get().getString(R.string.pair_searching), status(pairing.get()));
    }

    @Test
    public void noDoorFound() throws Exception {
        // Without a DoorStandIn, the search gives up with the no-door status and no door is
        // stored.
        DoorPhoneAPPasswordInput screen = pair("1234");

        assertEquals("No door found on this network.", status(screen));
        assertEquals(0, ODPManager.getmInstance().getODPNum());
    }
}
