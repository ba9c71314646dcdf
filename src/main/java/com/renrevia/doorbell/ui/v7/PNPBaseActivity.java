package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renrevia.doorbell.R;

/**
 * Base of the door screens of the pairing flow (DoorTimezone, DoorPhoneAPPasswordInput,
 * UserAboutDeviceDoor) and of SystemResetPwd: a framework Activity, with the app's title bar for those that ask for it.
 */
public class PNPBaseActivity extends Activity {

    /** The app's title bar with this title; its back arrow closes the screen. */
    protected void setTitleBar(CharSequence title) {
        getActionBar().setCustomView(getLayoutInflater().inflate(R.layout.actionbar, null),
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        getActionBar().setDisplayShowCustomEnabled(true);
        View bar = getActionBar().getCustomView();
        ((TextView) bar.findViewById(android.R.id.title)).setText(title);
        bar.findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}
