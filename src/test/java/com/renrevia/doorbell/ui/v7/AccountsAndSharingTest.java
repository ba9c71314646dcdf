/*
 * Drives the account and cloud-sharing screens through Robolectric. A DoorStandIn holds ann's and
 * bob's C2C accounts, and a CloudStandIn binds the door's camera under ann's account. Each test
 * logs a user in with logIn, opens a screen through fromDoor and next, acts on list rows and
 * dialogs, and waits with waitFor for replies that reach the main looper. Results are checked on
 * screen, by row texts, cloud icons and toasts, and on the door and cloud side, by their account
 * lists, notices and shares.
 */
package com.renrevia.doorbell.ui.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbefen.door.BuildConfig;
import com.obbefen.door.bean.ODPAccount;
import com.obbefen.door.cloud.DataInitManager;
import com.obbefen.door.cloud.InputDataSaver;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.message.DataConversion;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.C2CServerStandIn;
import standin.CloudStandIn;
import standin.DoorStandIn;
import standin.PhoneStandIn;

/** The door's accounts and its cloud sharing, as the admin (ann) and a shared user (bob) see them. */
@RunWith(RobolectricTestRunner.class)
public class AccountsAndSharingTest {

    private static final String ANN = "ann@mail.example", BOB = "bob@mail.example", CARL = "carl@mail.example";
    /**
     * The camera account is the door peer id's text before '@'; the cloud binds and shares under
     * this name.
     */
    private static final String CAM = "dbc0001";
    private final SystemConfigManager scm = SystemConfigManager.getInstance();
    private CloudStandIn cloud;
    private DoorStandIn door;
    private ODPInfo paired;

    private static String c2c(String email) {
        return Utils.toC2CAccount(BuildConfig.USER_DOMAIN, email);
    }

    @Before
    public void setUp() throws Exception {
        CloudStandIn.reset();
        C2CServerStandIn.reset();
        // Cleared because this static field holds the door system password typed in a remove
        // dialog and outlives each test.
        Utils.ODP_System_Pwd = null;
        cloud = CloudStandIn.get();
        for (String user : new String[]{ANN, BOB, CARL}) {
            cloud.addAccount(user, "Secret12");
        }
        // the door was paired by ann (its admin) and bob, and bound to ann's cloud account
        door = new DoorStandIn(AppApplication.getInstance(), CAM + "@home.example", "1234");
        door.accounts.add(c2c(ANN));
        door.accounts.add(c2c(BOB));
        // createGroup makes a group of ann's, newToken gives a token for that group, and
        // bindWithToken binds the camera with the token. The camera is therefore bound under ann's
        // account.
        cloud.bindWithToken(cloud.newToken(cloud.createGroup(ANN, "home")), CAM);
        paired = new ODPInfo();
        paired.setOdpName("Front");
        // The door screen reads this record when fromDoor opens it with door_id 0.
        paired.setAccInfo(new ODPAccount(door.peerId, "", door.localAccount, door.localPassword));
        ODPManager.getmInstance().addODP(paired);
    }

