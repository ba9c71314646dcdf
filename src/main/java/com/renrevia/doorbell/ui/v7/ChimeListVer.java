/*
 * Shows the firmware state of the chimes of every known ODP, and lets the user start an update or
 * read a change log. On creation it registers with EventBus and asks each ODP for its chime list.
 * If any ODP exists, it also shows a progress dialog backed by a 20-second timeout message.
 * EventBus callbacks on the main thread rebuild the list from ODPManager, reveal the update
 * buttons or show result dialogs, and each one cancels its matching timeout through dismissDlg.
 * The Handler, the single ProgressDialog and the isShow flag are shared by all these paths.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.doorbell.R;
import com.renrevia.doorbell.presenter.ChimeVerAdapter;
import com.renrevia.doorbell.utils.Utils;
import com.obbefen.door.bean.ChimeVerAdapterBean;
import com.obbefen.door.bean.ChimeVerBean;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.TcSendCommand;
import com.obbefen.door.model.TcSendEvent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class ChimeListVer extends Activity implements View.OnClickListener {
	private static final String TAG = "ChimeListVer";
	private Context mContext;
	private TextView mCheckVersion;
	private TextView mLogVersion;
	private LinearLayout buttonLayout;
	private ListView mChimeList;
	private ChimeVerAdapter mAdapter;
	private ArrayList<ChimeVerAdapterBean> mChimeListInfo;
	private ProgressDialog proDialog;
	/**
	 * True between onResume and onStop. The event callbacks show result dialogs only while it is
	 * set, so a reply that arrives in the background just clears the progress dialog.
	 */
	private boolean isShow;
	/**
	 * Handler message codes, one per pending request type, so that each reply can remove only its
	 * own timeout.
	 */
	private final int GET_CHIMELIST_TIME_OUT = 1000;
	private Handler mHandler;
	private final int GET_CHIMELOG_TIME_OUT = 1001;
	private final int GET_CHIMEUPDATE_TIME_OUT = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any request is sent so the replies reach the onEventMainThread
		// methods; it is undone in onDestroy.
		EventBus.getDefault().register(this);
		mContext = this;
		setContentView(R.layout.chimelist_ver);
		
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar,
				null);
		getActionBar().setCustomView(viewTitleBar, lp);
		getActionBar().setDisplayShowCustomEnabled(true);
		TextView txtTitle = (TextView) getActionBar().getCustomView()
				.findViewById(android.R.id.title);
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.chime_2));
		txtTitle.setText(spanBuilder);
		ImageView img = (ImageView) getActionBar().getCustomView()
				.findViewById(R.id.btn_back);
		img.setOnClickListener(ChimeListVer.this);

		mChimeList = (ListView) findViewById(R.id.chimelist);
		mCheckVersion = (TextView) findViewById(R.id.button1);
		mCheckVersion.setOnClickListener(this);
		mLogVersion =  (TextView) findViewById(R.id.button2);
		mLogVersion.setOnClickListener(this);
		buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
		// Read once to decide, at the end of onCreate, whether to show the progress dialog; with
		// zero ODPs no request is sent and no dialog appears.
		int mODPNum = ODPManager.getmInstance().getODPNum();
		Log.d(TAG, "ODP number:" + mODPNum);
		mChimeListInfo = new ArrayList<ChimeVerAdapterBean>();
		// The adapter is given this same list object, so the clear and add calls in the list event
		// followed by notifyDataSetChanged refresh the view.
		mAdapter = new ChimeVerAdapter(mContext, mChimeListInfo);
		mChimeList.setAdapter(mAdapter);

		for (ODPInfo one : ODPManager.getmInstance().getAllODPList()) {
			TcSendCommand.sendGetChimeList(one.getAccInfo().getOdpAcc(), one.getAccInfo()
					.getOdpLocalAcc(), one.getAccInfo().getOdpLocalPwd());
		}

		if (mChimeList != null) {
			mChimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row id is used as the index into mChimeListInfo. ODP header rows carry
					// no MAC, so only chime rows open the detail screen, passing the chime's
					// per-ODP index and its ODP account.
					int index = (int) id;
					ChimeVerAdapterBean tmp = mChimeListInfo.get(index);
					if ((tmp != null) && (tmp.getMac() != null)) {
						startActivity(new Intent(mContext,
								ChimeOneVerInfo.class).putExtra("chime_id",
								tmp.getChimeIndex()).putExtra("odp_id",
								tmp.getPeerId()));
					}
				}
			});
		}
		// Runs only when a delayed timeout message was not removed first; all three request types
		// get the same handling: close the progress dialog and show a timeout toast.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GET_CHIMELIST_TIME_OUT: 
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

		// Placed after mHandler is created because initDlg posts to it; 20 seconds becomes a 20000
		// ms delay.
		if (mODPNum != 0){
			initDlg(GET_CHIMELIST_TIME_OUT, 20);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isShow = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShow = true;
	}

	/**
	 * Reuses one ProgressDialog for every request and posts a delayed message of the given type,
	 * with time in seconds (15 gives 15000 ms). The cancel listener is replaced on each call, so
	 * cancelling removes only the latest request's timeout.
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
		proDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (mHandler != null) {
							mHandler.removeMessages(type);
						}
					}
				});
		mHandler.sendEmptyMessageDelayed(type, time * 1000);
	}
	
	/**
	 * Informational only; OK just closes the dialog.
	 */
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
	 * If the inflated layout has no name_one view, the dialog still appears, without the text.
	 */
	protected void popupChangeLogDialog(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ChimeListVer.this);
		View textEntryView = LayoutInflater.from(ChimeListVer.this).inflate(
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
	
	/**
	 * Always clears the update timeout and the progress dialog, but shows the confirmation only
	 * while the screen is visible.
	 */
	public void onEventMainThread(TcSendEvent.ChimeUpdateACK event) {
		if (event != null) {
			dismissDlg(GET_CHIMEUPDATE_TIME_OUT);
			if (isShow) {
				popUpUpdatingDialog();
			}
		}

	}

	public void onEventMainThread(TcSendEvent.ChimeVerLogEvent event) {
		if (event != null) {
			dismissDlg(GET_CHIMELOG_TIME_OUT);
			if (isShow) {
				String content = event.getDescription();
				popupChangeLogDialog(content);
			}
		}
	}

	public void onEventMainThread(TcSendEvent.ChimeVerListEvent event) {
		if (event != null) {
			String peerId = event.getOdpPeerId();
			Log.d(TAG, "onEventMainThread peedId: " + peerId);
			// Any ODP owning a chime whose version is 2 makes the update buttons visible; nothing
			// in this method hides them again.
			for (ODPInfo one : ODPManager.getmInstance().getAllODPList()) {
				if (one != null) {
					if (one.getChimeVerBean() != null) {
						for (ChimeVerBean t: one.getChimeVerBean()) {
							if (t.getVersion() == 2) {
								displayUpdataButton("2");
								break;
							}
						}
					}
				}
			}
			// Rebuilds the rows from scratch: one header row per ODP (account and name), then one
			// row per chime with chimeIndex counting from 0 within that ODP. Example: ODP A with
			// two chimes and B with one give rows A, A#0, A#1, B, B#0.
			mChimeListInfo.clear();
			for (ODPInfo one : ODPManager.getmInstance().getAllODPList()) {
				ChimeVerAdapterBean odpRow = new ChimeVerAdapterBean();
				odpRow.setPeerId(one.getAccInfo().getOdpAcc());
				odpRow.setName(one.getOdpName());
				mChimeListInfo.add(odpRow);
				if (one.getChimeVerBean() != null) {
					ArrayList<ChimeVerBean> tmp = one.getChimeVerBean();
					int index = 0;	
					for (ChimeVerBean t : tmp) {
						ChimeVerAdapterBean tmpOne = new ChimeVerAdapterBean();
						tmpOne.setChimeIndex(index++);
						tmpOne.setPeerId(one.getAccInfo().getOdpAcc());
						tmpOne.setName(t.getName());
						tmpOne.setMac(t.getMac());
						tmpOne.setStatus(t.getStatus());
						tmpOne.setVersion(t.getVersion());
						mChimeListInfo.add(tmpOne);
					}
				}
				// Sits inside the ODP loop, so the height is recomputed and the adapter refreshed
				// after each ODP's rows are added.
				Utils.setListViewHeightBasedOnChildren(mChimeList);
				mAdapter.notifyDataSetChanged();
			}
			dismissDlg(GET_CHIMELIST_TIME_OUT);
		}
	}

	/**
	 * Removes only the timeout of the given type, yet dismisses the shared dialog whichever
	 * request it was shown for.
	 */
	private void dismissDlg(int type) {
		mHandler.removeMessages(type);
		if (proDialog != null) {
			proDialog.dismiss();
		}
	}

	/**
	 * Only "2" and "1" (case ignored) change visibility; an empty or other value leaves the
	 * buttons as they are.
	 */
	private void displayUpdataButton(String updateVersion) {
		if ((!TextUtils.isEmpty(updateVersion))
				&& (updateVersion.equalsIgnoreCase("2"))) {// allow update
			buttonLayout.setVisibility(View.VISIBLE);
		} else if ((!TextUtils.isEmpty(updateVersion))
				&& (updateVersion.equalsIgnoreCase("1"))) {// 1 means not update
			buttonLayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Clearing every pending message keeps a timeout from showing a toast after the activity
		// is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (proDialog != null) {
			proDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		
		case R.id.button1:
			if (ODPManager.getmInstance().getODPNum() > 0) {
				popUpUpdateDialog();
			} else {
				Log.d(TAG, "the odp bean is null, ignore this command.");
			}
			break;
		case R.id.button2:
			// The change-log request goes only to the first ODP in the list.
			ODPInfo one = ODPManager.getmInstance().getAllODPList().get(0);
			if (one != null) {
				TcSendCommand.sendGetChimeVerLog(one.getAccInfo().getOdpAcc(), one.getAccInfo().getOdpLocalAcc(),
						one.getAccInfo().getOdpLocalPwd());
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
	 * Confirming sends the same fixed MAC string to every non-null ODP, then waits up to 15
	 * seconds for a ChimeUpdateACK.
	 */
	protected void popUpUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.nortek_firmware_1));
		builder.setMessage(R.string.nortek_firmware_2);
		builder.setCancelable(true);
		// update button
		builder.setPositiveButton(getString(R.string.nortek_firmware_4),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						for (ODPInfo one : ODPManager.getmInstance().getAllODPList()) {
							if (one != null) {
								TcSendCommand.sendChimeVerUpdate(one.getAccInfo().getOdpAcc(), one.getAccInfo()
										.getOdpLocalAcc(), one.getAccInfo()
										.getOdpLocalPwd(), "00:00:00:00:00:00");
							}
						}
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

}
