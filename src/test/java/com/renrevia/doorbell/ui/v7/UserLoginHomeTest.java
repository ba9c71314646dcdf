package com.renrevia.doorbell.ui.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.obbefen.door.BuildConfig;
import com.obbefen.door.data.APPSharePre;
import com.obbefen.door.model.SystemConfigManager;
import com.renrevia.doorbell.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import standin.C2CServerStandIn;
import standin.CloudStandIn;

/** Login to the home screen (cloud and C2C), and the saved auto-login. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginHomeTest {

    public static final String ANN = "ann@mail.example", PWD = "Secret12";

    /** Fresh stand-ins where Ann has an account. */
    @Before
    public void setUp() {
        standIns();
    }

    public static void standIns() {
        SystemConfigManager.getInstance().stopEACLoginPeriod();
        CloudStandIn.reset();
        C2CServerStandIn.reset();
        // After this, the cloud holds only this account, and logIn always types its address.
        CloudStandIn.get().addAccount(ANN, PWD);
    }

    public static UserLoginUI logIn(String pwd) {
        UserLoginUI login = Robolectric.buildActivity(UserLoginUI.class).setup().get();
        login.mWebAcc.setText(ANN);
        login.mWebPwd.setText(pwd);
        login.mLogin.performClick();
        return login;
    }

    /** Waits until the screen opens the next one; returns its intent. */
    public static Intent next(Activity screen, Class<?> expected) throws InterruptedException {
        // peek leaves the intent queued while waiting, and getNextStartedActivity then takes it. A
        // second call therefore waits for a later start.
        UserLoginUITest.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    public static ShadowAlarmManager alarms() {
        // The shadow of the application's AlarmManager. A non-null next alarm shows a successful
        // login scheduled its checks; null shows a refusal or a logout left none.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void logInOpensTheHomeAndStartsTheChecks() throws InterruptedException {
        UserLoginUI login = logIn(PWD);
        next(login, UserSystemSettings.class);
        // On success the C2C account and password are saved, and auto-login is stored as 1. A
        // refusal stores 3 below, and logout stores 2 in UserSystemSettingsTest.
        assertEquals(ANN, APPSharePre.readC2CLoginParams(login)[0]);
        assertEquals(PWD, APPSharePre.readC2CLoginParams(login)[1]);
        assertEquals(1, APPSharePre.readAppAutoLogin(login));
        assertNotNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void aRefusedRegistrationStaysOnTheLoginScreen() throws InterruptedException {
        UserLoginUI login = logIn("Wrong123");
        UserLoginUITest.waitFor(() -> login.getString(R.string.login_c2c_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(3, APPSharePre.readAppAutoLogin(login));
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void aSavedLoginLogsInAtStart() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // Saved parameters plus auto-login 1 make the screen log in during setup, with no click.
        APPSharePre.saveC2CLoginParams(app, ANN, PWD, BuildConfig.USER_DOMAIN);
        APPSharePre.saveAppAutoLogin(app, 1);
        next(Robolectric.buildActivity(UserLoginUI.class).setup().get(), UserSystemSettings.class);
    }
}
