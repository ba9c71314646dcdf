/*
 * Robolectric tests of EventLogActivity, the event list of one paired door, driven through its
 * views the way a user would use them. setUp resets CloudStandIn, sends AsyncTask work to a paused
 * executor and leaves the app signed in with one door whose id is DOOR. Each test then reports
 * events for that id, opens the screen with DOOR as its "doorId" extra and reads the list rows
 * back. Background work is held, so results appear only after settle or runNext runs the queue and
 * the main looper is idled.
 */
package com.renrevia.doorbell.ui.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbefen.door.bean.ODPAccount;
import com.obbefen.door.cloud.DataInitManager;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.SystemConfigManager;
import com.obbefen.door.model.TcSendEvent;
import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.R;
import com.ypy.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class EventLogActivityTest {

    static final String DOOR = "door1@home.example";
    static final String ANN = "ann@mail.example";
    /**
     * Queues the AsyncTasks the screens start, so nothing in the background runs until a test
     * calls runAll or runNext on it; the test controls the order of loads.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * The door added in setUp; tests change its cloud-recording and firmware flags after the
     * screen exists.
     */
    private ODPInfo door;

    /** Signed in (cloud and stream-list token) with one paired door. */
    @Before
    public void setUp() {
        CloudStandIn.reset();
        // Installed before any screen is built, so the tasks a screen starts while it is created
        // land in the paused queue instead of running at once.
        ShadowPausedAsyncTask.overrideExecutor(background);
        door = signedInWithDoor();
    }

    static ODPInfo signedInWithDoor() {
        // Builds the signed-in state first, then pairs one door named Front door whose account id
        // is DOOR, the same string the tests pass as the doorId extra so the screen finds this
        // door.
        DataInitManager.getInstance().InitInputDataSaver();
        streamListReady();
        ODPInfo door = new ODPInfo();
        door.setOdpName("Front door");
        door.setAccInfo(new ODPAccount(DOOR, "pwd", "local", "localpwd"));
        ODPManager.getmInstance().addODP(door);
        return door;
    }

    /** The stream list's handle and token, and the cloud login, as a login leaves them. */
    static void streamListReady() {
        // The token goes on the same input data object the handle was just initialised with.
        DataInitManager.getInstance().initializeStreamListHandle(AppApplication.getInstance(), DataInitManager.getmInputData());
        DataInitManager.getmInputData().setC2CToken("{\"token\":\"stream\"}");
        SystemConfigManager.getInstance().setEacLoginState(1);
    }

    /** Seconds of today at the hour, minus some days. */
    static long at(int daysAgo, int hour) {
        // Only the day and hour change; minutes and seconds keep the current clock's values. With
        // the clock at 14:30:15, at(1, 9) is yesterday at 09:30:15, returned in epoch seconds, not
        // milliseconds.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTimeInMillis() / 1000;
    }

    /** Runs the screens' background tasks and waits for the cloud's answers. */
    static void settle(PausedExecutorService background) throws InterruptedException {
        // Twenty rounds, so at least 400 ms. Each round runs the queued background tasks, sleeps
        // to give replies from other threads time to arrive, then idles the main looper, whose
        // callbacks may queue more tasks for the next round. A chain longer than twenty hops is
        // left unfinished.
        for (int i = 0; i < 20; i++) {
            background.runAll();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private EventLogActivity open() throws InterruptedException {
        // setup() takes the screen through create, start and resume; the loads queued there run
        // only in the settle that follows.
        EventLogActivity log = Robolectric.buildActivity(EventLogActivity.class,
                new Intent().putExtra("doorId", DOOR)).setup().get();
        settle(background);
        return log;
    }

    /** The names shown in the list's rows. */
    static List<String> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.list);
        List<String> names = new ArrayList<String>();
        // Each row's view is built fresh from the adapter instead of taken from the list's
        // children, so rows scrolled out of view are counted too; the name comes from the row's
        // tv_cam_name text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_cam_name)).getText().toString());
        }
        return names;
    }

    /** Drags a finger over the list, down (refresh) or up (load more). */
    static void pull(Activity screen, boolean down) throws InterruptedException {
        View pullView = screen.findViewById(R.id.pull_refresh);
        // Down drags from y=100 to y=400 and up from y=400 to y=100, both at x=50, a travel of 300
        // pixels.
        float from = down ? 100 : 400;
        float to = down ? 400 : 100;
        long t = SystemClock.uptimeMillis();
        // All four events share the down time t and step 50 ms apart; the middle move gives the
        // view a point between the two ends before the finger lifts.
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (from + to) / 2, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, to, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, to, 0));
    }

    static void tapRowAndChoose(Activity log, int row, int choice) {
        ListView list = log.findViewById(R.id.list);
        // Position and id are both the row index; getChildAt reads visible children only, so the
        // row must be on screen.
        list.performItemClick(list.getChildAt(row), row, row);
        // choice is the id of a view inside the dialog that the row tap opened, which must be the
        // latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    @Test
    public void theThreeTabsShowAllCallAndMotionEvents() throws Exception {
        // Four events an hour apart yesterday. The assertions below show that types 5 and 6 land
        // in the call tab and types 2 and 13 in the motion tab, while the first tab lists all
        // four.
        CloudStandIn.get().reportEvent(DOOR, 5, at(1, 9), ANN);
        CloudStandIn.get().reportEvent(DOOR, 6, at(1, 10), null);
        CloudStandIn.get().reportEvent(DOOR, 2, at(1, 11), null);
        CloudStandIn.get().reportEvent(DOOR, 13, at(1, 12), null);
        EventLogActivity log = open();
        assertEquals(4, rows(log).size());

        log.findViewById(R.id.tv_call_logs).performClick();
        // Newest first: the 10:00 type-6 event reads as no answer above the 09:00 type-5 event,
        // which shows the name ANN passed with it.
        assertEquals(List.of(log.getString(R.string.no_answer_call_text), ANN), rows(log));

        log.findViewById(R.id.tv_motion_logs).performClick();
        // Motion rows show the door's name rather than a caller.
        assertEquals(List.of("Front door", "Front door"), rows(log));
    }

    @Test
    public void theFirstPageShowsEachTimeTheLogOpens() throws Exception {
        CloudStandIn.get().reportEvent(DOOR, 6, at(1, 9), null);
        // Replaces the paused executor from setUp with one that runs each task on the spot, so the
        // screen loads without settle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (int i = 0; i < 5; i++) {
            ActivityController<EventLogActivity> log = Robolectric.buildActivity(EventLogActivity.class,
                    new Intent().putExtra("doorId", DOOR)).setup();
            // Each of the five openings must show the one event again, not an empty list left by
            // the opening before.
            UserLoginUITest.waitFor(() -> rows(log.get()).size() == 1);
            // Destroyed before the next build, so only one log screen is alive at a time.
            log.destroy();
        }
    }

    @Test
    public void theDayFilterKeepsOneDay() throws Exception {
        // One event today at 01:00 and two on the same day two days ago, at 08:00 and 09:00.
        CloudStandIn.get().reportEvent(DOOR, 6, at(0, 1), null);
        CloudStandIn.get().reportEvent(DOOR, 2, at(2, 8), null);
        CloudStandIn.get().reportEvent(DOOR, 4, at(2, 9), null);
        EventLogActivity log = open();

        ((android.widget.CheckBox) log.findViewById(R.id.check_box_date)).setChecked(true);
        // With the day box checked and no date picked yet, only today's 01:00 type-6 event
        // remains.
        assertEquals(List.of(log.getString(R.string.no_answer_call_text)), rows(log));

        log.findViewById(R.id.tv_log_date).performClick();
        // Tapping the date opens a DatePickerDialog; the day two days back is set on it and
        // confirmed with its positive button.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        picker.updateDate(twoDaysAgo.get(Calendar.YEAR), twoDaysAgo.get(Calendar.MONTH), twoDaysAgo.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle so the picker's callback can rebuild the list before it is read; the list now holds
        // the 08:00 and 09:00 events.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(log).size());
    }

    @Test
    public void pullingDownShowsNewEvents() throws Exception {
        CloudStandIn.get().reportEvent(DOOR, 6, at(1, 9), null);
        EventLogActivity log = open();
        // Reported after the screen has loaded, so only the pull-down refresh can bring it in.
        CloudStandIn.get().reportEvent(DOOR, 5, at(0, 0), ANN);

        pull(log, true);
        settle(background);
        // Today's 00:00 event from ANN now heads the list, above yesterday's 09:00 no-answer
        // event.
        assertEquals(List.of(ANN, log.getString(R.string.no_answer_call_text)), rows(log));
    }

    @Test
    public void pullingUpLoadsTheNextPageThenSaysNoMore() throws Exception {
        for (int i = 0; i < 130; i++) {
            // 130 type-2 events one minute apart, starting at 00:00 three days ago.
            CloudStandIn.get().reportEvent(DOOR, 2, at(3, 0) + i * 60, null);
        }
        EventLogActivity log = open();
        ListView list = log.findViewById(R.id.list);
        // The first load stops at a page of 100 rows.
        assertEquals(100, list.getCount());

        // Scroll to the last loaded row and lay out, so the pull up starts at the list's end and
        // asks for more.
        list.setSelection(99);
        shadowOf(Looper.getMainLooper()).idle();
        pull(log, false);
        settle(background);
        // The second page brings the remaining 30.
        assertEquals(130, list.getCount());

        list.setSelection(129);
        shadowOf(Looper.getMainLooper()).idle();
        pull(log, false);
        settle(background);
        // A third pull finds nothing further and shows the function_52 toast.
        assertEquals(log.getString(R.string.function_52), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCallsPageWithoutCallsStillCountsAsLoaded() throws Exception {
        for (int i = 0; i < 210; i++) {
            // Events 0 to 9 and the even ones from 110 to 208 are type 6, the rest type 2: 10 + 50
            // = 60 calls. In pages of 100, newest first, the first page (209 down to 110) holds 50
            // calls, the second (109 down to 10) none and the third (9 down to 0) the last 10.
            CloudStandIn.get().reportEvent(DOOR, i < 10 || (i >= 110 && i % 2 == 0) ? 6 : 2, at(3, 0) + i * 60, null);
        }
        EventLogActivity log = open();
        ListView list = log.findViewById(R.id.list);
        log.findViewById(R.id.tv_call_logs).performClick();
        for (int pulls = 0; pulls < 2; pulls++) {
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            pull(log, false);
            settle(background);
        }
        // Both pulls must load a page, the second one included even though it holds no calls; the
        // call tab then holds all 60 calls.
        assertEquals(60, list.getCount());
        log.findViewById(R.id.tv_all_log).performClick();
        // The all tab shows the 210 events the three pages brought.
        assertEquals(210, list.getCount());
    }

    /** Taps the row's video and returns the progress shown while its clip is asked for. */
    private Dialog playVideo(EventLogActivity log, int row) {
        // Picks the tv_video_tips choice from the row's dialog; the dialog shown after that is the
        // progress returned.
        tapRowAndChoose(log, row, R.id.tv_video_tips);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theVideoProgressClosesWhenTheDownloadsLeftArriveOrTheClipHasNoAddress() throws Exception {
        // Cloud recording is switched on for this door before the screen opens.
        door.setIsCloudRecording(1);
        CloudStandIn.get().setDownloadQuota("door1", 3);
        CloudStandIn.get().reportEvent(DOOR, 2, at(1, 9), null);
        // The 10:00 event's clip is lost, so row 0, the newest, has no clip address, while row 1,
        // the 09:00 event, has one.
        CloudStandIn.get().loseClip(CloudStandIn.get().reportEvent(DOOR, 4, at(1, 10), null));
        ActivityController<EventLogActivity> screen = Robolectric.buildActivity(EventLogActivity.class,
                new Intent().putExtra("doorId", DOOR)).setup();
        settle(background);
        EventLogActivity log = screen.get();
        TextView left = log.findViewById(R.id.tv_remain_times_download);

        CloudStandIn.get().setDownloadQuota("door1", 2);
        // The quota drops to 2 before the pause and resume, so a label reading 2 shows the quota
        // was fetched again after the resume.
        screen.pause().resume();
        Dialog progress = playVideo(log, 1);
        // Runs only the first queued task; the test then waits for the label before settling the
        // rest.
        background.runNext();
        UserLoginUITest.waitFor(() -> left.getText().toString().contains(" 2 "));
        settle(background);
        UserLoginUITest.waitFor(() -> !progress.isShowing());
        // The clip is handed out through an ACTION_VIEW intent once the progress has closed.
        assertEquals(Intent.ACTION_VIEW, shadowOf(log).getNextStartedActivity().getAction());

        // Row 0 is the lost clip: its progress must close as well, although there is nothing to
        // open.
        Dialog lost = playVideo(log, 0);
        settle(background);
        UserLoginUITest.waitFor(() -> !lost.isShowing());
    }

    @Test
    public void tappingARowShowsItsPicture() throws Exception {
        // reportEvent returns the event's session id, which the thumbnail address below is built
        // from.
        String session = CloudStandIn.get().reportEvent(DOOR, 2, at(1, 9), null);
        EventLogActivity log = open();
        ListView list = log.findViewById(R.id.list);

        // Cloud recording is left unset here, and the tap starts PreviewPicActivity with no choice
        // dialog in between.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent shown = shadowOf(log).getNextStartedActivity();
        assertEquals(PreviewPicActivity.class.getName(), shown.getComponent().getClassName());
        // The picture's address is the local host's thumb path, the session id and .jpg.
        assertEquals("http://127.0.0.1/thumb/" + session + ".jpg", shown.getStringExtra("thumbUrl"));
    }

    @Test
    public void showsTheDownloadsLeft() throws Exception {
        CloudStandIn.get().setDownloadQuota("door1", 3);
        EventLogActivity log = open();
        TextView left = log.findViewById(R.id.tv_remain_times_download);
        // The label is function_47, the count with a space on each side, then function_48.
        assertEquals(log.getString(R.string.function_47) + " 3 " + log.getString(R.string.function_48), left.getText().toString());
    }

    @Test
    public void theDrawerOpensItsScreens() throws Exception {
        EventLogActivity log = open();
        ListView menu = log.findViewById(R.id.right_drawer);
        List<String> opened = new ArrayList<String>();
        // Items 1 to 5 of the drawer are clicked in turn; item 0 is not tapped here, and item 6 is
        // tested in the log-out test.
        for (int item = 1; item <= 5; item++) {
            menu.getAdapter().getView(item, null, menu).performClick();
            Intent next = shadowOf(log).getNextStartedActivity();
            // Items that open an outside app carry no component, so their action is recorded
            // instead: ACTION_VIEW for item 4 and ACTION_CHOOSER for item 5.
            opened.add(next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction());
        }
        assertEquals(List.of(".ui.v7.UserSystemSettings", ".ui.v7.UserAccountManager", ".ui.v7.UserAboutDevice",
                Intent.ACTION_VIEW, Intent.ACTION_CHOOSER), opened);
    }

    @Test
    public void logOutFromTheDrawerOpensTheLoginScreen() throws Exception {
        UserLoginHomeTest.standIns();
        // A home screen reached through a real login is built first, because the assertion below
        // looks for the login screen's intent on that home screen.
        ActivityController<UserSystemSettings> home = Robolectric.buildActivity(UserSystemSettings.class,
                UserLoginHomeTest.next(UserLoginHomeTest.logIn(UserLoginHomeTest.PWD), UserSystemSettings.class)).setup();
        ActivityController<EventLogActivity> log = Robolectric.buildActivity(EventLogActivity.class,
                new Intent().putExtra("doorId", DOOR)).setup();
        ListView menu = log.get().findViewById(R.id.right_drawer);
        // Drawer item 6 asks for confirmation in an alert dialog, which is accepted with its
        // positive button.
        menu.getAdapter().getView(6, null, menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = UserLoginHomeTest.next(home.get(), UserLoginUI.class);
        // Masks the flags so that only FLAG_ACTIVITY_CLEAR_TASK is compared; other flags may be
        // set too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Logging out must leave no alarm scheduled.
        assertNull(UserLoginHomeTest.alarms().getNextScheduledAlarm());
        // The log screen must close itself; both controllers are destroyed after it does.
        UserLoginUITest.waitFor(log.get()::isFinishing);
        log.destroy();
        home.destroy();
    }

    @Test
    public void theDoorsScreenOpensItsLogs() {
        // door_id 0 is the index of the door paired in setUp.
        UserAboutDeviceDoor screen = Robolectric.buildActivity(UserAboutDeviceDoor.class,
                new Intent().putExtra("door_id", 0)).setup().get();
        android.view.ViewGroup rows = screen.findViewById(R.id.door_rows);
        List<String> opened = new ArrayList<String>();
        // For each label, the row whose text matches it is clicked, and the intent it starts is
        // recorded as class, doorId and logType.
        for (int name : new int[] {R.string.function_44, R.string.select_log, R.string.detect_log}) {
            for (int row = 0; row < rows.getChildCount(); row++) {
                if (rows.getChildAt(row) instanceof TextView
                        && ((TextView) rows.getChildAt(row)).getText().toString().equals(screen.getString(name))) {
                    rows.getChildAt(row).performClick();
                }
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            opened.add(next.getComponent().getShortClassName() + " " + next.getStringExtra("doorId") + " " + next.getStringExtra("logType"));
        }
        // The event log gets no logType extra, so null; the two clip logs get logType 1 and 2.
        assertEquals(List.of(".ui.v7.EventLogActivity " + DOOR + " null", ".ui.v7.CommonClipsLogsActivity " + DOOR + " 1",
                ".ui.v7.CommonClipsLogsActivity " + DOOR + " 2"), opened);
    }

    @Test
    public void newDoorFirmwareShowsTheBadge() throws Exception {
        EventLogActivity log = open();
        // The flag is set on the door before the event is posted, and the looper is then idled to
        // deliver the event.
        door.setHasUpdateFirmware(true);
        EventBus.getDefault().post(TcSendEvent.createSubEvent("UpdateFirmwareEvent"));
        shadowOf(Looper.getMainLooper()).idle();
        // The badge is btn_txt inside the action bar's custom view.
        assertEquals(View.VISIBLE, log.getActionBar().getCustomView().findViewById(R.id.btn_txt).getVisibility());
    }
}
