/*
 * Lists the doors held by the ODPManager singleton, asks each door whether it has newer firmware,
 * and lets the user send the update command or read one door's change log. Replies come in through
 * EventBus to onEvent, which parses them and only queues code messages on mHandler; handleMessage
 * then does every toast, dialog and visibility change. Each request arms a 15000 ms time-out
 * message that the matching reply removes. The button row follows each door's hasUpdateFirmware
 * flag, and isShow, kept by onResume and onStop, decides whether popups may open.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.doorbell.R;
import com.renrevia.doorbell.presenter.AboutODPAdapter;
import com.renrevia.doorbell.utils.Utils;
import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.message.DataConversion;
import com.obbefen.door.message.ReceivedMessageType;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.TcSendCommand;
import com.obbefen.door.model.TcSendEvent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class DBCListVer extends Activity implements View.OnClickListener {
	private static final String TAG = "DBCListVer";
	private Context mContext;
	private ListView mDBCList;
	private AboutODPAdapter adapter;
	private ProgressDialog proDialog;
	private TextView mCheckVersion,mLogVersion;
	private LinearLayout buttonLayout;
	private Handler mHandler;
	/**
	 * Codes for mHandler: the 1000s carry the 1540 check result, the 2000s and 4007 are time-outs
	 * armed with sendEmptyMessageDelayed, 3000 clears all three time-outs, and 4001 to 4006 stand
	 * for the 1542 reply bytes 1 to 6 in order.
	 */
	private static final int CHECK_RESULT_FAILED = 1000;
	private static final int CHECK_RESULT_SAME   = 1001;
	private static final int CHECK_RESULT_HAS_NEW_VERSION   = 1002;
	private static final int CHECK_VERSION_TIME_OUT = 2000;
	private static final int GET_VERSION_TIME_OUT   = 2001;
	private static final int REQUEST_OK = 3000;
	private static final int ODP_UPDATE_COMMAND_OK        = 4001;
	private static final int ODP_UPDATE_BUSY              = 4002;
	private static final int ODP_UPDATE_DOAWNLOAD_FAIL    = 4003;
	private static final int ODP_UPDATE_START             = 4004;
	private static final int ODP_UPDATE_FAIL              = 4005;
	private static final int ODP_UPDATE_SUCCESS           = 4006;
	private static final int UPDATE_VERSION_TIME_OUT      = 4007;
	private static final int UPDATE_ODP_VERSION_TEXT  = 5000;
	private static final int UPDATE_ODP_SYS_LOG_CK    = 6001;
	/**
	 * These three strings are filled from the 1544 reply in onEvent; only strDescription is shown,
	 * by popupChangeLogDialog.
	 */
	private String strVersion;
	private String strReleaseDate;
	private String strDescription;
	private static final int REQUEST_SYS_LOG_OK       = 6000;
	private static final int REQUEST_FIRMWARE_LOG_OK  = 6002;
	/**
	 * Taken from the two bytes that follow the description in the 1544 reply.
	 */
	private  byte push,policy;
	/**
	 * True from onResume until onStop; only the update-started popup and the change-log popup
	 * check it.
	 */
	private boolean isShow;
	/**
	 * Gives back the singleton's list of doors, which onResume, getOneUpdateODP and the update
	 * dialog also read directly.
	 */
	public ArrayList<ODPInfo> getListData() {
		return ODPManager.getmInstance().getAllODPList();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts until onDestroy, so replies still arrive while the screen is stopped;
		// isShow keeps the popups closed then.
		EventBus.getDefault().register(this); //注册到EventBus消息使用功能
		mContext = this;
		setContentView(R.layout.dbclist_ver);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
		View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar, null);
		getActionBar().setCustomView(viewTitleBar, lp);
		getActionBar().setDisplayShowCustomEnabled(true);
		TextView txtTitle = (TextView) this.getActionBar().getCustomView().findViewById(android.R.id.title);
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.obbefen_doors));
		txtTitle.setText(spanBuilder);
		ImageView img = (ImageView) this.getActionBar().getCustomView().findViewById(R.id.btn_back);  
		img.setOnClickListener(this);
		mDBCList = (ListView) findViewById(R.id.dbclist);
		mCheckVersion=(TextView)findViewById(R.id.button1);
		mCheckVersion.setOnClickListener(this);	
		mLogVersion =(TextView)findViewById(R.id.button2);
		mLogVersion.setOnClickListener(this);
		buttonLayout=(LinearLayout)findViewById(R.id.button_layout);
		int mODPNum = ODPManager.getmInstance().getODPNum();
		Log.d(TAG,"ODP number:"+mODPNum);
		adapter = new AboutODPAdapter(this, getListData());
		mDBCList.setAdapter(adapter);
		Utils.setListViewHeightBasedOnChildren(mDBCList);

		if(mDBCList!=null){
			mDBCList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The list position is passed as door_id, so it only makes sense while the
					// singleton list keeps the same order.
					startActivity(new Intent(mContext,UserAboutDeviceDoor.class).putExtra("door_id", position));
				}

			});
		}
		// The Handler is made on the main thread in onCreate, so handleMessage runs there whatever
		// thread onEvent is called on.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
			     case CHECK_RESULT_FAILED:
		           Toast.makeText(mContext, getString(R.string.request_fail),
							Toast.LENGTH_SHORT).show();	     
					break;
				case CHECK_RESULT_SAME: //无法更新
					popupTipDialog();
					// The row is hidden only when no door has its flag set. With two doors where
					// the first answered 2 and the second answers 1, the row stays visible.
					if (getOneUpdateODP() == null)
						buttonLayout.setVisibility(View.GONE);
					break;
				case CHECK_RESULT_HAS_NEW_VERSION: //可以更新
				     buttonLayout.setVisibility(View.VISIBLE);			
					break;			
				case CHECK_VERSION_TIME_OUT: //检查更新网络超时
					if (proDialog != null) {
						proDialog.dismiss();
					}
					Toast.makeText(mContext, getString(R.string.request_time_out),
							Toast.LENGTH_SHORT).show();
					break;
				case GET_VERSION_TIME_OUT: //获取门的版本网络超时
					if (proDialog != null) {
						proDialog.dismiss();
					}
					Toast.makeText(mContext, getString(R.string.request_time_out),
							Toast.LENGTH_SHORT).show();
					break;
				case UPDATE_VERSION_TIME_OUT: //更新操作超时
					if (proDialog != null) {
						proDialog.dismiss();
					}
					Toast.makeText(mContext, getString(R.string.operation_time_out),
							Toast.LENGTH_SHORT).show();
					break;
		
				case ODP_UPDATE_COMMAND_OK: //发送门更新指令成功
				// Bytes 1 and 4 of the 1542 reply lead to the same toast and updating dialog, and
				// only while the screen is shown.
				case ODP_UPDATE_START:
					if(isShow)
					{
						Toast.makeText(mContext, getString(R.string.SEND_UPDATE_COMMAND_OK),
								Toast.LENGTH_LONG).show();
						popUpUpdatingDialog();						
					}
					break;
				case ODP_UPDATE_BUSY:
					Toast.makeText(mContext, getString(R.string.SEND_UPDATE_COMMAND_BUSY),
							Toast.LENGTH_LONG).show();
					break;
				case ODP_UPDATE_DOAWNLOAD_FAIL:
				case ODP_UPDATE_FAIL:
					
					Toast.makeText(mContext, getString(R.string.ODP_UPDATE_FAIL),
							Toast.LENGTH_SHORT).show();
					break;
				case ODP_UPDATE_SUCCESS:
					popupTipDialog();
					break;
			   
				case REQUEST_OK: //C2C协议返回后不是timeout，因此移除超时消息
					// REQUEST_OK follows every 1542 reply, so any update reply also cancels a
					// pending check or change-log time-out.
					mHandler.removeMessages(CHECK_VERSION_TIME_OUT);
					mHandler.removeMessages(GET_VERSION_TIME_OUT);
					mHandler.removeMessages(UPDATE_VERSION_TIME_OUT);
					if (proDialog != null) {
						proDialog.dismiss();
					}
				    break;
				case REQUEST_FIRMWARE_LOG_OK:
					// The progress dialog closes either way; the popup is skipped while stopped.
					if (proDialog != null) {
						proDialog.dismiss();
					}
					if(isShow)
					{
						popupChangeLogDialog();
					}
				} 
			}
		};

		// Each door is asked whether it has new firmware (1539). The one time-out is armed anew
		// before each ask, as the door's answer (1540) can come at once.
		for (ODPInfo one : getListData()) {
			mHandler.removeMessages(CHECK_VERSION_TIME_OUT);
			// Any 1540 reply removes this time-out, not only the last door's. With three doors,
			// the timer runs 15000 ms from the third ask unless one of the replies arrives first.
			// With no doors nothing is asked and no timer is armed.
			mHandler.sendEmptyMessageDelayed(CHECK_VERSION_TIME_OUT, 15000);
			TcSendCommand.sendRequestCheckODPVersion(one.getAccInfo().getOdpAcc(), one.getAccInfo().getOdpLocalAcc(), one.getAccInfo().getOdpLocalPwd());
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// From here on the popups are skipped, but code messages are still handled.
		isShow=false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShow=true;
		// Stops at the first door whose flag is set and shows the row. Each door checked before
		// that hides it. With an empty list the row keeps whatever visibility it had.
		for(ODPInfo one:ODPManager.getmInstance().getAllODPList()) {
			 if(one.isHasUpdateFirmware())
			 {
				 buttonLayout.setVisibility(View.VISIBLE);	
				 break;
			 }
			 else
				 buttonLayout.setVisibility(View.GONE);	
			}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		EventBus.getDefault().unregister(this); //从EventBus上取消注册
		// Runs after unregistering, so no new reply can queue a code, and pending time-outs cannot
		// fire on a destroyed screen.
		mHandler.removeCallbacksAndMessages(null);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:	
			finish();
			break;
        case R.id.button1:
        	// Nothing is sent until the user confirms in that dialog.
        	popUpUpdateDialog();
			break;		

		case R.id.button2:
			// The door picked is the first one in list order whose flag is set.
			ODPInfo doorInfo = getOneUpdateODP(); //随意获取一个进行操作
			if (doorInfo == null) {
				Log.d(TAG, "click button2, odp info is null, so return.");
				return;
			}
			TcSendCommand.sendRequestODPUpdateLog(doorInfo.getAccInfo().getOdpAcc(),doorInfo.getAccInfo().getOdpLocalAcc(),doorInfo.getAccInfo().getOdpLocalPwd());
            // One progress dialog is made on first use and shown again later; the update dialog
            // reuses the same object.
            if(proDialog==null){
                proDialog = ProgressDialog.show(
                        DBCListVer.this,
                        getString(R.string.nortek_operation_connecting),
                        getString(R.string.nortek_operation_process));
            }else{
                proDialog.show();
            }
			proDialog.setCancelable(true);
			proDialog.setCanceledOnTouchOutside(false);
			// Cancelling removes only the change-log time-out. Because the dialog object is
			// reused, the listener stays on it for later showings too.
			proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mHandler != null) {
						mHandler.removeMessages(GET_VERSION_TIME_OUT);
					}
				}
			});
			// Removed in onEvent when the 1544 reply arrives; otherwise the handler closes the
			// progress dialog and shows the time-out toast.
			mHandler.sendEmptyMessageDelayed(GET_VERSION_TIME_OUT, 15000);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles only event types 1544, 1540 and 1542 and ignores all others. Every UI effect is sent
	 * to mHandler as a code.
	 */
	public void onEvent(ReceivedC2CEvent event) {
		ReceivedMessageType msg = event.getMsg();
		if (msg != null && msg.getEventType() == 1544) {//请求的版本号ACK (SMP_TO_ODP_GET_VERSION_CHANGE_LOG_ACK)
			mHandler.removeMessages(GET_VERSION_TIME_OUT);
	        try{
		        byte[] data = event.getMsg().getPayloadByteArray();
		        DataConversion.printHexString("Get SMP_TO_ODP_GET_VERSION_CHANGE_LOG_ACK... data:",data);
		        // The payload is length-prefixed: version length and text, date length and text,
		        // description length and text, then push and policy. With lengths 3, 10 and 5, the
		        // bytes are version 1-3, date length 4, date 5-14, description length 15,
		        // description 16-20, push 21 and policy 22.
		        int versionLen = data[0]&0xff; //SW Version String Length
		        byte[] tmpVersion = new byte[versionLen]; //SW Version String
		        System.arraycopy(data, 1, tmpVersion, 0, tmpVersion.length);
		        strVersion = DataConversion.UTF8ByteToString(tmpVersion, tmpVersion.length);
		        
		        int releaseDateLen = data[versionLen+1]&0xff; //Release Date String Length
		        byte[] tmpReleaseDate = new byte[releaseDateLen]; //Release Date String
		        System.arraycopy(data, versionLen+2, tmpReleaseDate, 0, tmpReleaseDate.length);
		        strReleaseDate = DataConversion.UTF8ByteToString(tmpReleaseDate, tmpReleaseDate.length);
		        
		        int descriptionLen = data[versionLen+2+releaseDateLen]&0xff; //Description String Length
		        byte[] tmpdescription = new byte[descriptionLen]; //Description String
		        System.arraycopy(data, versionLen+3+releaseDateLen, tmpdescription, 0, tmpdescription.length);
		        strDescription = DataConversion.UTF8ByteToString(tmpdescription, tmpdescription.length);
		        
		        push = data[releaseDateLen+3+versionLen+descriptionLen]; //push flag
		        policy = data[releaseDateLen+4+versionLen+descriptionLen]; //policy status
	         }catch(Exception e){
		          e.printStackTrace();
	         }
		    mHandler.sendEmptyMessage(REQUEST_FIRMWARE_LOG_OK);
		}
		if (msg != null && msg.getEventType() == 1540) {//SMP_TO_ODP_VERSION_CHECK_ACK: 1 up to date, 2 new firmware
			mHandler.removeMessages(CHECK_VERSION_TIME_OUT);
			byte ret = msg.getPayloadByte();
			// Only bytes 1 or 2 set the door's flag and post the UpdateFirmwareEvent. Any other
			// byte leaves every flag unchanged.
			if (ret == 1 || ret == 2) {
				ODPManager.getmInstance().getOneODP(event.getPeerId()).setHasUpdateFirmware(ret == 2);
				EventBus.getDefault().post(TcSendEvent.createSubEvent("UpdateFirmwareEvent"));
			}
			// For example, 1 gives CHECK_RESULT_SAME, 2 gives CHECK_RESULT_HAS_NEW_VERSION, and 0
			// or 7 give CHECK_RESULT_FAILED.
			mHandler.sendEmptyMessage(ret == 1 ? CHECK_RESULT_SAME : ret == 2 ? CHECK_RESULT_HAS_NEW_VERSION : CHECK_RESULT_FAILED);
		}
		if (msg != null && msg.getEventType() == 1542) {//更新门锁固件的ACK
			// Queued before the outcome code on the same handler, so the progress dialog closes
			// before the outcome toast or dialog appears.
			mHandler.sendEmptyMessage(REQUEST_OK);
			byte ret = event.getMsg().getPayloadByte();
			// A byte outside 1 to 6 sends no outcome code; only REQUEST_OK is sent.
			switch(ret){
				case 0x1:
					mHandler.sendEmptyMessage(ODP_UPDATE_COMMAND_OK);
					break;
				case 0x2:
					mHandler.sendEmptyMessage(ODP_UPDATE_BUSY);
					break;
				case 0x3:
					mHandler.sendEmptyMessage(ODP_UPDATE_DOAWNLOAD_FAIL);
					break;
				case 0x4:
					mHandler.sendEmptyMessage(ODP_UPDATE_START);
					break;
				case 0x5:
					mHandler.sendEmptyMessage(ODP_UPDATE_FAIL);
					break;
				case 0x6:
					mHandler.sendEmptyMessage(ODP_UPDATE_SUCCESS);
					break;
			}
		}
	}
    /**
     * Shows the most recently parsed strDescription in the dialog_firmware_log layout. If that
     * layout has no name_one view, the dialog opens without the text.
     */
    protected void  popupChangeLogDialog()
    {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_firmware_log, null);//自定义对话框的布局文件
	    builder.setTitle(R.string.nortek_firmware_6);
	    builder.setView(textEntryView);//set对话框中展示的布局文件
	    TextView  mNote=(TextView)textEntryView.findViewById(R.id.name_one);
	    if(mNote!=null)
	    {
	    	mNote.setText(strDescription);
	    }
	    builder.setCancelable(true);
	    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int whichButton) {
		        }
		    }
	    );

	    builder.create().show();
	}

	/**
	 * Opened when a door reports it is up to date and when a door reports a finished update.
	 */
	protected void  popupTipDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.update_version_message_1));
		builder.setMessage(R.string.update_version_message_2);
		builder.setCancelable(true);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}
				);
		builder.create().show();
	}
	/**
	 * Opened only from the 1542 bytes 1 and 4 path, after the isShow check.
	 */
	protected void  popUpUpdatingDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.nortek_firmware_11));
		builder.setMessage(R.string.nortek_firmware_10);
		builder.setCancelable(true);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}
				);
		builder.create().show();
	}
	/**
	 * Confirms the update. The positive button sends the update command to each door whose flag is
	 * set, then shows progress and arms one 15000 ms time-out. The negative button only closes the
	 * dialog.
	 */
	protected void  popUpUpdateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.nortek_firmware_1));
		builder.setMessage(R.string.nortek_firmware_2);
		builder.setCancelable(true);
		builder.setPositiveButton(getString(R.string.nortek_firmware_4), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						//send update command for every door that has new firmware
						for (ODPInfo doorInfo : ODPManager.getmInstance().getAllODPList())
						{
							if(doorInfo.isHasUpdateFirmware())
							{

								TcSendCommand.sendUpdateODP(doorInfo.getAccInfo().getOdpAcc(),doorInfo.getAccInfo().getOdpLocalAcc(),doorInfo.getAccInfo().getOdpLocalPwd());
							}
							
						}
						if(proDialog==null){
							proDialog = ProgressDialog.show(mContext,getString(R.string.version_check_title),getString(R.string.obbefen_precess_content));
						}else{
							proDialog.show();
						}
						proDialog.setCancelable(true);
						proDialog.setCanceledOnTouchOutside(false);
						// A single timer covers all doors, and the first 1542 reply from any door
						// clears it through REQUEST_OK.
						mHandler.sendEmptyMessageDelayed(UPDATE_VERSION_TIME_OUT, 15000);
					}
				}
				);
		builder.setNegativeButton(getString(R.string.nortek_firmware_3)
				, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,	int whichButton) {

					}
				}
				);
		builder.create().show();
	}
	/**
	 * Walks the singleton list in order and returns the first door whose flag is set. It returns
	 * null for an empty list or when no flag is set, and the CHECK_RESULT_SAME case uses that null
	 * to hide the row.
	 */
	public ODPInfo getOneUpdateODP(){
		ArrayList<ODPInfo> odps = ODPManager.getmInstance().getAllODPList();
		Iterator<ODPInfo> iterator = odps.iterator();
		ODPInfo info;
		while (iterator.hasNext()) {
			info = iterator.next();
			if (info.isHasUpdateFirmware()) {
				return info; //when this method return not null, then description request will be sent out
			}
		}
		return null;
	}
	
}
