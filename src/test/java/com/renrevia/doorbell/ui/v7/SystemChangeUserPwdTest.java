/*
 * Tests changing the user's cloud password: the full path from login through the account screen to
 * the new password and a second login, the format rules for the new password, and the refusal of a
 * wrong old one. The accounts, the login helpers and the constants ANN and PWD come from
 * UserLoginHomeTest, whose standIns runs before each test.
 */
package com.renrevia.doorbell.ui.v7;

import static com.renrevia.doorbell.ui.v7.UserLoginHomeTest.ANN;
import static com.renrevia.doorbell.ui.v7.UserLoginHomeTest.PWD;
import static com.renrevia.doorbell.ui.v7.UserLoginHomeTest.logIn;
import static com.renrevia.doorbell.ui.v7.UserLoginHomeTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obbefen.door.data.LocalUserInfo;
import com.renrevia.doorbell.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class SystemChangeUserPwdTest {

    @Before
    public void setUp() {
        UserLoginHomeTest.standIns();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // A null intent is passed where a screen needs no extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void change(SystemChangeUserPwd screen, String old, String pwd, String again) {
        ((TextView) screen.findViewById(R.id.door_phone_current_pwd)).setText(old);
        ((TextView) screen.findViewById(R.id.door_phone_new_pwd)).setText(pwd);
        ((TextView) screen.findViewById(R.id.door_phone_reenter_pwd)).setText(again);
        screen.findViewById(R.id.activie_password).performClick();
    }

    private static void assertToast(Activity screen, int text) {
        assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeThePasswordThenLogInWithIt() throws InterruptedException {
        // Logs in with PWD, then goes to the home, to the account screen showing ANN and to the
        // change password screen.
        UserSystemSettings home = open(next(logIn(PWD), UserSystemSettings.class), UserSystemSettings.class);
        home.findViewById(R.id.settings_account).performClick();
        UserAccountManager account = open(next(home, UserAccountManager.class), UserAccountManager.class);
        assertEquals(ANN, ((TextView) account.findViewById(R.id.account_name)).getText().toString());
        account.findViewById(R.id.account_change_pwd).performClick();
        SystemChangeUserPwd screen = open(next(account, SystemChangeUserPwd.class), SystemChangeUserPwd.class);
        change(screen, PWD, "Newer123", "Newer123");

        // After the change, the login screen opens with the new password already filled in, the
        // cloud accepts that password, and logging in again reaches the home.
        UserLoginUI login = open(next(screen, UserLoginUI.class), UserLoginUI.class);
        assertTrue(CloudStandIn.get().checkPassword(ANN, "Newer123"));
        assertEquals("Newer123", login.mWebPwd.getText().toString());
        login.mLogin.performClick();
        next(login, UserSystemSettings.class);
    }

    @Test
    public void theNewPasswordMustFollowTheRules() {
        // Only the local password is set, with no login; the old password PWD then passes, so each
        // try fails on its new password alone.
        LocalUserInfo.getInstance().setC2cPassword(PWD);
        SystemChangeUserPwd screen = open(null, SystemChangeUserPwd.class);
        // Short1 has 6 characters, newer123 has no capital, NewerPwd has no digit, and the last
        // pair differ.
        change(screen, PWD, "Short1", "Short1");
        assertToast(screen, R.string.pnp_pwd_tip_6);
        change(screen, PWD, "newer123", "newer123");
        assertToast(screen, R.string.pnp_pwd_tip_8);
        change(screen, PWD, "NewerPwd", "NewerPwd");
        assertToast(screen, R.string.pnp_pwd_tip_10);
        change(screen, PWD, "Newer123", "Newer124");
        assertToast(screen, R.string.password_5);
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        LocalUserInfo.getInstance().setC2cPassword(PWD);
        SystemChangeUserPwd screen = open(null, SystemChangeUserPwd.class);
        change(screen, "Wrong123", "Newer123", "Newer123");
        // The cloud password stays PWD.
        assertToast(screen, R.string.password_error);
        assertTrue(CloudStandIn.get().checkPassword(ANN, PWD));
    }
}
