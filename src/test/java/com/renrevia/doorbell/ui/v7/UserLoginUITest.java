package com.renrevia.doorbell.ui.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.obbefen.door.cloud.DataInitManager;
import com.obbefen.door.cloud.InputDataSaver;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.model.SystemConfigManager;
import com.renrevia.doorbell.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class UserLoginUITest {

    private static final String ANN = "ann@mail.example";
    private UserLoginUI login;
    private AlertDialog answered;
    /**
     * This is the same instance in every test, so anything left in it carries over unless setUp
     * clears it.
     */
    private final SystemConfigManager scm = SystemConfigManager.getInstance();

    @Before
    public void setUp() {
        CloudStandIn.reset();
        scm.stopEACLoginPeriod();
        scm.setEacLoginState(0);
        scm.getmSharedDbcList().clear();
        scm.getmAdminDbcList().clear();
        login = Robolectric.buildActivity(UserLoginUI.class).setup().get();
    }

    @After
    public void stopRetries() {
        scm.stopEACLoginPeriod();
    }

    /** Runs the main looper until the condition holds: the cloud answers on worker threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Allows up to 2000 rounds of a 20 ms sleep plus a main-looper idle, about 40 seconds of
        // sleeping, before the final assertion fails.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void waitForFailure() throws InterruptedException {
        // cloud_failed formatted with an empty argument gives the fixed prefix, so a failure toast
        // matches whatever detail follows. String.valueOf turns a missing toast into "null", which
        // avoids a NullPointerException.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(login.getString(R.string.cloud_failed, "")));
    }

    /** Fills the next dialog's fields and presses OK. */
    private void answer(String... values) throws InterruptedException {
        // Waits for a dialog other than the last one answered, so two dialogs shown one after
        // another are told apart.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != answered);
        answered = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // One value goes into R.id.edit. Two values go into edit_one and edit_two, in that order.
        int[] ids = values.length == 1 ? new int[] {R.id.edit} : new int[] {R.id.edit_one, R.id.edit_two};
        for (int i = 0; i < values.length; i++) {
            ((EditText) answered.findViewById(ids[i])).setText(values[i]);
        }
        answered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void signUp() throws InterruptedException {
        login.mCreateAccount.performClick();
        // The address is typed in mixed case. The cloud checks later use the lower-case address,
        // while the login field must keep the typed form.
        answer("Ann@Mail.example", "Secret1");
        waitForToast(login.getString(R.string.cloud_code_sent));
    }

    private void logIn(String password) {
        login.mWebAcc.setText(ANN);
        login.mWebPwd.setText(password);
        login.mLogin.performClick();
    }

    @Test
    public void signUpWithTheMailedCode() throws InterruptedException {
        signUp();
        answer(CloudStandIn.get().mailedCode(ANN));
        waitForToast(login.getString(R.string.cloud_account_ready));
        assertEquals("Ann@Mail.example", login.mWebAcc.getText().toString());
        assertTrue(CloudStandIn.get().checkPassword(ANN, "Secret1"));
    }

    @Test
    public void aWrongCodeMakesNoAccount() throws InterruptedException {
        signUp();
        // Appending a digit makes the code wrong.
        answer(CloudStandIn.get().mailedCode(ANN) + "9");
        waitForFailure();
        assertFalse(CloudStandIn.get().checkPassword(ANN, "Secret1"));
    }

    @Test
    public void logInMakesAGroupWithATokenAndReadsTheLists() throws InterruptedException {
        CloudStandIn cloud = CloudStandIn.get();
        // The account has two groups: one whose token is bound to door1, and a spare. Door2 is
        // bound in another account's group and shared with this one.
        cloud.addAccount(ANN, "Secret1");
        String home = cloud.createGroup(ANN, "hello");
        cloud.bindWithToken(cloud.newToken(home), "door1");
        String spare = cloud.createGroup(ANN, "hello");
        cloud.bindWithToken(cloud.newToken(cloud.createGroup("bob@mail.example", "hello")), "door2");
        cloud.share("door2", ANN);
        logIn("Secret1");
        // Login is done when door2 is in the shared list and the spare group is gone from the
        // account.
        waitFor(() -> scm.getmSharedDbcList().containsKey("door2") && !cloud.groupsOf(ANN).contains(spare));

        InputDataSaver data = DataInitManager.getmInputData();
        assertEquals(1, scm.getEacLoginState());
        // Afterwards the account's groups are exactly the token-bound group and the group the
        // login created, in that order. The spare group has been removed.
        assertEquals(Arrays.asList(home, data.getGroupId()), cloud.groupsOf(ANN));
        assertEquals(data.getGroupId(), cloud.groupOfToken(data.getEacToken()));
        assertEquals("door1", scm.getmAdminDbcList().get(0).getCamAcc());
        assertEquals("bob@mail.example", scm.getmSharedDbcList().get("door2"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws InterruptedException {
        CloudStandIn.get().addAccount(ANN, "Secret1");
        logIn("Secret2");
        // A refusal changes nothing to wait for. A fixed one-second sleep and one looper idle give
        // the cloud time to answer before state 0 and the empty group list are checked.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, scm.getEacLoginState());
        assertTrue(CloudStandIn.get().groupsOf(ANN).isEmpty());
    }

    @Test
    public void forgotPasswordResetThenLogIn() throws InterruptedException {
        CloudStandIn.get().addAccount(ANN, "Secret1");
        // Even with a different account remembered, the reset must succeed for the address typed
        // into the dialog.
        LocalUserInfo.getInstance().setC2cAccount("bob@mail.example"); // the account logged in last
        login.mForgotPwd.performClick();
        answer(ANN);
        waitForToast(login.getString(R.string.cloud_code_sent));
        // The second dialog has two fields: the mailed code, then the new password.
        answer(CloudStandIn.get().mailedCode(ANN), "Secret9");
        waitForToast(login.getString(R.string.cloud_pwd_reset));
        // A successful reset puts the new password into the login field, so the click below logs
        // in with it.
        assertEquals("Secret9", login.mWebPwd.getText().toString());
        login.mLogin.performClick();
        waitFor(() -> scm.getEacLoginState() == 1);
    }
}