    /** The app's lists outlive a test: the next tests start with no bound door. */
    @After
    public void tearDown() {
        scm.getmAdminDbcList().clear();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1600 rounds of 25 ms (about 40 s), idling the main looper each round. The
        // final assertion fails the test if the condition never held.
        for (int i = 0; i < 1600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Logs the user in to the cloud and C2C, and reads the cloud's bind and shared lists. */
    private void logIn(String user) throws InterruptedException {
        LocalUserInfo.getInstance().setC2cAccount(user);
        LocalUserInfo.getInstance().setC2cPassword("Secret12");
        DataInitManager.getInstance().InitInputDataSaver();
        InputDataSaver data = DataInitManager.getmInputData();
        DataInitManager.getInstance().initializeSharingHandle(AppApplication.getInstance(), data);
        // Reset so that the wait below passes only on this login's state 1, not on one left from
        // an earlier login.
        scm.setEacLoginState(0);
        scm.startEACAndC2CLogin(data);
        // The C2C server must also report this user's C2C account as the app's (compared ignoring
        // case), so a C2C login left from another user does not end the wait.
        waitFor(() -> scm.getEacLoginState() == 1 && c2c(user).equalsIgnoreCase(C2CServerStandIn.get().appAccount()));
        // the earlier logins' 5 s checks may read the lists too, so each list is waited for alone
        AtomicInteger bound = new AtomicInteger(), shared = new AtomicInteger();
        // These are counters because any reply after the listeners are added ends the wait; only
        // counts above zero matter.
        scm.addBindReqResult(state -> bound.incrementAndGet());
        scm.addSharedReqResult(state -> shared.incrementAndGet());
        scm.checkCloudBindList();
        scm.checkCloudSharedList();
        waitFor(() -> bound.get() > 0 && shared.get() > 0);
    }

    /** The accounts the cloud shares the camera with, as its admin ann asks for them. */
    private String shares() throws Exception {
        // The UserList is returned as JSON text, and the tests compare it as an exact string, so
        // the order and form of its entries matter.
        return cloud.getTheSharedUserListOfTheCamera(new JSONObject().put("Account", ANN).put("CamAccount", CAM))
                .getJSONArray("UserList").toString();
    }

    private static Activity start(Intent intent) throws Exception {
        // Builds the activity class the intent names, passes the intent, and runs the activity
        // through setup.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Opens the screen {@code from} started, which must be a {@code screen}. */
    private static <T extends Activity> T next(Class<T> screen, Activity from) throws Exception {
        // Idle first, so a start posted to the main thread has happened before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        // Fails at once if the tap opened a screen other than the expected one.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return screen.cast(start(started));
    }

    /** Opens the door's screen, as the home screen does, taps the row with this text and opens what it starts. */
    private static <T extends Activity> T fromDoor(Class<T> screen, int text) throws Exception {
        Activity doorScreen = start(new Intent(AppApplication.getInstance(), UserAboutDeviceDoor.class).putExtra("door_id", 0));
        ViewGroup rows = (ViewGroup) doorScreen.findViewById(R.id.door_rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are matched by the text of the string resource. If no row matches, nothing is
            // clicked and next fails on the null started intent.
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(doorScreen.getString(text))) {
                rows.getChildAt(i).performClick();
            }
        }
        return next(screen, doorScreen);
    }

    private ListView accountList(Activity screen, int rows) throws InterruptedException {
        ListView list = (ListView) screen.findViewById(R.id.account_list);
        // Waits until the list is shown and holds exactly the expected number of rows, since the
        // rows arrive from the door after the screen opens.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == rows);
        return list;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row without a recycled view, so the row shows the adapter's current data
        // rather than what is drawn on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Fills the latest dialog's fields (id, text, ...) and clicks its OK. */
    private static void clickOk(Object... fields) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fields come in pairs of view id and text, e.g. (R.id.edit, "1234"). With no fields, OK
        // is clicked on the empty dialog.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int cloudIcon(ListView list, int position) {
        ImageView icon = (ImageView) row(list, position).findViewById(R.id.iv_account_privilege);
        // Returns 0 when the icon is hidden; otherwise it returns the drawable's resource id from
        // its shadow, e.g. R.drawable.cloud_icon.
        return icon.getVisibility() != View.VISIBLE ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private ListView cloudSharing() throws Exception {
        logIn(ANN);
        // R.string.function_31 is the text of the door row that opens cloud management.
        CloudManagementActivity screen = fromDoor(CloudManagementActivity.class, R.string.function_31);
        ListView list = (ListView) screen.findViewById(R.id.all_cloud_account);
        // Ready when the request_ok toast has shown and the list has one row per door account.
        waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.request_ok)) && list.getAdapter().getCount() == door.accounts.size());
        return list;
    }

