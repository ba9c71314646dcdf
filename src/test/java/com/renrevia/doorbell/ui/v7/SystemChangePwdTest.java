/*
 * Tests the door password flows on the screens: changing it from the door's screen, mailing a
 * reset request with the door's time and MAC, entering a reset code, and resetting while pairing
 * on the LAN. setUp creates account BOB, starts a DoorStandIn whose system password is Door1234
 * and pairs it as door 0; tearDown stops that door. Tests that reach the door over C2C first
 * register BOB through logIn and wait for the server to see the app. Screens are chained by taking
 * each started intent with next and building it with start.
 */
package com.renrevia.doorbell.ui.v7;

import static com.renrevia.doorbell.ui.v7.UserLoginUITest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvevia.c2c.C2CHandle;
import com.obbefen.door.bean.ODPAccount;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.presenter.PwdResetPresenter;
import com.renrevia.doorbell.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import standin.C2CServerStandIn;
import standin.CloudStandIn;
import standin.DoorPassword;
import standin.DoorStandIn;

/** The door password: change it, request a reset code, reset it with the code (C2C and LAN). */
@RunWith(RobolectricTestRunner.class)
public class SystemChangePwdTest {

    /**
     * MAC is the door's address as the screens show it, with colons; DoorPassword.pin combines it
     * with a date to make a reset code.
     */
    private static final String BOB = "bob@mail.example", MAC = "0A:1B:2C:3D:4E:5F";
    /**
     * Started fresh in each setUp; tests read its systemPassword to see what the door accepted.
     */
    private DoorStandIn door;

    @Before
    public void setUp() throws Exception {
        CloudStandIn.reset();
        C2CServerStandIn.reset();
        // The presenter is a shared instance, so its reset mode is set back to 0 for each test.
        PwdResetPresenter.getInstance().setPwdResetMode(0);
        CloudStandIn.get().addAccount(BOB, "Secret12");
        LocalUserInfo.getInstance().setC2cAccount(BOB);
        door = new DoorStandIn(AppApplication.getInstance(), "dbc0001@home.example", "Door1234");
        ODPInfo paired = new ODPInfo();
        // The pairing holds the door's peer id and LAN account, with an empty system password.
        paired.setAccInfo(new ODPAccount(door.peerId, "", door.localAccount, door.localPassword));
        ODPManager.getmInstance().addODP(paired);
    }

    @After
    public void tearDown() {
        door.stop();
        // Also ends the bind list query, through the helper of DoorPhoneAPPasswordInputTest.
        DoorPhoneAPPasswordInputTest.endBindListQuery();
    }

    private void logIn() throws InterruptedException {
        // Registers BOB over C2C under the home.example domain with his cloud password, then
        // blocks until the C2C server holds an app account.
        C2CHandle.getInstance().startRegisterProcess("home.example", Utils.toC2CAccount("home.example", BOB), "Secret12");
        waitFor(() -> C2CServerStandIn.get().appAccount() != null);
    }

