/*
 * Wires five static rows, each opening its screen by view id, and rebuilds a section of door rows
 * from ODPManager on every resume. The screen listens for logout results while it exists and stops
 * in onDestroy. A logout either fails to start, which is handled at once as a failed result, or
 * reports back later. Only result 1 stops the update alarm and restarts at the login screen in a
 * fresh task.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obbefen.door.model.SystemConfigManager;

import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.AlarmManagerUtil;
import com.renrevia.doorbell.utils.Utils;

/**
 * The home after login: a list of rows (user_system_settings.xml), each opening a screen.
 */
public class UserSystemSettings extends Activity implements View.OnClickListener,
        SystemConfigManager.C2CLogoutResult {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_system_settings);
        getActionBar().setTitle(R.string.settings_title);
        findViewById(R.id.settings_add_door).setOnClickListener(this);
        findViewById(R.id.settings_account).setOnClickListener(this);
        findViewById(R.id.settings_about).setOnClickListener(this);
        findViewById(R.id.settings_guide).setOnClickListener(this);
        findViewById(R.id.settings_logout).setOnClickListener(this);
        // Every logout ends here, also one started from a log screen's drawer.
        SystemConfigManager.getInstance().addC2CLogoutResult(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so a later logout result does not reach a destroyed screen.
        SystemConfigManager.getInstance().removeC2CLogoutResult(this);
    }

    /** One row per paired door, refreshed on return from pairing. */
    @Override
    protected void onResume() {
        super.onResume();
        ViewGroup doors = (ViewGroup) findViewById(R.id.settings_doors);
        // Cleared first, because onResume runs on every return and would otherwise add the same
        // doors again.
        doors.removeAllViews();
        for (ODPInfo door : ODPManager.getmInstance().getAllODPList()) {
            // door_id is the door's ODPManager index, which UserAboutDeviceDoor looks up with
            // getOneODP.
            Utils.addRow(doors, door.getOdpName(),
                    new Intent(this, UserAboutDeviceDoor.class).putExtra("door_id", door.getOdpIndex()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_add_door:
                startActivity(new Intent(this, DoorTimezone.class));
                break;
            case R.id.settings_account:
                startActivity(new Intent(this, UserAccountManager.class));
                break;
            case R.id.settings_about:
                startActivity(new Intent(this, UserAboutDevice.class));
                break;
            case R.id.settings_guide:
                startActivity(new Intent(this, GuideActivity.class));
                break;
            case R.id.settings_logout:
                // A negative return means the logout did not start. It is reported as result 0, so
                // the error toast shows and nothing else changes.
                if (SystemConfigManager.getInstance().startC2CLogout() < 0) {
                    onC2CLogoutResult(0);
                }
                break;
            default:
                break;
        }
    }

    /** The logout's end: the periodic checks stop and the login screen opens. */
    @Override
    public void onC2CLogoutResult(final int result) {
        // The result may come from another thread, so the UI work runs on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (result != 1) {
                    Toast.makeText(UserSystemSettings.this, R.string.log_out_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                AlarmManagerUtil.cancelUpdateBroadcast(UserSystemSettings.this);
                // NEW_TASK with CLEAR_TASK discards every screen in the task, so Back from login
                // cannot reopen the logged-in screens.
                startActivity(new Intent(UserSystemSettings.this, UserLoginUI.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }
}
