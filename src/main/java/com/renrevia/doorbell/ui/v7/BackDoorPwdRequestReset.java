/*
 * Fetches the current time and MAC of one door unit, then lets the user email them to request a
 * backdoor password reset. On creation the activity looks up the door from the door_id extra and
 * starts ProcessHandler, which resends the time request every two seconds until a reply arrives or
 * a 15-second timeout fires, while a progress dialog covers the wait. Replies arrive over EventBus
 * as C2C or ODP events, and onEvent passes type 776 to processTimeAck. That method stores the time
 * and MAC and posts an ack message, so the handler stops polling, enables the button and closes
 * the dialog on the main thread. Tapping the button opens an email chooser carrying those values.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.doorbell.AppUtils;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.presenter.PwdResetPresenter;
import com.renrevia.doorbell.utils.Utils;
import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.bean.ReceivedODPEvent;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.message.PPDataParse;
import com.obbefen.door.message.ReceivedMessageType;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.ypy.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BackDoorPwdRequestReset extends Activity implements View.OnClickListener {

    /**
     * Message codes for ProcessHandler: 256 (0x100) is the repeating time request, 0x101 the
     * overall timeout and 0x102 the reply. They must stay distinct because removeMessages cancels
     * by code.
     */
    private static final int SEND_ODP_MSG_TIME = 256;
    private static final int SEND_ODP_MSG_TIME_OUT = 0x101;
    private static final int SMP_GET_ODP_TIME_ACK = 0x102;

    private ProgressDialog proDialog;
    private ProcessHandler mHandler;

    private int odpId;
    private ODPInfo doorInfo;

    /**
     * Set only by processTimeAck, so both stay null until a reply is handled.
     */
    private String time;
    private String mac;

    private TextView requestResetCodeBtn;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, // width
                ActionBar.LayoutParams.MATCH_PARENT, // height
                Gravity.CENTER);
        View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar, null);
        getActionBar().setCustomView(viewTitleBar, layoutParams);
        getActionBar().setDisplayShowCustomEnabled(true);

        ImageView img = (ImageView) getActionBar().getCustomView().findViewById(R.id.btn_back);
        img.setOnClickListener(this);

        TextView txtTitle = (TextView) getActionBar().getCustomView().findViewById(android.R.id.title);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.forget_password));
        txtTitle.setText(spanBuilder);

        setContentView(R.layout.backdoor_pwd_request_reset);

        mContext = this;
        requestResetCodeBtn = (TextView) findViewById(R.id.request_reset_backdoor_pwd);
        requestResetCodeBtn.setOnClickListener(this);
        // A missing door_id extra falls back to 0, and every time request is sent for the door
        // found here.
        odpId = getIntent().getIntExtra("door_id", 0);
        doorInfo = ODPManager.getmInstance().getOneODP(odpId);

        mHandler = new ProcessHandler(this);
        // The first request goes out at once and the 15 s timeout is armed. An ack cancels both,
        // but the timeout only stops polling, so a late ack can still enable the button.
        mHandler.sendEmptyMessage(SEND_ODP_MSG_TIME);
        mHandler.sendEmptyMessageDelayed(SEND_ODP_MSG_TIME_OUT, 15 * 1000);

        if (proDialog == null) {
            proDialog = ProgressDialog.show(mContext, getString(R.string.operation_process), getString(R.string.obbefen_precess_content));
        } else {
            proDialog.show();
        }
        // Back cancels the dialog but leaves polling and the timeout running, and touches outside
        // it are ignored.
        proDialog.setCancelable(true);
        proDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering only between onStart and onStop drops replies that arrive while the screen
        // is hidden, though the handler keeps polling until an ack, the timeout or onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending poll and timeout messages so nothing runs against a destroyed activity,
        // and closes the dialog the timeout would have closed.
        mHandler.removeCallbacksAndMessages(null);
        disMissDlg();
    }

    /**
     * EventBus delivers every posted event here, but only C2C and ODP events are inspected, and
     * both pass type 776 to processTimeAck.
     */
    public void onEvent(Object event) {
        if (event instanceof ReceivedC2CEvent) {// C2C Receive the event
            System.out.println("Client Mode Backdoor Password...");
            ReceivedMessageType msg = ((ReceivedC2CEvent) event).getMsg();
            if (msg != null) {
                // 776: ODP time acknowledgement
                if (msg.getEventType() == 776) {
                    processTimeAck(msg);
                }
            }
        } else if (event instanceof ReceivedODPEvent) {// AP Receive the event
            System.out.println("AP Mode Backdoor Password...");
            ReceivedMessageType msg = ((ReceivedODPEvent) event).getMsg();
            if (msg != null) {
                if (msg.getEventType() == 776) {
                    processTimeAck(msg);
                }
            }
            // Any ODP event, whatever its type, shows the switch-Wi-Fi hint; runOnUiThread is used
            // because the event can be delivered on the thread that posted it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, mContext.getString(R.string.obbefen_switch_wifi_tips), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Takes TIME_NOW from the parsed payload and the server MAC from the message, then hands off
     * to mHandler instead of touching views. mHandler was created in onCreate on the main thread,
     * so the UI work runs there even when this is called from another thread.
     */
    private void processTimeAck(ReceivedMessageType msg) {
        String[] payloadStrs = msg.getPayloadStr();
        for (String payloadStr : payloadStrs) {
            System.out.print(payloadStr);
        }
        time = PPDataParse.parsePPDataStrArray(payloadStrs).get("TIME_NOW");
        mac = msg.getServerMac();
        // Only non-empty MACs are reformatted; a null or empty value reaches the email unchanged.
        if (!TextUtils.isEmpty(mac)) {
            mac = Utils.Stringinsert(mac, ':');//Add some symbol, view the data more intuitive
        }
        mHandler.sendEmptyMessage(SMP_GET_ODP_TIME_ACK);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.request_reset_backdoor_pwd:
                sendTimeAndMacEmail();
            default:
                break;
        }
    }

    /**
     * Builds a text/html send intent to a fixed recipient, with a subject made of the app name, a
     * fixed tag and the current local time. The body holds the description, time, MAC and the same
     * timestamp, separated by br tags that Html.fromHtml turns into line breaks, and the chooser
     * lets the user pick the mail app.
     */
    private void sendTimeAndMacEmail() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = df.format(new Date());

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        final String[] to = {"reset-requests@vendor.example"};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        String subject = mContext.getString(R.string.app_name) + "-BackDoor Password Info-" + date;
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        String descriptionText = getResources().getString(R.string.obbefen_doorbell_description) + " <br></br><br></br>";
        String timeLabel = getResources().getString(R.string.obbefen_doorbell_time) + ":";
        // Until an ack arrives, both time and mac are null and are appended as the text "null".
        String macLabel = getResources().getString(R.string.obbefen_doorbell_mac) + ":";
        emailIntent.putExtra(Intent.EXTRA_TEXT, android.text.Html.fromHtml(descriptionText + timeLabel + time + "<br></br>" + macLabel + mac + "<br></br><br></br><br></br>" + date));
        mContext.startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.obbefen_send_email_tips)));
    }

    /**
     * Holds the activity only weakly, so messages delayed by up to 15 s do not keep a finished
     * activity alive; once it has been collected, messages are ignored.
     */
    private static class ProcessHandler extends Handler {
        private WeakReference<BackDoorPwdRequestReset> mReference;

        public ProcessHandler(BackDoorPwdRequestReset mActivity) {
            mReference = new WeakReference<BackDoorPwdRequestReset>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BackDoorPwdRequestReset mActivity = mReference.get();
            if (mActivity != null) {
                switch (msg.what) {
                    case SEND_ODP_MSG_TIME:
                        PwdResetPresenter.getInstance().sendGetODPTime(mActivity.doorInfo, mActivity.getSMPAccDomain());
                        // Reschedules itself for one request every 2 s, which gives eight sends
                        // (at 0, 2, … 14 s) before the 15 s timeout removes the next one.
                        sendEmptyMessageDelayed(SEND_ODP_MSG_TIME, 2000);
                        break;
                    case SEND_ODP_MSG_TIME_OUT:
                        removeMessages(SEND_ODP_MSG_TIME);
                        mActivity.disMissDlg();
                        Toast.makeText(mActivity.mContext, mActivity.mContext.getString(R.string.request_time_out), Toast.LENGTH_SHORT).show();
                        break;
                    case SMP_GET_ODP_TIME_ACK:
                        // Removing both pending codes ensures no timeout toast and no further
                        // requests follow a successful reply.
                        removeMessages(SEND_ODP_MSG_TIME_OUT);
                        removeMessages(SEND_ODP_MSG_TIME);
                        mActivity.updateButton();
                        mActivity.disMissDlg();
                        break;
                }
            }
        }
    }

    /**
     * Reached from the timeout, the ack and onDestroy, possibly more than once for the same
     * dialog; the null check covers calls made before any dialog exists.
     */
    private void disMissDlg() {
        if (proDialog != null)
            proDialog.dismiss();
    }

    /**
     * Restyles and enables the request button once a reply has supplied the time and MAC.
     */
    public void updateButton() {
        if (null != requestResetCodeBtn) {
            requestResetCodeBtn.setBackgroundResource(R.drawable.guide_bg_style);
            requestResetCodeBtn.setEnabled(true);
            requestResetCodeBtn.setClickable(true);
        }
    }

    /**
     * Builds the account identifier sent with each time request by passing the stored C2C account
     * and the default registration server resource to AppUtils.processWebLoginAccount.
     */
    private String getSMPAccDomain() {
        String acc = LocalUserInfo.getInstance().getC2cAccount();
        String srv = getString(R.string.def_reg_srv);
        return AppUtils.processWebLoginAccount(acc, srv);
    }

}