    /** Opens {@code screen} with an intent that must name it. */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Fails at once if the intent opens a different screen, rather than building the wrong
        // activity.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next(Activity from) {
        // Idles first, so intents started from posted callbacks are recorded before the read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private static void type(Activity in, int field, String text) {
        ((EditText) in.findViewById(field)).setText(text);
    }

    private static void waitForToast(int text) throws InterruptedException {
        waitFor(() -> AppApplication.getInstance().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static AlertDialog waitForDialog(int text) throws InterruptedException {
        String message = AppApplication.getInstance().getString(text);
        // Compares text rather than the dialog object, since the latest alert dialog can change
        // between polls; the dialog returned is whichever is latest once the message matches.
        waitFor(() -> message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The door's screen, its "door password" row. */
    private static SystemChangePwd doorPasswordScreen() {
        UserAboutDeviceDoor about = start(UserAboutDeviceDoor.class, new Intent(AppApplication.getInstance(), UserAboutDeviceDoor.class).putExtra("door_id", 0));
        ViewGroup rows = about.findViewById(R.id.door_rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Clicks each row on door 0's screen whose text equals update_odp_pwd; every row is
            // cast to TextView, so a row of another type would throw.
            if (about.getString(R.string.update_odp_pwd).contentEquals(((TextView) rows.getChildAt(i)).getText())) {
                rows.getChildAt(i).performClick();
            }
        }
        return start(SystemChangePwd.class, next(about));
    }

    /** Logs in, opens the door password screen and taps one of its links. */
    private Intent link(int id) throws InterruptedException {
        // This helper logs in first, while eachRuleOfTheNewPasswordIsChecked opens the screen
        // without a login.
        logIn();
        SystemChangePwd screen = doorPasswordScreen();
        screen.findViewById(id).performClick();
        return next(screen);
    }

    private SystemChangePwd change(String old, String pwd, String again) {
        SystemChangePwd screen = doorPasswordScreen();
        type(screen, R.id.door_phone_current_pwd, old);
        type(screen, R.id.door_phone_new_pwd, pwd);
        type(screen, R.id.door_phone_reenter_pwd, again);
        // activie_password is the confirm button; the screen is returned so callers can check
        // whether it finished.
        screen.findViewById(R.id.activie_password).performClick();
        return screen;
    }

    /** Enters a right reset code on PinPwd, then the new password on SystemResetPwd. */
    private SystemResetPwd resetWith(PinPwd pin, String code, String pwd) throws InterruptedException {
        // The code must draw the reset_code_ok dialog, whose positive button leads to
        // SystemResetPwd; the new password then goes in twice, and the pwd_reset_ok toast must
        // follow.
        type(pin, R.id.pin_pwd_input, code);
        pin.findViewById(R.id.pin_pwd_ok).performClick();
        waitForDialog(R.string.reset_code_ok).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SystemResetPwd reset = start(SystemResetPwd.class, next(pin));
        type(reset, R.id.door_phone_new_pwd, pwd);
        type(reset, R.id.door_phone_reenter_pwd, pwd);
        reset.findViewById(R.id.activie_password).performClick();
        waitForToast(R.string.pwd_reset_ok);
        return reset;
    }

    @Test
    public void changeTheDoorPasswordAfterAWrongOldOne() throws InterruptedException {
        logIn();
        // Door9999 is not the door's Door1234, so the first try fails and the screen stays open
        // for another try.
        SystemChangePwd screen = change("Door9999", "NewPass12", "NewPass12");
        waitForToast(R.string.password_update_fail);
        assertFalse(screen.isFinishing());
        screen = change("Door1234", "NewPass12", "NewPass12");
        waitForToast(R.string.password_update_ok);
        // The right old password closes the screen, and the door now holds NewPass12.
        assertTrue(screen.isFinishing());
        assertEquals("NewPass12", door.systemPassword);
    }

    @Test
    public void eachRuleOfTheNewPasswordIsChecked() {
        // Each row breaks one rule, in the order the tips are expected: empty old, empty new,
        // empty repeat, the 3-character Ab1, digits only, no capital, capitals only, no digit, and
        // repeats that differ.
        String[][] tries = {{"", "NewPass12", "NewPass12"}, {"Door1234", "", "x"}, {"Door1234", "NewPass12", ""},
                {"Door1234", "Ab1", "Ab1"}, {"Door1234", "12345678", "12345678"}, {"Door1234", "newpass12", "newpass12"},
                {"Door1234", "NEWPASS12", "NEWPASS12"}, {"Door1234", "NewPassWord", "NewPassWord"}, {"Door1234", "NewPass12", "NewPass13"}};
        int[] tips = {R.string.password_1, R.string.password_3, R.string.password_4, R.string.pnp_pwd_tip_6, R.string.pnp_pwd_tip_7,
                R.string.pnp_pwd_tip_8, R.string.pnp_pwd_tip_9, R.string.pnp_pwd_tip_10, R.string.password_5};
        // Only the latest toast is read, so each try must show its own tip.
        for (int i = 0; i < tips.length; i++) {
            change(tries[i][0], tries[i][1], tries[i][2]);
            assertEquals(AppApplication.getInstance().getString(tips[i]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void forgotPasswordMailsTheDoorsTimeAndMac() throws InterruptedException {
        // forget_pwd_txt_2 opens BackDoorPwdRequestReset.
        Intent intent = link(R.id.forget_pwd_txt_2);
        assertEquals(BackDoorPwdRequestReset.class.getName(), intent.getComponent().getClassName());
        ActivityController<BackDoorPwdRequestReset> screen = Robolectric.buildActivity(BackDoorPwdRequestReset.class, intent).setup();
        BackDoorPwdRequestReset request = screen.get();
        TextView send = request.findViewById(R.id.request_reset_backdoor_pwd);
        waitFor(send::isEnabled);
        send.performClick();
        // The started intent wraps the mail in EXTRA_INTENT, as a chooser does; the inner intent
        // is an ACTION_SEND.
        Intent mail = next(request).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The text must hold the time label, a colon and today's date as yyyy-MM-dd, and also the
        // MAC label, a colon and the MAC; the text itself serves as the failure message.
        assertTrue(text, text.contains(request.getString(R.string.obbefen_doorbell_time) + ":"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertTrue(text, text.contains(request.getString(R.string.obbefen_doorbell_mac) + ":" + MAC));
        screen.pause().stop(); // the mail app covers the screen, which stops reading the door's events
    }

    @Test
    public void resetWithThePinThenTheDoorTakesTheNewPassword() throws InterruptedException {
        PinPwd pin = start(PinPwd.class, link(R.id.input_reset_code));
        // The code 123 is refused with the reset_code_fail dialog, which is dismissed before the
        // right code is entered on the same screen.
        type(pin, R.id.pin_pwd_input, "123");
        pin.findViewById(R.id.pin_pwd_ok).performClick();
        waitForDialog(R.string.reset_code_fail).dismiss();
        // The right code comes from DoorPassword.pin with the MAC and today's date in yyyy-MM-dd.
        SystemResetPwd reset = resetWith(pin, DoorPassword.pin(MAC, new SimpleDateFormat("yyyy-MM-dd").format(new Date())), "Reset123A");
        // After the reset the app returns to the door's screen, and a normal change from Reset123A
        // then succeeds.
        assertEquals(UserAboutDeviceDoor.class.getName(), next(reset).getComponent().getClassName());
        change("Reset123A", "NewPass12", "NewPass12");
        waitForToast(R.string.password_update_ok);
    }

    @Test
    public void forgotPasswordWhilePairingOnTheLanThenPairingTakesTheNewPassword() throws InterruptedException {
        // The LAN pairing screen is opened without logIn.
        DoorPhoneAPPasswordInput pairing = start(DoorPhoneAPPasswordInput.class, new Intent(AppApplication.getInstance(), DoorPhoneAPPasswordInput.class));
        pairing.findViewById(R.id.pair_forgot_pwd).performClick();
        SystemRenewPwdTip tip = start(SystemRenewPwdTip.class, next(pairing));
        // Waits for next_password to be enabled, then reads the time the tip shows; that text, not
        // today's date, seeds the code below.
        waitFor(tip.findViewById(R.id.next_password)::isEnabled);
        String time = ((TextView) tip.findViewById(R.id.tip_time)).getText().toString();
        assertEquals(MAC, ((TextView) tip.findViewById(R.id.tip_mac)).getText().toString());
        tip.findViewById(R.id.next_password).performClick();
        SystemResetPwd reset = resetWith(start(PinPwd.class, next(tip)), DoorPassword.pin(MAC, time), "Reset123A");
        // Here the reset screen finishes itself, and the door now holds Reset123A.
        assertTrue(reset.isFinishing());
        assertEquals("Reset123A", door.systemPassword);
        // Pairing with the old Door1234 is refused; the new one is then stored as the paired
        // door's password.
        type(pairing, R.id.door_pwd, "Door1234");
        pairing.findViewById(R.id.pair_start).performClick();
        waitFor(() -> "Wrong door password.".contentEquals(((TextView) pairing.findViewById(R.id.pair_status)).getText()));
        type(pairing, R.id.door_pwd, "Reset123A");
        pairing.findViewById(R.id.pair_start).performClick();
        waitFor(() -> "Reset123A".equals(ODPManager.getmInstance().getOneODP(0).getAccInfo().getOdpPwd()));
        // not on C2C here, so the door is not asked for its settings: pairing ends after 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(pairing.isFinishing());
    }
}
