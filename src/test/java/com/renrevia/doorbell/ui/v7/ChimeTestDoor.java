package com.renrevia.doorbell.ui.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obbefen.door.bean.ODPAccount;
import com.obbefen.door.cloud.DataInitManager;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.SystemConfigManager;
import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.C2CServerStandIn;
import standin.CloudStandIn;
import standin.DoorChimes;
import standin.DoorStandIn;

/** A rule of the chime, quiet-hours and firmware tests: the app logged in over C2C, with one paired door stand-in. */
class ChimeTestDoor extends ExternalResource {

    /**
     * Static so that statically imported helpers and tests share them; before() reassigns both, so
     * they always refer to the current test's door.
     */
    static DoorStandIn door;
    static DoorChimes chimes;
    /** The screens a test opened; the event bus outlives a test, so they are destroyed after it. */
    private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Override
    protected void before() throws Exception {
        CloudStandIn.reset();
        C2CServerStandIn.reset();
        CloudStandIn.get().addAccount("bob@mail.example", "Secret12");
        LocalUserInfo.getInstance().setC2cAccount("bob@mail.example");
        LocalUserInfo.getInstance().setC2cPassword("Secret12");
        DataInitManager.getInstance().InitInputDataSaver();
        SystemConfigManager.getInstance().startC2CLogin(DataInitManager.getmInputData());
        // Login runs asynchronously, and the door can only be granted the app account after it
        // exists, so the rule waits here.
        waitFor(() -> C2CServerStandIn.get().appAccount() != null);
        door = new DoorStandIn(AppApplication.getInstance(), "dbc0001@home.example", "1234");
        door.accounts.add(C2CServerStandIn.get().appAccount());
        ODPInfo one = new ODPInfo();
        one.setOdpName("Front door");
        one.setOdpMac(door.mac);
        one.setAccInfo(new ODPAccount(door.peerId, "", door.localAccount, door.localPassword));
        ODPManager.getmInstance().addODP(one);
        chimes = door.chimes;
    }

    /**
     * setup() takes the activity through create, start and resume; recording the controller lets
     * after() close it even when a test fails.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent extras) {
        ActivityController<T> one = Robolectric.buildActivity(screen, extras).setup();
        screens.add(one);
        return one;
    }

    /** The screen {@code from} started, which must be a {@code screen}. */
    static <T extends Activity> ActivityController<T> next(Class<T> screen, Activity from) {
        // Click handlers post to the main looper, so it is idled before reading the started
        // intent; getNextStartedActivity consumes it, so a second call returns the following one.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return open(screen, started);
    }

    /** A screen opened from its row on the door's screen. */
    static <T extends Activity> ActivityController<T> fromDoorRow(Class<T> screen, int row) {
        // door_id 0 is passed as the door's index. found.get(0) throws if no view under door_rows
        // carries the row's text, and only the first match is clicked.
        UserAboutDeviceDoor doorScreen = open(UserAboutDeviceDoor.class, new Intent().putExtra("door_id", 0)).get();
        ArrayList<View> found = new ArrayList<View>();
        doorScreen.findViewById(R.id.door_rows).findViewsWithText(found, doorScreen.getString(row), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return next(screen, doorScreen);
    }

    /** Closes the screens and powers the door off. */
    @Override
    protected void after() {
        // Screens are destroyed in the order they were opened, then the list is cleared so the
        // next test starts with none.
        for (ActivityController<?> one : screens) {
            one.pause().stop().destroy();
        }
        screens.clear();
        door.stop();
    }

    static DoorChimes.Chime chime(String mac, String name) {
        DoorChimes.Chime one = new DoorChimes.Chime(mac);
        one.name = name;
        one.ssid = chimes.ssid;
        chimes.chimes.add(one);
        return one;
    }

    /** Presses the latest dialog's positive button; it acts through the main looper. */
    static AlertDialog ok() {
        // The cast fails if the latest dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop checks the condition before sleeping, so it returns at once when it already
        // holds; otherwise 1600 rounds of 25 ms give about 40 seconds. Each round idles the main
        // looper so that callbacks posted from background threads run, and the final assertion
        // fails the test if the condition never became true.
        for (int i = 0; i < 1600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
