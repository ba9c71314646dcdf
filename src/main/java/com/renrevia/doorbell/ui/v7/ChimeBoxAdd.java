/*
 * Setup step that keeps searching for a chime box tied to the chosen door and enables Next once
 * one replies. onCreate finds the door by the door_id extra, asks it for its feature settings and
 * builds the UI. onResume starts a once-per-second search loop in ProcessHandler, and onPause
 * stops it. Event-bus callbacks store the replying chime's MAC and encryption flag, then post an
 * ack to the handler, which stops the search, enables Next and may ask for confirmation. Next
 * opens ChimeBoxName with the door id and chime MAC, and a ChimeBoxPnPSucEvent closes this screen.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;
import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.bean.ReceivedODPEvent;
import com.obbefen.door.message.MessageDataDefine;
import com.obbefen.door.message.PPDataParse;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.TcSendCommand;
import com.obbefen.door.model.TcSendEvent;
import com.obbefen.door.ui.EventBusActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ChimeBoxAdd extends EventBusActivity implements View.OnClickListener {
	/**
	 * Handler what codes: 2000 carries a search reply's ack string in obj, and 1000 (below) is one
	 * search tick.
	 */
	private static final int SMP_SEARCH_WIFI_CHIMEBOX_ACK = 2000;
	private Context mContext;
	private LinearLayout mChooseWiFI;
	private TextView mNext;
	private TextView mNetworkState, mChooseWiFiManual, mNetworkName;
	private ProcessHandler mHandler;
	private static final int SEND_SEARCH_ODP = 1000;
	/**
	 * Server MAC from the latest 2562 reply; null until one arrives, then passed on to
	 * ChimeBoxName.
	 */
	private String chimeBoxMac;
	private ODPInfo doorInfo;
	private int odpId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static field shared with the message layer, set before any search goes out.
		MessageDataDefine.deviceType=1;
		mContext = this;

		/* UI objects */
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar,
				null);
		getActionBar().setCustomView(viewTitleBar, lp);
		getActionBar().setDisplayShowCustomEnabled(true);
		TextView txtTitle = (TextView) getActionBar().getCustomView()
				.findViewById(android.R.id.title);
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
				getString(R.string.chime_setup));
		txtTitle.setText(spanBuilder);
		ImageView img = (ImageView) getActionBar().getCustomView().findViewById(
				R.id.btn_back);
		img.setOnClickListener(this);

		Intent mIntent= getIntent();
		odpId = mIntent.getIntExtra("door_id", 0);
		doorInfo=ODPManager.getmInstance().getOneODP(odpId);
		// The door's settings (1282) name its own Wi-Fi, the first network ChimeWifiSet offers.
		TcSendCommand.sendODPRequestFeature(doorInfo.getAccInfo().getOdpAcc(), doorInfo.getAccInfo().getOdpLocalAcc(), doorInfo.getAccInfo().getOdpLocalPwd());
		setContentView(R.layout.activity_add_chime_box);
		getWindow().setBackgroundDrawable(null);
		
		mChooseWiFI = (LinearLayout)findViewById(R.id.choose_wifi);
		mChooseWiFI.setOnClickListener(this);
		mNext = (TextView) findViewById(R.id.next);
		mNext.setOnClickListener(this);
		// Next stays disabled until a search reply arrives; isEnable checks these same two flags.
		mNext.setEnabled(false);
		mNext.setClickable(false);
		mChooseWiFiManual = (TextView) findViewById(R.id.choose_wifi_manual);
		mChooseWiFiManual.setOnClickListener(this);
		mNetworkState = (TextView)findViewById(R.id.textView3);
		mNetworkName = (TextView)findViewById(R.id.textView2);
		/* Handler */
		mHandler = new ProcessHandler(ChimeBoxAdd.this);
	}

	/**
	 * Each resume restarts the search loop, and onPause removes the pending tick.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		/*Start Send Search odp*/
		mHandler.sendEmptyMessage(SEND_SEARCH_ODP);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/*Stop Send Search odp*/
		mHandler.removeMessages(SEND_SEARCH_ODP);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * True only after updateNextButton has run; the handler uses it so that later replies neither
	 * re-enable Next nor reopen the dialog.
	 */
	public boolean isEnable(){
		return (mNext!=null&&(mNext.isEnabled()&&mNext.isClickable()));
	}
	
	public void updateNextButton(){
		mNext.setBackgroundResource(R.drawable.guide_bg_style);
		
		mNext.setEnabled(true);
		mNext.setClickable(true);
		if(mNetworkState!=null)
		mNetworkState.setText(R.string.obbefen_odp_connected);
		if(mNetworkName!=null)
		mNetworkName.setText(getConnectedWiFiName(this));
	}
	/**
	 * Returns null when the WifiManager gives no connection info; otherwise it returns the SSID
	 * with its first and last characters removed.
	 */
	private String getConnectedWiFiName(Context mContext) {

		WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiMgr.getConnectionInfo();
		String ssid=null;
		if(info!=null)
			ssid = info.getSSID();
		// Strip the surrounding quotes of the SSID
		if (ssid != null)
			ssid = ssid.substring(1, ssid.length() -1);
		return ssid;
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Both Wi-Fi rows open the system Wi-Fi settings so the user can change network there.
		case R.id.choose_wifi:
			Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
			startActivity(wifiSettingsIntent);
			break;
		case R.id.choose_wifi_manual:
			Intent mWifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
			startActivity(mWifiSettingsIntent);
			break;
		case R.id.next:
			Intent mChimeWifiIntent = new Intent(this, ChimeBoxName.class).putExtra("door_id", odpId).putExtra("CHIME_MAC", chimeBoxMac);
			startActivity(mChimeWifiIntent);
			break;
		default:
			break;
		}
	}
    /**
     * Closes this screen once pairing success is posted on the event bus.
     */
    public void onEvent(TcSendEvent.ChimeBoxPnPSucEvent event) {
    	this.finish();
    	
    }
	public void onEvent(ReceivedC2CEvent event) {
		// Only the 1282 reply is handled; its payload updates the door's feature data through
		// Utils.updateODPFeature.
		if (event.getMsg().getEventType() == 1282)
			Utils.updateODPFeature(event.getMsg().getPayloadStr());
	}
	public void onEvent(ReceivedODPEvent event) {
		// 2562 is the chime search reply. If the payload is missing or empty, ackMsg stays "",
		// which never equals "1", so no dialog appears.
		if (event.getMsg().getEventType() == 2562) {
			String[] msg = event.getMsg().getPayloadStr();
			String ackMsg = "";
			if (msg != null && msg.length > 0) {
				ackMsg = PPDataParse.parsePPDataStrArray(msg, (short) 2562).get("SEARCH_ACK");
			}
			chimeBoxMac = event.getMsg().getServerMac();
			// Low bit of the third reserved header byte, so 0x03 gives 1 and 0x02 gives 0; a
			// repeat reply from the same MAC overwrites its map entry.
			int isEncrypt=(event.getMsg().getHead().getReservedData()[2]&1);
			HashMap<String, Integer>hm=AppApplication.getPnpEncryptMap();
			hm.put(chimeBoxMac, isEncrypt);
			AppApplication.setPnpEncryptMap(hm);
			Message m = mHandler.obtainMessage();
			System.out.printf(" ==========++ " + ackMsg);
			m.obj = ackMsg;
			m.what = SMP_SEARCH_WIFI_CHIMEBOX_ACK;
			mHandler.sendMessage(m);
		}
	}
	
	/**
	 * Static class with a weak reference, so queued messages do not keep the activity alive.
	 */
	private static class ProcessHandler extends Handler {
		private WeakReference<ChimeBoxAdd> mRefActivity;

		public ProcessHandler(ChimeBoxAdd mActivity) {
			mRefActivity = new WeakReference<ChimeBoxAdd>(mActivity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			// super.dispatchMessage runs handleMessage first, and then this switch acts on the
			// what codes.
			super.dispatchMessage(msg);
			ChimeBoxAdd mActivity = mRefActivity.get();
			switch (msg.what) {
			case SEND_SEARCH_ODP:
				// The next tick is queued before sending, so the search repeats every 1000 ms
				// until it is removed by onPause, onDestroy or the first ack.
				sendEmptyMessageDelayed(SEND_SEARCH_ODP, 1000);
				// Sends the door's MAC with ':' added by Utils.Stringinsert.
				TcSendCommand.sendSearchChime(Utils.Stringinsert(mActivity.doorInfo.getOdpMac(), ':'));
				break;
			case SMP_SEARCH_WIFI_CHIMEBOX_ACK:
				removeMessages(SEND_SEARCH_ODP);
	            // Acts only while Next is still disabled. An ack of "1", compared
	            // case-insensitively, also raises the confirm dialog.
	            if(!mActivity.isEnable()){
	            	mActivity.updateNextButton();
		            String ack = (String) msg.obj;
		            if(ack!=null&&ack.equalsIgnoreCase("1"))
		            	mActivity.popupSureDlg();
	            }
				break;
			default:
				break;
			}
		}
	}
	/**
	 * The message is two strings around the door's name. OK acts as a tap on Next, and Cancel
	 * closes the screen.
	 */
	private void popupSureDlg(){
		String content=getString(R.string.pnp_attention_1);
		content+=doorInfo.getOdpName();
		content+=getString(R.string.pnp_attention_2);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.warning_title);
		builder.setMessage(content);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ChimeBoxAdd.this.onClick(findViewById(R.id.next));
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				
			}
		});
		builder.create().show();
	}
}
