/*
 * Shows a door's MAC address and current time before the password-reset flow goes on, fetching
 * them from the door on entry. onCreate posts SEND_ODP_MSG_TIME at once and SEND_ODP_MSG_TIME_OUT
 * after 15 seconds, and ProcessHandler resends the time request every 2 seconds. An EventBus event
 * of type 776 goes through processTimeAck, which stores time and mac in fields and posts
 * SMP_GET_ODP_TIME_ACK; the handler then cancels retries and timeout, fills the labels, enables
 * Next and closes the progress dialog. If the timeout fires first, retries stop and only a toast
 * is shown.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.obbefen.door.BuildConfig;
import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.bean.ReceivedODPEvent;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.message.PPDataParse;
import com.obbefen.door.message.ReceivedMessageType;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.ypy.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class SystemRenewPwdTip extends Activity implements View.OnClickListener  {
    /**
     * what codes for ProcessHandler: retry tick, 15-second timeout, and acknowledgement received.
     */
    private static final int SEND_ODP_MSG_TIME = 900;
    private static final int SEND_ODP_MSG_TIME_OUT = 1000;
    private static final int SMP_GET_ODP_TIME_ACK = 2000;

    private TextView mChatNow;

    private TextView mNextButton;

    private Context mContext;

    /**
     * Door id from the launching intent's door_id extra, 0 when absent; passed on unchanged to
     * PinPwd.
     */
    private int odpId;
    private ODPInfo doorInfo;

    private ProgressDialog proDialog;
    private ProcessHandler mHandler;

    private TextView mMac;
    private TextView mTime;

    /**
     * Written by processTimeAck before it posts the acknowledgement message, then read by the
     * handler on the main thread.
     */
    private String time;
    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar, null);
        getActionBar().setCustomView(viewTitleBar, lp);
        getActionBar().setDisplayShowCustomEnabled(true);
        ImageView img = (ImageView) getActionBar().getCustomView().findViewById(R.id.btn_back);
        img.setOnClickListener(this);
        TextView txtTitle = (TextView) getActionBar().getCustomView().findViewById(android.R.id.title);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.forget_password));
        txtTitle.setText(spanBuilder);
        setContentView(R.layout.system_renew_pwd_tip);
        mContext = this;

        mChatNow = (TextView) findViewById(R.id.chat_now);
        mChatNow.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mChatNow.getPaint().setAntiAlias(true);
        mChatNow.setOnClickListener(this);

        odpId = getIntent().getIntExtra("door_id", 0);
        // Looked up once here and sent unchanged with every retry.
        doorInfo = ODPManager.getmInstance().getOneODP(odpId);
        mMac = (TextView)findViewById(R.id.tip_mac);
        mTime = (TextView)findViewById(R.id.tip_time);
        mNextButton = (TextView)findViewById(R.id.next_password);
        mNextButton.setOnClickListener(this);

        // Created on the main thread with no explicit looper, so handleMessage runs there and may
        // touch views.
        mHandler = new ProcessHandler(this);
        // Timing example: with no acknowledgement and no queue delay, requests go out at 0, 2, 4 …
        // 14 seconds, eight in all, before the timeout at 15 seconds stops them.
        mHandler.sendEmptyMessage(SEND_ODP_MSG_TIME);
        mHandler.sendEmptyMessageDelayed(SEND_ODP_MSG_TIME_OUT, 15 * 1000);

        if (proDialog == null) {
            proDialog = ProgressDialog.show(mContext,
                    getString(R.string.operation_process),
                    getString(R.string.obbefen_precess_content));    // 进度对话框
        } else {
            proDialog.show();
        }
        // Back cancels the dialog but leaves the handler running, so retries and the timeout toast
        // still follow.
        proDialog.setCancelable(true);
        proDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; an acknowledgement arriving while
        // stopped is missed, although retries keep going because onStop does not touch the
        // handler.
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
        // Drops pending retries and the timeout so nothing is sent for a destroyed screen, and
        // closes the dialog the timeout would have closed.
        mHandler.removeCallbacksAndMessages(null);
        disMissDlg();
    }

    /**
     * Both event wrappers are handled the same way; other event types and null messages are
     * ignored.
     */
    public void onEvent(Object event) {
        // 776: door time acknowledgement
        if (event instanceof ReceivedC2CEvent) {
            ReceivedMessageType msg = ((ReceivedC2CEvent) event).getMsg();
            if (msg != null) {
                if (msg.getEventType() == 776) {
                    processTimeAck(msg);
                }
            }
        } else if (event instanceof ReceivedODPEvent) {
            ReceivedMessageType msg = ((ReceivedODPEvent) event).getMsg();
            if (msg != null) {
                if (msg.getEventType() == 776) {
                    processTimeAck(msg);
                }
            }
        }
    }

    /**
     * EventBus calls onEvent on the posting thread, so this method only stores fields and leaves
     * the view work to the handler.
     */
    private void processTimeAck(ReceivedMessageType msg) {
        String[] payload = msg.getPayloadStr();
        for (String s : payload) {
            System.out.print(s);
        }
        // time is the TIME_NOW entry of the parsed payload; mac is the server MAC with ':'
        // inserted by Utils.Stringinsert, left as it is when null or empty.
        time = PPDataParse.parsePPDataStrArray(payload).get("TIME_NOW");
        mac = msg.getServerMac();
        if (!(TextUtils.isEmpty(mac))) {
            mac = Utils.Stringinsert(mac, ':');
        }
        mHandler.sendEmptyMessage(SMP_GET_ODP_TIME_ACK);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.chat_now:
                Uri uri = Uri.parse(BuildConfig.nortekCharRoomUri);
                Intent intent = new Intent( Intent. ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.next_password:
                // Passes the same door id on and finishes, so back from PinPwd skips this tip.
                startActivity(new Intent(mContext, PinPwd.class).putExtra("door_id", odpId));
                finish();
                break;
        }
    }

    private void updateTip(String mac, String time) {
        if (mTime != null) {
            mTime.setText(time);
        }
        if (mMac != null) {
            mMac.setText(mac);
        }
    }

    /**
     * dismiss dialog
     */
    private void disMissDlg() {
        if (proDialog != null) {
            proDialog.dismiss();
        }
    }

    /**
     * Combines the C2C account with the def_reg_srv string through
     * AppUtils.processWebLoginAccount; recomputed for every retry.
     */
    private String getSMPAccDomain() {
        String acc = LocalUserInfo.getInstance().getC2cAccount();
        String domain = getString(R.string.def_reg_srv);
        return AppUtils.processWebLoginAccount(acc, domain);
    }

    /**
     * Applies the enabled background and makes Next clickable; only the acknowledgement path calls
     * it.
     */
    public void updateButton(boolean isChecked) {
        if (mNextButton != null) {
            mNextButton.setBackgroundResource(R.drawable.button_shape_style_pnp_1);
            mNextButton.setEnabled(true);
            mNextButton.setClickable(true);
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; a
     * message arriving after it has been collected is dropped.
     */
    private static class ProcessHandler extends Handler {
        private WeakReference<SystemRenewPwdTip> mReference;
        public ProcessHandler(SystemRenewPwdTip activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SystemRenewPwdTip mActivity = mReference.get();
            if (mActivity == null)
                return;
            switch (msg.what) {
                case SEND_ODP_MSG_TIME:
                    PwdResetPresenter.getInstance().sendGetODPTime(mActivity.doorInfo, mActivity.getSMPAccDomain());
                    // Reschedules itself, forming the 2-second retry loop; only the timeout and
                    // acknowledgement cases remove it.
                    sendEmptyMessageDelayed(SEND_ODP_MSG_TIME, 2000);
                    break;
                case SEND_ODP_MSG_TIME_OUT:
                    // Stops retries but leaves the labels and the Next button as they were.
                    removeMessages(SEND_ODP_MSG_TIME);
                    mActivity.disMissDlg();
                    Toast.makeText(mActivity.mContext, mActivity.mContext.getString(R.string.request_time_out), Toast.LENGTH_SHORT).show();
                    break;
                case SMP_GET_ODP_TIME_ACK:
                    // Cancels both pending kinds; another acknowledgement event would still post
                    // again and repeat the update and toast.
                    removeMessages(SEND_ODP_MSG_TIME_OUT);
                    removeMessages(SEND_ODP_MSG_TIME);

                    mActivity.updateTip(mActivity.mac, mActivity.time);
                    mActivity.updateButton(true);
                    mActivity.disMissDlg();
                    Toast.makeText(mActivity.mContext, mActivity.mContext.getString(R.string.request_ok), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
