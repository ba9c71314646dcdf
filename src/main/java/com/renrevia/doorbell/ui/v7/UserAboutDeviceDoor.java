/*
 * Looks up the door whose ODPManager index arrives as door_id, and closes at once if there is
 * none. Otherwise it titles the screen with the door's name, fills the info line, and adds one row
 * per door screen. Each row carries an Intent with the door's index or its cloud account.
 */
package com.renrevia.doorbell.ui.v7;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One paired door (`door_id` int = its place in ODPManager): its details, and a row for each of
 * its screens.
 */
public class UserAboutDeviceDoor extends PNPBaseActivity {
    private int doorId;
    private ODPInfo door;
    private ViewGroup mRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doorId = getIntent().getIntExtra("door_id", 0);
        door = ODPManager.getmInstance().getOneODP(doorId);
        // Returns before setContentView, so no view is touched for a missing door.
        if (door == null) {
            finish();
            return;
        }
        setTitleBar(door.getOdpName());
        setContentView(R.layout.user_about_device_door);
        // The info line set next passes pair_door_info, in order: name, cloud account, MAC (or "-"
        // when empty), and online when the live status is 1, else offline.
        mRows = (ViewGroup) findViewById(R.id.door_rows);
        ((TextView) findViewById(R.id.door_info)).setText(getString(R.string.pair_door_info, door.getOdpName(),
                door.getAccInfo().getOdpAcc(), TextUtils.isEmpty(door.getOdpMac()) ? "-" : Utils.Stringinsert(door.getOdpMac(), ':'),
                getString(door.getOdpLiveStatus() == 1 ? R.string.pair_online : R.string.pair_offline)));
        // The door's screens, one row each.
        Utils.addRow(mRows, getString(R.string.function_19), new Intent(this, CloudRecordingActivity.class).putExtra("door_id", door.getAccInfo().getOdpAcc()));
        // The tap listener set below adds "expire" to this same Intent on every tap, replacing the
        // last value. The trial end is multiplied by 1000, so it is taken as seconds and turned
        // into Date's milliseconds.
        Intent trial = new Intent(this, SubscriptionActivity.class).putExtra("door_id", door.getAccInfo().getOdpAcc());
        // The trial's end as known when the row is tapped (Cloud recording reads it).
        Utils.addRow(mRows, getString(R.string.free_trial), trial).setOnClickListener(v -> startActivity(trial.putExtra("expire",
                new SimpleDateFormat("EEEE, MMM dd, yyyy").format(new Date(door.getFreeTrialExpire() * 1000)))));
        // Chimes, quiet hours, password and accounts get the int index (door_id or doorId). Cloud
        // recording, trial and cloud management get the account string under door_id, and the logs
        // get it under doorId.
        Utils.addRow(mRows, getString(R.string.chime_2), new Intent(this, ChimeBoxList.class).putExtra("door_id", doorId));
        Utils.addRow(mRows, getString(R.string.quiet_hour), new Intent(this, WifiChimeRingTimeActivity.class).putExtra("doorId", doorId).putExtra("protocal", 1));
        Utils.addRow(mRows, getString(R.string.update_odp_pwd), new Intent(this, SystemChangePwd.class).putExtra("door_id", doorId));
        Utils.addRow(mRows, getString(R.string.function_31), new Intent(this, CloudManagementActivity.class).putExtra("door_id", door.getAccInfo().getOdpAcc()));
        // Account state 1 opens the admin account list; any other value opens the shared one.
        Utils.addRow(mRows, getString(R.string.accounts_text), new Intent(this, door.getOdpSmpAccState() == 1 ? AllAccountShowAdmin.class : AllAccountShowShare.class).putExtra("door_id", doorId));
        String account = door.getAccInfo().getOdpAcc();
        Utils.addRow(mRows, getString(R.string.function_44), new Intent(this, EventLogActivity.class).putExtra("doorId", account));
        Utils.addRow(mRows, getString(R.string.select_log),
                new Intent(this, CommonClipsLogsActivity.class).putExtra("doorId", account).putExtra("logType", "1"));
        Utils.addRow(mRows, getString(R.string.detect_log),
                new Intent(this, CommonClipsLogsActivity.class).putExtra("doorId", account).putExtra("logType", "2"));
    }
}
