/*
 * Robolectric tests of CommonClipsLogsActivity opened for DOOR with a "logType" extra, against
 * events reported to CloudStandIn. Before each test, setUp resets CloudStandIn, queues AsyncTask
 * work on a paused executor and signs in with a door. Background loads therefore wait until the
 * test passes that executor to EventLogActivityTest.settle. Tests cover paging the call log ("1"),
 * a page with no listed events, an event without its picture, a clip without an address, and which
 * types the motion log ("2") lists.
 */
package com.renrevia.doorbell.ui.v7;

import static com.renrevia.doorbell.ui.v7.EventLogActivityTest.ANN;
import static com.renrevia.doorbell.ui.v7.EventLogActivityTest.DOOR;
import static com.renrevia.doorbell.ui.v7.EventLogActivityTest.at;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.obbefen.door.model.ODPManager;
import com.renrevia.doorbell.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import standin.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class CommonClipsLogsActivityTest {

    /**
     * Shared by setUp and open: AsyncTask work is held here until settle is called with it, so
     * each test decides when loads finish.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        CloudStandIn.reset();
        // Must come before any activity is built, or its first load would not run on the paused
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        EventLogActivityTest.signedInWithDoor();
    }

    /**
     * Builds the log with the door and log type extras, then settles so the first page has loaded
     * before the caller asserts.
     */
    private CommonClipsLogsActivity open(String logType) throws InterruptedException {
        CommonClipsLogsActivity log = Robolectric.buildActivity(CommonClipsLogsActivity.class,
                new Intent().putExtra("doorId", DOOR).putExtra("logType", logType)).setup().get();
        EventLogActivityTest.settle(background);
        return log;
    }

    @Test
    public void theCallLogLoadsPageByPage() throws Exception {
        // Three type-2 events at day 5, which the call log does not list, as the final count of
        // 130 shows.
        for (int i = 0; i < 3; i++) {
            CloudStandIn.get().reportEvent(DOOR, 2, at(5, 0) + i, null);
        }
        // 130 events alternating types 5 and 10, one minute apart; all of them belong to the call
        // log.
        for (int i = 0; i < 130; i++) {
            CloudStandIn.get().reportEvent(DOOR, i % 2 == 0 ? 5 : 10, at(4, 0) + i * 60, ANN);
        }
        CommonClipsLogsActivity log = open("1");
        ListView list = log.findViewById(R.id.list);
        assertEquals(log.getString(R.string.select_log), log.getActionBar().getCustomView()
                .<android.widget.TextView>findViewById(android.R.id.title).getText().toString());
        // The first page stops at 100 rows although 130 events qualify.
        assertEquals(100, list.getCount());

        // Selecting the last row and idling the main looper brings the list to its end before the
        // pull asks for more.
        list.setSelection(99);
        shadowOf(Looper.getMainLooper()).idle();
        EventLogActivityTest.pull(log, false);
        EventLogActivityTest.settle(background);
        // 130 = every type-5 and type-10 event; the three type-2 events never join.
        assertEquals(130, list.getCount());
    }

    @Test
    public void aCallsPageWithoutCallsKeepsTheRowsAndTheNextPageLoads() throws Exception {
        // Indices 30 to 129 are type 2, which the call log leaves out; the other 130 are type 6.
        // With 100-row pages, the expected 130 rows need two pulls, one of which adds no rows.
        for (int i = 0; i < 230; i++) {
            CloudStandIn.get().reportEvent(DOOR, i >= 30 && i < 130 ? 2 : 6, at(4, 0) + i * 60, null);
        }
        CommonClipsLogsActivity log = open("1");
        ListView list = log.findViewById(R.id.list);
        for (int pulls = 0; pulls < 2; pulls++) {
            list.setSelection(99);
            shadowOf(Looper.getMainLooper()).idle();
            EventLogActivityTest.pull(log, false);
            EventLogActivityTest.settle(background);
            // The pull view stays visible after a page that added nothing, so the next pull can
            // still load.
            assertEquals(View.VISIBLE, log.findViewById(R.id.rl_pull_refreshView).getVisibility());
        }
        assertEquals(130, list.getCount());
    }

    @Test
    public void anEventWithoutItsPictureIsListed() throws Exception {
        CloudStandIn.get().reportEvent(DOOR, 2, at(1, 9), null);
        // The second event loses its picture but is still expected as a row.
        CloudStandIn.get().losePicture(CloudStandIn.get().reportEvent(DOOR, 12, at(1, 10), null));
        assertEquals(List.of("Front door", "Front door"), EventLogActivityTest.rows(open("2")));
    }

    @Test
    public void theVideoProgressClosesWhenTheClipHasNoAddress() throws Exception {
        // Cloud recording is set to 1 for the door before its clip is lost, so the row offers the
        // video tips choice.
        ODPManager.getmInstance().getOneODP(DOOR).setIsCloudRecording(1);
        CloudStandIn.get().loseClip(CloudStandIn.get().reportEvent(DOOR, 6, at(1, 9), null));
        CommonClipsLogsActivity log = open("1");
        EventLogActivityTest.tapRowAndChoose(log, 0, R.id.tv_video_tips);
        // The dialog is taken before settling, while the queued clip lookup has not yet run.
        Dialog progress = ShadowDialog.getLatestDialog();
        EventLogActivityTest.settle(background);
        // With no clip address the progress dialog must close by itself.
        UserLoginUITest.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void theMotionLogShowsMotionEvents() throws Exception {
        CloudStandIn.get().reportEvent(DOOR, 2, at(1, 9), null);
        CloudStandIn.get().reportEvent(DOOR, 6, at(1, 10), null);
        CloudStandIn.get().reportEvent(DOOR, 12, at(1, 11), null);
        // Of types 2, 6 and 12, the motion log lists only 2 and 12, giving two rows.
        CommonClipsLogsActivity log = open("2");
        assertEquals(List.of("Front door", "Front door"), EventLogActivityTest.rows(log));
    }
}
