/*
 * Shows the account that LocalUserInfo holds as the C2C account, with a row that opens the user
 * password change screen.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbefen.door.data.LocalUserInfo;
import com.renrevia.doorbell.R;

/**
 * The logged-in account, and change password.
 */
public class UserAccountManager extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_manager);
        getActionBar().setTitle(R.string.account_title);
        ((TextView) findViewById(R.id.account_name)).setText(LocalUserInfo.getInstance().getC2cAccount());
        // The change-password screen opens on top of this one, so Back returns here.
        findViewById(R.id.account_change_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserAccountManager.this, SystemChangeUserPwd.class));
            }
        });
    }
}
