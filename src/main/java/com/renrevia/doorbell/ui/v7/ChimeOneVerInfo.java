/*
 * Shows one chime's firmware details and lets the user fetch its change log or start its update.
 * onCreate finds the ODP from the odp_id extra and the chime by the chime_id index into that ODP's
 * chime list. It then asks the ODP for this chime's version by MAC and starts a 15-second timeout.
 * The version reply fills the text views, keeps the chime MAC for the update command and sets the
 * buttons' visibility. Each EventBus reply cancels its own timeout through dismissDlg; a timeout
 * that fires first closes the dialog and shows a toast.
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
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;
import com.obbefen.door.bean.ChimeVerBean;
import com.obbefen.door.message.DataConversion;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.TcSendCommand;
import com.obbefen.door.model.TcSendEvent;
import com.ypy.eventbus.EventBus;

public class ChimeOneVerInfo extends Activity implements View.OnClickListener {
	private static final String TAG = "ChimeOneVerInfo";
	private ODPInfo mODP;
	private ChimeVerBean mChime;
	private Context mContext;
	private TextView mCheckVersion;
	private TextView mLogVersion;
	private TextView odpVersion;
	private TextView odpIPText;
	private TextView odpConSSID;
	private TextView odpSSIDStrengthText;
	private TextView odpMacText;
	/**
	 * Set from the version reply before it is upper-cased for display; the update command sends
	 * this value, so it stays null until that reply arrives.
	 */
	private String chimeMac;
	private  ProgressDialog proDialog;
	/**
	 * Handler codes for the three pending requests, the same values the list screen uses.
	 */
	private final int GET_CHIMEVER_TIME_OUT = 1000;
	private LinearLayout buttonLayout;
	private Handler mHandler;
	private final int GET_CHIMELOG_TIME_OUT = 1001;
	private final int GET_CHIMEUPDATE_TIME_OUT = 1002;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mHandler.removeCallbacksAndMessages(null);
		if (proDialog != null) {
			proDialog.dismiss();
		}
	}
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		EventBus.getDefault().register(this);
		String odpPeerID = getIntent().getStringExtra("odp_id");
		mODP = ODPManager.getmInstance().getOneODP(odpPeerID);
		// Index into this ODP's chime list, matching the per-ODP chimeIndex the list screen
		// assigns; a missing extra defaults to 0, the first chime.
		int chimeId = getIntent().getIntExtra("chime_id", 0);
		mChime = mODP.getChimeVerBean().get(chimeId);
		System.out.println("odpPeerId:" + odpPeerID + "   chimeId:" + chimeId);
		System.out.println(mChime.getName());
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar,
				null);
		getActionBar().setCustomView(viewTitleBar, lp);
		getActionBar().setDisplayShowCustomEnabled(true);
		TextView txtTitle = (TextView) getActionBar().getCustomView()
				.findViewById(android.R.id.title);
		SpannableStringBuilder spanBuilder = 
				new SpannableStringBuilder(mChime.getName());
		txtTitle.setText(spanBuilder);
		ImageView img = (ImageView) getActionBar().getCustomView()
				.findViewById(R.id.btn_back);
		img.setOnClickListener(ChimeOneVerInfo.this);
		setContentView(R.layout.chime_one_ver);
		mCheckVersion = (TextView)findViewById(R.id.button1);
		mCheckVersion.setOnClickListener(this);
		mLogVersion = (TextView)findViewById(R.id.button2);
		mLogVersion.setOnClickListener(this);
		buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
		odpVersion = (TextView) findViewById(R.id.odp_version);
		odpIPText = (TextView) findViewById(R.id.odp_ip);
		odpConSSID = (TextView) findViewById(R.id.odp_ssid);
		odpSSIDStrengthText = (TextView) findViewById(R.id.odp_ssid_strenth);
		odpMacText = (TextView) findViewById(R.id.odp_mac);
		
		mCheckVersion = (TextView) findViewById(R.id.button1);
		mCheckVersion.setOnClickListener(this);
		mLogVersion = (TextView) findViewById(R.id.button2);
		mLogVersion.setOnClickListener(this);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GET_CHIMEVER_TIME_OUT:
				case GET_CHIMELOG_TIME_OUT:
				case GET_CHIMEUPDATE_TIME_OUT:
					if (proDialog != null) {
						proDialog.dismiss();
					}
					Toast.makeText(mContext, getString(R.string.request_time_out),
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

		// The stored MAC is binary; it is turned into text and passed through Stringinsert with
		// ':' before being sent with the version request.
		String mac = DataConversion.binaryArray2mac(mChime.getMac());
		mac = Utils.Stringinsert(mac, ':');
		System.out.println("mac : " + mac);
		TcSendCommand.sendGetChimeVersion(mODP.getAccInfo().getOdpAcc(), mODP.getAccInfo().getOdpLocalAcc(), 
				mODP.getAccInfo().getOdpLocalPwd(), mac);
		initDlg(GET_CHIMEVER_TIME_OUT, 15);
	}
	
	/**
	 * Same timeout scheme as the list screen: seconds times 1000 for the delayed message, and
	 * cancelling removes only the type from the latest call.
	 */
	private void initDlg(int type, int time) {
		if (proDialog == null) {
			proDialog = ProgressDialog.show(this,
					getString(R.string.nortek_operation_connecting),
					getString(R.string.nortek_operation_process));
		} else {
			proDialog.show();
		}

		proDialog.setCancelable(true);
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (mHandler != null) {
							mHandler.removeMessages(type);
						}
					}
				});
		mHandler.sendEmptyMessageDelayed(type, time * 1000);
	}
	
	private void dismissDlg(int type) {
		mHandler.removeMessages(type);
		if (proDialog != null) {
			proDialog.dismiss();
		}
	}


	protected void popupChangeLogDialog(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ChimeOneVerInfo.this);
		View textEntryView = LayoutInflater.from(ChimeOneVerInfo.this).inflate(
				R.layout.dialog_firmware_log, null);
		builder.setTitle(R.string.nortek_firmware_6);
		builder.setView(textEntryView);
		TextView mNote = (TextView) textEntryView
				.findViewById(R.id.name_one);
		
		if (mNote != null) {
			mNote.setText(content);
		}
		builder.setCancelable(true);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.create().show();
	}
	
	protected void popUpUpdatingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.nortek_firmware_11));
		builder.setMessage(R.string.nortek_firmware_10);
		builder.setCancelable(true);
		// ok button
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.create().show();
	}
	
	/**
	 * No visibility check here, so the confirmation shows whenever the reply arrives while
	 * registered.
	 */
	public void onEventMainThread(TcSendEvent.ChimeUpdateACK event) {

		if (event != null) {
			dismissDlg(GET_CHIMEUPDATE_TIME_OUT);
				popUpUpdatingDialog();
		}
	}
	
	public void onEventMainThread(TcSendEvent.ChimeVerLogEvent event) {
		
		if (event != null) {
			dismissDlg(GET_CHIMELOG_TIME_OUT);
			String content = event.getDescription();
			popupChangeLogDialog(content);
			
		}
	}
	
	public void onEventMainThread(TcSendEvent.ChimeVerAckEvent event) {
		if (event != null) {
			// Any exception while filling the views is printed and dropped, so the visibility
			// update and the timeout cancel below still run.
			try {
				odpVersion.setText(event.getChimeVersion());
				odpIPText.setText(event.getChimeIP());
				odpConSSID.setText(event.getChimeSSID());
				String mac = event.getChimeMac();
				// The raw MAC is kept for the update command; only the displayed copy goes through
				// ConverUper.
				this.chimeMac = mac;
				mac = Utils.ConverUper(mac);
				odpMacText.setText(mac);
				odpSSIDStrengthText.setText(
						event.getWifiSignal());
			} catch (Exception e) {
				e.printStackTrace();
			}
			String updateVersion = event.getUpdateVersion();
			// Only "2" reveals the buttons and only "1" hides them; other values leave them
			// unchanged.
			if ((!TextUtils.isEmpty(updateVersion))
					&& (updateVersion.equalsIgnoreCase("2"))) {// allow update
				buttonLayout.setVisibility(View.VISIBLE);
			} else if ((!TextUtils.isEmpty(updateVersion))
					&& (updateVersion.equalsIgnoreCase("1"))) {// 1 means not update
				buttonLayout.setVisibility(View.GONE);
			}
			dismissDlg(GET_CHIMEVER_TIME_OUT);
		}
	}
	
	protected void popUpUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.nortek_firmware_1));
		builder.setMessage(R.string.nortek_firmware_2);
		builder.setCancelable(true);
		// update button
		builder.setPositiveButton(getString(R.string.nortek_firmware_4),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						// Targets this chime alone, using the MAC saved from the version reply.
						TcSendCommand.sendChimeVerUpdate(mODP.getAccInfo().getOdpAcc(), mODP.getAccInfo()
								.getOdpLocalAcc(), mODP.getAccInfo()
								.getOdpLocalPwd(), chimeMac);
						initDlg(GET_CHIMEUPDATE_TIME_OUT, 15);
					}
				});
		// cancel button
		builder.setNegativeButton(getString(R.string.nortek_firmware_3),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.create().show();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		
		case R.id.button1:
			if (mODP != null) {
				popUpUpdateDialog();
			} else {
				Log.d(TAG, "the odp bean is null, ignore this command.");
			}
			break;
		case R.id.button2:
			if (mODP!= null) {
				TcSendCommand.sendGetChimeVerLog(mODP.getAccInfo().getOdpAcc(),
						mODP.getAccInfo().getOdpLocalAcc(),
						mODP.getAccInfo().getOdpLocalPwd());
				initDlg(GET_CHIMELOG_TIME_OUT, 15);
			} else {
				Log.d(TAG, "the odp bean is null, ignore this command.");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps a numeric signal string to a label: below 0 is "No Signal", 0–54 "Bad", 55–69 "Poor",
	 * 70–84 "Fair" and 85 up "Good", with the number appended, so "60" gives "Poor (60)". Empty or
	 * null gives an empty string, and non-numeric text makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	protected CharSequence getStrengthStr(String mSSIDSignal) {
		int tmp;
		CharSequence str = mSSIDSignal;
		if (TextUtils.isEmpty(str)) {
			str = "";
		} else {
			tmp = Integer.valueOf(str.toString());
			if (tmp < 0) {
				str = "No Signal";
			} else if (tmp >= 0 && tmp < 55) {
				str = "Bad (" + tmp + ")";
			} else if (tmp >= 55 && tmp < 70) {
				str = "Poor (" + tmp + ")";
			} else if (tmp >= 70 && tmp < 85) {
				str = "Fair (" + tmp + ")";
			} else if (tmp >= 85) {
				str = "Good (" + tmp + ")";
			}
		}

		return str;
	}
}
