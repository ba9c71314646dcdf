package com.renrevia.doorbell.ui.v7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renrevia.doorbell.R;

/**
 * The home after login: a list of rows (user_system_settings.xml), each opening a screen.
 */
public class UserSystemSettings extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_system_settings);
        getActionBar().setTitle(R.string.settings_title);
        findViewById(R.id.settings_account).setOnClickListener(this);
        findViewById(R.id.settings_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_account:
                startActivity(new Intent(this, UserAccountManager.class));
                break;
            default:
                break;
        }
    }
}
