package com.renrevia.doorbell.ui.v7;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbefen.door.bean.ODPAccount;
import com.obbefen.door.bean.ReceivedODPEvent;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.renrevia.doorbell.AppUtils;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.presenter.ClientPNPPresenter;
import com.renrevia.doorbell.presenter.IClientPNPView;
import com.renrevia.doorbell.presenter.PwdResetPresenter;
import com.ypy.eventbus.EventBus;

/**
 * Last step of pairing (after DoorTimezone): asks for the door password, runs ClientPNPPresenter
 * on the LAN, and adds the paired door to ODPManager, or shows why pairing failed.
 */
public class DoorPhoneAPPasswordInput extends PNPBaseActivity implements IClientPNPView, View.OnClickListener {
    private ClientPNPPresenter presenter;
    private EditText mPwd;
    private TextView mStatus;
    private View mStart;
    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(getString(R.string.pair_title));
        setContentView(R.layout.door_phone_ap_password_input);
        mPwd = (EditText) findViewById(R.id.door_pwd);
        mStatus = (TextView) findViewById(R.id.pair_status);
        mStart = findViewById(R.id.pair_start);
        mStart.setOnClickListener(this);
        findViewById(R.id.pair_forgot_pwd).setOnClickListener(this);
        // The door's initial password, when the pairing's starter knows it.
        mPwd.setText(getIntent().getStringExtra("ODP_INIT_PWD"));
        mac = getIntent().getStringExtra("ODP_MAC");
        presenter = new ClientPNPPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPNP();
    }

    /** Ends pairing: the presenter's 20 s timer would otherwise report a failure later. */
    private void stopPNP() {
        presenter.stopPNP();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pair_forgot_pwd) {
            // Forgot password, in LAN mode as the door is not paired yet.
            PwdResetPresenter.getInstance().setPwdResetMode(0);
            startActivity(new android.content.Intent(this, SystemRenewPwdTip.class));
            return;
        }
        mStart.setEnabled(false);
        mStatus.setText(R.string.pair_searching);
        // The presenter reads the door's LAN answers only once it has started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LocalUserInfo user = LocalUserInfo.getInstance();
        presenter.startPNP(mPwd.getText().toString(),
                AppUtils.processWebLoginAccount(user.getC2cAccount(), user.getC2cServer()), user.getC2cPassword());
    }

    public void onEvent(ReceivedODPEvent event) {
        if (event.getMsg().getEventType() == 514) {
            mac = event.getMsg().getServerMac(); // the door that added this phone
        }
        presenter.onReciveEvent(event);
    }

    @Override
    public void notifyPNPfailed(final int errorCode, String catchId) {
        stopPNP();
        runOnUiThread(() -> {
            mStatus.setText(getResources().getStringArray(R.array.pair_fail_reasons)[errorCode - 1]);
            mStart.setEnabled(true);
        });
    }

    @Override
    public void notifyPNPSucces(byte[] reservedData, final String odpAcc, final String odpLocalAcc,
                                final String odpLocalPwd, final String accState, final String accAdmin) {
        stopPNP();
        runOnUiThread(() -> {
            ODPManager odps = ODPManager.getmInstance();
            ODPInfo door = new ODPInfo();
            door.setOdpName(getString(R.string.pair_default_name, odps.getODPNum() + 1));
            door.setOdpMac(mac);
            door.setAccInfo(new ODPAccount(odpAcc, mPwd.getText().toString(), odpLocalAcc, odpLocalPwd));
            door.setmAppAccState(accState);
            door.setmAdminSmpAcc(accAdmin);
            odps.addODP(door);
            Toast.makeText(this, R.string.pair_done, Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
