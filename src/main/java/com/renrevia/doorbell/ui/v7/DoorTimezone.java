/*
 * Collects a time zone and a daylight-saving flag for a door device and passes them on to the
 * password screen. The password type, initial password and MAC extras arrive in onCreate and are
 * kept in fields. The time zone row opens a single-choice dialog whose pick updates the shown zone
 * and the timezone field, and the checkbox listener keeps dayLightStatus current. The activate
 * button copies every kept value into a new intent for DoorPhoneAPPasswordInput and closes this
 * screen, so nothing is returned to the caller.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;
import com.obbefen.door.BuildConfig;
import com.obbefen.door.ui.TimeZoneAdapter;

public class DoorTimezone extends PNPBaseActivity implements View.OnClickListener {
	private Context mContext;
	private String type;
	private CheckBox mDaylight;
	private boolean dayLightStatus;
	private TextView mButton;  //active
	private LinearLayout mTimezone;
	private TextView mTimezoneNum;
	private TextView  mTimezoneTxt;
    private String timezone;
	private AlertDialog dialog;
	/**
	 * Index preselected in the time zone dialog; it starts at 4 and then follows the user's last
	 * pick, so reopening the dialog highlights the previous choice.
	 */
	private int which;
	private String mODPInitPwd;
	private final String TAG = "DoorTimezone";
	private String mOdpMac;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        which = 4;
        Intent mIntent = getIntent();
        // getStringExtra returns null for a missing extra, so this empty default survives only
        // when there is no intent at all.
        mODPInitPwd="";
        if (mIntent != null){
        	type = mIntent.getStringExtra("ODP_PWD_TYPE");
        	mODPInitPwd = mIntent.getStringExtra("ODP_INIT_PWD");
        	mOdpMac = mIntent.getStringExtra("ODP_MAC");
        }
        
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
		spanBuilder = new SpannableStringBuilder(getString(R.string.nortek_door_time));
		txtTitle.setText(spanBuilder);
        setContentView(R.layout.doorbell_time_set);
        getWindow().setBackgroundDrawable(null);
		getWindow().setBackgroundDrawable(null);
		mTimezone = (LinearLayout) findViewById(R.id.timezone_setting);
		mTimezone.setOnClickListener(this);
		mTimezoneTxt=(TextView) findViewById(R.id.tiemzone_txt);
		mTimezoneNum=(TextView) findViewById(R.id.tiemzone_show);
		// This default is forwarded when the user never opens the dialog; onCreate does not write
		// it into the zone text views, which keep their layout text until a pick is made.
		timezone="GMT-08:00";
		mDaylight=(CheckBox) findViewById(R.id.daylight_cb);
		mButton = (TextView) findViewById(R.id.activie_time);
		mButton.setOnClickListener(this);
		// Seeded from the checkbox's initial state so the layout default is forwarded even if the
		// box is never toggled.
		dayLightStatus= mDaylight.isChecked();
		mDaylight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				DoorTimezone.this.dayLightStatus = isChecked;
			}
		});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			DoorTimezone.this.finish();
			break;
		case R.id.timezone_setting:
			timeZoneDialog(which);
			break;
		// Forwards the extras received in onCreate plus the chosen zone and daylight flag;
		// finishing here removes this screen from the back stack.
		case R.id.activie_time:
			Intent mIntent=new Intent(mContext, DoorPhoneAPPasswordInput.class);
			mIntent.putExtra("ODP_PWD_TYPE", type);	
			Log.d(TAG, getClass().getSimpleName());
			mIntent.putExtra("ODP_INIT_PWD", mODPInitPwd);
			mIntent.putExtra("ODP_TIME_ZONE", timezone);
			mIntent.putExtra("ODP_DAYLIGHT", dayLightStatus);
			mIntent.putExtra("ODP_MAC", mOdpMac);
			startActivity(mIntent);
			DoorTimezone.this.finish();
			break;
		default:
			break;
		}
		
	}

	/**
	 * chooseOne is given both to the adapter and as the list's checked item.
	 */
	private void timeZoneDialog(int chooseOne) {
		ListAdapter timeZoneListAdapter = new TimeZoneAdapter(mContext,
				BuildConfig.timeZoneMsg, BuildConfig.timeZoneData, chooseOne);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(getResources().getString(R.string.timezone_set))
				.setSingleChoiceItems(timeZoneListAdapter, chooseOne,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int position) {
								doItemChoose(position);
								which = position;
							}
						});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Does nothing unless the dialog exists; otherwise it closes the dialog and maps the position
	 * through Utils to two strings: the zone value, which is shown and stored in timezone for
	 * forwarding, and a message for the second text view.
	 */
	protected void doItemChoose(int position) {
		if (null != dialog) {
			dialog.dismiss();
			String timeZone = Utils.getTimeZoneStr(position);
			mTimezoneNum.setText(timeZone);
			timezone=timeZone;
			timeZone = Utils.getTimeZoneMsg(position);
			mTimezoneTxt.setText(timeZone);
		}
	}

    
}
