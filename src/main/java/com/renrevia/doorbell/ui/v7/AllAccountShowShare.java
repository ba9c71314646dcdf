/*
 * Shows and manages the user accounts shared on one door device, chosen by the "door_id" extra. On
 * creation it reads the admin account from the shared map in SystemConfigManager. It then starts a
 * thread that polls that map for up to ten seconds and sends the account status request, while a
 * progress dialog waits with a 25-second timeout. Replies arrive in onEvent as event types 1026
 * and 1029; they fill mAccountListInfo and set two flags that together decide when GET_SMP_ACC_OK
 * is posted to ProcessHandler. Adding an account is a chain: the dialog sends message 515 to the
 * door, a 516 reply triggers message 517 to the new account, and a 518 reply appends that account
 * to the list.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.doorbell.AppUtils;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.presenter.AccountListAdapterShare;
import com.renrevia.doorbell.utils.Utils;
import com.obbefen.door.BuildConfig;
import com.obbefen.door.bean.AccountStatusBean;
import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.message.MessageQueueManager;
import com.obbefen.door.message.MessageType;
import com.obbefen.door.message.PPDataParse;
import com.obbefen.door.message.ReceivedMessageType;
import com.obbefen.door.message.RequestMessageType;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.SystemConfigManager;
import com.obbefen.door.model.TcSendCommand;
import com.ypy.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AllAccountShowShare extends Activity implements View.OnClickListener {
	private final String TAG = "AllAccountShowShare";
	/**
	 * Message codes for ProcessHandler. Each TIME_OUT code is posted delayed and removed again by
	 * the matching result code, so whichever is handled first decides the toast.
	 */
	private static final int TIME_OUT_GET_ACC = 1000;
	private static final int TIME_OUT_REMOVE_ACC = 1001;

	private static final int GET_SMP_ACC_OK = 2000;
	private static final int GET_SMP_ACC_FAIL = 2001;

	private static final int REMOVE_SMP_OK = 2002;
	private static final int REMOVE_SMP_FAIL = 2003;
	private static final int CAN_NOT_DELETE_SELF = 3000;
	private static final int USER_INPUT_ODP_PWD = 4000;
	private static final int MESSAGE_ADD_ACCOUNT_OTHER_OK = 5000;// 子账号添加成功
	private static final int UPDATE_ADD_IMAGE = 6000;
	private static final int UPDATE_ADMIN_INFO = 6001;

	/**
	 * Value 0 is still a distinct what code for the handler and for dismissDialogAndToast. It is
	 * posted delayed after an add request and removed when a 516 failure or a 518 reply arrives.
	 */
	private static final int MESSAGE_ADD_ACCOUNT_TIMEOUT = 0;

	/**
	 * Delay in milliseconds for both the add-account timeout and the initial account query timeout
	 * in onCreate; 25000 ms is 25 seconds.
	 */
	private static final int ADD_ACCOUNT_TIMEOUT = 25000;
	private ODPInfo doorInfo;
	private String doorLocalAcc;
	private String doorLocalPwd;
	private String doorAcc;
	private int odpId;
	AccountListAdapterShare adapter;
	private ListView mAccountList;
	private ArrayList<AccountStatusBean> mAccountListInfo;
	private TextView mAdminTxt;
	private ImageView mAdminStatus;
	private boolean getSMPlistFromDBC; // 是否从本地广播中获取了账户列表
	private boolean getAdminFromDBC; // 是否从本地广播中获取了管理员账户
	private Context mContext;
	private ProgressDialog proDialog;
	private LinearLayout mCloudAdminLin;
	/**
	 * Admin account read from the shared map. It is volatile because the query thread writes it
	 * while onEvent and the list runnable read it.
	 */
	private volatile String admin;
	private queryAccListAndWaitAdmin mQueryThread;
	private ProcessHandler mHandler;
	private ImageView addAccount;
	/**
	 * Holds only a weak reference to the activity, so a queued delayed message does not keep a
	 * finished activity reachable. When get() returns null the message is dropped without effect.
	 */
	private static class ProcessHandler extends Handler {
		private WeakReference<AllAccountShowShare> mHostActivity;

		public ProcessHandler(AllAccountShowShare host) {
			mHostActivity = new WeakReference<AllAccountShowShare>(host);
		}

		@Override
		public void handleMessage(Message msg) {
			AllAccountShowShare mActivity = mHostActivity.get();
			if (mActivity != null) {
				switch (msg.what) {

				// 添加账号请求超时
				case MESSAGE_ADD_ACCOUNT_TIMEOUT:
					mActivity
							.dismissDialogAndToast(MESSAGE_ADD_ACCOUNT_TIMEOUT);
					break;

				// 获取管理员、账号列表、账号状态请求超时
				case TIME_OUT_GET_ACC:
					mActivity.dismissDialogAndToast(TIME_OUT_GET_ACC);
					break;
				// 移除账号请求超时
				case TIME_OUT_REMOVE_ACC:
					mActivity.dismissDialogAndToast(TIME_OUT_REMOVE_ACC);
					break;
				// 获取管理员、账号列表、账号状态请求成功
				case GET_SMP_ACC_OK:
					// Removing the pending timeout first keeps a later TIME_OUT_GET_ACC from
					// closing the dialog again and showing a timeout toast after success.
					removeMessages(TIME_OUT_GET_ACC);
					mActivity.dismissDialogAndToast(GET_SMP_ACC_OK);
					// Only success makes the account list and the admin row visible; failure and
					// timeout leave them as the layout set them.
					mActivity.showAccData();

					break;
				// 获取管理员、账号列表、账号状态请求失败
				case GET_SMP_ACC_FAIL:
					removeMessages(TIME_OUT_GET_ACC);
					mActivity.dismissDialogAndToast(GET_SMP_ACC_FAIL);

					break;
				// 移除账号请求成功
				case REMOVE_SMP_OK:
					removeMessages(TIME_OUT_REMOVE_ACC);
					mActivity.dismissDialogAndToast(REMOVE_SMP_OK);
					break;
				// 移除账号请求失败
				case REMOVE_SMP_FAIL:
					removeMessages(TIME_OUT_REMOVE_ACC);
					mActivity.dismissDialogAndToast(REMOVE_SMP_FAIL);
					break;
				// 不能删除自己
				case CAN_NOT_DELETE_SELF:
					Toast.makeText(mActivity,
							mActivity.getString(R.string.can_not_delete_self),
							Toast.LENGTH_SHORT).show();
					break;
				case USER_INPUT_ODP_PWD:
					mActivity.popupInputODPPwd();
					break;
				// 子账号添加成功
				case MESSAGE_ADD_ACCOUNT_OTHER_OK:
					removeMessages(MESSAGE_ADD_ACCOUNT_TIMEOUT);
					Toast.makeText(mActivity,
							mActivity.getString(R.string.add_account_ok),
							Toast.LENGTH_SHORT).show();
				// The case above has no break, so after the success toast control falls into this
				// case and the add button is rechecked.
				case UPDATE_ADD_IMAGE:
					// Hides the add button once four accounts are known, and either the adapter
					// count or the list size reaching 4 is enough. For example, four filled
					// SMP_account slots from a 1026 reply give size 4 and INVISIBLE, while three
					// keep the button VISIBLE.
					if ((mActivity.adapter != null && mActivity.adapter
							.getCount() >= 4)
							|| (mActivity.mAccountListInfo != null && mActivity.mAccountListInfo
									.size() >= 4)) {
						if (mActivity.addAccount != null) {
							mActivity.addAccount.setVisibility(View.INVISIBLE);

						}
					} else {
						if (mActivity.addAccount != null) {
							mActivity.addAccount.setVisibility(View.VISIBLE);
						}
					}

					break;
				case UPDATE_ADMIN_INFO:
					System.out.println(" ==== UPDATE_ADMIN_INFO");
					// The admin name and its status arrive in obj and arg1, as filled in by
					// processAllSmpAccount.
					String admin = (String) msg.obj;
					int status = msg.arg1;
					mActivity.updateAdminInfo(admin, status);
					break;
				default:
					break;

				}
				super.handleMessage(msg);
			}
		}

	}

	/**
	 * Background poll for this door's admin account, followed by the status request whose replies
	 * come back as 1026 and 1029 events.
	 */
	class queryAccListAndWaitAdmin extends Thread {

		private volatile boolean done;

		@Override
		public void run() {

			super.run();
			HashMap<String, String> sharedDBCAdmin = SystemConfigManager
					.getInstance().getmSharedDbcList();
			int i = 0;

			// Up to ten tries one second apart, so about ten seconds at most. The loop stops early
			// when the map yields a non-empty admin or when cancel() sets done.
			while (!done && (i < 10)) { // 先检测10秒是否能从DBC获取到admin
				// Uses the same key as onCreate. Each pass rereads the entry, so a value added
				// after onCreate is picked up.
				admin = sharedDBCAdmin.get(Utils.getPreString(doorAcc));

				if (TextUtils.isEmpty(admin)) {
					Log.d(TAG, "wait for getting administrator ... " + i);

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					i++;
				} else {
					done = true;
				}
			}

			Log.d(TAG, "Admin is :" + admin);
			// Sent after the loop however it ended, including after cancel() or when no admin was
			// found. The admin only affects when GET_SMP_ACC_OK is posted in onEvent.
			TcSendCommand
					.sendODPRequestSMPAccountStatus(doorAcc, doorLocalAcc,
							doorLocalPwd);
		}

		/**
		 * Only sets the flag; a one-second sleep already in progress finishes before the loop
		 * checks it.
		 */
		public void cancel() {
			done = true;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// A missing extra gives id 0. doorInfo is used right away, so the id must name a door that
		// ODPManager knows.
		odpId = getIntent().getIntExtra("door_id", 0);
		doorInfo = ODPManager.getmInstance().getOneODP(odpId);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar,
				null);

		getActionBar().setCustomView(viewTitleBar, lp);
		getActionBar().setDisplayShowCustomEnabled(true);
		TextView txtTitle = (TextView) getActionBar().getCustomView()
				.findViewById(android.R.id.title);
		txtTitle.setText(doorInfo.getOdpName() + " "
				+ getString(R.string.accounts_text));

		ImageView img = (ImageView) getActionBar().getCustomView()
				.findViewById(R.id.btn_back);
		img.setOnClickListener(this);

		// The handler must exist before the adapter is created below, because the adapter receives
		// it.
		mHandler = new ProcessHandler(this);

		// Registered before the query thread starts, so replies to that thread's request can reach
		// onEvent.
		EventBus.getDefault().register(this);

		setContentView(R.layout.all_account_show_share);
		getWindow().setBackgroundDrawable(null);
		mCloudAdminLin = (LinearLayout) findViewById(R.id.cloud_admin_lin);
		mAdminTxt = (TextView) findViewById(R.id.admin_acc);
		mAdminStatus = (ImageView) findViewById(R.id.status);
		mAccountListInfo = new ArrayList<AccountStatusBean>();
		mAccountList = (ListView) findViewById(R.id.account_list);
		adapter = new AccountListAdapterShare(this, mHandler, mAccountListInfo);
		mAccountList.setAdapter(adapter);
		addAccount = (ImageView) findViewById(R.id.account_add);
		addAccount.setOnClickListener(this);

		// These three credentials are cached in fields for the query thread and popupInputODPPwd,
		// while popupAddDialog reads them again from doorInfo.
		doorAcc = doorInfo.getAccInfo().getOdpAcc();
		doorLocalAcc = doorInfo.getAccInfo().getOdpLocalAcc();
		doorLocalPwd = doorInfo.getAccInfo().getOdpLocalPwd();

		HashMap<String, String> sharedDBCAdmin = SystemConfigManager
				.getInstance().getmSharedDbcList();
		// Read once here so a known admin is available before the thread's first pass; the thread
		// repeats the same lookup.
		admin = sharedDBCAdmin.get(Utils.getPreString(doorAcc));
		Log.d(TAG, "get the DBC admin is :" + admin);
		mQueryThread = new queryAccListAndWaitAdmin();
		mQueryThread.start();

		if (proDialog == null) {
			proDialog = ProgressDialog.show(this, getString(R.string.nortek_operation_connecting),
        	          getString(R.string.nortek_operation_process));
		} else {
			proDialog.show();
		}
		proDialog.setCancelable(true);
		proDialog.setCanceledOnTouchOutside(false);
		// Dismissing the dialog, whether by back press, success or timeout, stops the admin poll.
		// The thread still sends its status request once the loop exits.
		proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mQueryThread.cancel();
			}
		});

		// If no success or failure is handled within 25 seconds, the handler closes the dialog
		// with a timeout toast.
		mHandler.sendEmptyMessageDelayed(TIME_OUT_GET_ACC, ADD_ACCOUNT_TIMEOUT);

	}

	/**
	 * Asks for the door's system password and stores it in the static Utils.ODP_System_Pwd. It
	 * then repeats the status request with a shorter 15-second timeout, and the entered text is
	 * not checked for being empty.
	 */
	protected void popupInputODPPwd() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		final View textEntryView = inflater.inflate(R.layout.dialog_one_eidit,
				null);
		TextView name = (TextView) textEntryView.findViewById(R.id.edit_name);
		name.setVisibility(View.GONE);

		builder.setTitle(R.string.odp_input_pwd);
		builder.setView(textEntryView);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				EditText password = (EditText) textEntryView
						.findViewById(R.id.edit);
				String pwd = password.getEditableText().toString();
				Utils.ODP_System_Pwd = pwd;
				TcSendCommand.sendODPRequestSMPAccountStatus(doorAcc,
						doorLocalAcc, doorLocalPwd);
				if (proDialog == null) {
					proDialog = ProgressDialog.show(mContext,
							getString(R.string.operation_process),
							getString(R.string.obbefen_precess_content));
				} else {
					proDialog.show();
				}
				proDialog.setCancelable(true);
				proDialog.setCanceledOnTouchOutside(false);
				mHandler.sendEmptyMessageDelayed(TIME_OUT_GET_ACC, 15000);
			}

		});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_add:
			popupAddDialog(

			getResources().getString(R.string.add_new_account), getResources()
					.getString(R.string.new_account_email),
					getString(R.string.pnp_tip_11));
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * Builds the add-account dialog with only the first two input rows; the third row is hidden.
	 * The OK handler validates the input and sends request 515 to the door.
	 */
	private void popupAddDialog(String title, String emailLabel,
			final String passwordLabel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		final View textEntryView = inflater.inflate(R.layout.account_add_dlg,
				null);

		View lin_three = textEntryView.findViewById(R.id.lin_three);
		lin_three.setVisibility(View.GONE);

		TextView emailName = (TextView) textEntryView.findViewById(R.id.name_one);

		EditText email = (EditText) textEntryView.findViewById(R.id.edit_one);
		email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		emailName.setText(emailLabel);
		TextView pwdName = (TextView) textEntryView.findViewById(R.id.name_two);
		pwdName.setText(passwordLabel);

		builder.setTitle(title);
		builder.setView(textEntryView);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				EditText email_edit = (EditText) textEntryView
						.findViewById(R.id.edit_one);
				EditText pwd_edit = (EditText) textEntryView
						.findViewById(R.id.edit_two);

				String account = email_edit.getText().toString();
				// Lowercased and stored in otherSMPAccount before validation, because the later
				// 516 and 518 replies use this field to address and list the new account. A second
				// add started before the reply arrives replaces it.
				account = account.toLowerCase();
				String password = pwd_edit.getText().toString();
				otherSMPAccount = account;

				if (!TextUtils.isEmpty(account)
						&& !TextUtils.isEmpty(password)) {

					RequestMessageType sendOneMsg = new RequestMessageType();
					String doorAcc = doorInfo.getAccInfo().getOdpAcc();
					String doorLocalAcc = doorInfo.getAccInfo()
							.getOdpLocalAcc();
					String doorLocalPwd = doorInfo.getAccInfo()
							.getOdpLocalPwd();

					// A password equal to the door's local password, ignoring case, is refused
					// with a toast, and nothing is sent.
					if(password.equalsIgnoreCase(doorLocalPwd)){
						Toast.makeText(mContext, R.string.password_mis_match, Toast.LENGTH_LONG)
						.show();
					}else{
						// The def_reg_domain resource is applied by
						// AppUtils.processWebLoginAccount before the account goes into the
						// request.
						account = AppUtils.processWebLoginAccount(account,
								getString(R.string.def_reg_domain));
						// Type 3 request addressed to the door and logged in with the door's own
						// local account and password.
						MessageType.C2CAccountInfo peerInfo = new MessageType.C2CAccountInfo();
						peerInfo.peerId = doorAcc;
						peerInfo.loginAccount = doorLocalAcc;
						peerInfo.loginPassword = doorLocalPwd;
						sendOneMsg.setType(3);
						sendOneMsg.setPeerAccountInfo(peerInfo);
						// Request 515 carries the new account, the build-config default local
						// credentials and the entered password as ODP_system_password; the door's
						// answer arrives as event 516.
						sendOneMsg.updateMessage(
								(short) 515,
								new String[] {
										"Other_login_account=" + account,
										"Other_login_password=1234",
										"Other_local_account="
												+ BuildConfig.Account_Local_Default,
										"Other_local_password="
												+ BuildConfig.Password_Local_Default,
										"ODP_system_password=" + password });

						MessageQueueManager.getInstance()
								.addMessage(sendOneMsg);
						proDialog = ProgressDialog
								.show(AllAccountShowShare.this,
										getString(R.string.obbefen_process_add_title),
										getString(R.string.obbefen_precess_content));
						proDialog.setCancelable(true);
						proDialog.setCanceledOnTouchOutside(false);
						// Cancelled by a 516 failure or by a 518 reply. Otherwise, after 25
						// seconds the dialog closes with an add-failed toast.
						mHandler.sendEmptyMessageDelayed(
								MESSAGE_ADD_ACCOUNT_TIMEOUT,
								ADD_ACCOUNT_TIMEOUT);
					}

				} else {
					Toast.makeText(
							AllAccountShowShare.this,
							getString(R.string.add_account_failed)
									+ ":"
									+ getString(R.string.add_account_failed_reason_input_error),
							Toast.LENGTH_SHORT).show();
				}

			}

		});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.create().show();
	}

	/**
	 * Account typed in the last add dialog, shared between popupAddDialog and the 516 and 518
	 * branches of onEvent.
	 */
	private String otherSMPAccount="";
	/**
	 * EventBus entry for C2C messages, dispatched on event type. 516 and 518 continue an add
	 * started by popupAddDialog, 1026 carries the account list, and 1029 the admin record. A null
	 * message or any other type is ignored.
	 */
	public void onEvent(ReceivedC2CEvent event) {

		ReceivedMessageType msg = event.getMsg();
		// 门铃对添加其他账号请求的响应
		if (msg != null
				&& msg.getEventType() == 516) {
			String[] encodedInfo = msg.getPayloadStr();
			for (String str : encodedInfo) {
				System.out.print(str);
			}

			// The payload is parsed into key=value pairs for type 516. Only an ADD_other_result of
			// "1" is treated as success.
			HashMap<String, String> value = PPDataParse.parsePPDataStrArray(
					encodedInfo, (short) 516);
			String result = value
					.get("ADD_other_result");
			if (result.equals("1")) {

				String odpAccount = value
						.get("ODP_login_account");

				String odpLocalAcc = value
						.get("ODP_local_account");
				String odpLocalPwd = value
						.get("ODP_local_password");

				String otherLoginAccount = value
						.get("Other_login_account");
				String mAccState = "";
				String mAccAdmin = "";
				// Record_state and Admin_account are read only when the payload has more than five
				// entries.
				if (encodedInfo.length > 5) {
					mAccState = value
							.get("Record_state");
					mAccAdmin = value
							.get("Admin_account");
				}

				RequestMessageType sendOneMsg = new RequestMessageType();
				// The host's own login account, with def_reg_srv applied, and its local
				// credentials go into the follow-up message as the MIDSMP fields.
				String hostSMPAccount = LocalUserInfo.getInstance().getC2cAccount();
				String srv = getString(R.string.def_reg_srv);
				hostSMPAccount = AppUtils
						.processWebLoginAccount(hostSMPAccount, srv);
				String hostSMPLocalAccount = LocalUserInfo.getInstance()
						.getLocalAccount();
				String hostSMPLocalPwd = LocalUserInfo.getInstance()
						.getLocalPwd();

				MessageType.C2CAccountInfo peerInfo = new MessageType.C2CAccountInfo();
				// Message 517 is addressed to the new account rather than the door. It logs in
				// with the build-config default local credentials, the same ones request 515
				// assigned to that account.
				peerInfo.peerId = AppUtils.processWebLoginAccount(
						otherSMPAccount, srv);
				Log.d(TAG,"sendd 0x0205, other peer id:" + peerInfo.peerId);
				peerInfo.loginAccount = BuildConfig.Account_Local_Default;
				peerInfo.loginPassword = BuildConfig.Password_Local_Default;
				sendOneMsg.setType(3);
				sendOneMsg.setPeerAccountInfo(peerInfo);

				// Exactly five payload entries give a six-field message. Any other length adds
				// Record_state and Admin_account, which stay empty strings when the payload had
				// fewer than five entries.
				if (encodedInfo.length == 5){
					sendOneMsg
							.updateMessage(
									(short) 517,
									new String[] {
											"ODP_login_account=" + odpAccount,
											"ODP_local_account=" + odpLocalAcc,
											"ODP_local_password=" + odpLocalPwd,
											"MIDSMP_login_account=" + hostSMPAccount,
											"MIDSMP_local_account=" + hostSMPLocalAccount,
											"MIDSMP_local_password=" + hostSMPLocalPwd});
				}else{
					sendOneMsg
							.updateMessage(
									(short) 517,
									new String[] {
											"ODP_login_account=" + odpAccount,
											"ODP_local_account=" + odpLocalAcc,
											"ODP_local_password=" + odpLocalPwd,
											"MIDSMP_login_account=" + hostSMPAccount,
											"MIDSMP_local_account=" + hostSMPLocalAccount,
											"MIDSMP_local_password=" + hostSMPLocalPwd,
											"Record_state=" + mAccState,
											"Admin_account=" + mAccAdmin });
				}


				MessageQueueManager.getInstance().addMessage(sendOneMsg);
			} else {
				// Any other result ends the add. The dialog closes, the timeout is removed so it
				// cannot toast again, and the failure toast is posted through the handler.
				if (proDialog != null) {
					proDialog.dismiss();
				}
				mHandler.removeMessages(MESSAGE_ADD_ACCOUNT_TIMEOUT);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								AllAccountShowShare.this,
								getString(R.string.add_account_failed),
								Toast.LENGTH_SHORT).show();
					}
				});

			}

		} else if (msg != null
				&& msg.getEventType() == 518) {

			String[] encodedInfo = msg.getPayloadStr();
			for (String str : encodedInfo) {
				System.out.print(str);
			}
			// A 518 reply completes the add. The dialog and timeout are cleared, and
			// MESSAGE_ADD_ACCOUNT_OTHER_OK shows the success toast and rechecks the add button.
			if (proDialog != null) {
				proDialog.dismiss();
			}
			mHandler.removeMessages(MESSAGE_ADD_ACCOUNT_TIMEOUT);
			mHandler.sendEmptyMessage(MESSAGE_ADD_ACCOUNT_OTHER_OK);
			// The new row shows the account as typed and stores it with def_reg_srv applied, with
			// status 1.
			AccountStatusBean one = new AccountStatusBean();
			String srv = getString(R.string.def_reg_srv);
			one.setShowEmail(otherSMPAccount);
		    String showAcc = AppUtils.processWebLoginAccount(otherSMPAccount,
					srv);
			one.seteMail(showAcc);
			one.setStatus(1);
			// The list is appended directly, but the adapter is notified through View.post, which
			// runs on the UI thread.
			mAccountListInfo.add(one);
			mAccountList.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
			mHandler.sendEmptyMessage(UPDATE_ADD_IMAGE);

		}

		// 主页获取管理员和所有账号账号
		else if (msg != null
				&& msg.getEventType() == 1026) {
			String[] allSMPInfo = event.getMsg().getPayloadStr();

			HashMap<String, String> value = PPDataParse.parsePPDataStrArray(
					allSMPInfo,
					(short) 1026);

			for (String str : allSMPInfo) {
				System.out.print(str);
				System.out.println();
			}

			String ret = value
					.get("Get_SMP_result");
			// Any Get_SMP_result other than "1", compared ignoring case, is reported as a failure,
			// which also cancels the timeout.
			if (!ret.equalsIgnoreCase("1")) {
				mHandler.sendEmptyMessage(GET_SMP_ACC_FAIL);
				Log.d(TAG, "Request all smp account failed......");
			} else {

				// 0为失败 1为成功
				getSMPlistFromDBC = true;
				// Success is posted once the list is in and either a 1029 record arrived earlier
				// or the admin is already known; otherwise the later 1029 branch posts it.
				if ((getAdminFromDBC && getSMPlistFromDBC)
						|| !TextUtils.isEmpty(admin)) {
					mHandler.sendEmptyMessage(GET_SMP_ACC_OK);
				}
				// A payload of one entry or none carries only the result field, so the existing
				// list and the add button are left unchanged.
				if (allSMPInfo.length <= 1) {
					Log.d(TAG, "Request all smp account number < 0......");
				} else {
					processAllSmpAccount(value);
					mHandler.sendEmptyMessage(UPDATE_ADD_IMAGE);
				}

			}

		}
		// 主页更新管理员
		else if (msg != null
				&& msg.getEventType() == 1029) {
			final String[] allSMPInfo = event.getMsg().getPayloadStr();
			PPDataParse.parsePPDataStrArray(
					allSMPInfo, (short) 1029);
			for (String str : allSMPInfo) {
				System.out.println(str);
			}

			System.out.println("ODP_RECORDING_ADMIN_ACCOUNT_INFO admin:" + admin);
			// The parsed 1029 fields are not used; this branch only records that the admin record
			// arrived.
			if (!TextUtils.isEmpty(admin)) {
				Log.i(TAG,
						"Has got the Admin from the cloud, ignore the DBC admin info.");
			}
			getAdminFromDBC = true;

			// Works like the 1026 gate: success is posted only when the account list was already
			// received. When both branches pass their gates, GET_SMP_ACC_OK is posted twice.
			if (getAdminFromDBC && getSMPlistFromDBC) {
				mHandler.sendEmptyMessage(GET_SMP_ACC_OK);
			}
		}

	}

	/**
	 * Rebuilds mAccountListInfo from the parsed 1026 fields on the UI thread and reports the
	 * admin's state to ProcessHandler as UPDATE_ADMIN_INFO.
	 */
	private void processAllSmpAccount(final HashMap<String, String> value) {
		mAccountList.post(new Runnable() {

			@Override
			public void run() {
				mAccountListInfo.clear();
				boolean findAdminInDBC = false;
				// Reads fixed slots 1 to 4; for example, i = 2 reads SMP_account2 and
				// SMP_account_state2. Empty slots are skipped, so the list never holds more than
				// four entries.
				for (int i = 1; i <= 4; i++) {
					String acc = value
							.get("SMP_account"
									+ i);

					if (!TextUtils.isEmpty(acc)) {
						String status = value
								.get("SMP_account_state"
										+ i);
						AccountStatusBean one = new AccountStatusBean();
						one.seteMail(acc);
						String showEmail = Utils.processOrignalLoginAccount(acc);
						one.setShowEmail(showEmail);
						// The state string is parsed as an int, so it must be numeric whenever its
						// account slot is filled.
						one.setStatus(Integer.parseInt(status));

						// 更新管理员IMG状态
						if (!TextUtils.isEmpty(admin) && showEmail.equalsIgnoreCase(admin)) {
							// Reached when the display form from Utils.processOrignalLoginAccount
							// matches the admin, ignoring case; the row's status goes in arg1.
							findAdminInDBC = true;
							System.out.println("2====" + admin);
							Message adminMsg = mHandler.obtainMessage();
							adminMsg.what = UPDATE_ADMIN_INFO;
							adminMsg.arg1 = one.getStatus();
							adminMsg.obj = admin;
							mHandler.sendMessage(adminMsg);
						}
						mAccountListInfo.add(one);
					}

				}
				// 管理员不在账号列表中时显示为离线
				if (!TextUtils.isEmpty(admin) && !findAdminInDBC) {
					// An admin who is known but absent from all four slots is reported with status
					// 3, which updateAdminInfo shows with the alert icon.
					Message adminMsg = mHandler.obtainMessage();
					adminMsg.what = UPDATE_ADMIN_INFO;
					adminMsg.arg1 = 3;
					adminMsg.obj = admin;
					mHandler.sendMessage(adminMsg);
				}
				adapter.notifyDataSetChanged();

			}
		});

	}

	/**
	 * Closes the progress dialog if one exists and shows the toast for the given code. Codes
	 * without a case, such as CAN_NOT_DELETE_SELF, only close the dialog, and any exception is
	 * caught and printed.
	 */
	private void dismissDialogAndToast(int status) {
		try {

			if (proDialog != null) {
				proDialog.dismiss();
			}
			switch (status) {
			case GET_SMP_ACC_OK:
				Toast.makeText(mContext,
						mContext.getString(R.string.request_ok),
						Toast.LENGTH_SHORT).show();
				break;
			case GET_SMP_ACC_FAIL:// 请求管理员和账号列表失败
				Toast.makeText(mContext,
						mContext.getString(R.string.request_fail),
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_ADD_ACCOUNT_TIMEOUT:// 添加账号超时
				Toast.makeText(mContext,
						mContext.getString(R.string.add_account_failed),
						Toast.LENGTH_SHORT).show();
				break;
			case TIME_OUT_GET_ACC:
				Toast.makeText(mContext,
						mContext.getString(R.string.request_time_out),
						Toast.LENGTH_SHORT).show();
				break;
			case TIME_OUT_REMOVE_ACC:
				Toast.makeText(mContext,
						mContext.getString(R.string.operation_time_out),
						Toast.LENGTH_SHORT).show();
				break;
			case REMOVE_SMP_OK:
				Toast.makeText(mContext,
						mContext.getString(R.string.remove_ok),
						Toast.LENGTH_SHORT).show();
				break;
			case REMOVE_SMP_FAIL:
				Toast.makeText(mContext,
						mContext.getString(R.string.request_remove_fail),
						Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showAccData() {
		mAccountList.setVisibility(View.VISIBLE);

		mCloudAdminLin.setVisibility(View.VISIBLE);
	}

	/**
	 * The admin text is always set. Status 1 and 2 both show the online icon, 3 shows the alert
	 * icon, and any other value hides the icon.
	 */
	private void updateAdminInfo(String admin, int status) {

		System.out.println("======== updateAdminInfo");
		if (mAdminTxt != null) {
			mAdminTxt.setText(admin);
		}

		if (mAdminStatus != null) {
			System.out.println("updateAdminInfo:" + admin + " status:" + status);
			if (1 == status) {
				mAdminStatus.setVisibility(View.VISIBLE);
				mAdminStatus.setImageResource(R.drawable.all_account_status_online);
			} else if (2 == status) {
				mAdminStatus.setVisibility(View.VISIBLE);
				mAdminStatus.setImageResource(R.drawable.all_account_status_online);
			} else if (3 == status) {
				mAdminStatus.setVisibility(View.VISIBLE);
				mAdminStatus.setImageResource(R.drawable.alert);
			} else {
				mAdminStatus.setVisibility(View.INVISIBLE);
			}
		}

	}

}
