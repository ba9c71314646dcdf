/*
 * Runs the screen where a door device can start a cloud free trial, choosing the device from the
 * "door_id" intent extra and the registry in ODPManager. When the device's trial flag is already
 * 1, the buttons are hidden and the expiry text from the "expire" extra is shown instead. Pressing
 * subs_btn2 runs FreeTrialTask, which shows a progress dialog, queues a 20 s timeout and sends the
 * free-trial command off the main thread. The reply comes back as an EventBus event to onEvent,
 * which cancels the timeout and passes the result byte through ProcessHandler to
 * processFreeTrialResult on the main thread. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.doorbell.R;
import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.data.Door;
import com.obbefen.door.message.ReceivedMessageType;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.TcSendCommand;
import com.ypy.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class SubscriptionActivity extends Activity implements View.OnClickListener{

	private static final String TAG = SubscriptionActivity.class.getSimpleName();
	private Context mContext;
	private TextView subs_btn1, subs_btn2;
	/**
	 * Filled from the "expire" intent extra; it is only displayed, appended to the function_41
	 * text, when the trial flag is already set.
	 */
	private String mExpireTime;
	private String odpId;
	private ODPInfo doorInfo;
	private TextView mTxt1, mTxt2, mTxt3;
	
	// message process...
	private static final int UPDATE_CLOUD_PARAMETERS = 1000;
	private static final int QUERY_TIME_OUT = 1001;
	
	private ProcessHandler mHandler;
	/**
	 * Holds the activity only weakly, so a delayed timeout message still queued for up to 20 s
	 * does not keep a finished activity reachable; it runs on the main thread's looper because it
	 * is created in onCreate.
	 */
	private static class ProcessHandler extends Handler{
		private WeakReference<SubscriptionActivity> mRefActivity;
		public ProcessHandler(SubscriptionActivity mActivity){
	        mRefActivity = new WeakReference<SubscriptionActivity>(mActivity);  
	    }
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SubscriptionActivity mActivity = mRefActivity.get();
			
			switch(msg.what){
			// arg1 carries the reply byte that onEvent copied from the acknowledgement payload.
			case UPDATE_CLOUD_PARAMETERS:
				int ret = msg.arg1;
				mActivity.processFreeTrialResult(ret);
				break;
			// Posted with a TIME_OUT delay by FreeTrialTask.onPreExecute and delivered only if
			// onEvent has not removed it first.
			case QUERY_TIME_OUT:
				mActivity.porcessTimeOut();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        EventBus.getDefault().register(this);
        
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, 
			Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar, null);
		getActionBar().setCustomView(viewTitleBar, lp);
		getActionBar().setDisplayShowCustomEnabled(true);
		ImageView img = (ImageView) getActionBar().getCustomView().findViewById(R.id.btn_back);
		img.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	
		TextView txtTitle = (TextView) getActionBar().getCustomView().findViewById(android.R.id.title);
		txtTitle.setText(getResources().getString(R.string.function_20));
		
        setContentView(R.layout.subscription_activity);
        getWindow().setBackgroundDrawable(null);

       subs_btn1 = (TextView) findViewById(R.id.subs_btn1);
       subs_btn2 = (TextView) findViewById(R.id.subs_btn2);
       subs_btn1.setOnClickListener(this);
       subs_btn2.setOnClickListener(this);
       
       // The id is read as a String; doorInfo is dereferenced right after, so the lookup has to
       // find a device for this id.
       odpId = getIntent().getStringExtra("door_id");
       doorInfo = ODPManager.getmInstance().getOneODP(odpId);
       
       mExpireTime = getIntent().getStringExtra("expire");
       // A flag of 1 means a trial is already active, so both actions are hidden and the status
       // texts are rewritten rather than offering the trial again.
       if(doorInfo.getIsFreeTrial() == 1){
    	   subs_btn1.setVisibility(View.INVISIBLE);
           subs_btn2.setVisibility(View.INVISIBLE);
    	   mTxt1 = (TextView)findViewById(R.id.subs_tv1);
    	   mTxt1.setText(R.string.bind_ok);
    	   mTxt2 = (TextView)findViewById(R.id.subs_tv2);
    	   mTxt2.setText(getString(R.string.function_41)+mExpireTime);
    	   mTxt3 = (TextView)findViewById(R.id.subs_tv3);
    	   mTxt3.setVisibility(View.INVISIBLE);
       }
       mHandler = new ProcessHandler(this);
    }
	
	@Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

	@Override
	public void onClick(View view) {
		// Runs for every click, before the switch, including subs_btn1, which then only closes the
		// screen.
		Door.read(this, odpId);
		switch (view.getId()) {
		case R.id.subs_btn2:
			// A new task is built for each press because an AsyncTask instance can be executed
			// only once; the field is how the timeout and reply paths reach it.
			freetrialTask = new FreeTrialTask();
			freetrialTask.execute();
			break;
		case R.id.subs_btn1:
			finish();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Called from the handler when no reply arrived within TIME_OUT; it dismisses the dialog
	 * through onCancelled directly, which also clears freetrialTask, then shows the timeout toast.
	 */
	private void porcessTimeOut() {
    	if(freetrialTask != null){
    		freetrialTask.onCancelled();
    	}
    	Toast.makeText(mContext, getString(R.string.ntut_tip_12), Toast.LENGTH_LONG).show();
    	return;
	}
	
	/**
	 * Only ret == 1 counts as success: the door is marked as being in trial and cloud recording
	 * opens; any other value, including 0 or a negative byte, shows the failure toast.
	 */
	private void processFreeTrialResult(int ret){
 		if(ret == 1){
 			doorInfo.setIsFreeTrial(1);
 			Toast.makeText(this, getResources().getString(R.string.bind_ok), Toast.LENGTH_SHORT).show();
		    Intent intent = new Intent(this, CloudRecordingActivity.class);
		    intent.putExtra("door_id", odpId);
		    // With CLEAR_TOP, if CloudRecordingActivity is already in the task, the activities
		    // above it, this one included, are finished instead of a second copy being stacked.
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent);	 			
 		}else{
 			Toast.makeText(mContext, R.string.free_trial_fail, Toast.LENGTH_LONG).show();
 		}
	}
	
	private FreeTrialTask freetrialTask;
    class FreeTrialTask extends AsyncTask<Void, Void, Void> 
    	implements DialogInterface.OnCancelListener{
    	private ProgressDialog mProgress;
    	@Override
		protected void onPreExecute() {
			mHandler.sendEmptyMessageDelayed(QUERY_TIME_OUT, TIME_OUT);
			mProgress = new ProgressDialog(SubscriptionActivity.this);
			mProgress.setTitle(getString(R.string.subscribing_title));
			mProgress.setMessage(getString(R.string.bind_dialog_tips));
			// Pressing back while the dialog shows triggers onCancel, which cancels the task.
			mProgress.setOnCancelListener(this);
			mProgress.setCancelable(true);
			mProgress.setCanceledOnTouchOutside(false);
			mProgress.show();
		}
    	
		@Override
		protected Void doInBackground(Void... arg0) {
			// The command carries the door's peer account plus local login and password; the
			// result is not returned here but arrives later through onEvent.
			TcSendCommand.sendCommandFreeTrial(
				doorInfo.getAccInfo().getOdpAcc(),
				doorInfo.getAccInfo().getOdpLocalAcc(), 
				doorInfo.getAccInfo().getOdpLocalPwd());			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
		}
		
		@Override
		protected void onCancelled() {
			// Besides the framework calling it after cancel, porcessTimeOut and onEvent call it
			// directly to close the dialog and drop the task reference.
			mProgress.dismiss();
			freetrialTask = null;
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			cancel(true);
		}
    }
	
	/**
	 * 1000 * 20 = 20,000 ms, so the timeout fires 20 s after the task starts.
	 */
	private static final int TIME_OUT = 1000 * 20;
	/**
	 * EventBus delivers ReceivedC2CEvent here by method name; only event type 1300 is handled,
	 * other types and null messages are ignored.
	 */
	public void onEvent(ReceivedC2CEvent event){
		ReceivedMessageType msg = event.getMsg();
		if(msg == null ) return;
		// SMP_START_FREETRAIL_ACK
		if( msg.getEventType() == 1300 ){
			mHandler.removeMessages(QUERY_TIME_OUT);
			if(freetrialTask != null){
				freetrialTask.onCancelled();
			}
			byte ret = msg.getPayloadByte();
			Log.d(TAG, "SMP_START_FREETRAIL_ACK:" + ret);
			// The byte widens to int in arg1 (for example 1 stays 1, 0xFF becomes -1), and the
			// handler moves the result onto the main thread before toasts and activity starts.
			Message mHandleMsg = mHandler.obtainMessage();
			mHandleMsg.what = UPDATE_CLOUD_PARAMETERS;
			mHandleMsg.arg1 = ret;
			mHandler.sendMessage(mHandleMsg);
		}
	}
}
