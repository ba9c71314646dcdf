/*
 * Shows a door device's cloud event log and lets the user switch between all, call and motion
 * entries, narrow them to one day, pull down to reload, pull up for the next page, and view a
 * thumbnail or play or download an event's video. Background tasks wait for a token and login,
 * then send requests whose answers reach the three result callbacks. Those callbacks parse JSON
 * into cumulative per-type lists in jsonCache and copy rows into mList, the adapter's list,
 * touching views through runOnUiThread or the static mHandler. The static curOperator records
 * which gesture is pending and decides between replacing and appending rows.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.doorbell.AppUtils;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.ChooseTipsDialog;
import com.renrevia.doorbell.utils.DateTimePickDialogUtil;
import com.renrevia.doorbell.utils.ImageLoaderCache;
import com.renrevia.doorbell.utils.Utils;
import com.obbefen.door.BuildConfig;
import com.obbefen.door.cloud.DataInitManager;
import com.obbefen.door.cloud.InputDataSaver;
import com.obbefen.door.cloud.StreamGetEventList;
import com.obbefen.door.cloud.StreamGetEventVideoList;
import com.obbefen.door.cloud.StreamListGetUsageInfo;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.norvevia.StreamListInfo;
import com.obbefen.door.norvevia.UsageInfo;
import com.obbefen.door.model.BindODP;
import com.obbefen.door.model.CommonClipsLog;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.SystemConfigManager;
import com.obbefen.door.model.TcSendEvent;
import com.obbefen.door.model.VideoInfo;
import com.obbefen.door.ui.DrawerMenu;
import com.obbefen.door.ui.ObbefenDrawerLayout;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for its own list rows, the tips dialog buttons, the three cloud
 * result callbacks and both pull gestures, so all of them land in methods of this one class and
 * share its fields.
 */