    @Test
    public void theDoorsAccountsShowTheirCloudShare() throws Exception {
        door.accounts.add(c2c(CARL));
        cloud.share(CAM, BOB);
        ListView list = cloudSharing();
        // Rows follow the door's account order (ann, bob, carl), and each row shows the login
        // e-mail rather than the C2C form.
        assertEquals(CARL, ((TextView) row(list, 2).findViewById(R.id.tv_account)).getText().toString());
        // Bob's icon is waited for because share states can arrive after the list rows. Ann's own
        // row shows no icon, bob's the shared icon, and carl's the gray one.
        waitFor(() -> cloudIcon(list, 1) == R.drawable.cloud_icon);
        assertEquals(0, cloudIcon(list, 0));
        assertEquals(R.drawable.cloud_gray, cloudIcon(list, 2));
    }

    @Test
    public void sharingAndStoppingReachTheTappedAccount() throws Exception {
        door.accounts.add(c2c(CARL));
        cloud.share(CAM, BOB);
        ListView list = cloudSharing();
        waitFor(() -> cloudIcon(list, 1) == R.drawable.cloud_icon);
        // Tapping carl's row shares the camera with carl. Tapping bob's row then stops bob's
        // share.
        list.performItemClick(row(list, 2), 2, 2);
        waitFor(() -> cloudIcon(list, 2) == R.drawable.cloud_icon);
        list.performItemClick(row(list, 1), 1, 1);
        waitFor(() -> cloudIcon(list, 1) == R.drawable.cloud_gray);
        assertEquals("[{\"Account\":\"carl@mail.example\"}]", shares());
        // Stopping a share also sends the door a notice: "4:" followed by the account's C2C form.
        waitFor(() -> door.notices.contains("4:" + c2c(BOB)));
    }

    @Test
    public void theDoorsListMakesTheAdminCancelSharesItNoLongerHolds() throws Exception {
        cloud.share(CAM, BOB);
        cloud.share(CAM, CARL);
        cloudSharing();
        // Carl is shared in the cloud but is not on the door, so opening the screen alone makes
        // ann's app cancel carl's share and notify the door.
        waitFor(() -> door.notices.contains("4:" + c2c(CARL)));
        assertEquals("[{\"Account\":\"bob@mail.example\"}]", shares());
    }

    @Test
    public void aSharedUserSeesTheAccountsAndTheAdmin() throws Exception {
        cloud.share(CAM, BOB);
        logIn(BOB);
        Activity screen = fromDoor(AllAccountShowShare.class, R.string.accounts_text);
        // The two rows are the door's accounts, ann and bob.
        ListView list = accountList(screen, 2);
        TextView admin = (TextView) screen.findViewById(R.id.admin_acc);
        // The admin's name is filled in after the list, so it is waited for.
        waitFor(() -> ANN.equals(admin.getText().toString()));
        assertEquals(BOB, ((TextView) row(list, 1).findViewById(R.id.acc_email)).getText().toString());
    }

