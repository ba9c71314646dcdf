/*
 * Changes a door device's system password, choosing the device by the integer "door_id" extra.
 * renewODPPwd checks the three input fields in a fixed order, and only when every check passes
 * does updateODPPwd queue a type 3 request with command 773 carrying the old and new passwords,
 * while a 15 s timeout and a progress dialog start. The reply comes through EventBus to onEvent as
 * event type 774: payload 1 becomes SEND_ODP_PWD_OK, anything else SEND_ODP_PWD_FAILED, and each
 * case first removes the pending timeout. ProcessHandler then dismisses the dialog, shows the
 * outcome and closes the screen only on success. Two underlined links open the forgot-password and
 * reset-code screens after setting the reset mode to 1 in PwdResetPresenter.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.doorbell.R;
import com.renrevia.doorbell.presenter.PwdResetPresenter;
import com.renrevia.doorbell.utils.Utils;
import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.message.MessageQueueManager;
import com.obbefen.door.message.MessageType;
import com.obbefen.door.message.ReceivedMessageType;
import com.obbefen.door.message.RequestMessageType;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.ypy.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class SystemChangePwd extends Activity implements View.OnClickListener{
	/**
	 * Handler message codes; the three SEND_ODP_PWD_* values are posted from renewODPPwd and
	 * onEvent and handled in ProcessHandler.
	 */
	private static final int RESET_PWD_OK_EVENT = 1000;
	private static final int SEND_ODP_PWD_FAILED = 4002;
	private static final int SEND_ODP_PWD_TIME_OUT = 4000;
	private static final int SEND_ODP_PWD_OK = 4001;
	
	private Context mContext;
	private TextView mForgotPwd, mResetCode;
	private ODPInfo doorInfo;
	/**
	 * Created on the first submit and reused on later ones, so repeated attempts show the same
	 * dialog.
	 */
	private ProgressDialog proDialog;
	private int odpId;
	private ProcessHandler mHandler;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState); 	
    	EventBus.getDefault().register(this);
    	
    	// A missing extra falls back to 0, and that id is still passed to getOneODP.
    	odpId = getIntent().getIntExtra("door_id", 0);
    	doorInfo = ODPManager.getmInstance().getOneODP(odpId);
    	
    	mContext = this;
    	mHandler = new ProcessHandler(this);
    	
    	// 0. actionbar
    	ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
    			Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL
    			);
    	View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar, null);
    	getActionBar().setCustomView(viewTitleBar, lp);
    	getActionBar().setDisplayShowCustomEnabled(true);
    	ImageView img = (ImageView) getActionBar().getCustomView().findViewById(R.id.btn_back);
    	// The back arrow goes through this activity's onClick, where the btn_back case finishes
    	// the screen.
    	img.setOnClickListener(this);
    	
    	TextView txtTitle = (TextView) getActionBar().getCustomView().findViewById(android.R.id.title);
    	SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.update_odp_pwd));
        txtTitle.setText(spanBuilder);
    	
    	setContentView(R.layout.system_change_pwd);
    	
    	mForgotPwd = (TextView)findViewById(R.id.forget_pwd_txt_2);
    	mForgotPwd.setOnClickListener(this);
    	// setFlags replaces all paint flags with the underline flag alone, so anti-aliasing has to
    	// be switched back on by the next line.
    	mForgotPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    	mForgotPwd.getPaint().setAntiAlias(true);
    	
    	mResetCode = (TextView)findViewById(R.id.input_reset_code);
    	mResetCode.setOnClickListener(this);
    	mResetCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    	mResetCode.getPaint().setAntiAlias(true);
    	
    	TextView renewPwd = (TextView) findViewById(R.id.activie_password);
    	renewPwd.setOnClickListener(this);
    	
    	TextView cancelPwd = (TextView)findViewById(R.id.cancel_password);
    	cancelPwd.setOnClickListener(this);
    }
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activie_password:
			renewODPPwd();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.cancel_password:
			finish();
			break;
		case R.id.forget_pwd_txt_2:
			startActivity(new Intent(mContext, BackDoorPwdRequestReset.class).putExtra("door_id", odpId));
			// The mode is set after startActivity, but the new screen is created only after this
			// click handler returns, so it already sees mode 1.
			PwdResetPresenter.getInstance().setPwdResetMode(1);
			break;
		case R.id.input_reset_code:
			startActivity(new Intent(mContext, PinPwd.class).putExtra("door_id", odpId));
			PwdResetPresenter.getInstance().setPwdResetMode(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each check runs only if all earlier ones passed, and only the first failure is shown; for
	 * example, a new password "Abc12" (length 5) gets pnp_pwd_tip_6 and none of the Utils checks
	 * run.
	 */
	private void renewODPPwd(){
		EditText pwdOne = (EditText) findViewById(R.id.door_phone_current_pwd);
    	EditText pwdTwo = (EditText) findViewById(R.id.door_phone_new_pwd);
    	EditText pwd_three = (EditText) findViewById(R.id.door_phone_reenter_pwd);
    	String oldPwd = pwdOne.getText().toString();
    	String newPwd = pwdTwo.getText().toString();
    	String confirmPwd = pwd_three.getText().toString();
    	if(oldPwd.isEmpty()){
    		Toast.makeText(this, getString(R.string.password_1), Toast.LENGTH_SHORT).show();
    	}else if(newPwd.isEmpty()){
    		Toast.makeText(this, getString(R.string.password_3), Toast.LENGTH_SHORT).show();
    	}else if(confirmPwd.isEmpty()){
    		Toast.makeText(this, getString(R.string.password_4), Toast.LENGTH_SHORT).show();
    	}else if(newPwd.length() < 8){
    		Toast.makeText(this, getResources().getString(R.string.pnp_pwd_tip_6), Toast.LENGTH_SHORT).show();
    	}else if(Utils.isDigit(newPwd)){
    		Toast.makeText(this, getResources().getString(R.string.pnp_pwd_tip_7), Toast.LENGTH_SHORT).show();
    	}else if(!Utils.isContainOneUpper(newPwd) ){
    		Toast.makeText(this, getResources().getString(R.string.pnp_pwd_tip_8), Toast.LENGTH_SHORT).show();
    	}else if(!Utils.isContainOneLower(newPwd)){
    		Toast.makeText(this, getResources().getString(R.string.pnp_pwd_tip_9), Toast.LENGTH_SHORT).show();
    	}else if(Utils.isCharacter(newPwd)){
    		Toast.makeText(this, getResources().getString(R.string.pnp_pwd_tip_10), Toast.LENGTH_SHORT).show();
        }else if(!newPwd.equals(confirmPwd)){
    		Toast.makeText(this, getString(R.string.password_5), Toast.LENGTH_SHORT).show();
    	}else{
    		updateODPPwd(pwdOne.getEditableText().toString(), pwdTwo.getEditableText().toString());
    		// 15 * 1000L = 15,000 ms; if no 774 reply removes it first, the handler dismisses the
    		// dialog and shows the timeout toast.
    		mHandler.sendEmptyMessageDelayed(SEND_ODP_PWD_TIME_OUT, 15*1000L);
    		// ProgressDialog.show creates and displays the dialog at once; later submits only
    		// reshow it.
    		if (proDialog == null ) {
    			proDialog = ProgressDialog.show(mContext, getString(R.string.operation_process), getString(R.string.obbefen_precess_content));
    		} else {
    			proDialog.show();
    		}

    		proDialog.setCancelable(true);
    		proDialog.setCanceledOnTouchOutside(false);
    	}
	}	
	
	/**
	 * Builds the request addressed to the door with its peer account and local login credentials
	 * and queues it; nothing is sent on this thread, and the answer comes back to onEvent.
	 */
	private void updateODPPwd(final String oldPwd, final String newPwd){
		RequestMessageType sendOneMsg = new RequestMessageType();
        MessageType.C2CAccountInfo peerInfo = new MessageType.C2CAccountInfo();
        peerInfo.peerId = doorInfo.getAccInfo().getOdpAcc();
        peerInfo.loginAccount = doorInfo.getAccInfo().getOdpLocalAcc();
        peerInfo.loginPassword = doorInfo.getAccInfo().getOdpLocalPwd();
        sendOneMsg.setType(3);
        sendOneMsg.setPeerAccountInfo(peerInfo);
        // SMP_SET_ODP_SYSTEM_PSWD request
        sendOneMsg.updateMessage(
				(short) 773, 
				new String[]{"ODP_OLD_system_password=" + oldPwd, 
				"ODP_NEW_system_password=" + newPwd}); 
        // The message queue manager owns delivery from here on.
        MessageQueueManager.getInstance().addMessage(sendOneMsg);
	}
	
	public void onEvent(ReceivedC2CEvent event) {
		ReceivedMessageType msg = event.getMsg();
		if (msg == null)
			return;
		// SMP_SET_ODP_SYSTEM_PSWD_ACK
		if (event.getMsg().getEventType() == 774) {
			System.out.printf("UserSystemSettingDoor... get SMP_SET_ODP_SYSTEM_PSWD_ACK.");
			byte ret = event.getMsg().getPayloadByte();
			// Payload 1 is success and 2 is failure; any other value is also treated as failure.
			// Every branch removes the timeout, so at most one outcome reaches the handler.
			if(ret == 1){
				System.out.printf("UserSystemSettingDoor... get SMP_SET_ODP_SYSTEM_PSWD_ACK. 0x01, auth ok");
				mHandler.removeMessages(SEND_ODP_PWD_TIME_OUT);
				mHandler.sendEmptyMessage(SEND_ODP_PWD_OK);
			}else if(ret == 2){ // failed
				mHandler.removeMessages(SEND_ODP_PWD_TIME_OUT);
				System.out.printf("UserSystemSettingDoor... get SMP_SET_ODP_SYSTEM_PSWD_ACK. 0x02, auth failed");
				mHandler.sendEmptyMessage(SEND_ODP_PWD_FAILED);
			}else{
				mHandler.removeMessages(SEND_ODP_PWD_TIME_OUT);
				System.out.printf("DoorPhoneAPPasswordInput... get SMP_SET_ODP_SYSTEM_PSWD_ACK. else error code., auth error code..");
				mHandler.sendEmptyMessage(SEND_ODP_PWD_FAILED);
			}
		}
	}
	
	/**
	 * Weak reference so the 15 s delayed timeout does not keep a finished activity alive; messages
	 * that arrive after it has been collected are dropped by the null check.
	 */
	private static class ProcessHandler extends Handler{
		private WeakReference<SystemChangePwd> mActivityRef;
		
		public ProcessHandler(SystemChangePwd mActivity){
			mActivityRef = new WeakReference<SystemChangePwd>(mActivity); 		
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SystemChangePwd mActivity = mActivityRef.get();
			if(mActivity != null){
				switch(msg.what){
				case RESET_PWD_OK_EVENT:
					if(mActivity != null){
						mActivity.finish();
					}
					break;
				// The screen stays open on timeout so the user can try again.
				case SEND_ODP_PWD_TIME_OUT:
					if(mActivity.proDialog != null){
						mActivity.proDialog.dismiss();
					}
					Toast.makeText(mActivity.mContext, mActivity.mContext.getString(R.string.request_time_out), Toast.LENGTH_SHORT).show();
					break;
				// Only a confirmed change closes the screen.
				case SEND_ODP_PWD_OK:
					if(mActivity.proDialog != null){
						mActivity.proDialog.dismiss();
					}
	            	Toast.makeText(
	            			mActivity.mContext, 
	            			mActivity.getString(R.string.password_update_ok), 
	            			Toast.LENGTH_SHORT).show();
	            	mActivity.finish();
					break;
				// On failure the dialog closes but the screen and its entered text remain for
				// another attempt.
				case SEND_ODP_PWD_FAILED:
					if(mActivity.proDialog != null){
						mActivity.proDialog.dismiss();
					}
	            	Toast.makeText(
	            			mActivity.mContext, 
	            			mActivity.getString(R.string.password_update_fail), 
	            			Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	}
}