public class EventLogActivity extends Activity implements AdapterView.OnItemClickListener,
		ChooseTipsDialog.TipsDialogListener, StreamGetEventList.StreamGetEventListResult,
		StreamGetEventVideoList.StreamGetEventVideoListResult, StreamListGetUsageInfo.StreamListGetUsageInfoResult,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private static final String TAG = EventLogActivity.class.getSimpleName();
	/**
	 * Values of curOperator: the first load runs with DEFAULT_OPERATOR, a pull-down refresh with
	 * DOWN_PULL_REFRESH and a pull-up load with UP_PULL_LOAD; refreshUIAdapter and
	 * onStreamGetEventListResult branch on these three.
	 */
	private static final int DEFAULT_OPERATOR = 0;
	private static final int DOWN_PULL_REFRESH = 2;
	private static final int UP_PULL_LOAD = 1;
	/**
	 * Static, so every instance of this activity shares it; onCreate and onDestroy both reset it
	 * to DEFAULT_OPERATOR, so a new screen never starts in a pull state left over from an earlier
	 * one.
	 */
	private static int curOperator = DEFAULT_OPERATOR;
	/**
	 * mHandler message codes for results that arrive from the callbacks; GET_USAGEINFO_SUCCEED
	 * carries the remaining download count in arg1, and GET_STREAMLIST_ERROR carries the answer
	 * state in arg1 and the chosen message text in obj.
	 */
	private static final int GET_USAGEINFO_SUCCEED = 2003;
	private static final int GET_USAGEINFO_FAILED = 2004;
	private static final int GET_STREAMLIST_ERROR = 2001;
	private static final int GET_STREAMVIDEOLIST_ERROR = 2002;
	private static final int NO_MORE_LOG = 2005;
	/**
	 * Rows asked for per page; together with pageCount from the server, onFooterRefresh stops
	 * requesting once curPage reaches pageCount.
	 */
	private static final int pageSize = 100;

	/**
	 * Keys of jsonCache and values of logType. Integer.parseInt of each gives 0, 1 or 2, which is
	 * the slot of isShowClipsLogTips for that type and the type number updateFilterLogUI expects.
	 */
	private static final String CALL_LOG_EVENT = "1";
	private static final String MOTION_LOG_EVENT = "2";
	private static final String ALL_LOG_EVENT = "0";
	/**
	 * Event codes read from the "event" field of each entry. parseCommonData keeps only these
	 * eight: the four call codes go to the call list and the four alarm codes to the motion list,
	 * and the adapter picks each row's flag icon and text from them.
	 */
	private static final int CVR_DP_EVT_MOTION_ALARM = 2;
	private static final int CVR_DP_EVT_PIR_ALARM = 4;
	private static final int CVR_DP_EVT_ANSWERED = 5;
	private static final int CVR_DP_EVT_MISSED_CALL = 6;
	private static final int CVR_DP_EVT_MISSED_CALL_NO_VIDEO = 10;
	private static final int CVR_DP_EVT_ANSWERED_NO_VIDEO = 11;
	private static final int CVR_DP_EVT_MOTION_ALARM_NO_VIDEO = 12;
	private static final int CVR_DP_EVT_PIR_ALARM_NO_VIDEO = 13;
	
	/**
	 * Values of curClickEvent, which tells onStreamGetEventVideoListResult and getVideoFormatMsg
	 * whether the pending video request came from play or from download.
	 */
	private static int PlayVideoEvent = 1;
	private static int DownloadVideoEvent = 2;
	
	private ODPInfo doorInfo;
	private ObbefenDrawerLayout mDrawerLayout = null;
	private ListView mLvRightMenu;
	private ProgressDialog proDialog;
	private Context mContext;

	private static final int REQUEST_SUCCESS_STATUS = 1;
	private static final int REQUEST_FAILED_STATUS = 0;
	/**
	 * Logout flow codes: POP_UP_SURE_LOG_OUT opens the confirm dialog, START_LOG_OUT begins
	 * logout, and LOG_OUT_DONE, LOG_OUT_ERROR or LOG_OUT_TIME_OUT ends it; UPDATE_FIRMWARE_STATUS
	 * rechecks the update badge.
	 */
	private static final int START_LOG_OUT = 1000;
	private static final int POP_UP_SURE_LOG_OUT = 10;
	private static final int LOG_OUT_DONE = 1001;
	private static final int LOG_OUT_ERROR = 1002;
	private static final int UPDATE_FIRMWARE_STATUS = 2000;

	/**
	 * Static and created in onCreate with no Looper argument, so it binds to the main thread and
	 * every handleMessage case may touch views. The logout listener, the result callbacks and the
	 * drawer menu adapter all post to it.
	 */
	private static Handler mHandler;

	/**
	 * MAX_WAIT_TIMES bounds the one-second wait loops in both background tasks, so each waits at
	 * most 15 seconds for a token and login; LOG_OUT_TIME_OUT is posted with a 10000 ms delay when
	 * logout starts.
	 */
	private static final int LOG_OUT_TIME_OUT = 1004;
	private static final int MAX_WAIT_TIMES = 15;
	/**
	 * Registered with SystemConfigManager in onCreate and removed in onDestroy; it forwards the
	 * logout outcome to mHandler.
	 */
	private SystemConfigManager.C2CLogoutResult logoutResultListen;

	/**
	 * Each request creates a fresh object, and only the latest of each kind is kept here so
	 * onDestroy can detach it.
	 */
	private StreamGetEventList mStreamGetEventList;
	private StreamGetEventVideoList mStreamGetEventVideoList;
	private StreamListGetUsageInfo mUsageInfo;
	/**
	 * The task fields also serve as liveness flags: each task's onCancelled sets its field to
	 * null, and the wait loops in doInBackground stop once that happens.
	 */
	private StartGetUsageInfoTask usageInfoTask;
	private ChooseTipsDialog tipsDialog;
	private ListView listView;
	private DateTimePickDialogUtil datePickDialog;
	private TextView tv_all_log;
	private TextView tv_call_logs;
	private TextView tv_motion_logs;
	
	private TextView tv_remain_times_download;
	
	private TextView tv_log_date;
	private CheckBox check_box_date;
	private TextView mTvclipsLogTips;
	private MyAdapter mAdapter;
	/**
	 * Rows currently shown. The adapter holds this same list object, so callers edit it in place
	 * and then call notifyDataSetChanged; onDestroy sets it to null when it holds rows, which
	 * showRows checks for.
	 */
	private List<CommonClipsLog> mList;
	private StartGetStreamVideoListTask requestVideoStreamListTask;
	private StartGetStreamListTask requestStreamListTask;

	private String odpId;
	private TextView txtTitle;

	/**
	 * Current tab, always one of the three log-type constants.
	 */
	private String logType;
	/**
	 * Maps each log-type key to its cumulative list across all loaded pages. The values are the
	 * three total lists below, and parseCommonData keeps putting the same objects back, so a total
	 * list field and jsonCache.get of its key stay one list.
	 */
	private Map<String, List<CommonClipsLog>> jsonCache;
	private PullToRefreshView refreshView;
	/**
	 * pageCount comes from the server answer; curPage counts pages already loaded, so the next
	 * pull-up asks for curPage + 1. curItemNumber and curTotalItemNumber are running counts
	 * written to the log, and a pull-down refresh resets all three counters.
	 */
	private int pageCount;
	private int curPage = 0;
	private int curItemNumber = 0;
	private int curTotalItemNumber = 0;
	private int showItemCount = 0;
	
	/**
	 * Per-tab flags, indexed 0 all, 1 call, 2 motion, meaning the first page had no kept entry of
	 * that type; a tab click with an empty cache and its flag set shows the no-log tip instead of
	 * the list.
	 */
	private boolean[] isShowClipsLogTips = new boolean[] {false, false, false};
	
	/**
	 * Remaining download count from the usage answer; it stays 0 until that answer arrives, and
	 * while it is 0, play and download only show a toast.
	 */
	private int downloadRemainCount = 0;
	
	/**
	 * Reused buffers for the one-day filter of each type; they are cleared and refilled in place
	 * whenever the date filter runs, and mList receives copies of their contents.
	 */
	private List<CommonClipsLog> filterAllEventLogList;
	private List<CommonClipsLog> filterCallLogList;
	private List<CommonClipsLog> filterMotionLogList;
	
	private List<CommonClipsLog> totalCallLogList;
	private List<CommonClipsLog> totalMotionLogList;
	private List<CommonClipsLog> totalAllEventLogList;
	
	/**
	 * Which video action is in flight, set just before its task starts.
	 */
	private int curClickEvent = 0;
	
	/**
	 * Builds the custom action bar, finds views, wires the tab, date and pull listeners, creates
	 * mHandler, registers with EventBus and starts the first list load. The load starts last
	 * because the list callbacks post to mHandler, which must exist by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The action bar gets a custom view that fills it; the back, badge and menu buttons are
		// found inside that view, not in the content layout.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar_v7, null);
		getActionBar().setCustomView(viewTitleBar, lp);
		getActionBar().setDisplayShowCustomEnabled(true);
		txtTitle = (TextView) getActionBar().getCustomView().findViewById(android.R.id.title);
		ImageView btnBack = (ImageView) getActionBar().getCustomView().findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ImageView btnTxt = (ImageView) getActionBar().getCustomView().findViewById(R.id.btn_txt);
		
		// btnTxt shows only when ODPManager reports an update here; the UPDATE_FIRMWARE_STATUS
		// case later sets it either way.
		if (ODPManager.getmInstance().getUpdateFlag()) {
			btnTxt.setVisibility(View.VISIBLE);
		}
		
		ImageView btnMenu = (ImageView) getActionBar().getCustomView().findViewById(R.id.btn_menu);
		// Opens the right drawer when it is closed and closes all drawers when it is open.
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mDrawerLayout) {
					if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						mDrawerLayout.closeDrawers();
					} else {
						mDrawerLayout.openDrawer(Gravity.RIGHT);
					}
				}
			}
		});
		btnMenu.setVisibility(View.VISIBLE);
		setContentView(R.layout.event_log_activity);
		getWindow().setBackgroundDrawable(null);
		// The door id comes from the "doorId" extra. doorInfo, looked up by it, supplies the
		// account for usage and download paths and the cloud-recording flag, while list requests
		// use the part of odpId before '@'.
		odpId = getIntent().getStringExtra("doorId");
		doorInfo = ODPManager.getmInstance().getOneODP(odpId);
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getResources().getString(R.string.function_44));
		txtTitle.setText(spanBuilder);
		mDrawerLayout = (ObbefenDrawerLayout) findViewById(R.id.drawer_layout);
		mLvRightMenu = (ListView) findViewById(R.id.right_drawer);
		setUpDrawer();

		tv_all_log = (TextView) findViewById(R.id.tv_all_log);
		tv_call_logs = (TextView) findViewById(R.id.tv_call_logs);
		tv_motion_logs = (TextView) findViewById(R.id.tv_motion_logs);
		
		tv_remain_times_download = (TextView) findViewById(R.id.tv_remain_times_download);
		
		tv_log_date = (TextView) findViewById(R.id.tv_log_date);
		check_box_date = (CheckBox) findViewById(R.id.check_box_date);
		datePickDialog = new DateTimePickDialogUtil(EventLogActivity.this, "");
		// The label starts at today's date in the form full day name, short month, two-digit day
		// and year; the same text is later given to AppUtils.dateToStamp, so the label must stay
		// in a form that call accepts.
		SimpleDateFormat df = new SimpleDateFormat("EEEE, MMM dd, yyyy");
		String curDate = df.format(new Date());
		tv_log_date.setText(curDate);
		logType = ALL_LOG_EVENT;
		tipsDialog = new ChooseTipsDialog(this);
		tipsDialog.setTipsDialogOnClickListener(this);
		mTvclipsLogTips = (TextView) findViewById(R.id.no_clips_log_tip);
		listView = (ListView) findViewById(R.id.list);
		// From here on rows change by editing mList in place, because the adapter keeps this
		// object.
		mList = new ArrayList<CommonClipsLog>();
		mAdapter = new MyAdapter(mList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh);
		// Pull-down is on from the start; pull-up stays off until a page with rows or a particular
		// 404 answer turns it on.
		refreshView.setEnablePullTorefresh(true);
		refreshView.setEnablePullLoadMoreDataStatus(false);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		
		curOperator = DEFAULT_OPERATOR;
		// The three total lists are created once and put in jsonCache under their keys, so the
		// cache returns a list for every log-type key.
		jsonCache = new HashMap<String, List<CommonClipsLog>>();
		totalCallLogList = new ArrayList<CommonClipsLog>();
		totalMotionLogList = new ArrayList<CommonClipsLog>();
		totalAllEventLogList = new ArrayList<CommonClipsLog>();
		jsonCache.put(CALL_LOG_EVENT, totalCallLogList);
		jsonCache.put(MOTION_LOG_EVENT, totalMotionLogList);
		jsonCache.put(ALL_LOG_EVENT, totalAllEventLogList);
		// Switching tabs does not ask the server again; it rebuilds mList from the cached total
		// for the tab, narrowed to the chosen day when the date box is checked.
		tv_all_log.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logType = ALL_LOG_EVENT;
				tv_all_log.setTextColor(getResources().getColor(R.color.btn_bg_color));
				tv_call_logs.setTextColor(getResources().getColor(R.color.gray));
				tv_motion_logs.setTextColor(getResources().getColor(R.color.gray));
				// With an empty cache and the flag set by an empty first page, the tip text
				// replaces the list. Otherwise the list shows and the tip hides, and
				// updateFilterLogUI may show the tip again if the chosen rows turn out empty.
				if (jsonCache.get(logType).size() == 0 && isShowClipsLogTips[0]) {
					mTvclipsLogTips.setVisibility(View.VISIBLE);
					mTvclipsLogTips.setText(getResources().getString(R.string.function_46));
					mList.clear();
					mAdapter.notifyDataSetChanged();
				} else {
					listView.setVisibility(View.VISIBLE);
					mTvclipsLogTips.setVisibility(View.INVISIBLE);
					List<CommonClipsLog> allEventLogList;
					if (!check_box_date.isChecked()) {
						allEventLogList = jsonCache.get(logType);
						if (allEventLogList != null) {
							System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>> AllEventLogList size: " + allEventLogList.size());
						}
					} else {
						// The day filter turns the label into a window: dateToStamp's result
						// divided by 1000, plus 24 * 3600 = 86400, is the end, and entries with
						// end - 86400 <= event_time <= end are kept. A base of 1000000 gives end
						// 1086400 and keeps times 1000000 through 1086400. Any parse failure
						// leaves 0.
						String choiceDate = tv_log_date.getText().toString()
								.trim();
						long dateTimeStamp = 0;
						if (!TextUtils.isEmpty(choiceDate)) {
							try {
								dateTimeStamp = Long
										.parseLong(AppUtils
												.dateToStamp(choiceDate)) / 1000;
								dateTimeStamp += 24 * 3600;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// A zero stamp means the label could not be read, and the tab shows an
						// empty list, not unfiltered rows.
						if (dateTimeStamp == 0) {
							allEventLogList = new ArrayList<CommonClipsLog>();
						} else {
							if (filterAllEventLogList == null) {
								filterAllEventLogList = new ArrayList<CommonClipsLog>();
							}
							filterAllEventLogList.clear();
							for (int i = 0; i < jsonCache.get(logType).size(); i++) {
								CommonClipsLog log = jsonCache.get(logType).get(i);
								long eventTime = log.getEvent_time();
								if (eventTime <= dateTimeStamp && eventTime >= dateTimeStamp - 24 * 3600) {
									filterAllEventLogList.add(log);
								}
							}
							allEventLogList = filterAllEventLogList;
						}
					}
					// updateFilterLogUI sees the chosen list before it is copied into mList.
					// Copying matters because the unfiltered case hands over the cached total
					// itself, and mList.clear on a later switch would otherwise empty the cache.
					mList.clear();
					updateFilterLogUI(allEventLogList, Integer.parseInt(logType));
					mList.addAll(allEventLogList);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		// Same steps as the all tab, on the call cache, the call buffer and flag index 1.
		tv_call_logs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				logType = CALL_LOG_EVENT;
				tv_all_log.setTextColor(getResources().getColor(R.color.gray));
				tv_call_logs.setTextColor(getResources().getColor(R.color.btn_bg_color));
				tv_motion_logs.setTextColor(getResources().getColor(R.color.gray));
				if (jsonCache.get(logType).size() == 0 && isShowClipsLogTips[1]) {
					mTvclipsLogTips.setVisibility(View.VISIBLE);
					mTvclipsLogTips.setText(getResources().getString(R.string.function_42));
					mList.clear();
					mAdapter.notifyDataSetChanged();
				} else {
					listView.setVisibility(View.VISIBLE);
					mTvclipsLogTips.setVisibility(View.INVISIBLE);
					List<CommonClipsLog> callLogList;
					if (!check_box_date.isChecked()) {
						callLogList = jsonCache.get(logType);
						if (callLogList != null) {
							System.out.println(">>>>>>>>>>>>>>>>> CallLogList size: " + callLogList.size());
						}
					} else {
						String choiceDate = tv_log_date.getText().toString()
								.trim();
						long dateTimeStamp = 0;
						if (!TextUtils.isEmpty(choiceDate)) {
							try {
								dateTimeStamp = Long
										.parseLong(AppUtils
												.dateToStamp(choiceDate)) / 1000;
								dateTimeStamp += 24 * 3600;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (dateTimeStamp == 0) {
							callLogList = new ArrayList<CommonClipsLog>();
						} else {
							if (filterCallLogList == null) {
								filterCallLogList = new ArrayList<CommonClipsLog>();
							}
							filterCallLogList.clear();
							for (int i = 0; i < jsonCache.get(logType).size(); i++) {
								CommonClipsLog log = jsonCache.get(logType).get(i);
								long eventTime = log.getEvent_time();
								if (eventTime <= dateTimeStamp && eventTime >= dateTimeStamp - 24 * 3600) {
									filterCallLogList.add(log);
								}
							}
							callLogList = filterCallLogList;
						}
					}
					mList.clear();
					updateFilterLogUI(callLogList, Integer.parseInt(logType));
					mList.addAll(callLogList);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		// Same steps again for motion, with the motion buffer and flag index 2.
		tv_motion_logs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				logType = MOTION_LOG_EVENT;
				tv_all_log.setTextColor(getResources().getColor(R.color.gray));
				tv_motion_logs.setTextColor(getResources().getColor(R.color.btn_bg_color));
				tv_call_logs.setTextColor(getResources().getColor(R.color.gray));
				if (jsonCache.get(logType).size() == 0 && isShowClipsLogTips[2]) {
					mTvclipsLogTips.setVisibility(View.VISIBLE);
					mTvclipsLogTips.setText(getResources().getString(R.string.function_43));
					mList.clear();
					mAdapter.notifyDataSetChanged();
				} else {
					listView.setVisibility(View.VISIBLE);
					mTvclipsLogTips.setVisibility(View.INVISIBLE);
					List<CommonClipsLog> motionLogList;
					if (!check_box_date.isChecked()) {
						motionLogList = jsonCache.get(logType);
						if (motionLogList != null) {
							System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>> MotionLogList size: " + motionLogList.size());
						}
					} else {
						String choiceDate = tv_log_date.getText().toString()
								.trim();
						long dateTimeStamp = 0;
						if (!TextUtils.isEmpty(choiceDate)) {
							try {
								dateTimeStamp = Long
										.parseLong(AppUtils
												.dateToStamp(choiceDate)) / 1000;
								dateTimeStamp += 24 * 3600;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (dateTimeStamp == 0) {
							motionLogList = new ArrayList<CommonClipsLog>();
						} else {
							if (filterMotionLogList == null) {
								filterMotionLogList = new ArrayList<CommonClipsLog>();
							}
							filterMotionLogList.clear();
							for (int i = 0; i < jsonCache.get(logType).size(); i++) {
								CommonClipsLog log = jsonCache.get(logType).get(i);
								long eventTime = log.getEvent_time();
								if (eventTime <= dateTimeStamp && eventTime >= dateTimeStamp - 24 * 3600) {
									filterMotionLogList.add(log);
								}
							}
							motionLogList = filterMotionLogList;
						}
					}
					mList.clear();
					updateFilterLogUI(motionLogList, Integer.parseInt(logType));
					mList.addAll(motionLogList);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		// Checking the box enables the date label and narrows the current tab to that day;
		// unchecking disables the label and restores the whole cached list of the current tab.
		check_box_date.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					tv_log_date.setClickable(true);
					tv_log_date.setEnabled(true);
					tv_log_date.setTextColor(getResources().getColor(R.color.btn_bg_color));
					String choiceDate = tv_log_date.getText().toString()
							.trim();
					long dateTimeStamp = 0;
					if (!TextUtils.isEmpty(choiceDate)) {
						try {
							dateTimeStamp = Long.parseLong(AppUtils
									.dateToStamp(choiceDate)) / 1000;
							dateTimeStamp += 24 * 3600;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// When the label cannot be turned into a stamp, checking the box leaves the
					// list as it is.
					if (dateTimeStamp != 0) {
						if (logType == ALL_LOG_EVENT) {
							if (filterAllEventLogList == null) {
								filterAllEventLogList = new ArrayList<CommonClipsLog>();
							}
							filterAllEventLogList.clear();
							for (int i = 0; i < jsonCache.get(ALL_LOG_EVENT).size(); i++) {
								CommonClipsLog log = jsonCache.get(ALL_LOG_EVENT).get(i);
								long eventTime = log.getEvent_time();
								if (eventTime <= dateTimeStamp && eventTime >= dateTimeStamp - 24 * 3600) {
									filterAllEventLogList.add(log);
								}
							}
							mList.clear();
							updateFilterLogUI(filterAllEventLogList, Integer.parseInt(logType));
							mList.addAll(filterAllEventLogList);
						} else if (logType == CALL_LOG_EVENT) {
							if (filterCallLogList == null) {
								filterCallLogList = new ArrayList<CommonClipsLog>();
							}
							filterCallLogList.clear();
							for (int i = 0; i < jsonCache.get(CALL_LOG_EVENT).size(); i++) {
								CommonClipsLog log = jsonCache.get(CALL_LOG_EVENT).get(i);
								long eventTime = log.getEvent_time();
								if (eventTime <= dateTimeStamp && eventTime >= dateTimeStamp - 24 * 3600) {
									filterCallLogList.add(log);
								}
							}
							mList.clear();
							updateFilterLogUI(filterCallLogList, Integer.parseInt(logType));
							mList.addAll(filterCallLogList);
						}else if (logType == MOTION_LOG_EVENT) {
							if (filterMotionLogList == null) {
								filterMotionLogList = new ArrayList<CommonClipsLog>();
							}
							filterMotionLogList.clear();
							for (int i = 0; i < jsonCache.get(MOTION_LOG_EVENT).size(); i++) {
								CommonClipsLog log = jsonCache.get(MOTION_LOG_EVENT).get(i);
								long eventTime = log.getEvent_time();
								if (eventTime <= dateTimeStamp && eventTime >= dateTimeStamp - 24 * 3600) {
									filterMotionLogList.add(log);
								}
							}
							mList.clear();
							updateFilterLogUI(filterMotionLogList, Integer.parseInt(logType));
							mList.addAll(filterMotionLogList);
						}
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// No day filter here, so the tip depends only on whether the tab's cached list
					// is empty.
					List<CommonClipsLog> dataList = jsonCache.get(logType);
					mList.clear();
					mList.addAll(dataList);
					updateFilterLogUI(dataList, Integer.parseInt(logType));
					mAdapter.notifyDataSetChanged();
					tv_log_date.setClickable(false);
					tv_log_date.setEnabled(false);
					tv_log_date.setTextColor(getResources().getColor(R.color.gray));
				}
			}
		});
		// When a date is picked, all three day buffers are rebuilt at once, then only the current
		// tab's buffer is copied into mList. The window is the same 86400-second day as elsewhere;
		// a failed parse leaves the stamp 0 and the list untouched.
		datePickDialog
				.setDatePickerDialogOnClickListener(new DateTimePickDialogUtil.DatePickerDialogListener() {
					@Override
					public void onDateTimeChange(String dateTime) {
						long dateTimeStamp = 0;
						try {
							String tmpTime = AppUtils.dateToStamp(dateTime);
							dateTimeStamp = (Long.parseLong(tmpTime) / (1000));
							dateTimeStamp += (24 * 60 * 60);
						} catch (Exception e) {
						}
						System.out.println(">>>>>>>>>>>>dateTimeStamp: " + dateTimeStamp);
						if (dateTimeStamp != 0) {
							List<CommonClipsLog> srcAllEventLogList = jsonCache.get(ALL_LOG_EVENT);
							if (filterAllEventLogList == null) {
								filterAllEventLogList = new ArrayList<CommonClipsLog>();
							}
							filterAllEventLogList.clear();
							for (int i = 0; i < srcAllEventLogList.size(); i++) {
								CommonClipsLog log = srcAllEventLogList.get(i);
								long eventTime = log.getEvent_time();
								if (eventTime <= dateTimeStamp
										&& eventTime >= dateTimeStamp
												- 24 * 3600) {
									filterAllEventLogList.add(log);
								}
							}
							List<CommonClipsLog> srcCallLogList = jsonCache.get(CALL_LOG_EVENT);
							if (filterCallLogList == null) {
								filterCallLogList = new ArrayList<CommonClipsLog>();
							}
							filterCallLogList.clear();
							for (int i = 0; i < srcCallLogList.size(); i++) {
								CommonClipsLog log = srcCallLogList.get(i);
								long eventTime = log.getEvent_time();
								if (eventTime <= dateTimeStamp && eventTime >= dateTimeStamp - 24 * 3600) {
									filterCallLogList.add(log);
								}
							}
							List<CommonClipsLog> srcMotionLogList = jsonCache.get(MOTION_LOG_EVENT);
							if (filterMotionLogList == null) {
								filterMotionLogList = new ArrayList<CommonClipsLog>();
							}
							filterMotionLogList.clear();
							for (int i = 0; i < srcMotionLogList.size(); i++) {
								CommonClipsLog log = srcMotionLogList.get(i);
								long eventTime = log.getEvent_time();
								if (eventTime <= dateTimeStamp && eventTime >= dateTimeStamp - 24 * 3600) {
									filterMotionLogList.add(log);
								}
							}
							
							if (logType == ALL_LOG_EVENT) {
								mList.clear();
								mList.addAll(filterAllEventLogList);
								updateFilterLogUI(filterAllEventLogList, Integer.parseInt(logType));
							} else if (logType == CALL_LOG_EVENT) {
								mList.clear();
								mList.addAll(filterCallLogList);
								updateFilterLogUI(filterCallLogList, Integer.parseInt(logType));
							} else if (logType == MOTION_LOG_EVENT) {
								mList.clear();
								mList.addAll(filterMotionLogList);
								updateFilterLogUI(filterMotionLogList, Integer.parseInt(logType));
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				});
		// Opens the picker on the label; the picker callback above does the filtering.
		tv_log_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickDialog.dateTimePicKDialog(tv_log_date);
			}
		});

		// Any logout answer first removes the pending timeout, so LOG_OUT_TIME_OUT fires only when
		// no answer came within the delay. Result 1 means done; any other value is an error.
		logoutResultListen = new SystemConfigManager.C2CLogoutResult() {
			@Override
			public void onC2CLogoutResult(int result) {
				mHandler.removeMessages(LOG_OUT_TIME_OUT);
				if (result == 1) {
					mHandler.sendEmptyMessage(LOG_OUT_DONE);
				} else {
					mHandler.sendEmptyMessage(LOG_OUT_ERROR);
				}
			}
		};
		SystemConfigManager.getInstance().addC2CLogoutResult(logoutResultListen);
		// Runs on the main thread. The tasks' onCancelled is called here directly to dismiss their
		// dialogs and clear their fields; a direct call does not stop a running AsyncTask.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GET_USAGEINFO_SUCCEED:
					if (usageInfoTask != null) {
						usageInfoTask.onCancelled();
					}
					// A count of 0 shows one fixed message; any other count is placed between two
					// text pieces, separated by spaces.
					int downloadCount = msg.arg1;
					if (downloadCount == 0) {
						tv_remain_times_download.setText(getResources().getString(R.string.function_51));
					} else {
						tv_remain_times_download.setText(getResources().getString(R.string.function_47) + " " + downloadCount + " " + getResources().getString(R.string.function_48));
					}
					break;
				case GET_USAGEINFO_FAILED:
					if (usageInfoTask != null) {
						usageInfoTask.onCancelled();
					}
					String failReason = getResources().getString(R.string.ntut_tip_14);
					Toast.makeText(EventLogActivity.this, failReason, Toast.LENGTH_SHORT).show();
					break;
				case GET_STREAMLIST_ERROR:
					if (requestStreamListTask != null) {
						requestStreamListTask.onCancelled();
					}
					// A 404 carries one of two texts chosen by getListFormatMsg, and this case
					// tells them apart by comparing msg.obj with the same resource strings. The
					// event_fail_msg_9 text clears all tip flags, shows the list, allows pull-up
					// and toasts; the function_46 text sets all flags and shows the tip for the
					// current tab with pull-up off. Non-404 states only toast.
					if (msg.arg1 == 404) {
						if (mContext.getString(R.string.event_fail_msg_9).equals(msg.obj)) {
							isShowClipsLogTips[0] = false;
							isShowClipsLogTips[1] = false;
							isShowClipsLogTips[2] = false;
							listView.setVisibility(View.VISIBLE);
							mTvclipsLogTips.setVisibility(View.INVISIBLE);
							refreshView.setEnablePullLoadMoreDataStatus(true);
							Toast.makeText(EventLogActivity.this,
									(String) msg.obj, Toast.LENGTH_SHORT).show();
						} else if (mContext.getString(R.string.function_46).equals(msg.obj)) {
							isShowClipsLogTips[0] = true;
							isShowClipsLogTips[1] = true;
							isShowClipsLogTips[2] = true;
							mTvclipsLogTips.setVisibility(View.VISIBLE);
							if (CALL_LOG_EVENT.equals(logType)) {
								mTvclipsLogTips.setText(getResources().getString(R.string.function_42));
							} else if (MOTION_LOG_EVENT.equals(logType)) {
								mTvclipsLogTips.setText(getResources().getString(R.string.function_43));
							} else if (ALL_LOG_EVENT.equals(logType)) {
								mTvclipsLogTips.setText(getResources().getString(R.string.function_46));
							}
							refreshView.setEnablePullLoadMoreDataStatus(false);
						}
					} else {
						Toast.makeText(EventLogActivity.this,
								(String) msg.obj, Toast.LENGTH_SHORT).show();
					}
					break;
				case GET_STREAMVIDEOLIST_ERROR:
					if (requestVideoStreamListTask != null) {
						requestVideoStreamListTask.onCancelled();
					}
					Toast.makeText(EventLogActivity.this,
							(String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case NO_MORE_LOG:
					Toast.makeText(EventLogActivity.this, getString(R.string.function_52),
							Toast.LENGTH_SHORT).show();
					break;
				case UPDATE_FIRMWARE_STATUS:
					// btnTxt is the final local from onCreate, so this updates that view whenever
					// an update event or onResume posts this code.
					if (ODPManager.getmInstance().getUpdateFlag()) {
						btnTxt.setVisibility(View.VISIBLE);
					} else {
						btnTxt.setVisibility(View.INVISIBLE);
					}
					break;
				// A negative return from startC2CLogout is an error at once; otherwise a progress
				// dialog opens and a 10000 ms timeout is posted, which the logout listener removes
				// when an answer arrives.
				case START_LOG_OUT:
					int ret = SystemConfigManager.getInstance().startC2CLogout();
					if (ret < 0) {
						mHandler.sendEmptyMessage(LOG_OUT_ERROR);
					} else {
						proDialog = ProgressDialog.show(mContext, mContext.getString(R.string.ntut_tip_11), getString(R.string.obbefen_precess_content));
						proDialog.setCancelable(true);
						proDialog.setCanceledOnTouchOutside(false);
						mHandler.sendEmptyMessageDelayed(LOG_OUT_TIME_OUT, 10000);
					}
					break;
				case POP_UP_SURE_LOG_OUT:
					popupTipDialog();
					break;
				// A successful logout closes this screen after dismissing the progress dialog.
				case LOG_OUT_DONE:
					if (proDialog != null) {
						proDialog.dismiss();
					}
					finish();
					break;
				case LOG_OUT_ERROR:
					if (proDialog != null) {
						proDialog.dismiss();
					}
					Toast.makeText(mContext, mContext.getString(R.string.log_out_error), Toast.LENGTH_SHORT).show();
					break;
				case LOG_OUT_TIME_OUT:
					if (proDialog != null) {
						proDialog.dismiss();
					}
					Toast.makeText(mContext, mContext.getString(R.string.ntut_tip_12), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		// Registered here and unregistered in onDestroy; posted events reach onEvent.
		EventBus.getDefault().register(this);
		// The first load runs with curOperator at DEFAULT_OPERATOR, so its rows are appended to
		// the empty mList by showRows(false, ...).
		requestStreamListTask = new StartGetStreamListTask();
		requestStreamListTask.execute();
	}
	
	/**
	 * Shows the no-log tip with the text for the given type when the list is null or empty and
	 * hides it otherwise. It goes through runOnUiThread because the list result callback also
	 * calls it; type is the parsed log-type key, 0, 1 or 2.
	 */
	private void updateFilterLogUI(final List<CommonClipsLog> list, final int type) {
		if (list == null || list.size() <= 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mTvclipsLogTips.setVisibility(View.VISIBLE);
					if (type == Integer.parseInt(ALL_LOG_EVENT)) {
						mTvclipsLogTips.setText(getResources().getString(R.string.function_46));
					} else if (type == Integer.parseInt(CALL_LOG_EVENT)) {
						mTvclipsLogTips.setText(getResources().getString(R.string.function_42));
					} else if (type == Integer.parseInt(MOTION_LOG_EVENT)) {
						mTvclipsLogTips.setText(getResources().getString(R.string.function_43));
					}
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mTvclipsLogTips.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	/**
	 * Runs on the load task's background thread after its wait loop. With a token it asks for page
	 * 1 over a window ending at the end of today and returns 1; with no token it toasts on the UI
	 * thread and returns 0, which makes onPostExecute close the progress dialog.
	 */
	private int requestStreamListData() {
		int result = 0;
		InputDataSaver data = DataInitManager.getmInputData();
		if (!TextUtils.isEmpty(data.getC2CToken())) {
			SimpleDateFormat df = new SimpleDateFormat("EEEE, MMM dd, yyyy");
			String curDate = df.format(new Date());
			Log.d("tst", "---> " + curDate);
			try {
				// Query the last six months up to the end of today
				long endTime = ((Long.parseLong(AppUtils.dateToStamp(curDate)) / 1000) + (24 * 60 * 60));
				// 6 * 30 * 24 * 60 * 60 = 15552000 seconds, so the window reaches 180 days back
				// from endTime.
				long startTime = endTime - (6 * 30 * 24 * 60 * 60);
				System.out.println("startTime: " + startTime + " endTime: " + endTime);
				getPageStreamListFromServer(1, pageSize, startTime, endTime);
				// result becomes 1 only after the request was sent; an exception above leaves 0,
				// just like the no-token case.
				result = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(EventLogActivity.this,
									getResources().getString(
											R.string.event_fail_msg_10),
									Toast.LENGTH_SHORT).show();
				}
			});
		}
		return result;
	}
	
	/**
	 * Runs on the video task's background thread. The row is the one at the position stored as the
	 * tips dialog's tag when it was tapped, so mList must keep that row at that index until now.
	 * An empty session id returns 0; otherwise the row's session, camera account, domain and event
	 * time go into the shared input data and the request is sent.
	 */
	private int requestStreamVideoListData() {
		int result = 0;
		int position = tipsDialog.getTag();
		String session_id = mList.get(position).getSession_id();
		Log.d(TAG, "show video,index: " + tipsDialog.getTag() + " session id: " + session_id);
		if (!"".equals(session_id)) {
			result = 1;
			mStreamGetEventVideoList = new StreamGetEventVideoList(EventLogActivity.this);
			InputDataSaver inputData = DataInitManager.getmInputData();
			inputData.setSessionId(session_id);
			inputData.setCamAccount(mList.get(position).getCam_account());
			inputData.setCamDomain(mList.get(position).getCam_domain());
			inputData.setEventTime(mList.get(position).getEvent_time());
			mStreamGetEventVideoList.doExcute(inputData);
		}
		return result;
	}
	
	/**
	 * Asks before logging out; only yes posts START_LOG_OUT, and no just closes the dialog.
	 */
	protected void popupTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.system_logout);
		builder.setMessage(R.string.sure_to_delete_logout);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mHandler.sendEmptyMessage(START_LOG_OUT);
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * Handles each list page answer. State 200 parses the page into the caches and shows rows as
	 * curOperator dictates; other states either end a pull-up quietly or post
	 * GET_STREAMLIST_ERROR. View work here goes through runOnUiThread, mHandler or helpers that
	 * use them.
	 */
	@Override
	public void onStreamGetEventListResult(StreamListInfo one) {
		System.out.println("state: " + one.getState() + " data: " + one.getData());
		if (one.getState() == 200) {
			// The load task's onCancelled is called here to dismiss its progress dialog once an
			// answer is in.
			if (requestStreamListTask != null) {
				requestStreamListTask.onCancelled();
			}
			pageCount = one.getPageCount();
			// A pull-down refresh starts over: counters go to 0 and the three cached totals are
			// emptied before parsing, so parseCommonData's append rebuilds them from page 1 alone.
			if (curOperator == DOWN_PULL_REFRESH) {
				curPage = 0;
				curItemNumber = 0;
				curTotalItemNumber = 0;
				List<CommonClipsLog> callLogDatas = jsonCache.get(CALL_LOG_EVENT);
				if (callLogDatas.size() > 0) {
					callLogDatas.clear();
				}
				List<CommonClipsLog> motionLogDatas = jsonCache.get(MOTION_LOG_EVENT);
				if (motionLogDatas.size() > 0) {
					motionLogDatas.clear();
				}
				List<CommonClipsLog> allLogDatas = jsonCache.get(ALL_LOG_EVENT);
				if (allLogDatas.size() > 0) {
					allLogDatas.clear();
				}
			}
			try {
				// parseCommonData appends the page to all three caches and returns only the
				// current tab's kept entries from this page.
				List<CommonClipsLog> dataList = parseCommonData(one.getData());
				// A first page with rows for the current tab clears that tab's tip flag and turns
				// pull-up on.
				if (dataList.size() > 0 && curPage == 0) {
					if (ALL_LOG_EVENT.equals(logType)) {
						isShowClipsLogTips[0] = false;
					} else if (CALL_LOG_EVENT.equals(logType)) {
						isShowClipsLogTips[1] = false;
					} else if (MOTION_LOG_EVENT.equals(logType)) {
						isShowClipsLogTips[2] = false;
					}
					refreshView.setEnablePullLoadMoreDataStatus(true);
				}
				// A first page with no rows for the tab shows the tip and still advances curPage,
				// so a later pull-up asks for page 2.
				if (dataList.size() == 0 && curPage == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTvclipsLogTips.setVisibility(View.VISIBLE);
							if (ALL_LOG_EVENT.equals(logType)) {
								isShowClipsLogTips[0] = true;
								mTvclipsLogTips.setText(getResources().getString(R.string.function_46));
							} else if (CALL_LOG_EVENT.equals(logType)) {
								isShowClipsLogTips[1] = true;
								mTvclipsLogTips.setText(getResources().getString(R.string.function_42));
							} else if (MOTION_LOG_EVENT.equals(logType)) {
								isShowClipsLogTips[2] = true;
								mTvclipsLogTips.setText(getResources().getString(R.string.function_43));
							}
						}
					});
					// On a pull-down this empties mList; on a first load it appends nothing.
					showRows(curOperator == DOWN_PULL_REFRESH, dataList);
					curPage++;
				} else {
					// curPage counts every loaded page, also one whose entries were all filtered
					// out, so the next footer pull asks for the page after it.
					curPage++;
					if (dataList.size() != 0) {
						curItemNumber += dataList.size();
					}
					Log.i(TAG, "curTotalItemNumber= " + curTotalItemNumber
							+ " curItemNumber=" + curItemNumber + " curPage="
							+ curPage);
					refreshView.setEnablePullLoadMoreDataStatus(true);
					// A pull-down shows only the fresh page, narrowed to the chosen day when the
					// box is checked, and replaces mList with it.
					if (curOperator == DOWN_PULL_REFRESH) {
						if (check_box_date.isChecked()) {
							String choiceDate = tv_log_date.getText().toString().trim();
							if (!TextUtils.isEmpty(choiceDate)) {
								long endTime = (Long.parseLong(AppUtils
										.dateToStamp(choiceDate)) / 1000);
								endTime += (24 * 60 * 60);
								List<CommonClipsLog> filterDataList = new ArrayList<CommonClipsLog>();
								for (int i = 0; i < dataList.size(); i++) {
									CommonClipsLog log = dataList.get(i);
									if (log.getEvent_time() <= endTime
											&& log.getEvent_time() >= endTime
													- (24 * 60 * 60)) {
										filterDataList.add(log);
									}
								}
								dataList.clear();
								dataList.addAll(filterDataList);
							}
						}
						updateFilterLogUI(dataList, Integer.parseInt(logType));
						showRows(true, dataList);
					} else if (curOperator == UP_PULL_LOAD) {
						List<CommonClipsLog> loadedLogList = jsonCache.get(logType);
						if (check_box_date.isChecked()) {
							String choiceDate = tv_log_date.getText().toString().trim();
							if (!TextUtils.isEmpty(choiceDate) && loadedLogList.size() > 0) {
								long endTime = (Long.parseLong(AppUtils
										.dateToStamp(choiceDate)) / 1000);
								endTime += (24 * 60 * 60);
								List<CommonClipsLog> filterDataList = new ArrayList<CommonClipsLog>();
								for (int i = 0; i < loadedLogList.size(); i++) {
									CommonClipsLog log = loadedLogList.get(i);
									if (log.getEvent_time() <= endTime && log.getEvent_time() >= endTime - (24 * 60 * 60)) {
										filterDataList.add(log);
									}
								}
								showRows(true, filterDataList);
							}
						} else {
							showRows(true, loadedLogList);
						}
					} else {
						showRows(false, dataList);
					}
				}
			} catch (Exception e) {
				// A malformed answer still closes the pending header or footer, or notifies the
				// adapter on a first load.
				Log.d(TAG, "Exception: " + e.getMessage());
				refreshUIAdapter();
			}
		} else {
			Log.d(TAG, "Exception state: " + one.getState());
			// During a pull-up a 404 means the requested page held no entries, so only the footer
			// closes and no error is shown.
			if (curOperator == UP_PULL_LOAD && one.getState() == 404) {
				Log.d(TAG, "如果是上拉刷新,且回复 404,说明第2页 没有数据,是正常的,不用走错误提示.");
				refreshFootViewComplete();
			} else {
				int state = one.getState();
				String errorMsg = getListFormatMsg(state);
				// arg1 carries the state so the handler can treat 404 apart; refreshUIAdapter then
				// closes whichever pull was pending.
				Message msg = Message.obtain();
				msg.what = GET_STREAMLIST_ERROR;
				msg.arg1 = state;
				msg.obj = errorMsg;
				mHandler.sendMessage(msg);
				refreshUIAdapter();
			}
		}
	}
	
	/**
	 * Stores the remaining count at once, so onClick's checks see it, and posts it to mHandler for
	 * the label; any state other than 200 posts the failure toast instead.
	 */
	@Override
	public void onStreamListGetUsageInfoResult(UsageInfo one) {
		System.out.println("onStreamListGetUsageInfoResult state: " + one.getState() + " remaing_count: " + one.getDownloadRemainCount());
		if (one.getState() == 200) {
			Message msg = Message.obtain();
			msg.what = GET_USAGEINFO_SUCCEED;
			msg.arg1 = one.getDownloadRemainCount();
			downloadRemainCount = one.getDownloadRemainCount();
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendEmptyMessage(GET_USAGEINFO_FAILED);
		}
	}
	
	/**
	 * The list answer comes on the cloud's thread; the rows change on the UI thread, in the same
	 * step that notifies the adapter. A late answer after onDestroy is dropped.
	 */
	private void showRows(final boolean clear, final List<CommonClipsLog> rows) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mList == null) {
					return;
				}
				// clear is true for pull-down and pull-up, which both hand over the full set to
				// show; false appends, as the first load does.
				if (clear) {
					mList.clear();
				}
				mList.addAll(rows);
				refreshUIAdapter();
			}
		});
	}

	/**
	 * Ends the gesture curOperator records: pull-up closes the footer and pull-down the header,
	 * each also notifying the adapter on the UI thread; the first load only notifies. curOperator
	 * is not reset here, so it keeps its last gesture until the next one sets it.
	 */
	private void refreshUIAdapter() {
		if (curOperator == UP_PULL_LOAD) {
			refreshFootViewComplete();
		} else if (curOperator == DOWN_PULL_REFRESH) {
			refreshHeadViewComplete();
		} else if (curOperator == DEFAULT_OPERATOR) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
						mAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	/**
	 * Picks the error text for a video request from its state and from curClickEvent: download and
	 * play each have their own text for 403, 405, 406 and any other state, while 404 gives one
	 * text for both. Every branch assigns, so the starting value is never returned.
	 */
	private String getVideoFormatMsg(int state) {
		String str = "Unknown Error";
		switch (state) {
		case 403:
			if (curClickEvent == DownloadVideoEvent) {
				str = mContext.getString(R.string.event_fail_msg_11);
			} else {
				str = mContext.getString(R.string.event_fail_msg_1);
			}
			break;
		case 404:
			if (curClickEvent == DownloadVideoEvent) {
				str = mContext.getString(R.string.event_fail_msg_6);
			} else {
				str = mContext.getString(R.string.event_fail_msg_6);
			}
			break;
		case 405:
			if (curClickEvent == DownloadVideoEvent) {
				str = mContext.getString(R.string.event_fail_msg_31);
			} else {
				str = mContext.getString(R.string.event_fail_msg_3);
			}
			break;
		case 406:
			if (curClickEvent == DownloadVideoEvent) {
				str = mContext.getString(R.string.event_fail_msg_41);
			} else {
				str = mContext.getString(R.string.event_fail_msg_4);
			}
			break;
		default:
			if (curClickEvent == DownloadVideoEvent) {
				str = mContext.getString(R.string.event_fail_msg_51);
			} else {
				str = mContext.getString(R.string.event_fail_msg_5);
			}
			break;
		}
		return str;
	}

	/**
	 * Picks the error text for a list request. The text also steers the handler: for 404 the
	 * function_46 text becomes the no-log tip, and the event_fail_msg_9 text becomes a toast with
	 * the list left usable.
	 */
	private String getListFormatMsg(int state) {
		String str = "Unknown Error";
		switch (state) {
		case 403:
			str = mContext.getString(R.string.event_fail_msg_8);
			break;
		case 404:
			// For 404 the door account, passed through Utils.getPreString, is looked up in the map
			// from getmSharedDbcList and, ignoring case, in the list from getmAdminDbcList; a hit
			// in either gives the empty-log text.
			Map<String, String> sharedDbcList = SystemConfigManager.getInstance().getmSharedDbcList();
			String tmpAcc = Utils.getPreString(doorInfo.getAccInfo().getOdpAcc());
			Log.d(TAG, "tmpAcc:" + tmpAcc);
			final String camAdminAcc = sharedDbcList.get(tmpAcc);
			ArrayList<BindODP> bindDbc = SystemConfigManager.getInstance().getmAdminDbcList();
			boolean isAdmin = false;
			for (BindODP dbcInfo : bindDbc) {
				if (dbcInfo.getCamAcc().equalsIgnoreCase(tmpAcc)) {
					isAdmin = true;
					break;
				}
			}
			if (camAdminAcc != null || isAdmin) {
				str = mContext.getString(R.string.function_46);
				System.out.println("camAdminAcc: " + camAdminAcc);
			} else {
				// Without a hit, the login state decides: 1 gives event_fail_msg_9, any other
				// value gives the empty-log text.
				if (SystemConfigManager.getInstance().getEacLoginState() == 1) {
					System.out.println("odpAcc: " + doorInfo.getAccInfo().getOdpAcc() + ",camAdminAcc is null...");
					str = mContext.getString(R.string.event_fail_msg_9);
				} else {
					System.out.println("eac login failed,camAdminAcc is null...");
					str = mContext.getString(R.string.function_46);
				}
			}
			break;
		case 405:
			str = mContext.getString(R.string.event_fail_msg_9);
			break;
		case 406:
			str = mContext.getString(R.string.event_fail_msg_9);
			break;
		case 407:
			str = mContext.getString(R.string.event_fail_msg_12);
			break;
		case 500:
			str = mContext.getString(R.string.function_46);
			break;
		default:
			str = mContext.getString(R.string.event_fail_msg_10);
			break;
		}
		return str;
	}

	/**
	 * Handles the answer to a play or download request. On 200 it closes the progress dialog on
	 * the UI thread, then, when there is a URL, either opens it with an ACTION_VIEW intent or
	 * hands it to downloadCloudVideo, as curClickEvent says. Other states post
	 * GET_STREAMVIDEOLIST_ERROR, whose handler case closes the dialog.
	 */
	@Override
	public void onStreamGetEventVideoListResult(StreamListInfo one) {
		if (one.getState() == 200) {
			VideoInfo videoInfo = parseVideoData(one.getData());
			String videoUrl = videoInfo.getVideo_url();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (requestVideoStreamListTask != null) {
						requestVideoStreamListTask.onCancelled();
					}
				}
			});
			if (videoUrl != null) {
				if (curClickEvent == PlayVideoEvent) {
					// The MIME type is guessed from the URL's file extension;
					// getMimeTypeFromExtension returns null for an unknown one, and the intent
					// then carries the URL with a null type.
					String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.parse(videoUrl).toString()));
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(videoUrl), mimeType);
						Log.d(TAG, Uri.parse(videoUrl).toString());
						startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						Log.d(TAG, "Play Video Error Message: " + ex.getMessage());
					}
				} else if (curClickEvent == DownloadVideoEvent) {
					downloadCloudVideo(videoInfo);
				}
			}
		} else {
			Log.d(TAG, "state: " + one.getState());
			int state = one.getState();
			String errorMsg = getVideoFormatMsg(state);
			Message msg = Message.obtain();
			msg.what = GET_STREAMVIDEOLIST_ERROR;
			msg.obj = errorMsg;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Queues the video with the system DownloadManager, with media scanning allowed and a
	 * notification that stays after completion. video_time is in seconds; appending "000"
	 * multiplies it by 1000, so "1234" becomes 1234000 ms, which formatEventTimeM turns into the
	 * file name.
	 */
	public void downloadCloudVideo(VideoInfo videoInfo) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoInfo.getVideo_url()));
		long eventTime = Long.parseLong(videoInfo.getVideo_time() + "000");
		String time_name = formatEventTimeM(eventTime);
		request.setTitle("Downloading");
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.parse(videoInfo.getVideo_url()).toString()));
		request.setMimeType(mimeType);
		// The version check guards calls that exist only from HONEYCOMB on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		String mDoorID = doorInfo.getAccInfo().getOdpAcc();
		String tmpDoorId;
		// The folder uses the door account's part before '@'; if splitting throws, the whole
		// account is used.
		try {
			tmpDoorId = Utils.splitString(mDoorID, "@")[0];
		} catch (Exception e) {
			e.printStackTrace();
			tmpDoorId = mDoorID;
		}
		// The file lands in the public Downloads directory under a fixed folder, then the account
		// folder and a Downloads subfolder, named by the event time with a .mp4 extension.
		request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, "ExampleDoor" + File.separator + tmpDoorId + File.separator + "Downloads/" + time_name + ".mp4");
		DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		manager.enqueue(request);
	}

	/**
	 * Turns one page of JSON into log entries, appends the kept ones to the three cached totals
	 * and returns the kept entries of the current tab. Each field is read in its own try, so a
	 * missing or mistyped field keeps its default: event -1, time 0, strings empty, video status
	 * -1; event -1 matches no branch and is dropped. JSONException escapes only when the top
	 * object, its "list" array or an element cannot be read.
	 */
	private List<CommonClipsLog> parseCommonData(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		CommonClipsLog logs = null;
		List<CommonClipsLog> list = new ArrayList<CommonClipsLog>();
		List<CommonClipsLog> callLogList = new ArrayList<CommonClipsLog>();
		List<CommonClipsLog> motionLogList = new ArrayList<CommonClipsLog>();
		List<CommonClipsLog> allEventLogList = new ArrayList<CommonClipsLog>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject eventJson = jsonArray.getJSONObject(i);
			int event = -1;
			long event_time = 0;
			String cam_account = "";
			String cam_domain = "";
			String cam_name = "";
			try {
				event = eventJson.getInt("event");
			} catch (Exception e) {
				
			}
			try {
				event_time = eventJson.getLong("event_time");
			} catch (Exception e) {
				
			}
			try {
				cam_account = eventJson.getString("cam_account");
			} catch (Exception e) {
				
			}
			try {
				cam_domain = eventJson.getString("cam_domain");
			} catch (Exception e) {
				
			}
			
			// cam_name becomes the door's own name only when the field is present; a missing field
			// leaves it empty even with doorInfo set.
			try {
				cam_name = eventJson.getString("cam_name");
				if (doorInfo != null) {
					cam_name = doorInfo.getOdpName();
				}
			} catch (Exception e) {
				
			}
			int video_status = -1;
			try {
				video_status = eventJson.getInt("video_status");
			} catch (Exception e) {
				Log.d(TAG, "Exception,No video status...");
			}
			Log.d(TAG, "evnet video status:" + video_status);
			String session_id = "";
			String thumb_url = "";
			try {
				session_id = eventJson.getString("session_id");
			} catch (Exception e) {
				Log.d(TAG, "Exception,No session id...");
			}
			// thumb_url arrives wrapped in quotes and backslashes: backslashes are removed, the
			// text trimmed, and the part between the first two double quotes kept, so [\"abc\"]
			// becomes abc. With no quote, substring(0, -1) throws and the stripped text from the
			// line before stays as the value.
			try {
				thumb_url = eventJson.getString("thumb_url");
				thumb_url = thumb_url.replace("\\", "").trim();
				int beginIndex = thumb_url.indexOf("\"");
				int endIndex = thumb_url.indexOf("\"", beginIndex+1);
				thumb_url = thumb_url.substring(beginIndex+1, endIndex);
				System.out.println("===============> thumb_url: " + thumb_url);
			} catch (Exception e) {
				Log.d(TAG, "Exception,No thumb url...");
			}
			Log.e(TAG, "session id:" + session_id + " event:" + event+ " video_status:" + video_status + "time:" + event_time);
			logs = new CommonClipsLog();
			if (event == CVR_DP_EVT_ANSWERED
                    || event == CVR_DP_EVT_MISSED_CALL
                    || event == CVR_DP_EVT_MISSED_CALL_NO_VIDEO
                    || event == CVR_DP_EVT_ANSWERED_NO_VIDEO) {
				// For answered calls the last '$' in the message becomes '@', so a$b becomes a@b,
				// and the row shows this text. With no '$', lastIndexOf gives -1, setCharAt
				// throws, and the text stays as it was.
				if (event == CVR_DP_EVT_ANSWERED
						|| event == CVR_DP_EVT_ANSWERED_NO_VIDEO) {
					// A missing message key reads as empty.
					String account = eventJson.optString("message");
					StringBuffer sb = new StringBuffer(account);
					try {
						sb.setCharAt(account.lastIndexOf("$"), '@');
					} catch (Exception e) {
						e.printStackTrace();
						Log.d(TAG, "error message:" + account);
					}
					account = sb.toString();
					logs.setMessage(account);
				}

				logs.setSession_id(session_id);
				logs.setEvent(event);
				logs.setEvent_time(event_time);
				logs.setCam_account(cam_account);
				logs.setCam_domain(cam_domain);
				logs.setThumb_url(thumb_url);
				logs.setCam_name(cam_name);
				logs.setVideo_status(video_status);
				// A call entry is kept only with a non-empty thumbnail and either a no-video code
				// or video_status 2; the rest are built but dropped, and showItemCount counts the
				// kept ones.
				if (!TextUtils.isEmpty(thumb_url)
						&& (event == CVR_DP_EVT_MISSED_CALL_NO_VIDEO
								|| event == CVR_DP_EVT_ANSWERED_NO_VIDEO
								|| video_status == 2)) {
					callLogList.add(logs);
					allEventLogList.add(logs);
					showItemCount++;
				}
			}
			// Alarm entries follow the same rule with the alarm codes. No entry lands in both
			// lists, because the call and alarm code sets do not overlap.
			if (event == CVR_DP_EVT_MOTION_ALARM
					|| event == CVR_DP_EVT_PIR_ALARM
					|| event == CVR_DP_EVT_MOTION_ALARM_NO_VIDEO
					|| event == CVR_DP_EVT_PIR_ALARM_NO_VIDEO) {
				logs.setSession_id(session_id);
				logs.setEvent(event);
				logs.setEvent_time(event_time);
				logs.setCam_account(cam_account);
				logs.setCam_domain(cam_domain);
				logs.setThumb_url(thumb_url);
				logs.setCam_name(cam_name);
				logs.setVideo_status(video_status);
				if (!TextUtils.isEmpty(thumb_url) && (event == CVR_DP_EVT_MOTION_ALARM_NO_VIDEO
								|| event == CVR_DP_EVT_PIR_ALARM_NO_VIDEO
								|| video_status == 2)) {
					motionLogList.add(logs);
					allEventLogList.add(logs);
					showItemCount++;
				}
			}
		}
		// On the first page, each type with no kept entries sets its tip flag.
		if (callLogList.size() == 0 && curPage == 0) {
			isShowClipsLogTips[1] = true;
		}
		if (motionLogList.size() == 0 && curPage == 0) {
			isShowClipsLogTips[2] = true;
		}
		if (allEventLogList.size() == 0 && curPage == 0) {
			isShowClipsLogTips[0] = true;
		}
		// Counts call and motion entries only, so entries of the all list are not counted twice.
		curTotalItemNumber += callLogList.size() + motionLogList.size();
		Log.i(TAG, "curTotalItemNumber: " + curTotalItemNumber + " callLogList size: " + callLogList.size() + " motionLogList size: " + motionLogList.size());
		// jsonCache.get returns the total list itself, so its old rows are copied out before the
		// clear and added back, then the page's rows follow: the net effect is an append. Without
		// the copy the clear would lose every earlier page.
		List<CommonClipsLog> tmpCallLogList = new ArrayList<CommonClipsLog>();
		tmpCallLogList.addAll(jsonCache.get(CALL_LOG_EVENT));
		Log.i(TAG, "tmpCallLogList size: " + tmpCallLogList.size());
		totalCallLogList.clear();
		if (tmpCallLogList.size() > 0) {
			totalCallLogList.addAll(tmpCallLogList);
		}
		totalCallLogList.addAll(callLogList);
		jsonCache.put(CALL_LOG_EVENT, totalCallLogList);
		
		List<CommonClipsLog> tmpMotionLogList = new ArrayList<CommonClipsLog>();
		tmpMotionLogList.addAll(jsonCache.get(MOTION_LOG_EVENT));
		Log.i(TAG, "tmpMotionLogList size: " + tmpMotionLogList.size());
		totalMotionLogList.clear();
		if (tmpMotionLogList.size() > 0) {
			totalMotionLogList.addAll(tmpMotionLogList);
		}
		totalMotionLogList.addAll(motionLogList);
		jsonCache.put(MOTION_LOG_EVENT, totalMotionLogList);
		
		List<CommonClipsLog> tmpAllEventLogList = new ArrayList<CommonClipsLog>();
		tmpAllEventLogList.addAll(jsonCache.get(ALL_LOG_EVENT));
		Log.i(TAG, "tmpAllEventLogList size: " + tmpAllEventLogList.size());
		totalAllEventLogList.clear();
		if (tmpAllEventLogList.size() > 0) {
			totalAllEventLogList.addAll(tmpAllEventLogList);
		}
		totalAllEventLogList.addAll(allEventLogList);
		jsonCache.put(ALL_LOG_EVENT, totalAllEventLogList);
		
		// The returned list holds only this page's entries for the current tab, not the cumulative
		// total.
		if (!ALL_LOG_EVENT.equals(logType)) {
			if (CALL_LOG_EVENT.equals(logType)) {
				list = callLogList;
			} else if (MOTION_LOG_EVENT.equals(logType)) {
				list = motionLogList;
			}
		} else {
			list = allEventLogList;
		}
		return list;
	}

	/**
	 * Reads the first element of "list" into a VideoInfo. Any JSON failure, including an empty
	 * array, is logged and the object comes back with none of its setters called, so the caller's
	 * URL check decides whether anything happens.
	 */
	private VideoInfo parseVideoData(String params) {
		VideoInfo videoInfo = new VideoInfo();
		try {
			JSONObject jsonObject = new JSONObject(params);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			JSONObject videoJson = jsonArray.getJSONObject(0);
			String video_url = videoJson.getString("video_url");
			String video_time = videoJson.getString("video_time");
			String runtime = videoJson.getString("runtime");
			String event = videoJson.getString("event");
			System.out.println("===============> video_url: " + video_url);
			videoInfo.setVideo_url(video_url);
			videoInfo.setVideo_time(video_time);
			videoInfo.setRuntime(runtime);
			videoInfo.setEvent(event);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return videoInfo;
	}

	/**
	 * Formats a millisecond time for the row label in English, with a 24-hour hour followed by the
	 * AM/PM marker, so 14:30 shows as 14:30PM after the day and month.
	 */
	private String formatEventTime(long eventTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, HH:mma",
				Locale.ENGLISH);
		return sdf.format(new Date(eventTime));
	}
	
	/**
	 * File-name time: day-month-year, then a 12-hour clock with seconds and AM/PM, in English.
	 */
	private String formatEventTimeM(long eventTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
		return sdf.format(new Date(eventTime));
	}

	/**
	 * Each resume starts a new usage task, refreshing the remaining download count; the drawer
	 * adapter is given mHandler, and the update badge is rechecked.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		usageInfoTask = new StartGetUsageInfoTask();
		usageInfoTask.execute();
		mLvRightMenu.setAdapter(new DrawerMenu.MenuItemAdapter(this, mHandler));
		mHandler.sendEmptyMessage(UPDATE_FIRMWARE_STATUS);
	}
	
	/**
	 * Detaches from the cloud request objects, the event bus and the logout listener.
	 * usageInfoTask.onCancelled only sets the field to null, which ends the task's wait loop
	 * early. mList becomes null only when it held rows, and showRows checks for that.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mStreamGetEventList != null) {
			mStreamGetEventList.removeObserver();
		}
		if (mStreamGetEventVideoList != null) {
			mStreamGetEventVideoList.removeObserber();
		}
		if (mUsageInfo != null) {
			mUsageInfo.removeObserber();
		}
		if (usageInfoTask != null) {
			usageInfoTask.onCancelled();
		}
		if (mList.size() > 0) {
			mList.clear();
			mList = null;
		}
		curOperator = DEFAULT_OPERATOR;
		EventBus.getDefault().unregister(this);
		SystemConfigManager.getInstance().removeC2CLogoutResult(logoutResultListen);
	}

	/**
	 * Adds a header to the right drawer list with the local user's account and name; the null
	 * checks cover a header layout without those views.
	 */
	private void setUpDrawer() {
		LayoutInflater inflater = LayoutInflater.from(this);
		mLvRightMenu.addHeaderView(inflater.inflate(R.layout.header_just_username, mLvRightMenu, false));
		TextView userAcc = (TextView) mLvRightMenu.findViewById(R.id.id_username);
		TextView showAcc = (TextView) mLvRightMenu.findViewById(R.id.id_showname);
		if (userAcc != null) {
			userAcc.setText(LocalUserInfo.getInstance().getC2cAccount());
		}
		if (showAcc != null) {
			showAcc.setText(LocalUserInfo.getInstance().getLocalName());
		}
	}

	/**
	 * A tap depends on the door's cloud-recording flag: 0 opens the thumbnail preview at once; 1
	 * opens the tips dialog with its video items set by whether the row's event is a no-video code
	 * (false) or not (true), storing the row position as the dialog's tag for the later request.
	 * Other values do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		int isCloudRecording = doorInfo.getIsCloudRecording();
		if (isCloudRecording == 0) {
			String thumbUrl = mList.get(position).getThumb_url();
			Intent intent = new Intent(EventLogActivity.this, PreviewPicActivity.class);
			intent.putExtra("thumbUrl", thumbUrl);
			startActivity(intent);
		} else if (isCloudRecording == 1) {
			int event = mList.get(position).getEvent();
			if (event == CVR_DP_EVT_MISSED_CALL_NO_VIDEO
                    || event == CVR_DP_EVT_ANSWERED_NO_VIDEO
                    || event == CVR_DP_EVT_MOTION_ALARM_NO_VIDEO
                    || event == CVR_DP_EVT_PIR_ALARM_NO_VIDEO) {
				tipsDialog.setDisableVideoItem(false);
				tipsDialog.setDisableDownloadVideo(false);
			} else {
				tipsDialog.setDisableVideoItem(true);
				tipsDialog.setDisableDownloadVideo(true);
			}
			tipsDialog.setTag(position);
			tipsDialog.show();
		}
	}

	/**
	 * Handles the tips dialog buttons using the position stored as its tag. Play and download are
	 * refused with a toast while downloadRemainCount is 0, and download also asks for
	 * confirmation. The dialog is dismissed in every case.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_pic_tips) {
			int position = tipsDialog.getTag();
			Log.i(TAG, "show picture,index: " + position);
			String thumbUrl = mList.get(position).getThumb_url();
			if (!"".equals(thumbUrl)) {
				Intent intent = new Intent(EventLogActivity.this,
						PreviewPicActivity.class);
				intent.putExtra("thumbUrl", thumbUrl);
				startActivity(intent);
			} else {
				Toast.makeText(EventLogActivity.this, getResources().getString(R.string.no_thumb_url_tips), Toast.LENGTH_SHORT).show();
			}
		} else if (view.getId() == R.id.tv_video_tips) {
			if (downloadRemainCount == 0) {
				Toast.makeText(this, getResources().getString(R.string.function_49), Toast.LENGTH_SHORT).show();
			} else {
				curClickEvent = PlayVideoEvent;
				requestVideoStreamListTask = new StartGetStreamVideoListTask(this, PlayVideoEvent);
				requestVideoStreamListTask.execute();
			}
		} else if (view.getId() == R.id.tv_video_store) {
			int position = tipsDialog.getTag();
			Log.i(TAG, "download video,index: " + position);
			if (downloadRemainCount == 0) {
				Toast.makeText(this, getResources().getString(R.string.function_50), Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog.Builder(this).setMessage(getString(R.string.sure_to_download_video))
										.setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,	int which) {
												// curClickEvent is set only on confirmation, so
												// declining keeps the previous action's value.
												curClickEvent = DownloadVideoEvent;
												requestVideoStreamListTask = new StartGetStreamVideoListTask(EventLogActivity.this, DownloadVideoEvent);
												requestVideoStreamListTask.execute();
											}
										})
										.setNegativeButton(getString(R.string.no),null).show();
			}
		}
		tipsDialog.dismiss();
	}
	
	/**
	 * EventBus delivers posted objects here; only firmware-update events are acted on, forwarded
	 * to mHandler so the badge changes on the main thread.
	 */
	public void onEvent(Object event) {
		if (event instanceof TcSendEvent.UpdateFirmwareEvent) {
			mHandler.sendEmptyMessage(UPDATE_FIRMWARE_STATUS);
		}
	}

	/**
	 * Marks the pending request as a pull-down and asks for page 1 over the same 180-day window as
	 * the first load; the result handler then empties the caches and counters and shows the fresh
	 * page.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		curOperator = DOWN_PULL_REFRESH;
		showItemCount = 0;
		try {
			SimpleDateFormat df = new SimpleDateFormat("EEEE, MMM dd, yyyy");
			String curDate = df.format(new Date());
			long endTime = ((Long.parseLong(AppUtils.dateToStamp(curDate)) / 1000) + (24 * 60 * 60));
			long startTime = endTime - (6 * 30 * 24 * 60 * 60);
			getPageStreamListFromServer(1, pageSize, startTime, endTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the next page while curPage is below pageCount: after page 1, curPage is 1, and
	 * with pageCount 3 this asks for page 2. Once curPage reaches pageCount it shows the no-more
	 * toast and closes the footer without a request; curOperator changes only when a request is
	 * sent.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		Log.d("tst", "curPage :" + curPage + " pageCount:" + pageCount);
		if (curPage >= pageCount) {
			mHandler.sendEmptyMessage(NO_MORE_LOG);
			refreshFootViewComplete();
		} else {
			curOperator = UP_PULL_LOAD;
			try {
				SimpleDateFormat df = new SimpleDateFormat("EEEE, MMM dd, yyyy");
				String curDate = df.format(new Date());
				long endTime = ((Long.parseLong(AppUtils.dateToStamp(curDate)) / 1000) + (24 * 60 * 60));
				long startTime = endTime - (6 * 30 * 24 * 60 * 60);
				getPageStreamListFromServer(curPage + 1, pageSize, startTime, endTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the header spinner and redraws the list on the UI thread, since callers include the
	 * result callback.
	 */
	private void refreshHeadViewComplete() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshView.onHeaderRefreshComplete();
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Same as refreshHeadViewComplete, for the footer that a pull-up opens.
	 */
	private void refreshFootViewComplete() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshView.onFooterRefreshComplete();
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Writes the request into the shared input data object, which the video and usage requests
	 * also fill, then sends it with a new StreamGetEventList whose answer reaches
	 * onStreamGetEventListResult. The camera account is odpId up to its first '@', so abc@x gives
	 * abc; pages count from 1.
	 */
	private void getPageStreamListFromServer(int page, int pageSize,
			long startTime, long endTime) {
		Log.d(TAG, ">>>>>>>>>>> page: " + page);
		InputDataSaver data = DataInitManager.getmInputData();
		data.setCamDomain(BuildConfig.USER_DOMAIN);
		data.setCamAccount(odpId.split("@")[0]);
		data.setStartTime(startTime);
		data.setEndTime(endTime);
		data.setLimit(pageSize);
		data.setPage(page);
		mStreamGetEventList = new StreamGetEventList(EventLogActivity.this);
		mStreamGetEventList.doExcute(data);
	}

	/**
	 * Caches a row's views in the row's tag, so getView looks them up once per inflated row.
	 */
	static class ViewHolder {
		private ImageView thumbImage, flagImage;
		private TextView tv_event_time, tv_door_name;
	}

	/**
	 * Draws the list passed at construction, which is the activity's mList object, so edits to
	 * mList show after notifyDataSetChanged; row ids are positions.
	 */
	class MyAdapter extends BaseAdapter {
		private List<CommonClipsLog> mList;

		public MyAdapter(List<CommonClipsLog> mList) {
			super();
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(EventLogActivity.this).inflate(
						R.layout.common_clips_logs_item, null);
				holder.thumbImage = (ImageView) convertView
						.findViewById(R.id.iv_thumb);
				holder.flagImage = (ImageView) convertView
						.findViewById(R.id.iv_flag);
				holder.tv_event_time = (TextView) convertView
						.findViewById(R.id.tv_event_time);
				holder.tv_door_name = (TextView) convertView
						.findViewById(R.id.tv_cam_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every row holds one of the eight codes parseCommonData keeps, so one of the four
			// branches below sets both flag and text, even on a reused row.
			CommonClipsLog logs = (CommonClipsLog) getItem(position);
			// An empty thumbnail URL shows the default image; otherwise the URL goes to
			// ImageLoaderCache with the default image passed along.
			if ("".equals(logs.getThumb_url())) {
				holder.thumbImage.setImageResource(R.drawable.default_ic);
			} else {
				ImageLoaderCache.getInstance().loader(logs.getThumb_url(),
						holder.thumbImage, R.drawable.default_ic);
			}
			// Answered calls show the message with '$' turned into '@', missed calls a fixed text,
			// and both alarm kinds the camera name.
			if (logs.getEvent() == CVR_DP_EVT_ANSWERED
                    || logs.getEvent() == CVR_DP_EVT_ANSWERED_NO_VIDEO) {
				holder.flagImage.setImageResource(R.drawable.all_account_status_online);
				holder.tv_door_name.setText(logs.getMessage());
			} else if (logs.getEvent() == CVR_DP_EVT_MISSED_CALL
                    || logs.getEvent() == CVR_DP_EVT_MISSED_CALL_NO_VIDEO) {
				holder.flagImage.setImageResource(R.drawable.all_account_status_offline);
				holder.tv_door_name.setText(getResources().getString(R.string.no_answer_call_text));
			} else if (logs.getEvent() == CVR_DP_EVT_MOTION_ALARM
                    || logs.getEvent() == CVR_DP_EVT_MOTION_ALARM_NO_VIDEO) {
				holder.flagImage.setImageResource(R.drawable.motion_flag);
				holder.tv_door_name.setText(logs.getCam_name());
			} else if (logs.getEvent() == CVR_DP_EVT_PIR_ALARM
					|| logs.getEvent() == CVR_DP_EVT_PIR_ALARM_NO_VIDEO) {
				holder.flagImage.setImageResource(R.drawable.pir_flag);
				holder.tv_door_name.setText(logs.getCam_name());
			}
			// event_time is in seconds; appending "000" turns it into milliseconds for Date, so
			// 1234 becomes 1234000.
			String tmpStr = String.valueOf(logs.getEvent_time());
			long eventTime = Long.parseLong(tmpStr + "000");
			holder.tv_event_time.setText(formatEventTime(eventTime));
			return convertView;
		}
	}
	
	/**
	 * StartGetUsageInfoTask 获取remain download count的异步任务
	 *
	 */
	class StartGetUsageInfoTask extends AsyncTask<Void, Void, Integer>{
		@Override
		protected void onPreExecute() {
			
		}
		/**
		 * Waits one second per try, up to 15 tries, until there is a token and the login state is
		 * 1, or the field is cleared; then sends the usage request for this door and returns 1. No
		 * token or a cleared field returns 0 without a request; a login state other than 1 alone
		 * does not stop it.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			InputDataSaver data = DataInitManager.getmInputData();
			int repeatCount = 0;
			while ((TextUtils.isEmpty(data.getC2CToken()) ||
					SystemConfigManager.getInstance().getEacLoginState() != 1)
					&& repeatCount < MAX_WAIT_TIMES
					&& usageInfoTask != null) {
				if (TextUtils.isEmpty(data.getC2CToken())) {
					Log.d(TAG, ">>> StartGetUsageInfoTask C2CToken is null... wait for c2c token ..." + repeatCount);
				}
				if (SystemConfigManager.getInstance().getEacLoginState() != 1) {
					Log.d(TAG, ">>> StartGetUsageInfoTask EAC login failed... wait for eac login ..." + repeatCount);
				}
				repeatCount ++;
				try{
					Thread.sleep(1000);
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (TextUtils.isEmpty(data.getC2CToken()) || usageInfoTask == null) {
				return 0;
			}
			data.setUserDomain(BuildConfig.USER_DOMAIN);
			data.setUserAccount(LocalUserInfo.getInstance().getC2cAccount());
			data.setViewerBranch("");
			data.setCamAccount(Utils.getPreString(doorInfo.getAccInfo().getOdpAcc()));
			data.setCamDomain(BuildConfig.USER_DOMAIN);
			mUsageInfo = new StreamListGetUsageInfo(EventLogActivity.this);
			mUsageInfo.doExcute(data);
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
		}
		/**
		 * Called directly by mHandler and onDestroy; it only clears the field, which ends the wait
		 * loop.
		 */
		@Override
		protected void onCancelled() {
			usageInfoTask = null;
		}
	}
	
	/**
	 * Shows a progress dialog with play or download text, sends the video request in the
	 * background, and turns a 0 result into a no-video toast. A sent request returns 1 and leaves
	 * the dialog up until onStreamGetEventVideoListResult or the error handler calls onCancelled.
	 */
	class StartGetStreamVideoListTask extends
			AsyncTask<Void, Void, Integer> implements DialogInterface.OnCancelListener {
		private ProgressDialog mProgress;
		/**
		 * Shadows the activity's mContext with the context given to the constructor, used for the
		 * toast.
		 */
		private Context mContext;
		private int type;

		public StartGetStreamVideoListTask(Context context, int type) {
			mContext = context;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			mProgress = new ProgressDialog(EventLogActivity.this);
			mProgress.setTitle(null);
			String str = getString(R.string.loading_video_tips);
			if (type == PlayVideoEvent) {
				str = getString(R.string.loading_video_tips);
			} else if (type == DownloadVideoEvent) {
				str = getString(R.string.downloading_video_tips);
			}
			mProgress.setMessage(str);
			mProgress.setOnCancelListener(this);
			// Not cancelable by the back key, so the dialog stays until an answer or a 0 result
			// closes it.
			mProgress.setCancelable(false);
			mProgress.show();
		}

		@Override
		protected Integer doInBackground(Void... voids) {
			return requestStreamVideoListData();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (tipsDialog != null) {
				tipsDialog.dismiss();
			}
			if (result == 0) {
				onCancelled();
				Toast.makeText(mContext, mContext.getResources().getString(R.string.no_video_tips), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		protected void onCancelled() {
			if (mProgress != null) {
				mProgress.dismiss();
			}
			requestVideoStreamListTask = null;
		}

		/**
		 * cancel(true) makes the framework call onCancelled instead of onPostExecute once
		 * doInBackground returns.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			cancel(true);
		}
	}

	/**
	 * Shows a cancelable progress dialog, waits in the background up to 15 one-second tries for a
	 * token and login, then sends the first list request. The dialog stays until the list answer,
	 * or a 0 result from requestStreamListData, leads to onCancelled.
	 */
	class StartGetStreamListTask extends
			AsyncTask<Void, Void, Integer> implements DialogInterface.OnCancelListener {
		private ProgressDialog mProgress;

		@Override
		protected void onPreExecute() {
			mProgress = new ProgressDialog(EventLogActivity.this);
			mProgress.setTitle(null);
			mProgress.setMessage(getString(R.string.ntut_tip_110));
			mProgress.setOnCancelListener(this);
			mProgress.setCancelable(true);
			mProgress.setCanceledOnTouchOutside(false);
			mProgress.show();
		}

		@Override
		protected Integer doInBackground(Void... voids) {
			int repeatTime = 0;
			InputDataSaver data = DataInitManager.getmInputData();
			System.out.println(">>>>>>>>>>>>> C2CToken: " + data.getC2CToken() + " eacLogin: " + SystemConfigManager.getInstance().getEacLoginState());
			// The loop also ends once requestStreamListTask becomes null; after it, the request is
			// tried even if login is still not 1, because requestStreamListData checks only the
			// token.
			while ((TextUtils.isEmpty(data.getC2CToken()) ||
					SystemConfigManager.getInstance().getEacLoginState() != 1)
					&& repeatTime < MAX_WAIT_TIMES
					&& requestStreamListTask != null) {
				if (TextUtils.isEmpty(data.getC2CToken())) {
					Log.d(TAG, "C2CToken is null... wait for c2c token ..." + repeatTime);
				}
				if (SystemConfigManager.getInstance().getEacLoginState() != 1) {
					Log.d(TAG, "EAC login failed... wait for eac login ..." + repeatTime);
				}
				repeatTime ++;
				try{
					Thread.sleep(1000);
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return requestStreamListData();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {
				onCancelled();
			}
		}
		/**
		 * Runs both from the framework and from direct calls in the result callbacks, closing the
		 * progress dialog; clearing the field also ends the wait loop.
		 */
		@Override
		protected void onCancelled() {
			if (mProgress != null) {
				mProgress.dismiss();
			}
			requestStreamListTask = null;
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			cancel(true);
		}
	}
}
