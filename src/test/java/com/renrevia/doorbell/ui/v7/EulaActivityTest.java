/*
 * Robolectric tests of EulaActivity's two buttons. Accepting starts UserLoginUI and finishes the
 * EULA screen; the login screen built from that intent must have its account, password and action
 * views bound. Declining finishes the screen and starts nothing.
 */
package com.renrevia.doorbell.ui.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EulaActivityTest {

    @Test
    public void acceptOpensLoginWithItsFields() {
        EulaActivity eula = Robolectric.buildActivity(EulaActivity.class).setup().get();
        // After setup the EULA text view is bound, before either button is pressed.
        assertNotNull(eula.mEulaTxt);
        eula.accept.performClick();

        Intent next = shadowOf(eula).getNextStartedActivity();
        assertEquals(UserLoginUI.class.getName(), next.getComponent().getClassName());
        assertTrue(eula.isFinishing());

        // The login screen is built from the exact intent the EULA started, so it sees the same
        // extras.
        UserLoginUI login = Robolectric.buildActivity(UserLoginUI.class, next).setup().get();
        assertNotNull(login.mWebAcc);
        assertNotNull(login.mWebPwd);
        assertNotNull(login.mLogin);
        assertNotNull(login.mCreateAccount);
        assertNotNull(login.mForgotPwd);
    }

    @Test
    public void declineClosesTheApp() {
        // The controller is kept so the test can still reach the activity after it finishes.
        ActivityController<EulaActivity> c = Robolectric.buildActivity(EulaActivity.class).setup();
        c.get().decline.performClick();
        assertTrue(c.get().isFinishing());
        // A null next intent means declining started no other screen.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
