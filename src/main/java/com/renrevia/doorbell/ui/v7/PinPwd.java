/*
 * Checks a door device's PIN code and, on success, moves on to SystemResetPwd. Pressing OK
 * captures the typed PIN and shows a blocking progress dialog. It also starts a handler loop that
 * sends the check through PwdResetPresenter every 2 seconds, with a 15 second timeout queued
 * beside it. Replies come over EventBus as C2C or ODP events. An event type 778 reply's payload
 * byte becomes an OK or FAIL handler message, which stops the loop and the timeout and shows a
 * result dialog. EventBus registration spans onStart to onStop, so replies arriving while the
 * screen is stopped are not seen.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.doorbell.AppUtils;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.presenter.PwdResetPresenter;
import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.bean.ReceivedODPEvent;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.message.ReceivedMessageType;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.ypy.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class PinPwd extends Activity implements View.OnClickListener{
    private Context mContext;
    private TextView mButton;
    private EditText editPwd;
    /**
     * PIN captured when OK is pressed; every resend uses this copy, so edits made while waiting
     * are not sent.
     */
    private String mPwd;
    /**
     * Falls back to 0 when the door_id extra is missing, and is passed on to SystemResetPwd after
     * success.
     */
    private int odpId;
    /**
     * Looked up once in onCreate and sent with every check request.
     */
    private ODPInfo doorInfo;
    private ProgressDialog proDialog;
    /**
     * Handler message codes.
     */
    private static final int SEND_ODP_MSG_AUTH = 900;
    private static final int SEND_ODP_MSG_AUTH_OK = 901;
    private static final int SEND_ODP_MSG_AUTH_FAIL = 902;
    /**
     * A message code like the others, not a duration; the 15 second delay is set where this
     * message is queued.
     */
    private static final int SEND_ODP_MSG_TIME_OUT = 1000;

    private ProcessHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        mContext = this;
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
    			 ActionBar.LayoutParams.MATCH_PARENT,
    			 ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar, null); 
   		getActionBar().setCustomView(viewTitleBar, lp);  
   		getActionBar().setDisplayShowCustomEnabled(true);
   		ImageView img = (ImageView) getActionBar().getCustomView()
					.findViewById(R.id.btn_back);
		img.setOnClickListener(this);
		TextView txtTitle = (TextView) getActionBar().getCustomView()
				.findViewById(android.R.id.title);
		SpannableStringBuilder spanBuilder = null;
		spanBuilder = new SpannableStringBuilder(getString(R.string.pin_code_hit));
		txtTitle.setText(spanBuilder);
        setContentView(R.layout.system_pin_pwd);
        odpId = getIntent().getIntExtra("door_id", 0);
        doorInfo = ODPManager.getmInstance().getOneODP(odpId);
        mButton = (TextView) findViewById(R.id.pin_pwd_ok);
        mButton.setOnClickListener(this);
        editPwd = (EditText) findViewById(R.id.pin_pwd_input);
        mHandler = new ProcessHandler(this);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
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
        // Drops any pending resend or timeout, so no request goes out and no dialog is shown after
        // the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The C2C and ODP branches are handled alike; events of other classes, null messages and other
     * event types are ignored.
     */
    public void onEvent(Object event) {
        if (event instanceof ReceivedC2CEvent) {
            ReceivedC2CEvent evt = (ReceivedC2CEvent) event;
            ReceivedMessageType msg = evt.getMsg();

            if (msg != null) {
                if (msg.getEventType() == 778) {
                    processAuthAck(msg);
                }
            }
        } else if (event instanceof ReceivedODPEvent) {
            ReceivedODPEvent evt = (ReceivedODPEvent) event;
            ReceivedMessageType msg = evt.getMsg();

            if (msg != null) {
                if (msg.getEventType() == 778) {
                    processAuthAck(msg);
                }
            }
        }
    }

    private void processAuthAck(ReceivedMessageType msg) {
        // Payload 1 means success and 2 failure; any other value posts nothing, so resends
        // continue until a result or the timeout.
        byte ret = msg.getPayloadByte();

        if (ret == 1) {
            mHandler.sendEmptyMessage(SEND_ODP_MSG_AUTH_OK);
        } else if (ret == 2) {
            mHandler.sendEmptyMessage(SEND_ODP_MSG_AUTH_FAIL);
        }
    }
    
    private void showDlg() {
        // Reuses the one progress dialog across attempts and makes it non-cancelable, so it closes
        // only through disMissDlg on a result or timeout.
        if (proDialog == null) {
            proDialog = ProgressDialog.show(mContext,
                    getString(R.string.operation_process), getString(R.string.obbefen_precess_content));
        } else {
            proDialog.show();
        }

        proDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.pin_pwd_ok:
                mPwd = editPwd.getEditableText().toString();
                showDlg();
                mHandler.sendEmptyMessage(SEND_ODP_MSG_AUTH);
                // Each press queues one immediate check and one timeout; the check message
                // reschedules itself in the handler until removed.
                mHandler.sendEmptyMessageDelayed(SEND_ODP_MSG_TIME_OUT, 15000L);
                break;
            default:
                break;
        }
    }
    
    public void showResultDlg(final int type){
    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    	
    	// Type 1 shows the success text and 2 the failure text. When OK is tapped, only success
    	// navigates onward; failure just closes the dialog and leaves the PIN screen open for
    	// another try.
    	if(type == 1)
    	{
    		builder.setMessage(R.string.reset_code_ok);
    	}
    	else if(type == 2)
    	{
    		builder.setMessage(R.string.reset_code_fail);
    	}
    	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    
                    if(type == 1)
                    {
                        mContext.startActivity(new Intent(mContext, SystemResetPwd.class).putExtra("door_id", odpId));
                        PinPwd.this.finish();
                    }
                    
                }
            });
    	AlertDialog dialog = builder.create();
    	dialog.show();
    	
    }

    private void disMissDlg() {
        // Does nothing if the progress dialog was never shown.
        if (proDialog != null)
            proDialog.dismiss();
    }

    /**
     * Static and holding the activity only through a WeakReference, so queued delayed messages do
     * not keep a finished activity alive; once the activity is collected, messages are dropped.
     */
    private static class ProcessHandler extends Handler {
        private WeakReference<PinPwd> mReference;

        public ProcessHandler(PinPwd activity) {
            mReference = new WeakReference<PinPwd>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PinPwd mActivity = mReference.get();

            if (mActivity != null) {
                switch (msg.what) {
                    case SEND_ODP_MSG_AUTH:

                        PwdResetPresenter.getInstance().sendCheckODPPinCode(
                                mActivity.doorInfo, mActivity.mPwd, mActivity.getSMPAccDomain());

                        // resend every 2 seconds until a result or the timeout arrives
                        sendEmptyMessageDelayed(SEND_ODP_MSG_AUTH, 2000);
                        break;
                    case SEND_ODP_MSG_AUTH_OK:
                    	mActivity.disMissDlg();
                        removeMessages(SEND_ODP_MSG_TIME_OUT);
                        removeMessages(SEND_ODP_MSG_AUTH);
                        mActivity.showResultDlg(1);
                        
                        break;
                    case SEND_ODP_MSG_AUTH_FAIL:
                    	mActivity.disMissDlg();
                        removeMessages(SEND_ODP_MSG_TIME_OUT);
                        removeMessages(SEND_ODP_MSG_AUTH);
                        mActivity.showResultDlg(2);
                        break;
                    case SEND_ODP_MSG_TIME_OUT:
                        // Stops the resend loop; the toast is the only feedback, and no result
                        // dialog is shown.
                        removeMessages(SEND_ODP_MSG_AUTH);
                        mActivity.disMissDlg();
                        Toast.makeText(mActivity.mContext, mActivity.mContext.getString(R.string.request_time_out), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Builds the account argument for each check from the stored C2C account and the default
     * registration server string, read anew on every resend.
     */
    private String getSMPAccDomain() {
        String acc = LocalUserInfo.getInstance().getC2cAccount();
        final String srv = getString(R.string.def_reg_srv);
        return AppUtils.processWebLoginAccount(acc, srv);
    }


}
