/*
 * Lets the user pick a Wi-Fi network for a chime box, sends that network's SSID and password
 * through the doorbell, and then follows the pairing to its end. onCreate builds the network list
 * from the latest scan results. A tap sends the credentials and posts SEND_WIFI_SSID_PWD to
 * ProcessHandler, which shows a progress dialog and arms a two-minute failure timeout. Event-bus
 * callbacks react to the doorbell's ack by polling every five seconds, and to the pairing result
 * by showing success or failure. After success the user is sent to system Wi-Fi settings, and
 * mState tells onResume to post ChimeBoxPnPSucEvent and show the final dialog.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.doorbell.AppUtils;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.LogUtils;
import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.bean.ReceivedODPEvent;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.message.PPDataParse;
import com.obbefen.door.model.ODPFeatureManager;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.TcSendCommand;
import com.obbefen.door.model.TcSendEvent;
import com.obbefen.door.ui.EventBusActivity;
import com.ypy.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChimeWifiSet extends EventBusActivity implements OnClickListener {
	private final String TAG = "ChimeWifiSet";
	ProgressDialog proDialog;
	/**
	 * Message codes handled by ProcessHandler's switch; each must stay distinct from the others,
	 * because removeMessages and hasMessages match on this value alone.
	 */
	private static final int SEND_WIFI_SSID_PWD = 1000;

	private static final int WIFI_SCAN_TIMEOUT = 2000;
	private static final int REGISTER_NOTIFICATION_ODP = 6000;
	private static final int POLLING_REQUEST = 3000;
	/**
	 * A delay in milliseconds rather than a message code; it is both the polling interval and the
	 * scan-refresh spinner timeout.
	 */
	private static final int POLLING_REQUEST_TIME = 5000; // 5s
	private static final int SEND_WIFI_SSID_PWD_ACK = 1001;
	private static final int SEND_WIFI_SSID_PWD_FAIL = 1003;
	private static final int SEND_WIFI_SSID_PWD_SUCCESS = 1004;
	private static final int START_ODP_SEARCH = 1005;
	/**
	 * 2 * 60 * 1000 = 120000 ms; SEND_WIFI_SSID_PWD_FAIL fires after this delay if no pairing
	 * result has cancelled it.
	 */
	private static final int LOCAL_TIME_OUT = 2 * 60 * 1000; // 2 minutes

	/**
	 * Progress marker: SEND_SSID_PWD on send, RECEIVE_SSID_ACK on the doorbell ack,
	 * RECEIVE_CHIME_ODP_CONIFG_OK on a pairing result, and SMP_CHANGE_TO_HOME_WIFI once the user
	 * leaves for Wi-Fi settings; only onResume reads it.
	 */
	private STATE mState;



	public STATE getmState() {
		return mState;
	}

	public void setmState(STATE mState) {
		this.mState = mState;
	}

	private Context mContext;

	// Life cycle -------------------------------------------- start
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_send_ssid);
		mContext = this;
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar,
				null);
		getActionBar().setCustomView(viewTitleBar, lp);
		getActionBar().setDisplayShowCustomEnabled(true);

		// Defaults to 0 when the extra is absent; the same id finds doorInfo here and is handed
		// back to ChimeBoxList in pairSuccess.
		odpId = getIntent().getIntExtra("door_id", 0);

		chimeName = getIntent().getStringExtra("chime_name");
		chimeBoxMac = getIntent().getStringExtra("CHIME_MAC");
		// A missing name becomes an empty string, so sendChimeSSIDAndName never receives null for
		// it.
		if (chimeName == null) {
			Log.d(TAG, "the chime name is null...");
			chimeName = "";
		}
		doorInfo = ODPManager.getmInstance().getOneODP(odpId);
		TextView textView = (TextView) findViewById(R.id.textView1);
		textView.setText(R.string.obbefen_send_ssid_chime_tip);

		mainWifi = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		// Registered here and unregistered in onDestroy; every scan-results broadcast rebuilds the
		// list.
		receiverWifi = new WifiReceiver();
		registerReceiver(receiverWifi, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// Wi-Fi is switched on if it is off, so that startScan and getScanResults have something
		// to work with.
		if (!mainWifi.isWifiEnabled()) {
			mainWifi.setWifiEnabled(true);
		}
		View actionBarView = getActionBar().getCustomView();
		TextView txtTitle = (TextView) actionBarView
				.findViewById(android.R.id.title);
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
				getString(R.string.nortek_pnp_network));
		txtTitle.setText(spanBuilder);

		ImageView img = (ImageView) actionBarView.findViewById(R.id.btn_back);

		img.setOnClickListener(this);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshContent();
					}
				});
		listView = (ListView) findViewById(R.id.wifi_list);
		// The first list uses whatever scan results the system already holds; a new scan starts
		// only when the user pulls to refresh.
		dataList = getWifiListData((WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE));
		listViewAdapter = new WifiListAdapter(ChimeWifiSet.this, dataList);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView txt = (TextView) view.findViewById(R.id.wifi_ssid);
				String title = mContext
						.getString(R.string.nortek_pnp_network_title);

				// Rows follow getWifiListData's layout: index 0 is the doorbell's own network, the
				// last index is the manual-entry row, and everything between is a scanned SSID.
				// Row 0 sends the doorbell's stored SSID and password with no dialog.
				if (position == 0) // ODP AP Router Point
				{
					String ssid = ODPFeatureManager.getInstance()
							.getODPFeature().getODPSSID();
					String pwd = ODPFeatureManager.getInstance().getODPFeature()
							.getODPSSIDPwd();
					TcSendCommand.sendChimeSSIDAndName(doorInfo, ssid, pwd,
							chimeName, chimeBoxMac);
					mHandler.sendEmptyMessage(SEND_WIFI_SSID_PWD);
					setmState(STATE.SEND_SSID_PWD);
				} else if (position < listViewAdapter.getCount() - 1) {
					popUpDialog(2, title, txt.getText().toString());
				} else {
					popUpDialog(1, title, txt.getText().toString());
				}

			}
		});
		mHandler = new ProcessHandler(this);
		smpAccount = LocalUserInfo.getInstance().getC2cAccount();

		smpAccountPwd = LocalUserInfo.getInstance().getC2cPassword();
		smpAccount = AppUtils.processWebLoginAccount(smpAccount,
				getString(R.string.def_reg_domain));
		setmState(STATE.INIT);
	}

	protected void refreshContent() {

		// Results arrive through WifiReceiver, which also stops the refresh spinner.
		mainWifi.startScan();

		// Stop the refresh indicator if no scan result arrives in time
		mHandler.sendEmptyMessageDelayed(WIFI_SCAN_TIMEOUT, POLLING_REQUEST_TIME);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reached only after the user confirmed ssidpwdSuccess's dialog and came back from Wi-Fi
		// settings.
		if(getmState()==STATE.SMP_CHANGE_TO_HOME_WIFI){
			// notify subscribers that the chime box has been paired
			TcSendEvent.ChimeBoxPnPSucEvent ev = (TcSendEvent.ChimeBoxPnPSucEvent) TcSendEvent
					.createSubEvent("ChimeBoxPnPSucEvent");
			EventBus.getDefault().post(ev);
			pairSuccess();
		}
		
	}

	protected void showProcessDialog() {
		proDialog = ProgressDialog.show(ChimeWifiSet.this,
				getString(R.string.chime_connect_homewifi_tip),
				getString(R.string.chime_connect_homewifi));
		// Back closes the dialog, but nothing removes the pending timeout, so the failure dialog
		// can still appear later.
		proDialog.setCancelable(true);
		proDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Type 2 hides the dialogname view and sends APName as the SSID. Any other type sends whatever
	 * was typed into etUserName.
	 */
	protected void popUpDialog(int dialogType, String title, String APName) {

		Builder builder = new AlertDialog.Builder(mContext);

		final View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.ssid_dialog, null);

		if (dialogType == 2) {
			textEntryView.findViewById(R.id.dialogname)
					.setVisibility(View.GONE);
		}

		builder.setTitle(title);
		builder.setView(textEntryView);

		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText password = (EditText) textEntryView
								.findViewById(R.id.etPassWord);
						EditText ssid = (EditText) textEntryView
								.findViewById(R.id.etUserName);
						System.out.println("WiFiSendSSID..."
								+ ssid.getEditableText().toString());

						if (dialogType == 2) {
							TcSendCommand.sendChimeSSIDAndName(doorInfo,
									APName, password.getText().toString(),
									chimeName, chimeBoxMac);
						} else {
							TcSendCommand.sendChimeSSIDAndName(doorInfo,
									ssid.getEditableText().toString(), password
											.getText().toString(), chimeName,
									chimeBoxMac);
						}
						// Same two steps as the row-0 path: the handler shows progress and arms
						// the timeout, and the state records that a send is in flight.
						mHandler.sendEmptyMessage(SEND_WIFI_SSID_PWD);
						setmState(STATE.SEND_SSID_PWD);

					}
				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.create().show();
	}

	/**
	 * Builds adapter rows, each a map with "title" and "image" keys. The first row is the doorbell
	 * network, then one row per distinct SSID plus capabilities pair in scan order, and last a
	 * manual-entry row. Empty (hidden) SSIDs are skipped.
	 */
	private List<Map<String, Object>> getWifiListData(WifiManager wifiManager) {

		List<ScanResult> mItems = new ArrayList<ScanResult>();
		List<ScanResult> results = wifiManager.getScanResults();
		int size = results.size();
		HashMap<String, Integer> signalStrength = new HashMap<String, Integer>();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> doorbellRow = new HashMap<String, Object>();
		String ssid = ODPFeatureManager.getInstance().getODPFeature()
				.getODPSSID();
		String title = mContext.getString(R.string.same_as_doorbell_wifi) + "\n" + ssid;
		// Turns a literal backslash-n that may come from the string resource into a real line
		// break, so the row shows two lines.
		title = title.replace("\\n", "\n");
		doorbellRow.put("title", title);
		doorbellRow.put("image", R.drawable.wifi_signal_three);
		list.add(doorbellRow);
		List<WifiConfiguration> mWifiConfiguration = wifiManager
				.getConfiguredNetworks();
		// An exception stops the loop but is swallowed, so the rows already added and the trailing
		// manual row are still returned.
		try {
			for (int i = 0; i < size; i++) {
				ScanResult result = results.get(i);
				if (!result.SSID.isEmpty()) {
					// Same name with different security gives two rows. For example, "Home" seen
					// at indices 0 and 3 with identical capabilities keeps only index 0.
					String key = result.SSID + " " + result.capabilities;
					LogUtils.LOGD("WifiScan", "ssid:" + result.SSID + "level:"
							+ result.level);
					LogUtils.LOGD("WifiScan", result.toString());
					if (!signalStrength.containsKey(key)) {
						// The stored index only marks the key as seen; only containsKey reads this
						// map.
						signalStrength.put(key, Integer.valueOf(i));
						mItems.add(result);
						LogUtils.LOGD("tst", result.toString());
						Map<String, Object> networkRow = new HashMap<String, Object>();
						// The lock or plain icon depends on whether a matching saved configuration
						// is secured.
						boolean enableAuth = getOneAPAuth(mWifiConfiguration,
								result.SSID);
						if (enableAuth) {
							networkRow.put("image", R.drawable.wifi_signal);
						} else {
							networkRow.put("image", R.drawable.wifi_signal_three);
						}

						networkRow.put("title", result.SSID);
						list.add(networkRow);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Add other wifi ap router item
		Map<String, Object> otherRow = new HashMap<String, Object>();
		// The manual-entry row deliberately has no icon.
		otherRow.put("image", null);
		otherRow.put("title", "Other WiFi AP Router");
		list.add(otherRow);

		return list;
	}

	/**
	 * Saved configurations store the SSID wrapped in double quotes, so the scanned name is quoted
	 * before a case-insensitive compare. The first match returns true when it has a pre-shared
	 * key, WEP keys, or key-management bit 0 (KeyMgmt.NONE) cleared.
	 */
	private boolean getOneAPAuth(List<WifiConfiguration> mWifiConfiguration,
			String sSID) {
		boolean authEnabled = true;
		for (int i = 0; mWifiConfiguration != null && i < mWifiConfiguration.size(); i++) {
			WifiConfiguration one = mWifiConfiguration.get(i);
			LogUtils.LOGD("tst", one.toString());
			if (("\"" + sSID + "\"").equalsIgnoreCase(one.SSID)
					&& ((one.preSharedKey != null) || (one.wepKeys != null)
							|| !one.allowedKeyManagement.get(0))) {
				return authEnabled;
			}

		}
		// With no saved match, or no saved list, the network is treated as not secured, and the
		// caller shows the wifi_signal_three icon.
		authEnabled = false;
		return authEnabled;
	}

	// Maps the signal level to 1..5
	public int calculateSignalStength(int level) {
		// calculateSignalLevel with 5 levels returns 0 to 4, so adding 1 shifts the range.
		return WifiManager.calculateSignalLevel(level, 5) + 1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must match the registerReceiver in onCreate; otherwise the system reports a leaked
		// receiver.
		unregisterReceiver(receiverWifi);
		// Drops the pending timeout and polling messages so none fire after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		setmState(STATE.INIT);
	}

	/**
	 * Holds the activity through a WeakReference, so delayed messages of up to two minutes do not
	 * keep a finished activity in memory. It runs on the main thread because onCreate creates it
	 * there.
	 */
	private static class ProcessHandler extends Handler {
		private WeakReference<ChimeWifiSet> mRefActivity;

		public ProcessHandler(ChimeWifiSet mActivity) {
			this.mRefActivity = new WeakReference<ChimeWifiSet>(mActivity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			final ChimeWifiSet mActivity = mRefActivity.get();

			switch (msg.what) {
			// The scan-refresh timeout also cancels any pending poll.
			case WIFI_SCAN_TIMEOUT:
				if (mActivity.mSwipeRefreshLayout != null)
					mActivity.mSwipeRefreshLayout.setRefreshing(false);
				this.removeMessages(POLLING_REQUEST);
				break;
			// Reschedules itself every 5 s. It stops only when a scan timeout, failure, success or
			// onDestroy removes POLLING_REQUEST.
			case POLLING_REQUEST:

				TcSendCommand.sendAckRequest(mActivity.chimeBoxMac);
				
				TcSendCommand.sendAckRequestFromODP(mActivity.doorInfo);
				this.sendEmptyMessageDelayed(POLLING_REQUEST, POLLING_REQUEST_TIME);
				break;
			// The timeout is sent with arg1 0, so when it fires it takes the plain dismissDialog
			// branch.
			case SEND_WIFI_SSID_PWD:
				mActivity.showProcessDialog();
				this.sendEmptyMessageDelayed(SEND_WIFI_SSID_PWD_FAIL,
						LOCAL_TIME_OUT);
				break;
			case SEND_WIFI_SSID_PWD_FAIL:
				// arg1 is 2 only when a pairing result of "2" arrives.
				if(msg.arg1== 2){
					mActivity.dismissDialogAndShowFull();
				}else{
					mActivity.dismissDialog();
				}
				this.removeMessages(POLLING_REQUEST);
				break;
			case SEND_WIFI_SSID_PWD_SUCCESS:
				// The timeout and polling are cancelled first, so a late timeout cannot override
				// the success dialog.
				this.removeMessages(SEND_WIFI_SSID_PWD_FAIL);
				this.removeMessages(POLLING_REQUEST);
				mActivity.ssidpwdSuccess();
				break;
			default:
				break;
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	private WifiManager mainWifi;
	private WifiReceiver receiverWifi;
	private List<Map<String, Object>> dataList;
	private WifiListAdapter listViewAdapter;
	private ListView listView;
	private Handler mHandler;
	private String chimeName;
	private String chimeBoxMac;
	private String smpAccount;
	private String smpAccountPwd;
	private ODPInfo doorInfo;
	private int odpId;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Each scan broadcast re-reads the results and installs a new adapter rather than updating the
	 * old list in place.
	 */
	class WifiReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			dataList = getWifiListData(mainWifi);
			listViewAdapter = new WifiListAdapter(ChimeWifiSet.this, dataList);
			if (listView != null)
				listView.setAdapter(listViewAdapter);
			if (mSwipeRefreshLayout != null)
				mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	private enum STATE {
		INIT, SEND_SSID_PWD, RECEIVE_SSID_ACK, RECEIVE_CHIME_ODP_CONIFG_OK, SMP_CHANGE_TO_HOME_WIFI
	}

	/**
	 * Result "1" posts success. "2" replaces the pending timeout with an immediate failure
	 * carrying arg1 = 2. "3" fails only if the timeout is still pending, so it is ignored after
	 * success or an earlier failure. An empty result does nothing.
	 */
	public void onEvent(ReceivedC2CEvent event) {

		// 2571: CHIMEBOX_TO_SMP_PAIRING_ACK
		if (event.getMsg().getEventType() == 2571) {
			System.out
					.println("ChimeWifiSet... get c2c...CHIMEBOX_TO_SMP_PAIRING_ACK.");
			setmState(STATE.RECEIVE_CHIME_ODP_CONIFG_OK);
			String[] payloadStrs = event.getMsg().getPayloadStr();
			for (String tmp : payloadStrs) {
				Log.d("tst", "get CHIMEBOX_TO_SMP_PAIRING_ACK:" + tmp);
			}
			Map<?, ?> results = PPDataParse.parsePPDataStrArray(
					payloadStrs, (short) 2571);
			String result = (String) results.get("PARING_RESULT");

			if (!TextUtils.isEmpty(result)) {
				// join success
				if ("1".equals(result)) {
					mHandler.sendEmptyMessage(SEND_WIFI_SSID_PWD_SUCCESS);
				} else if ("2".equals(result)) {
					mHandler.removeMessages(SEND_WIFI_SSID_PWD_FAIL);
					Message msg = mHandler.obtainMessage();
					msg.what = SEND_WIFI_SSID_PWD_FAIL;
					msg.arg1 = 2;
					mHandler.sendMessage(msg);
				} else if ("3".equals(result)) {
					// for join fail
					if (mHandler.hasMessages(SEND_WIFI_SSID_PWD_FAIL)) {
						mHandler.removeMessages(SEND_WIFI_SSID_PWD_FAIL);
						mHandler.sendEmptyMessage(SEND_WIFI_SSID_PWD_FAIL);
					}
				}
			}
		}

	}

	/**
	 * The same outcome can arrive on either event channel. The 2571 branch here duplicates the C2C
	 * handling, and 2566 starts the five-second polling.
	 */
	public void onEvent(ReceivedODPEvent event) {
		// 2566: SMP_SET_ODP_SSID_PSWD_ACK, 2571: CHIMEBOX_TO_SMP_PAIRING_ACK
		if (event.getMsg().getEventType() == 2566) {
			System.out
					.println("ChimeWifiSet... get SMP_SET_ODP_SSID_PSWD_ACK.");
			setmState(STATE.RECEIVE_SSID_ACK);
			mHandler.sendEmptyMessage(POLLING_REQUEST);
		}
		else if (event.getMsg().getEventType() == 2571) {
			System.out
					.println("ChimeWifiSet... get p2p...CHIMEBOX_TO_SMP_PAIRING_ACK.");
			setmState(STATE.RECEIVE_CHIME_ODP_CONIFG_OK);
			String[] payloadStrs = event.getMsg().getPayloadStr();
			for (String tmp : payloadStrs) {
				Log.d("tst", "get CHIMEBOX_TO_SMP_PAIRING_ACK:" + tmp);
			}
			Map<?, ?> results = PPDataParse.parsePPDataStrArray(
					payloadStrs, (short) 2571);
			String result = (String) results.get("PARING_RESULT");

			if (!TextUtils.isEmpty(result)) {
				// join success
				if ("1".equals(result)) {
					mHandler.sendEmptyMessage(SEND_WIFI_SSID_PWD_SUCCESS);
				} else if ("2".equals(result)) {
					mHandler.removeMessages(SEND_WIFI_SSID_PWD_FAIL);
					Message msg = mHandler.obtainMessage();
					msg.what = SEND_WIFI_SSID_PWD_FAIL;
					msg.arg1 = 2;
					mHandler.sendMessage(msg);
				} else if ("3".equals(result)) {
					// for join fail
					if (mHandler.hasMessages(SEND_WIFI_SSID_PWD_FAIL)) {
						mHandler.removeMessages(SEND_WIFI_SSID_PWD_FAIL);
						mHandler.sendEmptyMessage(SEND_WIFI_SSID_PWD_FAIL);
					}
				}
			}
		}

	}

	/**
	 * Does nothing unless a send has created the progress dialog. The alert cannot be cancelled,
	 * so the user must press OK, which opens UserSystemSettings and finishes this screen.
	 */
	private void dismissDialogAndShowFull() {
		if (proDialog != null) {
			proDialog.dismiss();
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.pwd_fail_dialog_title)
					.setMessage(R.string.pwd_fail_dialog_msg_full)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent systemSettingsIntent = new Intent(mContext,
									UserSystemSettings.class);
							startActivity(systemSettingsIntent);
							finish();
						}
					}).setCancelable(false).show();
		}
	}

	/**
	 * Same flow as dismissDialogAndShowFull, using the shorter failure message.
	 */
	private void dismissDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.pwd_fail_dialog_title)
					.setMessage(R.string.pwd_fail_dialog_msg)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent systemSettingsIntent = new Intent(mContext,
									UserSystemSettings.class);
							startActivity(systemSettingsIntent);
							finish();
						}
					}).setCancelable(false).show();
		}
	}

	/**
	 * proDialog keeps its reference after ssidpwdSuccess dismisses it, so this check still passes
	 * on the return from Wi-Fi settings. OK opens ChimeBoxList for the same door_id.
	 */
	private void pairSuccess() {
		if (proDialog != null) {
			proDialog.dismiss();
			new AlertDialog.Builder(mContext)
					.setMessage(R.string.chime_pair_ok)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent mIntent = new Intent(mContext,
									ChimeBoxList.class);
							mIntent.putExtra("door_id", odpId);
							startActivity(mIntent);
							finish();
						}
					}).setCancelable(false).show();
		}
	}

	private void ssidpwdSuccess() {
		if (proDialog != null) {
			proDialog.dismiss();
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.chime_pair_ok)
					.setMessage(R.string.nortek_connect_home_wifi)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// The state is set only when OK is pressed, just before leaving for
							// Wi-Fi settings, so that onResume on return triggers pairSuccess.
							setmState(STATE.SMP_CHANGE_TO_HOME_WIFI);
							Intent wifiSettingsIntent = new Intent(
									Settings.ACTION_WIFI_SETTINGS);
							startActivity(wifiSettingsIntent);
						}
					}).setCancelable(false).show();
		}
	}

}
