package com.renrevia.doorbell.ui.v7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;

/**
 * The home after login: a list of rows (user_system_settings.xml), each opening a screen.
 */
public class UserSystemSettings extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_system_settings);
        getActionBar().setTitle(R.string.settings_title);
        findViewById(R.id.settings_add_door).setOnClickListener(this);
        findViewById(R.id.settings_account).setOnClickListener(this);
        findViewById(R.id.settings_logout).setOnClickListener(this);
    }

    /** One row per paired door, refreshed on return from pairing. */
    @Override
    protected void onResume() {
        super.onResume();
        ViewGroup doors = (ViewGroup) findViewById(R.id.settings_doors);
        doors.removeAllViews();
        for (ODPInfo door : ODPManager.getmInstance().getAllODPList()) {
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
            default:
                break;
        }
    }
}
