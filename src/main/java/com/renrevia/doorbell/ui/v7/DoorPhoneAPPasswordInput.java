package com.renrevia.doorbell.ui.v7;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbefen.door.bean.ODPAccount;
import com.obbefen.door.bean.ODPFeature;
import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.bean.ReceivedODPEvent;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.model.ODPFeatureManager;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.SystemConfigManager;
import com.obbefen.door.model.TcSendCommand;
import com.renrevia.doorbell.AppUtils;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.presenter.ClientPNPPresenter;
import com.renrevia.doorbell.presenter.IClientPNPView;
import com.renrevia.doorbell.presenter.PwdResetPresenter;
import com.renrevia.doorbell.utils.Utils;
import com.ypy.eventbus.EventBus;

/**
 * Last step of pairing (after DoorTimezone): asks for the door password, runs ClientPNPPresenter
 * on the LAN, and adds the paired door to ODPManager, or shows why pairing failed. A paired door
 * gets the time zone and daylight saving picked on DoorTimezone (1281 → 1282, 1283 → 1284).
 */
public class DoorPhoneAPPasswordInput extends PNPBaseActivity implements IClientPNPView, View.OnClickListener {
    private ClientPNPPresenter presenter;
    private EditText mPwd;
    private TextView mStatus;
    private View mStart;
    private String mac;
    /** Pairing has ended: the door is paired, whether or not it took the time zone. */
    private final Runnable paired = () -> {
        stopPNP();
        Toast.makeText(this, R.string.pair_done, Toast.LENGTH_SHORT).show();
        finish();
    };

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

    public void onEvent(ReceivedC2CEvent event) {
        if (event.getMsg().getEventType() == 1282 && event.getMsg().getPayloadStr() != null) {
            // the door's settings, sent back with the picked zone and daylight saving
            Utils.updateODPFeature(event.getMsg().getPayloadStr());
            ODPFeature feature = ODPFeatureManager.getInstance().getODPFeature();
            feature.setTimeZone(getIntent().getStringExtra("ODP_TIME_ZONE"));
            feature.setDstEnable(getIntent().getBooleanExtra("ODP_DAYLIGHT", false) ? "1" : "0");
            ODPAccount acc = ODPManager.getmInstance().getOneODP(event.getPeerId()).getAccInfo();
            TcSendCommand.sendODPSetFeature(acc.getOdpAcc(), acc.getOdpLocalAcc(), acc.getOdpLocalPwd(), feature);
        } else if (event.getMsg().getEventType() == 1284) {
            mStatus.removeCallbacks(paired);
            runOnUiThread(paired);
        }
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
            // once the door has bound itself to the cloud: its group, admin state and nickname there
            SystemConfigManager.getInstance().queryBindListAndSetNickName(door);
            // its settings, to give it the picked time zone; pairing ends on the answer (1284) or after 10 s
            EventBus.getDefault().register(this);
            TcSendCommand.sendODPRequestFeature(odpAcc, odpLocalAcc, odpLocalPwd);
            mStatus.postDelayed(paired, 10 * 1000);
        });
    }
}
