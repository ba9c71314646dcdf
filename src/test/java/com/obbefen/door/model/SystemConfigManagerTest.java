/*
 * Each test starts from reset CloudStandIn and C2CServerStandIn state, with bob's cloud account
 * added and a door that already holds bob's C2C account paired through ODPManager. The tests wait
 * on C2C registration events, logout results, door status and tokens by polling while running the
 * main looper. setUp resets the login and logout states and empties the admin list because the
 * SystemConfigManager singleton outlives each test.
 */
package com.obbefen.door.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvevia.c2c.C2CEvent;
import com.obbefen.door.BuildConfig;
import com.obbefen.door.bean.CloudAccOpResult;
import com.obbefen.door.bean.ODPAccount;
import com.obbefen.door.cloud.DataInitManager;
import com.obbefen.door.cloud.InputDataSaver;
import com.obbefen.door.data.APPSharePre;
import com.obbefen.door.data.LocalUserInfo;
import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.C2CServerStandIn;
import standin.CloudStandIn;
import standin.DoorStandIn;

/** The device-side jobs of SystemConfigManager: C2C login and logout, and what the door and app tell each other. */
@RunWith(RobolectricTestRunner.class)
public class SystemConfigManagerTest {

    private static final String BOB = "bob@mail.example", PWD = "Secret12";
    /**
     * Bob's C2C form: the e-mail's '@' becomes '$', and BuildConfig.USER_DOMAIN follows after '@'.
     */
    private static final String BOB_C2C = Utils.toC2CAccount(BuildConfig.USER_DOMAIN, BOB);
    private final SystemConfigManager scm = SystemConfigManager.getInstance();
    private final List<C2CEvent> regEvents = new ArrayList<C2CEvent>();
    private DoorStandIn door;
    private ODPInfo paired;

    @Before
    public void setUp() throws Exception {
        CloudStandIn.reset();
        C2CServerStandIn.reset();
        CloudStandIn.get().addAccount(BOB, PWD);
        scm.setEacLoginState(0);
        scm.setLogoutState(0);
        scm.getmAdminDbcList().clear();
        // The event list is new for each test, but a new listener is added to the shared manager
        // on every setUp.
        scm.addC2CRegResult(regEvents::add);
        door = new DoorStandIn(AppApplication.getInstance(), "dbc0001@home.example", "1234");
        door.accounts.add(BOB_C2C);
        paired = new ODPInfo();
        // The paired record carries the door's peer id and local credentials, which the app uses
        // to reach the door.
        paired.setAccInfo(new ODPAccount(door.peerId, "", door.localAccount, door.localPassword));
        ODPManager.getmInstance().addODP(paired);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1600 rounds of 25 ms (about 40 s), idling the main looper each round so that
        // results posted to it reach the listeners. The final assertion fails the test if the
        // condition never held.
        for (int i = 0; i < 1600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Puts bob and the given password into LocalUserInfo, rebuilds the InputDataSaver from them
     * and sets up its sharing handle. The login calls take the returned saver.
     */
    private InputDataSaver user(String password) {
        LocalUserInfo.getInstance().setC2cAccount(BOB);
        LocalUserInfo.getInstance().setC2cPassword(password);
        DataInitManager manager = DataInitManager.getInstance();
        manager.InitInputDataSaver();
        InputDataSaver data = DataInitManager.getmInputData();
        manager.initializeSharingHandle(AppApplication.getInstance(), data);
        return data;
    }

    private void logIn() throws InterruptedException {
        scm.startC2CLogin(user(PWD));
        waitFor(() -> regEvents.contains(C2CEvent.C2C_REGISTER_DONE));
    }

    @Test
    public void registrationNeedsTheCloudPassword() throws InterruptedException {
        // A wrong password must end in C2C_REGISTER_FAIL, and a later login in the same test with
        // the right one must still succeed.
        scm.startC2CLogin(user("Wrong123"));
        waitFor(() -> regEvents.contains(C2CEvent.C2C_REGISTER_FAIL));
        logIn();
    }

    @Test
    public void logoutEndsInSetupDone() throws InterruptedException {
        logIn();
        final List<Integer> results = new ArrayList<Integer>();
        scm.addC2CLogoutResult(results::add);
        scm.startC2CLogout();
        waitFor(() -> results.contains(1));
        // After logout, the saved auto-login value must be 2.
        assertEquals(2, APPSharePre.readAppAutoLogin(AppApplication.getInstance()));
    }

    @Test
    public void detectionMarksTheDoorOnlineAndASilentDoorOffline() throws InterruptedException {
        logIn();
        TcSendCommand.detectODPStatus();
        // The first check must see the running door answer and set its status to 1.
        waitFor(() -> paired.getOdpLiveStatus() == 1);
        door.stop();
        TcSendCommand.detectODPStatus();
        // After door.stop, the second check gets no answer. The 5.2 s sleep is what the test
        // allows before the status must read 2.
        Thread.sleep(5200);
        assertEquals(2, paired.getOdpLiveStatus());
    }

    @Test
    public void theDoorGetsTheTokenAndIsBoundToTheAccount() throws InterruptedException {
        InputDataSaver data = user(PWD);
        // Emptied so that the wait below can tell when the cloud login has stored a fresh token.
        data.setEacToken("");
        scm.startEACAndC2CLogin(data);
        waitFor(() -> regEvents.contains(C2CEvent.C2C_REGISTER_DONE) && !data.getEacToken().isEmpty());
        // The door is made to send request 522. The wait then checks that the door received a
        // token.
        door.ask(522);
        waitFor(() -> door.token != null);
        scm.checkCloudBindList();
        waitFor(() -> !scm.getmAdminDbcList().isEmpty());
        assertEquals(1, paired.getOdpSmpAccState());
        // The bound camera account is the peer id's text before '@', e.g. "dbc0001" for the door's
        // peer id.
        assertEquals(Utils.getPreString(door.peerId), scm.getmAdminDbcList().get(0).getCamAcc());
    }

    @Test
    public void aTokenRefreshFetchesANewTokenForTheSameGroup() throws InterruptedException {
        InputDataSaver data = user(PWD);
        data.setEacToken("");
        scm.startEACLogin(data);
        waitFor(() -> !data.getEacToken().isEmpty());
        String group = data.getGroupId(), token = data.getEacToken();
        scm.startEACRefreshLogin(data); // what the check runs once the token is 15 minutes old
        waitFor(() -> !token.equals(data.getEacToken()));
        assertEquals(group, data.getGroupId());
        // The new token maps to the same group in the cloud, so a refresh keeps the group.
        assertEquals(group, CloudStandIn.get().groupOfToken(data.getEacToken()));
    }

    @Test
    public void anAcknowledgedAccountNoticeIsNotSentAgain() throws InterruptedException {
        logIn();
        CloudAccOpResult invite = new CloudAccOpResult();
        invite.setOpType(2);
        invite.setOpAccResult("amy$mail.example@home.example");
        invite.setOpDBCAcc(door.peerId);
        // Up to five sends are allowed. After the door acknowledges, the 4.5 s sleep and the
        // single-notice check show that no retry followed.
        invite.setRetryTimes(5);
        scm.startSendResultToDBC(invite);
        waitFor(invite::isRecivedAck);
        Thread.sleep(4500);
        assertEquals(1, door.notices.size());
        // The notice also makes the door add the invited C2C account.
        assertTrue(door.accounts.contains("amy$mail.example@home.example"));
    }
}
