package com.renrevia.doorbell.ui.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbefen.door.BuildConfig;
import com.obbefen.door.bean.ODPAccount;
import com.obbefen.door.cloud.DataInitManager;
import com.obbefen.door.cloud.InputDataSaver;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.SystemConfigManager;
import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.C2CServerStandIn;
import standin.CloudStandIn;
import standin.DoorStandIn;

/** A door's cloud recording, its owner's plan and the free trial, with the cloud and the door answering. */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordingScreensTest {

    private static final String BOB = "bob@mail.example", PWD = "Secret12";
    /**
     * Seconds in a day, matching now(), which returns seconds rather than milliseconds.
     */
    private static final long DAY = 86400;
    private DoorStandIn door;
    private String group;
    private UserAboutDeviceDoor doorScreen;

    @Before
    public void setUp() throws Exception {
        CloudStandIn.reset();
        C2CServerStandIn.reset();
        CloudStandIn.get().addAccount(BOB, PWD);
        group = CloudStandIn.get().createGroup(BOB, "home");
        door = new DoorStandIn(AppApplication.getInstance(), "dbc0001@home.example", "1234");
        ODPInfo paired = new ODPInfo();
        paired.setAccInfo(new ODPAccount(door.peerId, "", door.localAccount, door.localPassword));
        paired.setmDGID(group);
        ODPManager.getmInstance().addODP(paired);
        LocalUserInfo.getInstance().setC2cAccount(BOB);
        LocalUserInfo.getInstance().setC2cPassword(PWD);
        DataInitManager.getInstance().InitInputDataSaver();
        InputDataSaver data = DataInitManager.getmInputData();
        DataInitManager.getInstance().initializeSP(AppApplication.getInstance(), data);
        SystemConfigManager.getInstance().startC2CLogin(data);
        SystemConfigManager.getInstance().startCheckSpToken();
        // Both the app account and a non-empty SP token are needed before the recording and plan
        // screens can be exercised.
        waitFor(() -> C2CServerStandIn.get().appAccount() != null && !TextUtils.isEmpty(data.getSpToken()));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time, 40 seconds from now, and the main looper is idled each
        // round so results posted from background threads run.
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** One of the door's screens, opened from its row on a new door's screen. */
    private <T extends Activity> T open(Class<T> type, int row) {
        // Each call builds a fresh door screen, and door_id is the index ODPManager gives the door
        // found by its peer id.
        doorScreen = Robolectric.buildActivity(UserAboutDeviceDoor.class, new Intent()
                .putExtra("door_id", ODPManager.getmInstance().getOneODP(door.peerId).getOdpIndex())).setup().get();
        return tap(type, row);
    }

    /** One of the door's screens, opened from its row on the last door's screen. */
    private <T extends Activity> T tap(Class<T> type, int row) {
        // Every row whose text equals the string is clicked, and the cast assumes each row is a
        // TextView; next() reads only the first intent started.
        ViewGroup rows = doorScreen.findViewById(R.id.door_rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (doorScreen.getString(row).equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        return next(type, doorScreen).get();
    }

    /** The screen {@code from} started, which must be a {@code type}. */
    private static <T extends Activity> ActivityController<T> next(Class<T> type, Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Unlike the rule's helper, screens built here are neither recorded nor destroyed after
        // the test.
        return Robolectric.buildActivity(type, started).setup();
    }

    /** The recording screen, once the door has told its lengths. */
    private CloudRecordingActivity recording(String doorButton) throws InterruptedException {
        CloudRecordingActivity screen = open(CloudRecordingActivity.class, R.string.function_19);
        // The door's button clip length is the last value filled from the door, e.g. "20s" by
        // default or "10s" after it was changed.
        waitFor(() -> text(screen, R.id.tv_doorbell_status).equals(doorButton));
        return screen;
    }

    private static void choose(Activity screen, int row, int item) {
        screen.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem selects the list entry and the positive button confirms it; the looper is
        // then idled so the new setting is sent.
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutAPlanTheRecordingSettingsAreOff() throws InterruptedException {
        CloudRecordingActivity screen = recording("20s");
        assertEquals("Not active", text(screen, R.id.tv_my_plan));
        assertFalse(screen.findViewById(R.id.ll_pre_event_time).isEnabled());
    }

    @Test
    public void anActivePlanShowsItsEndAndTheDoorKeepsEachSetting() throws InterruptedException {
        // The plan ends 3 days, 5 hours and 60 seconds from now; the extra minute keeps the
        // remaining time above 3 days 5 hours while the test runs, so it shows as "3 days 5
        // hours".
        CloudStandIn.get().setPlan(group, false, now() + 3 * DAY + 5 * 3600 + 60);
        CloudRecordingActivity screen = recording("20s");
        assertEquals("Basic", text(screen, R.id.tv_my_plan));
        assertTrue(screen.findViewById(R.id.ll_door_button).isEnabled());
        assertEquals("3 days 5 hours", text(screen, R.id.tv_expire_date));
        assertEquals("While motion lasts", text(screen, R.id.tv_motion_time));
        assertEquals("5s", text(screen, R.id.tv_pre_event_time));
        assertEquals("5s", text(screen, R.id.tv_post_event_time));

        // Item indexes are picked from each list: post-event item 2 and pre-event item 0, then
        // door button item 2 and motion item 3, all sent to the door.
        choose(screen, R.id.ll_post_event_time, 2);
        choose(screen, R.id.ll_pre_event_time, 0);
        choose(screen, R.id.ll_door_button, 2);
        choose(screen, R.id.ll_motion_dectection, 3);
        // A fresh screen reads the settings back from the door: button "10s", motion "10s",
        // pre-event "0s" and post-event "10s".
        CloudRecordingActivity again = recording("10s");
        assertEquals("10s", text(again, R.id.tv_motion_time));
        assertEquals("0s", text(again, R.id.tv_pre_event_time));
        assertEquals("10s", text(again, R.id.tv_post_event_time));
    }

    @Test
    public void anExpiredPlanIsNotActive() throws InterruptedException {
        // A plan that ended an hour ago shows as not active and leaves the settings rows disabled.
        CloudStandIn.get().setPlan(group, false, now() - 3600);
        CloudRecordingActivity screen = recording("20s");
        assertEquals("Not active", text(screen, R.id.tv_my_plan));
        assertFalse(screen.findViewById(R.id.ll_door_button).isEnabled());
    }

    @Test
    public void aDoorThatDoesNotAnswerTimesOut() {
        CloudStandIn.get().setPlan(group, false, now() + DAY);
        // With the door stopped, ten seconds of looper time reach the screen's timeout, which
        // shows the ntut_tip_12 toast and leaves the plan and button rows disabled.
        door.stop();
        CloudRecordingActivity screen = open(CloudRecordingActivity.class, R.string.function_19);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(screen.getString(R.string.ntut_tip_12), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.ll_my_plan).isEnabled());
        assertFalse(screen.findViewById(R.id.ll_door_button).isEnabled());
    }

    @Test
    public void myPlanShowsThePlanAndBuyingReturnsToRecording() throws InterruptedException {
        CloudStandIn.get().setPlan(group, false, now() + DAY);
        CloudRecordingActivity screen = recording("20s");
        screen.findViewById(R.id.ll_my_plan).performClick();
        ActivityController<MyPlanSubscribeActivity> plan = next(MyPlanSubscribeActivity.class, screen);
        assertEquals("Basic", text(plan.get(), R.id.cloud_status));
        // The plan screen lists the plan's features as numbered lines, each ending with a newline.
        assertEquals("1. 7 days of clips\n2. Clip downloads\n", text(plan.get(), R.id.cloud_plan_status));

        plan.get().findViewById(R.id.cloud_recording_plan_btn).performClick();
        // The buy button opens the buy URI from the library's BuildConfig.
        assertEquals(Uri.parse(BuildConfig.nortekMyPlanBuyUri), shadowOf(plan.get()).getNextStartedActivity().getData());
        // Cycling through stop and restart acts as a return from buying; on restart the screen
        // starts cloud recording for this door, passing its peer id, and finishes itself.
        plan.pause().stop().restart().start().resume();
        Intent back = shadowOf(plan.get()).getNextStartedActivity();
        assertEquals(CloudRecordingActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(door.peerId, back.getStringExtra("door_id"));
        assertTrue(plan.get().isFinishing());
    }

    /** The event log of the door, opened from its screen after Cloud recording has shown its active plan. */
    private EventLogActivity logAfterThePlan(int downloads) throws InterruptedException {
        CloudStandIn.get().setPlan(group, false, now() + DAY);
        // One event of type 4, an hour old, gives the event log exactly one row with a clip.
        CloudStandIn.get().reportEvent(door.peerId, 4, now() - 3600, null);
        CloudStandIn.get().setDownloadQuota(Utils.getPreString(door.peerId), downloads);
        EventLogActivityTest.streamListReady();
        // Cloud recording is shown first so that its active plan has been seen before the event
        // log opens.
        recording("20s");
        EventLogActivity log = open(EventLogActivity.class, R.string.function_44);
        // The log is ready once its single row is present and the remaining-downloads text has
        // been filled.
        waitFor(() -> EventLogActivityTest.rows(log).size() == 1 && !text(log, R.id.tv_remain_times_download).isEmpty());
        return log;
    }

    @Test
    public void withThePlanSeenAClipPlaysAndDownloads() throws InterruptedException {
        EventLogActivity log = logAfterThePlan(2);
        EventLogActivityTest.tapRowAndChoose(log, 0, R.id.tv_video_tips);
        waitFor(() -> shadowOf(log).peekNextStartedActivity() != null);
        Intent play = shadowOf(log).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());

        EventLogActivityTest.tapRowAndChoose(log, 0, R.id.tv_video_store);
        // Confirming the download dialog is expected to hand exactly one request to the shadow
        // DownloadManager.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DownloadManager downloads = (DownloadManager) log.getSystemService(Activity.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
    }

    @Test
    public void withoutDownloadsLeftPlayAndDownloadAreRefused() throws InterruptedException {
        EventLogActivity log = logAfterThePlan(0);
        EventLogActivityTest.tapRowAndChoose(log, 0, R.id.tv_video_tips);
        // With a quota of 0, both playing and downloading are refused with their own toasts.
        assertEquals(log.getString(R.string.function_49), ShadowToast.getTextOfLatestToast());
        EventLogActivityTest.tapRowAndChoose(log, 0, R.id.tv_video_store);
        assertEquals(log.getString(R.string.function_50), ShadowToast.getTextOfLatestToast());
    }

    private SubscriptionActivity askForTheFreeTrial() {
        SubscriptionActivity screen = open(SubscriptionActivity.class, R.string.free_trial);
        screen.findViewById(R.id.subs_btn2).performClick();
        return screen;
    }

    @Test
    public void theDoorRefusesTheFreeTrial() throws InterruptedException {
        SubscriptionActivity screen = askForTheFreeTrial();
        waitFor(() -> screen.getString(R.string.free_trial_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTrialTheDoorGrantsShowsOnCloudRecordingAndTheTrialScreen() throws InterruptedException {
        // A group token and trialAllowed make the door grant the trial; without them, as in the
        // test above, the fail toast appears.
        door.token = CloudStandIn.get().newToken(group);
        door.recording.trialAllowed = true;
        SubscriptionActivity screen = askForTheFreeTrial();
        waitFor(() -> screen.getString(R.string.bind_ok).equals(ShadowToast.getTextOfLatestToast()));
        CloudRecordingActivity recording = next(CloudRecordingActivity.class, screen).get();
        waitFor(() -> text(recording, R.id.tv_my_plan).equals(recording.getString(R.string.free_trial)));
        // The remaining time of the new trial is shown in days and hours, here 29 days 23 hours.
        assertEquals("29 days 23 hours", text(recording, R.id.tv_expire_date));

        SubscriptionActivity again = tap(SubscriptionActivity.class, R.string.free_trial);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.subs_btn2).getVisibility());
        assertEquals(again.getString(R.string.bind_ok), text(again, R.id.subs_tv1));
        assertEquals(again.getString(R.string.function_41) + new SimpleDateFormat("EEEE, MMM dd, yyyy")
                .format(new Date(door.recording.expires * 1000)), text(again, R.id.subs_tv2));
    }

    @Test
    public void laterClosesTheTrialScreen() {
        SubscriptionActivity screen = open(SubscriptionActivity.class, R.string.free_trial);
        // subs_btn1 is the "later" button and simply finishes the screen.
        screen.findViewById(R.id.subs_btn1).performClick();
        assertTrue(screen.isFinishing());
    }
}
