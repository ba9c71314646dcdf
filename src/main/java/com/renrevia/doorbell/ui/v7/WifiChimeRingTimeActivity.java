/*
 * Lets the user pick one of twelve radio options as a door's chime quiet time and sends the choice
 * to the door, using one of two paths chosen by the "protocal" intent extra. With 1, it asks the
 * door for its feature record, fills the radio buttons from the reply event, and on Set writes the
 * chosen index into that feature and sends the whole feature back. With 2, it preselects from
 * intent extras and sends only the index. Every request posts a 10-second timeout message on a
 * static handler, and the matching reply event, received through EventBus, removes that timeout
 * and posts a result message.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;
import com.obbefen.door.bean.ODPFeature;
import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.model.ODPFeatureManager;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.TcSendCommand;
import com.ypy.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class WifiChimeRingTimeActivity extends Activity implements OnClickListener {
	/**
	 * Message codes for ProcessHandler; only their distinctness matters. SET_CHIME_QUIT_TIME shows
	 * the waiting dialog, and the OK and FAILED codes end a protocol-2 set.
	 */
	private static final int SET_CHIME_QUIT_TIME = 2000;
	private static final int SET_CHIME_QUIT_TIME_OK = 3000;
	private static final int SET_CHIME_QUIT_TIME_FAILED = 4000;
	
	/**
	 * Posted with a 10-second delay after the feature request (GET) or the set-feature command
	 * (SET); the reply in onEvent removes them.
	 */
	private static final int TIME_OUT_GET_ODP_FEATURE = 5000;
	private static final int TIME_OUT_SET_ODP_FEATURE = 6000;

	private static final int SET_ODP_FEATURE_FAIL = 9000;
	private static final int SET_ODP_FEATURE_OK = 8000;
	private static final int UPDATE_UI_FROM_ODP_DATA = 7000;
	private static final String TAG = "WifiRingTimeActivity";
	/**
	 * Shared feature object from ODPFeatureManager; protocol 1 reads its quiet time to fill the UI
	 * and writes the chosen index into it before sending.
	 */
	private ODPFeature feature;
	/**
	 * Timeout code for the protocol-2 quiet-time command, likewise posted 10 seconds ahead.
	 */
	private static final int DIALOG_TIME_OUT = 1000;
	private ProgressDialog proDialog;
	private ODPInfo doorInfo;
	private TextView btnCancel;

	private TextView btnSet;

	private TextView quit_time_title;

	private RadioButton ringtimeChOne;
	private RadioButton ringtimeChTwo;
	private RadioButton ringtimeChThree;
	private RadioButton ringtimeChFour;
	private RadioButton ringtimeChFive;
	private RadioButton ringtimeChSix;
	private RadioButton ringtimeChSeven;
	private RadioButton ringtimeChEight;
	private RadioButton ringtimeChNine;
	private RadioButton ringtimeChTen;
	private RadioButton ringtimeChEleven;
	private RadioButton ringtimeChTwelve;
	/**
	 * Array order defines the value mapping: button at position i is sent as String.valueOf(i), so
	 * the eighth button sends "7".
	 */
	private RadioButton[] radioButtons;
	/**
	 * 1 or 2 from the intent; any other value shows no dialog and makes Set send nothing.
	 */
	private int protocal;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers once so onEvent receives the door's replies for the life of the activity.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
		View viewTitleBar = this.getLayoutInflater().inflate(R.layout.actionbar, null);
		if (getActionBar() == null) {
			Log.d("tst", "======= error ==========");
		}

		getActionBar().setCustomView(viewTitleBar, lp);

		getActionBar().setDisplayShowCustomEnabled(true);
		ImageView img = (ImageView) getActionBar().getCustomView().findViewById(R.id.btn_back);
		img.setOnClickListener(this);
		TextView txtTitle = (TextView) getActionBar().getCustomView().findViewById(android.R.id.title);
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
				this.getResources().getString(R.string.quiet_hour));
		txtTitle.setText(spanBuilder);
		// Content view must be set before the findViewById calls below.
		this.setContentView(R.layout.wifi_chime_dnd);
		getWindow().setBackgroundDrawable(null);

		/** get all radiobutton according to id **/
		quit_time_title = (TextView) findViewById(R.id.quit_time_title);
		ringtimeChOne = (RadioButton) findViewById(R.id.ringtime_check_one);
		ringtimeChTwo = (RadioButton) findViewById(R.id.ringtime_check_two);
		ringtimeChThree = (RadioButton) findViewById(R.id.ringtime_check_three);
		ringtimeChFour = (RadioButton) findViewById(R.id.ringtime_check_four);
		ringtimeChFive = (RadioButton) findViewById(R.id.ringtime_check_five);
		ringtimeChSix = (RadioButton) findViewById(R.id.ringtime_check_six);
		ringtimeChSeven = (RadioButton) findViewById(R.id.ringtime_check_seven);
		ringtimeChEight = (RadioButton) findViewById(R.id.ringtime_check_eight);
		ringtimeChNine = (RadioButton) findViewById(R.id.ringtime_check_nine);
		ringtimeChTen = (RadioButton) findViewById(R.id.ringtime_check_ten);
		ringtimeChEleven = (RadioButton) findViewById(R.id.ringtime_check_eleven);
		ringtimeChTwelve = (RadioButton) findViewById(R.id.ringtime_check_twelve);

		radioButtons = new RadioButton[] { ringtimeChOne, ringtimeChTwo, ringtimeChThree, ringtimeChFour, ringtimeChFive,
				ringtimeChSix, ringtimeChSeven, ringtimeChEight, ringtimeChNine, ringtimeChTen, ringtimeChEleven,
				ringtimeChTwelve };

		// A missing extra gives 0, and getOneODP may then return null. Without a door nothing is
		// fetched, and the Set button sends nothing.
		int odpId = this.getIntent().getIntExtra("doorId", 0);
		doorInfo = ODPManager.getmInstance().getOneODP(odpId);
		if (doorInfo == null) {
			Log.d(TAG, "erro, the DBCInfo is null... odpId:" + odpId);
		}
		feature = ODPFeatureManager.getInstance().getODPFeature();
		// mHandler is static, so each new instance replaces it with a handler that weakly
		// references this instance.
		mHandler = new ProcessHandler(this);
		protocal = this.getIntent().getIntExtra("protocal", 0);
		if(protocal == 1 && doorInfo != null){
			quit_time_title.setVisibility(View.INVISIBLE);
			if (proDialog == null) {
				proDialog = ProgressDialog.show(this, this.getString(R.string.nortek_operation_connecting), this.getString(R.string.nortek_operation_process));
			} else {
				proDialog.show();
			}
			proDialog.setCancelable(true);
			proDialog.setCanceledOnTouchOutside(false);
			// Timeout is posted before the request is sent, so a reply can always find and remove
			// it.
			mHandler.sendEmptyMessageDelayed(TIME_OUT_GET_ODP_FEATURE,10*1000);
			//1. 获取门铃Feature
			TcSendCommand.sendODPRequestFeature(doorInfo.getAccInfo().getOdpAcc(), doorInfo.getAccInfo().getOdpLocalAcc(), doorInfo.getAccInfo().getOdpLocalPwd());
		}else if(protocal == 2){
			quit_time_title.setVisibility(View.VISIBLE);
			// Extras hold a 0-based item while choiceItem takes a 1-based position: item 3 checks
			// the fourth button; a missing extra gives 0 and checks the first.
			int quiteTimeItem = getIntent().getIntExtra("Quitetime_item", 0);
			int quiteTimeEndTime = getIntent().getIntExtra("Quitetime_endTime", 0);
			choiceItem(quiteTimeItem+1);
			// -1 and -2 are special end times with their own texts; any other value is placed
			// between two title strings, e.g. 22 gives title1 + " 22 " + title2.
			if (quiteTimeEndTime == -1) 
				quit_time_title.setText(getResources().getString(R.string.wifi_chime_quite_time_off));
			else if (quiteTimeEndTime == -2) 
				quit_time_title.setText(getResources().getString(R.string.wifi_chime_quite_time_always_on));
			else 
				quit_time_title.setText(getResources().getString(R.string.wifi_chime_quite_time_title1)+" "+quiteTimeEndTime+" "+getResources().getString(R.string.wifi_chime_quite_time_title2));
		}
		// Listeners are attached after the initial choiceItem call, so that preselection does not
		// run through them.
		this.initCommonListener();

	}

	/**
	 * UI listener
	 */
	private void initCommonListener() {

		btnCancel = (TextView) findViewById(R.id.btn_cancel);
		btnSet = (TextView) findViewById(R.id.btn_set);
		btnCancel.setOnClickListener(this);
		btnSet.setOnClickListener(this);

		// A button becoming checked calls choiceItem with its 1-based position, which unchecks the
		// other eleven so at most one stays checked. Uncheck events are ignored, so those
		// setChecked(false) calls do not loop back.
		ringtimeChOne.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					choiceItem(1);
				}

			}

		});

		ringtimeChTwo.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					choiceItem(2);
				}

			}

		});

		ringtimeChThree.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					choiceItem(3);
				}

			}

		});

		ringtimeChFour.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					choiceItem(4);
				}

			}

		});

		ringtimeChFive.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					choiceItem(5);
				}

			}

		});

		ringtimeChSix.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					choiceItem(6);
				}

			}

		});

		ringtimeChSeven.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					choiceItem(7);
				}

			}

		});

		ringtimeChEight.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					choiceItem(8);
				}

			}

		});

		ringtimeChNine.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					choiceItem(9);
				}

			}

		});

		ringtimeChTen.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					choiceItem(10);
				}

			}

		});

		ringtimeChEleven.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					choiceItem(11);
				}

			}

		});

		// Last button, position 12, equal to radioButtons.length, the highest index choiceItem can
		// check.
		ringtimeChTwelve.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					choiceItem(12);
				}

			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops EventBus from delivering replies to an activity that is being destroyed.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Static, so messages posted by any instance go through the handler made by the latest
	 * onCreate.
	 */
	private static ProcessHandler mHandler;
	private static class ProcessHandler extends Handler {
		/**
		 * Weak reference lets a finished activity be collected while delayed timeout messages are
		 * still queued.
		 */
		private WeakReference<WifiChimeRingTimeActivity> mRef;
		private WifiChimeRingTimeActivity mActivity;
		public ProcessHandler(WifiChimeRingTimeActivity activity) {
			mRef = new WeakReference<WifiChimeRingTimeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mActivity = mRef.get();
			// Activity already collected: the message is dropped.
			if (mActivity == null) {
				return;
			}
			switch (msg.what) {
			// Protocol-2 set timed out with no acknowledgement.
			case DIALOG_TIME_OUT:
				mActivity.dimissProcessDialog();
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.ntut_tip_12), Toast.LENGTH_SHORT).show();
				break;
			case SET_CHIME_QUIT_TIME:
				mActivity.popUpProcessDialg();
				break;
			case SET_CHIME_QUIT_TIME_OK:
				mActivity.dimissProcessDialog();
				break;
			case SET_CHIME_QUIT_TIME_FAILED:		
				mActivity.dimissProcessDialog();
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.ntut_tip_12), Toast.LENGTH_SHORT).show();
				break;
				
			case TIME_OUT_GET_ODP_FEATURE:
				mActivity.dimissProcessDialog();
				Toast.makeText(mActivity, mActivity.getString(R.string.request_time_out2), Toast.LENGTH_SHORT).show();
				break;
				
			// Timeout and explicit failure share one path; removing TIME_OUT_SET_ODP_FEATURE stops
			// a pending timeout from later showing a second toast.
			case TIME_OUT_SET_ODP_FEATURE:
			case SET_ODP_FEATURE_FAIL:				
				mHandler.removeMessages(TIME_OUT_SET_ODP_FEATURE);
				if (mActivity.proDialog != null)
					mActivity.proDialog.dismiss();
				Toast.makeText(mActivity, mActivity.getString(R.string.request_fail2), Toast.LENGTH_SHORT).show();
				break;
			case UPDATE_UI_FROM_ODP_DATA:
				// Quiet time is a 0-based index held as a string: "5" becomes choiceItem(6) and
				// checks the sixth button.
				int tmpQ = Integer.valueOf(mActivity.feature.getQuitetime());
				mActivity.choiceItem(tmpQ+1);
				break;
			case SET_ODP_FEATURE_OK:
				mHandler.removeMessages(TIME_OUT_SET_ODP_FEATURE);
				if (mActivity.proDialog != null)
					mActivity.proDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * loading process dialog
	 */
	private void popUpProcessDialg() {
		// Reuses one dialog per activity, including the one created for the protocol-1 fetch.
		if (proDialog == null) {
			proDialog = ProgressDialog.show(this, this.getString(R.string.operation_process),
					this.getString(R.string.obbefen_precess_content));
		} else {
			proDialog.show();
		}
		// Unlike the fetch dialog, which is cancelable, the set dialog stays up until a result or
		// timeout dismisses it.
		proDialog.setCancelable(false);
	}

	/**
	 * When the event is connected, should quickly dispose of the process
	 * dialog.
	 */
	private void dimissProcessDialog() {
		// proDialog stays null until a dialog has been shown, so there may be nothing to dismiss.
		if (proDialog != null) {
			proDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Back arrow in the custom action bar.
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_set:
			if (doorInfo == null) {
				Log.d(TAG, "doorInfo is null.. ");
				return ;
			}
			// Nothing is checked before the door's feature arrives, so nothing is sent.
			if (getChoiceItem() < 0) {
				return ;
			}
			//1.判断protocal 落地处理
			if(protocal == 1){
				// Stores the 0-based index as a string, e.g. the third button gives "2", before
				// the whole feature is sent.
				feature.setQuitetime(String.valueOf(getChoiceItem()));
				// Timeout first, then the dialog message, then the command, so a fast reply can
				// always remove the timeout.
				mHandler.sendEmptyMessageDelayed(TIME_OUT_SET_ODP_FEATURE, 10 * 1000);
				mHandler.sendEmptyMessage(SET_CHIME_QUIT_TIME);//popUp waiting dialog
				TcSendCommand.sendODPSetFeature(doorInfo.getAccInfo().getOdpAcc(), doorInfo.getAccInfo().getOdpLocalAcc(), doorInfo.getAccInfo().getOdpLocalPwd(), feature);
			} else if(protocal == 2){
				// Protocol 2 uses DIALOG_TIME_OUT, which only the quiet-time acknowledgement
				// removes.
				mHandler.sendEmptyMessageDelayed(DIALOG_TIME_OUT, 10*1000);
				mHandler.sendEmptyMessage(SET_CHIME_QUIT_TIME);
				TcSendCommand.sendSetODPQuitTime(doorInfo.getAccInfo().getOdpAcc(), doorInfo.getAccInfo().getOdpLocalAcc(), doorInfo.getAccInfo().getOdpLocalPwd(), String.valueOf(getChoiceItem()));
			}
			break;
		}
		
	}

	/**
	 * Initializing radiobutton status
	 * 
	 * @param index 1-based position of the radio button to check
	 */

	public void choiceItem(int index) {
		// Checks only the button whose 1-based position equals index; any index outside 1..12,
		// such as 0, unchecks all twelve.
		for (int i = 0; i < radioButtons.length; i++) {
			if ((i + 1) == index)
				radioButtons[i].setChecked(true);
			else
				radioButtons[i].setChecked(false);
		}
	}

	/**
	 * get ChoiceItem
	 * 
	 * @return 0-based index of the checked radio button, or -1 if none is checked
	 */
	public int getChoiceItem() {
		// Returns the 0-based position, the inverse of choiceItem's 1-based index. When nothing is
		// checked it returns -1.
		for (int i = 0; i < radioButtons.length; i++) {

			if (radioButtons[i].isChecked()) {

				return i;

			}

		}

		return -1;
	}

	/**
	 * Called by EventBus for each received message; replies are told apart by event type, and most
	 * results are handed to mHandler as messages.
	 */
	public void onEvent(ReceivedC2CEvent event){
		// 1304: SMP_SET_ODP_QUITETIME_INFO_ACK
		if(event.getMsg().getEventType() == 1304){
			System.out.println("SMP_SET_ODP_QUITETIME_INFO_ACK...");
			byte ret = event.getMsg().getPayloadByte();
			// Payload byte 1 means success and 2 failure; any other byte leaves the timeout
			// pending, so it later reports failure.
			if (ret == 1) {
				mHandler.removeMessages(DIALOG_TIME_OUT);
				mHandler.sendEmptyMessage(SET_CHIME_QUIT_TIME_OK);
			} else if (ret == 2) {
				mHandler.removeMessages(DIALOG_TIME_OUT);
				mHandler.sendEmptyMessage(SET_CHIME_QUIT_TIME_FAILED);
			} 
		} else if(event.getMsg().getEventType() == 1282){
			// reply to the feature request
			dimissProcessDialog();
			// Records the replying door's server MAC on doorInfo before the payload is checked.
			String odpMac = event.getMsg().getServerMac();
			doorInfo.setOdpMac(odpMac);
			String []str = event.getMsg().getPayloadStr();
			if (null == str) {
				Log.d(TAG, "get odp feature null.... return");
				return ;
			} else {
				for(int i = 0; i< str.length ; i++){
					String tmp = str[i];
					System.out.print(tmp);
				}
				// After the feature fields are updated, UPDATE_UI_FROM_ODP_DATA makes the handler
				// read the quiet time from feature and check the matching button.
				Utils.updateODPFeature(str);
				mHandler.removeMessages(TIME_OUT_GET_ODP_FEATURE);
				mHandler.sendEmptyMessage(UPDATE_UI_FROM_ODP_DATA);
				
			}
		} else if (event.getMsg().getEventType() == 1284) {
			// reply to the set-feature command
			byte ret = event.getMsg().getPayloadByte();
			// Same byte convention as the quiet-time acknowledgement, ending the protocol-1 set
			// through SET_ODP_FEATURE_OK or SET_ODP_FEATURE_FAIL.
			if (ret == 1) {
				mHandler.removeMessages(TIME_OUT_SET_ODP_FEATURE);
				mHandler.sendEmptyMessage(SET_ODP_FEATURE_OK);
			} else if (ret == 2) {
				mHandler.removeMessages(TIME_OUT_SET_ODP_FEATURE);
				mHandler.sendEmptyMessage(SET_ODP_FEATURE_FAIL);
			} 
		}
	}
	
}