    @Test
    public void theAdminAddsAnAccountAndTheInvitedPhoneGetsTheDoor() throws Exception {
        // Carl's phone is registered under carl's C2C account. The last assertion checks that it
        // received the door's peer id.
        PhoneStandIn carlsPhone = new PhoneStandIn(c2c(CARL));
        logIn(ANN);
        AllAccountShowAdmin screen = fromDoor(AllAccountShowAdmin.class, R.string.accounts_text);
        ListView list = accountList(screen, 2);
        screen.findViewById(R.id.account_add).performClick();
        // OK on the empty dialog must fail with the input-error toast.
        clickOk();
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.add_account_failed) + ":"
                + screen.getString(R.string.add_account_failed_reason_input_error)));
        screen.findViewById(R.id.account_add).performClick();
        clickOk(R.id.edit_one, CARL, R.id.edit_two, "1234");
        // A successful add grows the list from 2 to 3 rows, and carl's C2C account becomes the
        // door's third account.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.add_account_ok)));
        assertEquals(c2c(CARL), door.accounts.get(2));
        assertEquals(door.peerId, carlsPhone.doors.get(0));
    }

    @Test
    public void theAdminRemovesAnAccountButNotItsOwn() throws Exception {
        logIn(ANN);
        removeBob();
    }

    /** Ann, logged in, removes bob's account from the door, giving the door password when asked. */
    private void removeBob() throws Exception {
        AllAccountShowAdmin screen = fromDoor(AllAccountShowAdmin.class, R.string.accounts_text);
        ListView list = accountList(screen, 2);
        // Row 0 is ann herself; deleting that row is refused with can_not_delete_self.
        row(list, 0).findViewById(R.id.acc_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.can_not_delete_self)));
        row(list, 1).findViewById(R.id.acc_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first delete of bob opens the door-password dialog. After the password is given, the
        // second delete removes bob.
        clickOk(R.id.edit, door.systemPassword);
        row(list, 1).findViewById(R.id.acc_delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.remove_ok)));
        // Only ann's account remains on the door.
        assertEquals(1, door.accounts.size());
    }

    @Test
    public void askingForAndRemovingAccountsWritesNoDoorPasswordToTheLogs() throws Exception {
        // A distinctive password makes any copy of it easy to find in logcat or on stdout.
        door.systemPassword = "front-door";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // System.out is captured for the whole flow and restored in finally, even when the flow
        // fails.
        System.setOut(new PrintStream(out, true));
        try {
            logIn(ANN);
            removeBob(); // asks the door for its accounts (1025), then removes one (1027)
        } finally {
            System.setOut(stdout);
        }
        // The local password is also searched for in the hex form that binaryArray2mac gives,
        // besides its plain text.
        String hex = DataConversion.binaryArray2mac(door.localPassword.getBytes());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each log message is used as its own assertion text, so a failure shows the offending
            // line.
            assertFalse(item.msg, item.msg.contains(hex) || item.msg.contains("front-door"));
        }
        assertFalse(out.toString().contains("front-door"));
        assertFalse(out.toString().contains(door.localPassword));
    }

    @Test
    public void theAdminHandsAdminToASharedUserWithTheMailedCode() throws Exception {
        cloud.share(CAM, BOB);
        logIn(ANN);
        AllAccountShowAdmin admin = fromDoor(AllAccountShowAdmin.class, R.string.accounts_text);
        ListView list = accountList(admin, 2);
        list.performItemClick(row(list, 1), 1, 1);
        clickOk();
        // Confirming the dialog on bob's row starts the hand-over. The wait covers the cloud round
        // trip before the next screen starts.
        waitFor(() -> shadowOf(admin).peekNextStartedActivity() != null);
        Activity screen = next(ChangeAdminResetCode.class, admin);
        EditText code = (EditText) screen.findViewById(R.id.door_phone_pwd_input);
        // A code that surely differs from the mailed one: "1111" when the mailed code is "0000",
        // otherwise "0000". It must give replace_code_error.
        code.setText(cloud.mailedCode(ANN).equals("0000") ? "1111" : "0000");
        screen.findViewById(R.id.activie_password).performClick();
        waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.replace_code_error)));
        code.setText(cloud.mailedCode(ANN));
        screen.findViewById(R.id.activie_password).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(AllAccountShowAdmin.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After the hand-over, ann's door record has state 0, and the cloud lists bob as the
        // camera's admin.
        assertEquals(0, paired.getOdpSmpAccState());
        assertTrue(cloud.getSharingCameraList(new JSONObject().put("Account", ANN)).toString().contains("\"AdminAccount\":\"" + BOB));
        // The door reorders its accounts so that bob's C2C account comes first.
        waitFor(() -> door.accounts.get(0).equals(c2c(BOB)));
    }
}
