package com.renrevia.doorbell.ui.v7;

import static com.renrevia.doorbell.ui.v7.ChimeTestDoor.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;

import standin.DoorChimes;

@RunWith(RobolectricTestRunner.class)
public class ChimeWifiSetTest {

    @Rule
    public final ChimeTestDoor loggedIn = new ChimeTestDoor();
    private ActivityController<ChimeWifiSet> screen;

    @Before
    public void setUp() {
        // The MAC matches the CHIME_MAC extra below, so the screen pairs the chime the door has in
        // setup.
        chimes.inSetup = new DoorChimes.Chime("112233445566");
        WifiManager wifi = (WifiManager) AppApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeNet", "00:aa", "[WPA2-PSK]", -50, 2412),
                ShadowScanResult.newInstance("Cafe", "00:bb", "[ESS]", -70, 2412)));
        WifiConfiguration saved = new WifiConfiguration();
        // WifiConfiguration holds text SSIDs and passphrases wrapped in double quotes, hence the
        // escaped quotes.
        saved.SSID = "\"HomeNet\"";
        saved.preSharedKey = "\"home-pass\"";
        wifi.addNetwork(saved);
        screen = open(ChimeWifiSet.class, new Intent().putExtra("door_id", 0)
                .putExtra("chime_name", "Hall").putExtra("CHIME_MAC", "112233445566"));
    }

    private AlertDialog pick(int row, String password) {
        ListView list = screen.get().findViewById(R.id.wifi_list);
        shadowOf(list).performItemClick(row);
        // The name field is always set to HomeNet, whichever row is picked, so only the password
        // differs between the tests.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etUserName)).setText("HomeNet");
        ((EditText) dialog.findViewById(R.id.etPassWord)).setText(password);
        return ok();
    }

    @Test
    public void aScannedNetworkPairsTheChime() throws Exception {
        ListView list = screen.get().findViewById(R.id.wifi_list);
        // The list holds four rows for the two scanned networks, and row 1 is expected to draw the
        // wifi_signal icon.
        assertEquals(4, list.getCount());
        assertEquals(R.drawable.wifi_signal, shadowOf(((android.widget.ImageView) list.getChildAt(1)
                .findViewById(R.id.wifi_image)).getDrawable()).getCreatedFromResId());

        AlertDialog asked = pick(1, "home-pass");
        // The outcome is a new dialog that is neither the credentials dialog nor a progress
        // dialog, so the test waits past any progress shown while joining.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != asked
                && !(ShadowAlertDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        AlertDialog joined = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(screen.get().getString(R.string.nortek_connect_home_wifi), shadowOf(joined).getMessage());
        // Confirming the prompt is expected to send the user to the system Wi-Fi settings.
        ok();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen.get()).getNextStartedActivity().getAction());

        // A pause and resume stand in for returning from settings; confirming the dialog shown on
        // return starts ChimeBoxList, and the chime is stored under the name "Hall".
        screen.pause().resume();
        ok();
        Intent back = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ChimeBoxList.class.getName(), back.getComponent().getClassName());
        assertEquals("Hall", chimes.chimes.get(0).name);
    }

    @Test
    public void aWrongTypedPasswordFailsOnce() throws Exception {
        ListView list = screen.get().findViewById(R.id.wifi_list);
        // The last row, index 3 of the four, is picked with a wrong password.
        AlertDialog asked = pick(list.getCount() - 1, "wrong");
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != asked
                && !(ShadowAlertDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        AlertDialog failed = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(screen.get().getString(R.string.pwd_fail_dialog_msg_full), shadowOf(failed).getMessage());

        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertSame(failed, ShadowAlertDialog.getLatestDialog());
        assertTrue(chimes.chimes.isEmpty());
    }
}
