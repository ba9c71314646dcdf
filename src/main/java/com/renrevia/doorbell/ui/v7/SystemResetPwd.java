/*
 * Sends a new door password for the door whose index arrives as door_id, then waits on the
 * EventBus for the door's 780 answer. A tap checks that the fields are filled and match, sends the
 * request, shows a progress dialog and arms a 15-second timeout on a main-thread handler. An
 * answer cancels the timeout and posts its result to that handler. Both paths end in showResult,
 * which closes the dialog and leaves the screen only on success.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.bean.ReceivedODPEvent;
import com.obbefen.door.message.ReceivedMessageType;
import com.obbefen.door.model.ODPManager;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.presenter.PwdResetPresenter;
import com.ypy.eventbus.EventBus;

/**
 * Last step of the forgotten door password (after PinPwd accepted the reset code): the new door
 * password and its confirmation, sent with 779; the door answers 780 (byte 1 = set).
 */
public class SystemResetPwd extends PNPBaseActivity implements View.OnClickListener {
    private int odpId;
    private ProgressDialog proDialog;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeOut = () -> showResult(R.string.request_time_out, false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(getString(R.string.pwd_reset_title));
        setContentView(R.layout.system_reset_pwd);
        odpId = getIntent().getIntExtra("door_id", 0);
        findViewById(R.id.activie_password).setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops a pending timeout so it cannot run after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        String newPwd = ((EditText) findViewById(R.id.door_phone_new_pwd)).getText().toString();
        // Emptiness is checked before the match, so an empty first field gives password_3 even
        // when the second field differs.
        if (newPwd.isEmpty()) {
            Toast.makeText(this, R.string.password_3, Toast.LENGTH_SHORT).show();
        } else if (!newPwd.equals(((EditText) findViewById(R.id.door_phone_reenter_pwd)).getText().toString())) {
            Toast.makeText(this, R.string.password_5, Toast.LENGTH_SHORT).show();
        } else {
            PwdResetPresenter.getInstance().sendResetODPPwd(ODPManager.getmInstance().getOneODP(odpId), newPwd);
            proDialog = ProgressDialog.show(this, getString(R.string.operation_process), getString(R.string.obbefen_precess_content));
            // On expiry the timeout shows request_time_out and keeps the screen open for another
            // try.
            mHandler.postDelayed(timeOut, 15000L);
        }
    }

    /** The 780 answer, over C2C (paired door) or over the LAN (pairing). */
    public void onEvent(Object event) {
        // Every posted type arrives here. Anything that is not one of these two event types is
        // ignored.
        ReceivedMessageType msg = event instanceof ReceivedC2CEvent ? ((ReceivedC2CEvent) event).getMsg()
                : event instanceof ReceivedODPEvent ? ((ReceivedODPEvent) event).getMsg() : null;
        if (msg != null && msg.getEventType() == 780) {
            final boolean ok = msg.getPayloadByte() == 1;
            mHandler.removeCallbacks(timeOut);
            // The event may arrive on a non-UI thread, so the dialog and toast are posted to the
            // main handler. Payload 1 gives pwd_reset_ok. Any other byte, such as 0, gives
            // password_update_fail, and the screen stays open.
            mHandler.post(() -> showResult(ok ? R.string.pwd_reset_ok : R.string.password_update_fail, ok));
        }
    }

    private void showResult(int text, boolean ok) {
        if (proDialog != null) {
            proDialog.dismiss();
        }
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        if (ok) {
            // Back to the door's screen: a paired door's own screen; while pairing (LAN), the pairing screen below.
            if (PwdResetPresenter.getInstance().getPwdResetMode() != 0) {
                // CLEAR_TOP closes the screens stacked above an existing UserAboutDeviceDoor in
                // the task.
                startActivity(new Intent(this, UserAboutDeviceDoor.class).putExtra("door_id", odpId)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            finish();
        }
    }
}
