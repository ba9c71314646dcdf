/*
 * Screen where the user confirms handing a door's admin role to another account by entering a
 * 4-character code, and can re-send the replace request to get a new code. onCreate reads the door
 * peer id and the target account from the intent and looks up the door's ODPInfo once; both
 * requests later read its group id and account. Each button starts an AsyncTask that shows a
 * progress dialog while doInBackground fills an InputDataSaver and runs a cloud request with this
 * activity as listener. The two callbacks toast the outcome and then dismiss the dialog; a
 * successful verify also updates door state and reports the result before moving to
 * AllAccountShowAdmin.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;
import com.obbefen.door.BuildConfig;
import com.obbefen.door.bean.CloudAccOpResult;
import com.obbefen.door.cloud.InputDataSaver;
import com.obbefen.door.cloud.ReplaceAdminAccount;
import com.obbefen.door.cloud.ReplaceAdminAccountVerify;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.norvevia.SharingInfo;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.SystemConfigManager;

import java.util.HashMap;

public class ChangeAdminResetCode extends Activity implements View.OnClickListener,ReplaceAdminAccount.ReplaceAdminAccountResult,ReplaceAdminAccountVerify.ReplaceAdminAccountVerifyResult {

	private static final String TAG = "ChangeAdminResetCode";
	private TextView mActivate;
	private TextView mResendCode;
	private Context mContext;
	/**
	 * Resend task in progress, or null; set on each resend click and cleared by the task's
	 * onCancelled.
	 */
	private ReplaceAdminTask mReplaceTask;
	/**
	 * Verify task in progress, or null; cleared the same way as mReplaceTask.
	 */
	private ReplaceAdminVerifyTask mReplaceAdminVerifyTask;
	/**
	 * Account meant to become admin, from the replace_acc extra; sent as the share account in both
	 * requests.
	 */
	private String mReplaceAcc;
	/**
	 * Door peer id from the odp_peer_id extra; used for the ODPManager lookup and, through
	 * Utils.getPreString, as the shared-admin map key.
	 */
	private String doorAcc;
	private ODPInfo doorInfo;
	private EditText mRandCodeInput;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent mIntent= getIntent();
		doorAcc = mIntent.getStringExtra("odp_peer_id");
		mReplaceAcc= mIntent.getStringExtra("replace_acc");
		doorInfo=ODPManager.getmInstance().getOneODP(doorAcc);
		
		ActionBar.LayoutParams lp=new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
        View viewTitleBar=getLayoutInflater().inflate(R.layout.actionbar, null);        
        getActionBar().setCustomView(viewTitleBar,lp);
        getActionBar().setDisplayShowCustomEnabled(true);
        TextView txtTitle=(TextView)getActionBar().getCustomView().findViewById(android.R.id.title);
        txtTitle.setText(getString(R.string.cloud_rec_replce_admin));
        ImageView img=(ImageView)getActionBar().getCustomView().findViewById(R.id.btn_back);
        img.setOnClickListener(this);
		setContentView(R.layout.change_admin_resetcode_input);
		mActivate = (TextView) findViewById(R.id.activie_password);
		mResendCode = (TextView) findViewById(R.id.resend_code);
		mActivate.setOnClickListener(this);
		mResendCode.setOnClickListener(this);
		mRandCodeInput = (EditText)findViewById(R.id.door_phone_pwd_input);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.resend_code:
			// Each click builds a new task and overwrites the reference, since an AsyncTask can
			// run only once.
			mReplaceTask = new ReplaceAdminTask(mReplaceAcc);
			mReplaceTask.execute();
			break;
		case R.id.activie_password:
			String mRandCode = mRandCodeInput.getText().toString();
			// Only input of exactly 4 characters goes on, so "123" or "12345" shows the length
			// toast and sends nothing; the characters themselves are not checked.
			if(TextUtils.isEmpty(mRandCode)||(mRandCode.length()!=4)){
				Toast.makeText(mContext, getString(R.string.replace_length_error), Toast.LENGTH_LONG).show();
				return;
			}
			mReplaceAdminVerifyTask = new ReplaceAdminVerifyTask(mReplaceAcc, mRandCode);
			mReplaceAdminVerifyTask.execute();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Listener for ReplaceAdminAccountVerify. The request is started from doInBackground, so
	 * toasts and dialog handling are posted with runOnUiThread. State 200 means the code was
	 * accepted; any other state maps to an error toast, and a null reply shows nothing.
	 */
	@Override
	public void onReplaceAdminAccountVerify(SharingInfo one) {
		if (one != null) {
			if (one.getState() == 200) {
				Log.d(TAG, "onReplaceAdminAccountVerify, replace admin ok.");
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(mContext, R.string.ntut_tip_13, Toast.LENGTH_LONG).show();
					}
				});
				// On success the door's smp account state is set to 0, and the shared admin map
				// held by SystemConfigManager links the door's prefix key to the new admin.
				if(doorInfo!=null){
					doorInfo.setOdpSmpAccState(0);
					HashMap<String, String>sharedDBCAdmin=SystemConfigManager.getInstance().getmSharedDbcList();
					sharedDBCAdmin.put(Utils.getPreString(doorAcc), mReplaceAcc);
				}
				
				// Reads doorInfo; AllAccountShowAdmin is opened with CLEAR_TOP and this screen
				// finishes.
				mTellResultToDBC();
				startActivity(new Intent(mContext, AllAccountShowAdmin.class).putExtra("door_id", doorInfo.getOdpIndex()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			} else {		
				int state=one.getState();
				Log.d(TAG, "error state:" + state);
				String errorMsg;
				// Known states map to local strings, with 628 and 606 both giving the network
				// message; any other state, e.g. 403, shows the server's own getStateMessage text.
				switch (state) {
				case 409:
					errorMsg=getString(R.string.replace_auth_error);
					break;
				case 500:
					errorMsg=getString(R.string.replace_length_error);
					break;
				case 628:
				case 606:
					errorMsg=getString(R.string.replace_network_error);
					break;
				case 20018:
					errorMsg=getString(R.string.replace_code_error);
					break;

				default:
					errorMsg=one.getStateMessage();
					break;
				}

				final String msg=errorMsg;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(mContext, msg , Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		// Runs after every reply, including null and failures, so the dialog is always dismissed
		// and the field cleared; calling onCancelled directly does not cancel the AsyncTask.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mReplaceAdminVerifyTask) {
					mReplaceAdminVerifyTask.onCancelled();
				}
			}
		});
	}
	/**
	 * Builds a CloudAccOpResult of op type 1 with no ack received yet and 5 retries. It carries
	 * the new admin converted by Utils.toC2CAccount against the default C2C server string, plus
	 * the door's account, and hands it to SystemConfigManager.startSendResultToDBC.
	 */
	private void mTellResultToDBC(){
		CloudAccOpResult result=new CloudAccOpResult();
		result.setRecivedAck(false);
		result.setRetryTimes(5);
		String acc=mReplaceAcc;
	    acc=Utils.toC2CAccount(AppApplication.getInstance().getString(R.string.defaultC2CServer), acc);
		result.setOpAccResult(acc);
		result.setOpDBCAcc(doorInfo.getAccInfo().getOdpAcc());
		Log.d("tst", "=== "+acc);
		result.setOpType(1);
		SystemConfigManager.getInstance().startSendResultToDBC(result);
	}
	/**
	 * Runs inside the verify task's doInBackground. It sends the logged-in user's C2C account as
	 * requester, the door's group id and prefixed account, the target account and the typed code.
	 */
	private void requestReplaceAdminVerify(String replaceAdmin,String mVerifyCode) {
		ReplaceAdminAccountVerify verifyRequest = new ReplaceAdminAccountVerify(this);
		InputDataSaver data = new InputDataSaver();
		data.setUserDomain(BuildConfig.USER_DOMAIN);
		data.setUserAccount(LocalUserInfo.getInstance().getC2cAccount());
		data.setViewerBranch("");
		data.setGroupId(doorInfo.getmDGID());
		data.setCamAccount(Utils.getPreString(doorInfo.getAccInfo().getOdpAcc()));
		data.setShareUserAccount(replaceAdmin);
		data.setRandCode(mVerifyCode);
		verifyRequest.doExcute(data);
	}

	/**
	 * Same fields as the verify request minus the code. A state-200 reply is logged as the cue
	 * that a reset code is on its way.
	 */
	private void requestReplaceAdmin(String acc) {
		ReplaceAdminAccount replaceRequest = new ReplaceAdminAccount(this);
		InputDataSaver data = new InputDataSaver();
		data.setUserDomain(BuildConfig.USER_DOMAIN);
		data.setUserAccount(LocalUserInfo.getInstance().getC2cAccount());
		data.setViewerBranch("");
		data.setGroupId(doorInfo.getmDGID());
		data.setCamAccount(Utils.getPreString(doorInfo.getAccInfo().getOdpAcc()));
		data.setShareUserAccount(acc);
		replaceRequest.doExcute(data);
	}

	/**
	 * Only state 200 gets a toast. A failure or null reply is silent, but the trailing runnable
	 * still closes the dialog.
	 */
	@Override
	public void onReplaceAdminAccount(SharingInfo one) {
		if (one != null && one.getState() == 200) {
			Log.d(TAG, "onReplaceAdminAccount, replace admin ok, please receive reset code.");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, R.string.ntut_tip_13, Toast.LENGTH_LONG).show();
				}
			});
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mReplaceTask) {
					mReplaceTask.onCancelled();
				}
			}
		});
	}
	/* Sends the replace-admin request in the background while a progress dialog is shown */
	class ReplaceAdminTask extends AsyncTask<Void, Void, Void> implements
			DialogInterface.OnCancelListener {
		private ProgressDialog mProgress;
		private String replaceAdmin;

		public ReplaceAdminTask(String userAccount) {
			replaceAdmin = userAccount;
		}

		/**
		 * Runs on the UI thread before doInBackground. The dialog closes on back but not on an
		 * outside touch, and back routes through onCancel.
		 */
		@Override
		protected void onPreExecute() {
			mProgress = new ProgressDialog(mContext);
			mProgress.setTitle(null);
			mProgress.setMessage(getString(R.string.ntut_tip_11));
			mProgress.setOnCancelListener(this);
			mProgress.setCancelable(true);
			mProgress.setCanceledOnTouchOutside(false);
			mProgress.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			requestReplaceAdmin(replaceAdmin);
			return null;
		}

		/**
		 * Left empty; the dialog is closed from onReplaceAdminAccount instead.
		 */
		@Override
		protected void onPostExecute(Void result) {
		}

		/**
		 * Reached from the result callback, and from AsyncTask itself after cancel(true). It
		 * dismisses the dialog and clears the activity field so the next click starts fresh.
		 */
		@Override
		protected void onCancelled() {
			mProgress.dismiss();
			mReplaceTask = null;
		}

		/**
		 * Back press on the dialog; cancel(true) may interrupt doInBackground, and AsyncTask then
		 * calls onCancelled instead of onPostExecute.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			cancel(true);
		}
	}
	/**
	 * Mirrors ReplaceAdminTask's dialog and cancel handling, but runs the code verification with
	 * the entered code and clears mReplaceAdminVerifyTask.
	 */
	class ReplaceAdminVerifyTask extends AsyncTask<Void, Void, Void> implements
	DialogInterface.OnCancelListener {
private ProgressDialog mProgress;
private String replaceAdmin,mVerifyCode;

public ReplaceAdminVerifyTask(String userAccount, String mVerifyCode) {
	replaceAdmin = userAccount;
	this.mVerifyCode = mVerifyCode;
}

@Override
protected void onPreExecute() {
	mProgress = new ProgressDialog(mContext);
	mProgress.setTitle(null);
	mProgress.setMessage(getString(R.string.ntut_tip_11));
	mProgress.setOnCancelListener(this);
	mProgress.setCancelable(true);
	mProgress.setCanceledOnTouchOutside(false);
	mProgress.show();
}

@Override
protected Void doInBackground(Void... voids) {
	requestReplaceAdminVerify(replaceAdmin, mVerifyCode);
	return null;
}

@Override
protected void onPostExecute(Void result) {
}

@Override
protected void onCancelled() {
	mProgress.dismiss();
	mReplaceAdminVerifyTask = null;
}

@Override
public void onCancel(DialogInterface dialog) {
	cancel(true);
}
}
}
