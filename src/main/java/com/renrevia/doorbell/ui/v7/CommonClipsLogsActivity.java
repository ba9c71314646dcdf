/*
 * Shows one doorbell's call log or motion log, chosen by the "logType" extra. It fetches about six
 * months of events from a cloud service in pages of pageSize, filters them by event code, and
 * lists each with a thumbnail, a flag icon, a label and a time. onCreate starts
 * StartGetStreamListTask, whose background call fills the request object from DataInitManager and
 * starts StreamGetEventList; replies reach onStreamGetEventListResult, which parses, filters and
 * passes rows to updateData on the UI thread, while failures go to the static mHandler as
 * messages. Pull-down refresh, pull-up load-more and the result callback share curOperator,
 * curPage, total and totalPage. Tapping a row previews the thumbnail or fetches a clip URL for a
 * viewer app, and a right drawer offers settings, account, about, a link, log feedback and a
 * confirmed logout.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.TextViewCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.ChooseTipsDialog;
import com.renrevia.doorbell.utils.ImageLoaderCache;
import com.renrevia.doorbell.utils.LogUtils;
import com.renrevia.doorbell.utils.Utils;
import com.obbefen.door.BuildConfig;
import com.obbefen.door.cloud.DataInitManager;
import com.obbefen.door.cloud.InputDataSaver;
import com.obbefen.door.cloud.StreamGetEventList;
import com.obbefen.door.cloud.StreamGetEventVideoList;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.norvevia.StreamListInfo;
import com.obbefen.door.model.BindODP;
import com.obbefen.door.model.CommonClipsLog;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.SystemConfigManager;
import com.obbefen.door.model.TcSendEvent;
import com.obbefen.door.model.VideoInfo;
import com.obbefen.door.ui.ObbefenDrawerLayout;
import com.ypy.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row taps from the list, picture/video choices from ChooseTipsDialog through onClick,
 * the two cloud request results, and the pull-down and pull-up gestures of PullToRefreshView.
 */
public class CommonClipsLogsActivity extends Activity implements AdapterView.OnItemClickListener,
        ChooseTipsDialog.TipsDialogListener, StreamGetEventList.StreamGetEventListResult,
        StreamGetEventVideoList.StreamGetEventVideoListResult, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    private static final String TAG = CommonClipsLogsActivity.class.getSimpleName();

    /**
     * Static so that the static MenuItemAdapter can post the logout request from its click
     * listener without an activity reference. Each onCreate replaces it with a handler bound to
     * that instance's views.
     */
    private static Handler mHandler;
    /**
     * Operator codes tell the result callback which gesture started the current request. They
     * decide which refresh indicator to close and whether updateData replaces the list or appends
     * to it.
     */
    private static int DEFAULT_OPERATOR = 0;
    private static int UP_PULL_LOAD = 1;
    private static int DOWN_PULL_REFRESH = 2;
    /**
     * Static, so it would keep the value from an earlier instance; onCreate and onDestroy both
     * reset it to DEFAULT_OPERATOR.
     */
    private static int curOperator = DEFAULT_OPERATOR;
    // 统一的消息状态标识
    private static final int REQUEST_FAILED_STATUS = 0;
    private static final int REQUEST_SUCCESS_STATUS = 1;
    /**
     * Logout messages handled by mHandler. START_LOG_OUT begins the logout, and exactly one of
     * DONE, ERROR or TIME_OUT normally ends it, because the result listener removes the pending
     * timeout.
     */
    private static final int START_LOG_OUT = 1000;
    private static final int LOG_OUT_DONE = 1001;
    private static final int LOG_OUT_ERROR = 1002;
    private static final int LOG_OUT_TIME_OUT = 1004;

    /**
     * Error messages carry the user-facing text in obj. The list error also carries the HTTP-like
     * state in arg1, so the handler can treat 404 apart.
     */
    private static final int GET_STREAMLIST_ERROR = 2001;
    private static final int GET_STREAMVIDEOLIST_ERROR = 2002;

    /**
     * Posted by refreshFootViewComplete and refreshHeadViewComplete so that the pull indicators
     * are closed on the UI thread.
     */
    private static final int REFRESH_FOOTVIEW_DONE_MSG = 2003;
    private static final int REFRESH_HEADVIEW_DONE_MSG = 2004;

    /**
     * Sent on resume and on each firmware update event; the handler re-reads the update flag and
     * shows or hides the title bar marker.
     */
    private static final int UPDATE_FIRMWARE_STATUS = 2000;

    /**
     * Sent by the drawer's logout item; the handler answers with the confirmation dialog from
     * popupTipDialog.
     */
    private static final int POP_UP_SURE_LOG_OUT = 10;
    /**
     * The number of events per page. It is the limit for the first request and for each load-more.
     * A refresh asks for curPage * pageSize events as a single page 1.
     */
    private static final int pageSize = 100;
    /**
     * Stays -1 until the first successful list reply. onStreamGetEventListResult uses -1 to
     * recognise that first reply, and it never resets the value afterwards.
     */
    private int total = -1;
    private int totalPage = -1;
    /**
     * The number of pages appended so far. updateData advances it, and onFooterRefresh asks for
     * curPage + 1.
     */
    private int curPage = 0;

    // 监听退出状态
    private SystemConfigManager.C2CLogoutResult logoutResultListen;
    /**
     * Shown while a logout runs. Any of the three logout outcomes dismisses it.
     */
    private ProgressDialog proDialog;
    private ObbefenDrawerLayout mDrawerLayout = null;
    private ListView mLvRightMenu;
    /**
     * MyAdapter receives this same list instance, so updateData changes it in place and then calls
     * notifyDataSetChanged. Row positions and the tips dialog tag index it directly.
     */
    private List<CommonClipsLog> mList;
    private MyAdapter mAdapter;
    private Context mContext;
    private PullToRefreshView refreshView;
    private ListView listView;
    private TextView mTvclipsLogTips;
    private TextView txtTitle;
    private RelativeLayout rl_pull_refreshView;
    /**
     * The two accepted values of the "logType" extra. They select the title, the event codes kept
     * by parseCommonData and the empty-state text.
     */
    private final String CALL_LOG_EVENT = "1";
    private final String MOTION_LOG_EVENT = "2";
    private String logType;
    private StreamGetEventList mStreamGetEventList;
    private StreamGetEventVideoList mStreamGetEventVideoList;
    /**
     * Taken from the "doorId" extra. The text before its first '@' becomes the camera account of
     * the list request.
     */
    private String odpId;
    /**
     * Looked up from odpId. It supplies the local doorbell name, the cloud recording mode checked
     * on row tap, and the account used to word 404 errors.
     */
    private ODPInfo doorInfo;
    private ChooseTipsDialog tipsDialog;

    // 视频事件
    private static final int CVR_DP_EVT_MISSED_CALL = 6;
    /**
     * Events that have a recorded clip. parseCommonData keeps these only when their video_status
     * is 2.
     */
    private static final int CVR_DP_EVT_ANSWERED = 5;
    private static final int CVR_DP_EVT_MOTION_ALARM = 2;
    private static final int CVR_DP_EVT_PIR_ALARM = 4;
    // 图片事件(只有缩略图)
    private static final int CVR_DP_EVT_MISSED_CALL_NO_VIDEO = 10;
    /**
     * Thumbnail-only counterparts of the codes above. parseCommonData keeps them regardless of
     * video_status, and onItemClick sets the dialog's video-item flag from which group an event is
     * in.
     */
    private static final int CVR_DP_EVT_ANSWERED_NO_VIDEO = 11;
    private static final int CVR_DP_EVT_MOTION_ALARM_NO_VIDEO = 12;
    private static final int CVR_DP_EVT_PIR_ALARM_NO_VIDEO = 13;

    /**
     * Each task's onCancelled sets its field to null, so later calls from mHandler or the result
     * callbacks only reach a task whose dialog is still open.
     */
    private StartGetStreamListTask requestStreamListTask;
    private StartGetStreamVideoListTask requestVideoStreamListTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the handler, the error wording methods and the logout dialogs, which all need a
        // Context.
        mContext = this;
        // 加载自定义标题栏
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The custom title bar is installed before setContentView; the back button, update marker
        // and menu button below are looked up inside it.
        View viewTitleBar = getLayoutInflater().inflate(
                R.layout.actionbar_v7, null);
        getActionBar().setCustomView(viewTitleBar, lp);
        getActionBar().setDisplayShowCustomEnabled(true);

        // 显示主题
        txtTitle = (TextView) getActionBar().getCustomView().findViewById(
                android.R.id.title);
        // 加载自定义标题栏按钮
        ImageView btnBack = (ImageView) getActionBar().getCustomView()
                .findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The marker is first shown from the current update flag. The UPDATE_FIRMWARE_STATUS
        // handler case later shows or hides it.
        final ImageView btnTxt = (ImageView) getActionBar().getCustomView()
                .findViewById(R.id.btn_txt);
        if (ODPManager.getmInstance().getUpdateFlag()) {
            btnTxt.setVisibility(View.VISIBLE);
        }
        final ImageView btnMenu = (ImageView) getActionBar().getCustomView()
                .findViewById(R.id.btn_menu);
        // Toggles the right drawer. mDrawerLayout is only assigned further down in onCreate, so
        // the null check covers a tap before that point.
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                        mDrawerLayout.closeDrawers();
                    } else {
                        mDrawerLayout.openDrawer(Gravity.RIGHT);
                    }
                }
            }
        });
        btnMenu.setVisibility(View.VISIBLE);

        // Every findViewById call below depends on this layout being set first.
        setContentView(R.layout.common_clips_logs);

        getWindow().setBackgroundDrawable(null);

        // 传过来的值
        odpId = getIntent().getStringExtra("doorId");
        doorInfo = ODPManager.getmInstance().getOneODP(odpId);
        logType = getIntent().getStringExtra("logType");
        // When logType matches neither constant, the builder stays null and setText(null) leaves
        // the title empty.
        SpannableStringBuilder spanBuilder = null;
        if (CALL_LOG_EVENT.equals(logType)) {
            spanBuilder = new SpannableStringBuilder(getResources().getString(R.string.select_log));
        } else if (MOTION_LOG_EVENT.equals(logType)) {
            spanBuilder = new SpannableStringBuilder(getResources().getString(R.string.detect_log));
        }

        txtTitle.setText(spanBuilder);

        mDrawerLayout = (ObbefenDrawerLayout) findViewById(R.id.drawer_layout);
        mLvRightMenu = (ListView) findViewById(R.id.right_drawer);
        // The drawer header is added here; onResume sets the drawer adapter afterwards.
        setUpDrawer();

        // 数据结构初始化
        mList = new ArrayList<>();

        // 启动获取数据操作
        requestStreamListTask = new StartGetStreamListTask();
        // execute runs onPreExecute on this thread at once, which shows the loading dialog.
        // requestStreamListData then runs in the background, and its result arrives later through
        // onStreamGetEventListResult.
        requestStreamListTask.execute();

        tipsDialog = new ChooseTipsDialog(this);
        // Picture and video choices made in the dialog come back to this activity's onClick.
        tipsDialog.setTipsDialogOnClickListener(this);

        mTvclipsLogTips = (TextView) findViewById(R.id.no_clips_log_tip);
        rl_pull_refreshView = (RelativeLayout) findViewById(R.id.rl_pull_refreshView);
        listView = (ListView) findViewById(R.id.list);
        // The adapter receives mList itself, not a copy, so both see the same rows.
        mAdapter = new MyAdapter(mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh);
        // Both gestures stay off until the first successful reply turns them on in
        // onStreamGetEventListResult.
        refreshView.setEnablePullTorefresh(false);
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // Clears any operator left in the static field by a previous instance.
        curOperator = DEFAULT_OPERATOR;

        // 退出监听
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
        // Removed again in onDestroy, so a finished activity no longer receives logout results.
        SystemConfigManager.getInstance().addC2CLogoutResult(logoutResultListen);

        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread. Every case below therefore runs where views may be touched.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPDATE_FIRMWARE_STATUS:
                        // 根据门铃升级状态显示提示
                        boolean isNeedUpdate = ODPManager.getmInstance().getUpdateFlag();
                        if (isNeedUpdate) {
                            btnTxt.setVisibility(View.VISIBLE);
                        } else {
                            btnTxt.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case POP_UP_SURE_LOG_OUT:
                        popupTipDialog();
                        break;
                    case START_LOG_OUT:
                        // A return value of 0 or more means the logout request was started. The
                        // progress dialog then waits for the listener or for the timeout; a
                        // negative value goes straight to LOG_OUT_ERROR.
                        int ret = SystemConfigManager.getInstance().startC2CLogout();
                        if (ret >= 0) {
                            proDialog = ProgressDialog.show(mContext,
                                    mContext.getString(R.string.ntut_tip_11),
                                    getString(R.string.obbefen_precess_content));
                            proDialog.setCancelable(true);
                            proDialog.setCanceledOnTouchOutside(false);
                            // 10 * 1000 ms gives 10 seconds. If no result arrives by then,
                            // LOG_OUT_TIME_OUT dismisses the dialog and shows the timeout toast.
                            mHandler.sendEmptyMessageDelayed(LOG_OUT_TIME_OUT, 10 * 1000); // 10秒超时定时器
                        } else {

                            mHandler.sendEmptyMessage(LOG_OUT_ERROR);

                        }
                        break;
                    case LOG_OUT_DONE:
                        if (proDialog != null) {
                            proDialog.dismiss();
                        }
                        // A successful logout closes this screen.
                        finish();
                        break;
                    case LOG_OUT_ERROR:
                        if (proDialog != null) {
                            proDialog.dismiss();
                        }
                        Toast.makeText(mContext, mContext.getString(R.string.log_out_error),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case LOG_OUT_TIME_OUT:
                        if (proDialog != null) {
                            proDialog.dismiss();
                        }
                        Toast.makeText(mContext,
                                mContext.getString(R.string.ntut_tip_12),
                                Toast.LENGTH_SHORT).show();
                        break;
                    // Ends the first-load dialog and any pull indicator. For state 404 the text
                    // from getListFormatMsg picks the outcome: event_fail_msg_9 is shown as a
                    // toast, while function_42 or function_43 hides the list and shows that text
                    // as the empty-state tip. Any other state shows the text as a toast.
                    case GET_STREAMLIST_ERROR:
                        // Cancel Dialog
                        if (requestStreamListTask != null) {
                            requestStreamListTask.onCancelled();
                        }

                        if (curOperator == UP_PULL_LOAD) {
                            refreshView.onFooterRefreshComplete();
                        } else if (curOperator == DOWN_PULL_REFRESH) {
                            refreshView.onHeaderRefreshComplete();
                        }
                        if (msg.arg1 == 404) {
                            if (mContext.getString(R.string.event_fail_msg_9).equals(msg.obj)) {
                                Toast.makeText(CommonClipsLogsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                            } else if (mContext.getString(R.string.function_42).equals(msg.obj)) {
                                rl_pull_refreshView.setVisibility(View.INVISIBLE);
                                mTvclipsLogTips.setVisibility(View.VISIBLE);
                                mTvclipsLogTips.setText(getResources().getString(R.string.function_42));
                            } else if (mContext.getString(R.string.function_43).equals(msg.obj)) {
                                rl_pull_refreshView.setVisibility(View.INVISIBLE);
                                mTvclipsLogTips.setVisibility(View.VISIBLE);
                                mTvclipsLogTips.setText(getResources().getString(R.string.function_43));
                            }
                        } else {
                            Toast.makeText(CommonClipsLogsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Ends the video loading dialog and shows the text from getVideoFormatMsg.
                    case GET_STREAMVIDEOLIST_ERROR:
                        // Cancel Dialog
                        if (requestVideoStreamListTask != null) {
                            requestVideoStreamListTask.onCancelled();
                        }

                        Toast.makeText(CommonClipsLogsActivity.this, (String) msg.obj,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case REFRESH_FOOTVIEW_DONE_MSG:
                        refreshView.onFooterRefreshComplete();
                        break;
                    case REFRESH_HEADVIEW_DONE_MSG:
                        refreshView.onHeaderRefreshComplete();
                        break;
                    default:
                        break;
                }
            }
        };
        EventBus.getDefault().register(this);
    }

    /**
     * Runs in the background from StartGetStreamListTask. It fills the request object with a
     * window of about six months ending now, page 1 and a limit of pageSize, then starts
     * StreamGetEventList with this activity as listener. It returns 1 when the request was sent
     * and 0 when there is no C2C token; 0 makes onPostExecute close the loading dialog.
     */
    private int requestStreamListData() {
        int ret = 0;
        final InputDataSaver data = DataInitManager.getmInputData();
        if (!TextUtils.isEmpty(data.getC2CToken())) {
            int searchLogTime = 6;
            String startTime = "";
            String endTime = "";
            // A dash-only pattern, so split("-") gives six numeric fields (year to second) that
            // are read by index here and in calculateTime.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            Date now = new Date();
            endTime = sdf.format(now);

            int tmpYear = Integer.parseInt(endTime.split("-")[0]);
            int tmpMonth = Integer.parseInt(endTime.split("-")[1]);
            // Goes back six months and wraps into the previous year when needed. Month 3 gives 3 +
            // 12 - 6 = 9 of the prior year, and month 8 gives 2 of the same year.
            if (tmpMonth < searchLogTime) {
                tmpMonth = tmpMonth + 12 - searchLogTime;
                tmpYear = tmpYear - 1;
            } else {
                tmpMonth = tmpMonth - searchLogTime;
            }

            StringBuilder sb = new StringBuilder();
            // The month is zero-padded to two digits. Day, hour, minute and second are copied
            // unchanged from endTime, so the start has the same time of day.
            sb.append(tmpYear).append("-").append((tmpMonth < 10) ? "0" + tmpMonth : tmpMonth)
                    .append("-").append(endTime.split("-")[2]).append("-")
                    .append(endTime.split("-")[3]).append("-").append(endTime.split("-")[4])
                    .append("-").append(endTime.split("-")[5]);
            startTime = sb.toString();

            data.setCamDomain(BuildConfig.USER_DOMAIN);

            // Without an '@', split returns the whole id, which is then used as the account.
            data.setCamAccount(odpId.split("@")[0]);
            // Both ends of the window are sent as epoch seconds computed by calculateTime.
            data.setStartTime(calculateTime(startTime));
            data.setEndTime(calculateTime(endTime));
            data.setLimit(pageSize);
            data.setPage(1);

            // A new request object is made on each call. Only the latest one is kept in the field
            // that onDestroy uses.
            mStreamGetEventList = new StreamGetEventList(this);
            mStreamGetEventList.doExcute(data);
            ret = 1;
        } else {
            Log.d(TAG, "C2CToken is null...");
            // This method runs off the UI thread, so the toast is posted to it.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(CommonClipsLogsActivity.this,
                            getResources().getString(R.string.c2c_token_failed_tips),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

        return ret;
    }

    /**
     * Runs in the background from StartGetStreamVideoListTask. The row index comes from the tips
     * dialog tag set in onItemClick. It returns 0 for an empty session id, which onPostExecute
     * reports as no video; otherwise it sends the row's session, account, domain and event time
     * and returns 1. The reply arrives in onStreamGetEventVideoListResult.
     */
    private int requestStreamVideoListData() {
        int ret = 0;
        int index = tipsDialog.getTag();
        String session_id = mList.get(index).getSession_id();
        Log.d(TAG, "show video,index: " + tipsDialog.getTag() + " session id: " + session_id);
        // An empty session id is the default parseCommonData stores when the event has no
        // "session_id" field.
        if ("".equals(session_id)) {
            ret = 0;
        } else {
            mStreamGetEventVideoList = new StreamGetEventVideoList(this);

            InputDataSaver inputData = DataInitManager.getmInputData();

            inputData.setSessionId(session_id);

            inputData.setCamAccount(mList.get(index).getCam_account());
            inputData.setCamDomain(mList.get(index).getCam_domain());
            inputData.setEventTime(mList.get(index).getEvent_time());
            mStreamGetEventVideoList.doExcute(inputData);
            ret = 1;
        }

        return ret;
    }

    /**
     * Used by both pull gestures on the UI thread. Only the end time (moved to now), the page and
     * the limit are set here. Start time, account and domain are whatever the object from
     * DataInitManager.getmInputData already holds; requestStreamListData and
     * requestStreamVideoListData write those fields.
     */
    private void getPageStreamListFromServer(int nextPage, int count) {
        final InputDataSaver data = DataInitManager.getmInputData();
        String endTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date now = new Date();
        endTime = sdf.format(now);

        data.setEndTime(calculateTime(endTime));
        data.setPage(nextPage);
        data.setLimit(count);
        mStreamGetEventList = new StreamGetEventList(this);
        mStreamGetEventList.doExcute(data);

    }

    /**
     * Turns the six dash-separated fields into epoch seconds in the default time zone. The month
     * is reduced by one because Calendar months start at 0, so "01" becomes MONTH 0. The
     * milliseconds of the current time stay in the calendar, and the division by 1000 drops them.
     */
    private long calculateTime(String time) {
        Calendar calendar = Calendar.getInstance(java.util.Locale.TAIWAN);
        calendar.set(java.util.Calendar.YEAR, Integer.parseInt(time.split("-")[0]));
        calendar.set(java.util.Calendar.MONTH, Integer.parseInt(time.split("-")[1]) - 1);
        calendar.set(java.util.Calendar.DAY_OF_MONTH, Integer.parseInt(time.split("-")[2]));
        calendar.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(time.split("-")[3]));
        calendar.set(java.util.Calendar.MINUTE, Integer.parseInt(time.split("-")[4]));
        calendar.set(java.util.Calendar.SECOND, Integer.parseInt(time.split("-")[5]));
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Confirming posts START_LOG_OUT to mHandler. Declining has no action beyond the dialog
     * closing itself.
     */
    protected void popupTipDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(mContext);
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
        // 创建对话框
        builder.create().show();
    }

    /**
     * Wraps the first list request behind a cancelable loading dialog; the back key cancels the
     * task through onCancel. On success the dialog stays open until the reply, when
     * onStreamGetEventListResult or the error handler calls onCancelled directly to dismiss it.
     */
    class StartGetStreamListTask extends AsyncTask<Void, Void, Integer> implements
            DialogInterface.OnCancelListener {
        private ProgressDialog mProgress;

        @Override
        protected void onPreExecute() {
            mProgress = new ProgressDialog(CommonClipsLogsActivity.this);
            mProgress.setTitle(null);
            mProgress.setMessage(getString(R.string.ntut_tip_11));
            mProgress.setOnCancelListener(this);
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
            mProgress.show();

        }

        @Override
        protected Integer doInBackground(Void... params) {
            return requestStreamListData();
        }

        @Override
        protected void onPostExecute(Integer ret) {
            // 0 means no request was sent (no token), so no reply will come to close the dialog.
            if (ret == 0) {
                onCancelled();
            }
        }

        /**
         * Besides the direct calls, AsyncTask calls this instead of onPostExecute after
         * cancel(true). Clearing the field stops later replies from closing the dialog a second
         * time.
         */
        @Override
        protected void onCancelled() {
            mProgress.dismiss();
            requestStreamListTask = null;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
        }
    }

    /**
     * Wraps the clip URL request. Its dialog is not cancelable, so the back key does not close it;
     * it closes when the reply arrives, on an error message, or when no request was sent.
     */
    class StartGetStreamVideoListTask extends AsyncTask<Void, Void, Integer> implements
            DialogInterface.OnCancelListener {
        private ProgressDialog mProgress;
        private Context mContext;

        public StartGetStreamVideoListTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            mProgress = new ProgressDialog(CommonClipsLogsActivity.this);
            mProgress.setTitle(null);
            mProgress.setMessage(getString(R.string.loading_video_tips));
            mProgress.setOnCancelListener(this);
            mProgress.setCancelable(false);
            mProgress.show();

        }

        @Override
        protected Integer doInBackground(Void... params) {
            return requestStreamVideoListData();
        }

        @Override
        protected void onPostExecute(Integer ret) {
            // The choice dialog is closed here as well as in onClick.
            if (tipsDialog != null) {
                tipsDialog.dismiss();
            }
            if (ret == 0) {
                onCancelled();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_video_tips),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            mProgress.dismiss();
            requestVideoStreamListTask = null;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
        }
    }

    /**
     * Posts all view work through runOnUiThread or mHandler, so it does not depend on the thread
     * that calls it. It first ends the indicator of the current gesture, then either updates the
     * list from a 200 reply or turns any other state into a GET_STREAMLIST_ERROR message.
     */
    @Override
    public void onStreamGetEventListResult(StreamListInfo one) {
        if (curOperator == UP_PULL_LOAD) {
            refreshFootViewComplete();
        } else if (curOperator == DOWN_PULL_REFRESH) {
            refreshHeadViewComplete();
        }
        if (one.getState() == 200) {
            // Only the first successful reply closes the loading dialog, enables both pull
            // gestures and records total and totalPage. Later pages leave those counts as first
            // reported.
            if (total == -1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel Dialog
                        if (requestStreamListTask != null) {
                            requestStreamListTask.onCancelled();
                        }

                        refreshView.setEnablePullTorefresh(true);
                        refreshView.setEnablePullLoadMoreDataStatus(true);
                    }
                });
                total = one.getEventCount();
                totalPage = one.getPageCount();
                System.out.println("total: " + total + " totalPage: " + totalPage + " curPage: "
                        + curPage + " pageSize: " + pageSize);
            }

            try {
                List<CommonClipsLog> data = parseCommonData(one.getData());
                // The size is counted after filtering. A first page or refresh whose events are
                // all filtered out hides the list and shows the empty-state tip; such a load-more
                // page still counts as loaded. A JSON error is only logged and leaves the list
                // unchanged.
                if (data.size() == 0 && curOperator != UP_PULL_LOAD) {
                    // Hides the list area and shows the empty-state text that matches logType.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rl_pull_refreshView.setVisibility(View.INVISIBLE);
                            mTvclipsLogTips.setVisibility(View.VISIBLE);
                            if (CALL_LOG_EVENT.equals(logType)) {
                                mTvclipsLogTips.setText(getResources().getString(
                                        R.string.function_42));
                            } else if (MOTION_LOG_EVENT.equals(logType)) {
                                mTvclipsLogTips.setText(getResources().getString(
                                        R.string.function_43));
                            }
                        }
                    });
                } else {
                    updateData(data);
                }
            } catch (JSONException e) {
                Log.d(TAG, "JSON Exception: " + e.getMessage());
            }
        } else {
            // Log
            Log.d(TAG, "Exception state: " + one.getState());

            // The state goes in arg1 so the handler can recognise 404, and the matching text goes
            // in obj.
            int state = one.getState();
            String errorMessage = getListFormatMsg(state);
            Message msg = Message.obtain();
            msg.what = GET_STREAMLIST_ERROR;
            msg.arg1 = state;
            msg.obj = errorMessage;

            mHandler.sendMessage(msg);
        }
    }

    /**
     * Maps states 403 to 406 to their own messages; every other state, including unknown ones,
     * gets event_fail_msg_5.
     */
    private String getVideoFormatMsg(int state) {
        String msg;
        switch (state) {
            case 403:
                msg = mContext.getString(R.string.event_fail_msg_1);
                break;
            case 404:
                msg = mContext.getString(R.string.event_fail_msg_7);
                break;
            case 405:
                msg = mContext.getString(R.string.event_fail_msg_3);
                break;
            case 406:
                msg = mContext.getString(R.string.event_fail_msg_4);
                break;
            default:
                msg = mContext.getString(R.string.event_fail_msg_5);
                break;
        }

        return msg;
    }

    /**
     * Chooses the text for a failed list reply. 404 is worded by sharing status: if the door's
     * account is in the shared map or in the admin list, it is reported as an empty log; otherwise
     * an EAC login state of 1 gives event_fail_msg_9, and any other state again gives the
     * empty-log text. When logType matches neither type, those empty-log branches leave the text
     * empty.
     */
    private String getListFormatMsg(int state) {
        String msg = "";
        switch (state) {
            case 403:
                msg = mContext.getString(R.string.event_fail_msg_8);
                break;
            case 404:
                Map<String, String> sharedDbcList = SystemConfigManager.getInstance()
                        .getmSharedDbcList();
                // The same tmpAcc is the key into the shared map and the value compared against
                // each admin entry.
                String tmpAcc = Utils.getPreString(doorInfo.getAccInfo().getOdpAcc());
                Log.d(TAG, "tmpAcc:" + tmpAcc);
                String camAdminAcc = sharedDbcList.get(tmpAcc);

                // 共管狀態下查看事件，加入判斷是否為admin
                ArrayList<BindODP> bindDbc = SystemConfigManager.getInstance().getmAdminDbcList();
                boolean isAdmin = false;
                // The comparison ignores case and stops at the first matching admin entry.
                for (BindODP dbcInfo : bindDbc) {
                    if (dbcInfo.getCamAcc().equalsIgnoreCase(tmpAcc)) {
                        isAdmin = true;
                        break;
                    }
                }

                // isAdmin != false is the same test as isAdmin, so either condition alone leads to
                // the empty-log wording.
                if (camAdminAcc != null || isAdmin != false) {
                    System.out.println("camAdminAcc: " + camAdminAcc);
                    if (CALL_LOG_EVENT.equals(logType)) {
                        msg = mContext.getString(R.string.function_42);
                    } else if (MOTION_LOG_EVENT.equals(logType)) {
                        msg = mContext.getString(R.string.function_43);
                    }
                } else {
                    int eacLoginState = SystemConfigManager.getInstance().getEacLoginState();
                    if (eacLoginState == 1) {
                        System.out.println("odpAcc: " + doorInfo.getAccInfo().getOdpAcc()
                                + ",camAdminAcc is null...");
                        msg = mContext.getString(R.string.event_fail_msg_9);
                    } else {
                        System.out.println("eac login failed,camAdminAcc is null...");
                        if (CALL_LOG_EVENT.equals(logType)) {
                            msg = mContext.getString(R.string.function_42);
                        } else if (MOTION_LOG_EVENT.equals(logType)) {
                            msg = mContext.getString(R.string.function_43);
                        }
                    }
                }
                break;
            case 405:
                msg = mContext.getString(R.string.event_fail_msg_9);
                break;
            case 406:
                msg = mContext.getString(R.string.event_fail_msg_9);
                break;
            default:
                msg = mContext.getString(R.string.event_fail_msg_10);
                break;
        }

        return msg;
    }

    @Override
    public void onStreamGetEventVideoListResult(StreamListInfo one) {
        // The dialog closes on any 200 reply; only a non-null video_url opens a player. The URL
        // goes to any app that handles ACTION_VIEW for its MIME type; having no such app is only
        // logged.
        if (one.getState() == 200) {
            VideoInfo videoInfo = parseVideoData(one.getData());
            String videoUrl = videoInfo.getVideo_url();
            // The loading dialog is closed on the UI thread for every 200 reply, whether or not a
            // URL was found.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Cancel Dialog
                    if (requestVideoStreamListTask != null) {
                        requestVideoStreamListTask.onCancelled();
                    }
                }
            });
            if (videoUrl != null) {
                // The MIME type is taken from the URL's file extension. When the extension is
                // unknown, getMimeTypeFromExtension gives null and the intent carries no type.
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(videoUrl)
                        .toString());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(videoUrl), mimeType);
                    Log.d(TAG, Uri.parse(videoUrl).toString());
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "Play Video Error Message: " + e.getMessage());
                }
            }

        } else {
            // Log
            Log.d(TAG, "state: " + one.getState());

            // Toast error message
            int state = one.getState();
            // Unlike the list error, no state is put in arg1, because the handler only shows the
            // text.
            String errorMessage = getVideoFormatMsg(state);
            Message msg = Message.obtain();
            msg.what = GET_STREAMVIDEOLIST_ERROR;
            msg.obj = errorMessage;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Changes mList on the UI thread, the same thread that calls notifyDataSetChanged. A refresh
     * replaces the whole list with the reply and only raises curPage from 0 to 1. A first load or
     * load-more clears the list when curPage is 0, appends while the list holds fewer than total
     * rows, advances curPage, and turns load-more off once curPage equals totalPage.
     */
    protected void updateData(final List<CommonClipsLog> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (curOperator == DOWN_PULL_REFRESH) {
                    if (mList.size() > 0) {
                        mList.clear();
                    }
                    mList.addAll(data);
                    if (curPage == 0 && data != null) {
                        curPage = curPage + 1;
                    }
                } else {
                    if (curPage == 0) {
                        if (mList.size() > 0) {
                            mList.clear();
                        }
                    }

                    // Example: total 250 and totalPage 3. The pages add 100, 100 and 50 rows,
                    // curPage goes 1, 2, 3, and load-more is turned off after the third page.
                    // Filtering can leave fewer rows than total, so the size test does not limit
                    // appends on its own.
                    if (mList.size() < total) {
                        mList.addAll(data);
                        curPage = curPage + 1;
                    }
                    if (curPage == totalPage) {
                        refreshView.setEnablePullLoadMoreDataStatus(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Both helpers go through mHandler so the indicator is ended on the UI thread, even when the
     * result callback runs elsewhere.
     */
    private void refreshHeadViewComplete() {
        Message msg = Message.obtain();
        msg.what = REFRESH_HEADVIEW_DONE_MSG;
        mHandler.sendMessage(msg);
    }

    private void refreshFootViewComplete() {
        Message msg = Message.obtain();
        msg.what = REFRESH_FOOTVIEW_DONE_MSG;
        mHandler.sendMessage(msg);
    }

    /**
     * Expects an object with a "list" array; a missing array or an invalid string throws
     * JSONException to the caller. Each event field is read on its own with a default (event -1,
     * time 0, strings ""), so a missing field does not drop the event. An event whose code stays
     * -1 matches no filter and is left out.
     */
    private List<CommonClipsLog> parseCommonData(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        List<CommonClipsLog> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject eventJson = jsonArray.getJSONObject(i);

            int event = -1;
            long event_time = 0;
            String cam_account = "";
            String cam_domain = "";
            String cam_name = "";
            try {
                event = eventJson.getInt("event");
            } catch (JSONException e) {

            }
            try {
                event_time = eventJson.getLong("event_time");
            } catch (JSONException e) {

            }
            try {
                cam_account = eventJson.getString("cam_account");
            } catch (JSONException e) {

            }
            try {
                cam_domain = eventJson.getString("cam_domain");
            } catch (JSONException e) {

            }

            // 有本地门铃信息时以本地名称为准
            try {
                // If "cam_name" is missing, the exception also skips the local-name override, so
                // the name stays empty even when doorInfo exists.
                cam_name = eventJson.getString("cam_name");
                if (doorInfo != null) {
                    cam_name = doorInfo.getOdpName();
                }
            } catch (JSONException e) {
            }

            // -1 never equals 2, so a video event without a "video_status" field is filtered out
            // below.
            int video_status = -1;
            try {
                video_status = eventJson.getInt("video_status");
            } catch (Exception e) {
                Log.d(TAG, "Exception,No video status...");
            }

            // Empty defaults are what requestStreamVideoListData, MyAdapter and onClick test for:
            // no session means no video request, and no thumbnail means the default image or a
            // toast.
            String session_id = "";
            String thumb_url = "";
            try {
                session_id = eventJson.getString("session_id");
            } catch (JSONException e) {
                Log.d(TAG, "Exception,No session id...");
            }
            try {
                // The field holds the URL inside quotes, possibly escaped. Backslashes are
                // removed, then the text between the first two double quotes is kept: ["<url>"]
                // gives <url>. With no quotes, substring(0, -1) throws and the stripped, trimmed
                // value stays as it is.
                thumb_url = eventJson.getString("thumb_url");
                thumb_url = thumb_url.replace("\\", "").trim();

                int beginIndex = thumb_url.indexOf("\"");
                int endIndex = thumb_url.indexOf("\"", beginIndex + 1);

                thumb_url = thumb_url.substring(beginIndex + 1, endIndex);
                System.out.println("===============> thumb_url: " + thumb_url);
            } catch (Exception e) {
                Log.d(TAG, "Exception,No thumb url...");
            }

            Log.e(TAG, "session id:" + session_id + " event:" + event + " video_status:"
                    + video_status);
            // One object is built per event, but it is only added to the list if it passes the
            // filter for the current logType; with any other logType nothing is added.
            CommonClipsLog logs = new CommonClipsLog();

            // Call logs keep answered and missed calls, with or without video. Only answered calls
            // get a message, which MyAdapter shows as the row label.
            if (CALL_LOG_EVENT.equals(logType)) {
                if (event == CVR_DP_EVT_ANSWERED || event == CVR_DP_EVT_MISSED_CALL
                        || event == CVR_DP_EVT_MISSED_CALL_NO_VIDEO || event == CVR_DP_EVT_ANSWERED_NO_VIDEO) {
                    String message = "";
                    if (event == CVR_DP_EVT_ANSWERED || event == CVR_DP_EVT_ANSWERED_NO_VIDEO) {
                        // Only answered calls read "message". Its last '$' becomes '@', so
                        // "name$host" becomes "name@host". Without a '$', lastIndexOf gives -1,
                        // setCharAt throws, and the text is kept as received. A missing "message"
                        // field reads as empty.
                        message = eventJson.optString("message");
                        StringBuffer sb = new StringBuffer(message);
                        try {
                            sb.setCharAt(message.lastIndexOf("$"), '@');

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "error message:" + message);
                        }
                        message = sb.toString();
                        logs.setMessage(message);
                    }
                    logs.setSession_id(session_id);
                    logs.setEvent(event);
                    logs.setEvent_time(event_time);
                    logs.setCam_account(cam_account);
                    logs.setCam_domain(cam_domain);
                    logs.setThumb_url(thumb_url);
                    logs.setCam_name(cam_name);
                    logs.setVideo_status(video_status);

                    // 无视频事件直接显示，视频事件只显示 video_status 为 2 的
                    if (event == CVR_DP_EVT_MISSED_CALL_NO_VIDEO || event == CVR_DP_EVT_ANSWERED_NO_VIDEO) {
                        list.add(logs);

                    } else if (video_status == 2) {
                        list.add(logs);
                    }
                }
            } else if (MOTION_LOG_EVENT.equals(logType)) {
                // Motion logs keep motion and PIR alarms, with or without video, and set no
                // message; MyAdapter labels them with cam_name.
                if (event == CVR_DP_EVT_MOTION_ALARM || event == CVR_DP_EVT_PIR_ALARM
                        || event == CVR_DP_EVT_MOTION_ALARM_NO_VIDEO || event == CVR_DP_EVT_PIR_ALARM_NO_VIDEO) {
                    logs.setSession_id(session_id);
                    logs.setEvent(event);
                    logs.setEvent_time(event_time);
                    logs.setCam_account(cam_account);
                    logs.setCam_domain(cam_domain);
                    logs.setThumb_url(thumb_url);
                    logs.setCam_name(cam_name);
                    logs.setVideo_status(video_status);

                    // 无视频事件直接显示，视频事件只显示 video_status 为 2 的
                    if (event == CVR_DP_EVT_MOTION_ALARM_NO_VIDEO || event == CVR_DP_EVT_PIR_ALARM_NO_VIDEO) {
                        list.add(logs);

                    } else if (video_status == 2) {
                        list.add(logs);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Reads only the first entry of "list", and all four fields are required. Every setter runs
     * after the four reads, so an empty list, a missing field or an invalid string returns an
     * object with none of the fields set.
     */
    private VideoInfo parseVideoData(String data) {
        VideoInfo videoInfo = new VideoInfo();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject videoJson = jsonObject.getJSONArray("list").getJSONObject(0);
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
     * Takes milliseconds and formats them in the default time zone with a 12-hour clock.
     * Locale.ENGLISH keeps the digits and the AM/PM marker in English whatever the device
     * language.
     */
    private String formatEventTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        return sdf.format(new Date(time));
    }

    /**
     * Backed by the activity's own mList instance, so updateData and onDestroy change what it
     * shows.
     */
    class MyAdapter extends BaseAdapter {

        private List<CommonClipsLog> mList;

        public MyAdapter(List<CommonClipsLog> mList) {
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
            // The row position doubles as its id; no stable ids are kept.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view. The holder saves the four
            // lookups, and a recycled row gets its holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CommonClipsLogsActivity.this).inflate(
                        R.layout.common_clips_logs_item, null);
                holder.thumbImage = (ImageView) convertView.findViewById(R.id.iv_thumb);
                holder.flagImage = (ImageView) convertView.findViewById(R.id.iv_flag);
                holder.tv_event_time = (TextView) convertView.findViewById(R.id.tv_event_time);
                holder.tv_door_name = (TextView) convertView.findViewById(R.id.tv_cam_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Even rows get a fixed color and odd rows get the bg_color resource.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#4EB3BF"));

            } else {

                convertView.setBackgroundColor(getResources().getColor(R.color.bg_color));

            }

            final CommonClipsLog logs = (CommonClipsLog) getItem(position);
            // With no thumbnail URL the default image is set directly. Otherwise the loader is
            // given the same default image to use as a fallback.
            if ("".equals(logs.getThumb_url())) {
                holder.thumbImage.setImageResource(R.drawable.default_ic);
            } else {
                ImageLoaderCache.getInstance().loader(logs.getThumb_url(), holder.thumbImage,
                        R.drawable.default_ic);
            }
            // Each event group sets its flag icon and label. Answered calls show the message
            // rewritten by parseCommonData, missed calls a fixed text, and motion and PIR alarms
            // the camera name.
            if (logs.getEvent() == CVR_DP_EVT_ANSWERED || logs.getEvent() == CVR_DP_EVT_ANSWERED_NO_VIDEO) {
                holder.flagImage.setImageResource(R.drawable.all_account_status_online);
                holder.tv_door_name.setText(logs.getMessage());
            } else if (logs.getEvent() == CVR_DP_EVT_MISSED_CALL || logs.getEvent() == CVR_DP_EVT_MISSED_CALL_NO_VIDEO) {
                holder.flagImage.setImageResource(R.drawable.all_account_status_offline);
                holder.tv_door_name.setText(getResources().getString(R.string.no_answer_call_text));
            } else if (logs.getEvent() == CVR_DP_EVT_MOTION_ALARM || logs.getEvent() == CVR_DP_EVT_MOTION_ALARM_NO_VIDEO) {
                holder.flagImage.setImageResource(R.drawable.motion_flag);
                holder.tv_door_name.setText(logs.getCam_name());
            } else if (logs.getEvent() == CVR_DP_EVT_PIR_ALARM || logs.getEvent() == CVR_DP_EVT_PIR_ALARM_NO_VIDEO) {
                holder.flagImage.setImageResource(R.drawable.pir_flag);
                holder.tv_door_name.setText(logs.getCam_name());
            }

            // event_time is in seconds. Appending "000" to its digits multiplies it by 1000 to get
            // the milliseconds that formatEventTime expects; for example, 5 becomes 5000.
            String tmpStr = String.valueOf(logs.getEvent_time());
            long event_time = Long.parseLong(tmpStr + "000");
            holder.tv_event_time.setText(formatEventTime(event_time));
            return convertView;
        }

    }

    /**
     * Caches the row's views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        private ImageView thumbImage;
        private ImageView flagImage;
        private TextView tv_door_name;
        private TextView tv_event_time;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new drawer adapter on every resume rebuilds the about item, so its update badge
        // follows the current update flag.
        mLvRightMenu.setAdapter(new MenuItemAdapter(this));

        // Also refreshes the title bar update marker after returning from another screen.
        mHandler.sendEmptyMessage(UPDATE_FIRMWARE_STATUS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the latest list and video request objects.
        if (mStreamGetEventList != null) {
            mStreamGetEventList.removeObserver();
        }

        if (mStreamGetEventVideoList != null) {
            mStreamGetEventVideoList.removeObserber();
        }
        // Clearing empties the list the adapter shares. The field is set to null only when the
        // list held rows.
        if (mList.size() > 0) {
            mList.clear();
            mList = null;
        }

        // Resets the static operator for the next instance; onCreate resets it too.
        curOperator = DEFAULT_OPERATOR;
        // unregister
        EventBus.getDefault().unregister(this);
        // Pairs with the register calls in onCreate.
        SystemConfigManager.getInstance().removeC2CLogoutResult(logoutResultListen);
    }

    /**
     * One drawer entry. Its view type is worked out from the icon and name: icon 0 with an empty
     * name makes a separator, icon 0 alone makes a sub-header, and anything else is a normal item.
     * TYPE_ICON is only ever set through setType.
     */
    private static class LvMenuItem {
        private static final int NO_ICON = 0;
        int icon;
        String name;
        int type;

        public LvMenuItem(int icon, String name) {
            this.icon = icon;
            this.name = name;
            if (icon == NO_ICON && TextUtils.isEmpty(name)) {
                type = TYPE_SEPARATOR;
            } else if (icon == NO_ICON) {
                type = TYPE_NO_ICON;
            } else {
                type = TYPE_NORMAL;
            }

            // 如果不是分隔符，name则是必须要设置的
            if (type != TYPE_SEPARATOR && TextUtils.isEmpty(name)) {
                throw new IllegalArgumentException("you need set a name for a non-SEPARATOR item");
            }
            LogUtils.LOGD(this, type + "");
        }

        public LvMenuItem(String name) {
            this(NO_ICON, name);
        }

        /**
         * Chains through this(NO_ICON, null), which produces a separator.
         */
        public LvMenuItem() {
            this(null);
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * The values 0 to 3 fall inside the 4 types from getViewTypeCount, as ListView requires of
         * getItemViewType.
         */
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_NO_ICON = 1;
        public static final int TYPE_SEPARATOR = 2;
        public static final int TYPE_ICON = 3;
    }

    /**
     * Static, so it holds its own Context and reaches the activity only through the static
     * mHandler when logout is chosen. Each click is handled by the item's position in mItems.
     */
    private static class MenuItemAdapter extends BaseAdapter {

        private List<LvMenuItem> mItems;
        private LayoutInflater mInflater;
        private Context mContext;
        private final int mIconSize;

        public MenuItemAdapter(Context context) {
            mInflater = LayoutInflater.from(context);

            mContext = context;
            // An icon size in pixels, used with setBounds below.
            mIconSize = 65;

            LvMenuItem aboutItem = new LvMenuItem(R.drawable.menu_about_device,
                    AppApplication.getInstance().getString(R.string.about_devices));
            // The about item gets TYPE_ICON only while an update is pending; otherwise it is a
            // normal item.
            if (ODPManager.getmInstance().getUpdateFlag()) {
                // TYPE_ICON also draws the red update badge at the end of the about item.
                aboutItem.setType(LvMenuItem.TYPE_ICON);
            }
            // The order of these six items must match the position cases in the click listener in
            // getView.
            mItems = new ArrayList<>(Arrays.asList(
                            new LvMenuItem(R.drawable.menu_system_settings, AppApplication
                                    .getInstance().getString(R.string.system_settings)),
                            new LvMenuItem(R.drawable.menu_account_management, AppApplication
                                    .getInstance().getString(R.string.account_management)),
                            aboutItem,
                            new LvMenuItem(R.drawable.where_to_buy, AppApplication.getInstance()
                                    .getString(R.string.nortek_where_to_buy)),
                            new LvMenuItem(R.drawable.feedback, AppApplication.getInstance()
                                    .getString(R.string.nortek_feedback)),
                            new LvMenuItem(R.drawable.menu_system_logout, AppApplication
                                    .getInstance().getString(R.string.system_logout))
                    )
            );
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).type;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LvMenuItem item = mItems.get(position);
            switch (item.type) {
                // Normal items show a tinted icon at the start of the text.
                case LvMenuItem.TYPE_NORMAL: {
                    // 利用convertView重用视图
                    if (convertView == null) {
                        convertView = mInflater.inflate(
                                R.layout.design_drawer_item, parent, false);
                    }
                    TextView itemView = (TextView) convertView;
                    itemView.setText(item.name);
                    Drawable icon = mContext.getResources().getDrawable(item.icon);
                    // 先设置图标染色
                    setIconColor(icon);

                    if (icon != null) {
                        // 设置图标的大小(必须调用该方法，不然不会显示)
                        icon.setBounds(20, 0, mIconSize + 20, mIconSize);
                        // 将图标放到item的左边
                        TextViewCompat.setCompoundDrawablesRelative(itemView, icon, null, null,
                                null);
                    }
                    break;
                }
                case LvMenuItem.TYPE_NO_ICON: {
                    if (convertView == null) {
                        convertView = mInflater.inflate(
                                R.layout.design_drawer_item_subheader, parent, false);
                    }
                    TextView subHeader = (TextView) convertView;
                    subHeader.setText(item.name);
                    break;
                }
                case LvMenuItem.TYPE_SEPARATOR:
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.design_drawer_item_separator, parent,
                                false);
                    }
                // The about item with a pending update: an untinted icon at the start and the red
                // badge in the end slot of setCompoundDrawablesRelative.
                case LvMenuItem.TYPE_ICON: {
                    if (convertView == null) {
                        convertView = mInflater.inflate(
                                R.layout.design_drawer_item, parent, false);
                    }
                    TextView itemView = (TextView) convertView;
                    itemView.setText(item.name);
                    Drawable icon = mContext.getResources().getDrawable(item.icon);
                    Drawable updateBadge = mContext.getResources().getDrawable(
                            R.drawable.menu_about_device_red);
                    if (icon != null) {
                        icon.setBounds(20, 0, mIconSize + 20, mIconSize);
                        // The badge bounds start 100 px before the end drawable's position, which
                        // moves it back toward the text.
                        updateBadge.setBounds(-100, 0, mIconSize - 100, mIconSize);
                        // 图标放在左边，升级提示图标放在右边
                        TextViewCompat.setCompoundDrawablesRelative(itemView, icon, null, updateBadge,
                                null);
                    }
                    break;
                }
                default:
                    break;
            }

            // 每个item都设置监听吧，为了事件处理起来方便
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Positions 0 to 2 open the settings, account and about screens. Position 3
                    // opens the BuildConfig URI in a viewer app, position 4 sends the log file by
                    // email through LogUtils, and position 5 asks mHandler for the logout
                    // confirmation.
                    switch (position) {
                        case 0:
                            Intent settingsIntent = new Intent(mContext, UserSystemSettings.class);
                            mContext.startActivity(settingsIntent);
                            break;
                        case 1:
                            Intent accountIntent = new Intent(mContext, UserAccountManager.class);
                            mContext.startActivity(accountIntent);
                            break;
                        case 2:
                            Intent aboutIntent = new Intent(mContext, UserAboutDevice.class);
                            mContext.startActivity(aboutIntent);
                            break;
                        case 3:
                            Uri uri = Uri.parse(BuildConfig.nortekUri);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            mContext.startActivity(intent);
                            break;
                        case 4:
                            LogUtils.SendLogFileToEmail(mContext);
                            break;
                        case 5:
                            mHandler.sendEmptyMessage(POP_UP_SURE_LOG_OUT);
                            break;
                        default:
                            break;
                    }
                }
            });

            return convertView;
        }

        // 统一处理染色,注意这里是为了把所有图标颜色统一，才统一染色，如果要每个图标不同颜色
        // 需要改了下面代码
        public void setIconColor(Drawable icon) {
            // Resolves the theme's textColorSecondary and tints the icon with it using MULTIPLY,
            // so every tinted icon gets one shared color. If the attribute does not resolve, the
            // icon is left as it is.
            int textColorSecondary = android.R.attr.textColorSecondary;
            TypedValue value = new TypedValue();

            if (mContext.getTheme().resolveAttribute(textColorSecondary, value, true)) {
                int baseColor = mContext.getResources().getColor(value.resourceId);
                icon.setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Adds the drawer header with the C2C account and the local display name. This runs before
     * onResume sets the drawer adapter.
     */
    private void setUpDrawer() {
        LayoutInflater inflater = LayoutInflater.from(this);
        mLvRightMenu.addHeaderView(inflater.inflate(
                        R.layout.header_just_username, mLvRightMenu,
                        false)
        );

        TextView userAcc = (TextView) mLvRightMenu.findViewById(R.id.id_username);
        TextView showAcc = (TextView) mLvRightMenu.findViewById(R.id.id_showname);

        // The null checks leave a header text unset when its view is not found inside the menu
        // list.
        if (userAcc != null) {
            userAcc.setText(LocalUserInfo.getInstance().getC2cAccount());
        }
        if (showAcc != null) {
            showAcc.setText(LocalUserInfo.getInstance().getLocalName());
        }

    }

    /**
     * Cloud recording mode 0 shows the thumbnail at once. Mode 1 opens the choice dialog tagged
     * with the row position, which onClick and requestStreamVideoListData later read. Any other
     * mode does nothing. The clips list has no header, so the position indexes mList directly.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int cloudRecording = doorInfo.getIsCloudRecording();
        if (cloudRecording == 0) {// 图片
            String thumbUrl = mList.get(position).getThumb_url();
            Intent intent = new Intent(this, PreviewPicActivity.class);
            intent.putExtra("thumbUrl", thumbUrl);
            startActivity(intent);

        } else if (cloudRecording == 1) { // 视频
            int event = mList.get(position).getEvent();
            // The dialog's video-item flag is set from whether the event is one of the four
            // thumbnail-only codes.
            if (event == CVR_DP_EVT_MISSED_CALL_NO_VIDEO
                    || event == CVR_DP_EVT_ANSWERED_NO_VIDEO
                    || event == CVR_DP_EVT_MOTION_ALARM_NO_VIDEO
                    || event == CVR_DP_EVT_PIR_ALARM_NO_VIDEO) {
                // 图片
                tipsDialog.setDisableVideoItem(false);
            } else {
                // 视频
                tipsDialog.setDisableVideoItem(true);
            }

            tipsDialog.setTag(position);
            tipsDialog.show();
        }

    }

    @Override
    public void onClick(View v) {
        // The picture choice opens the preview only when the row has a thumbnail URL; otherwise it
        // shows a toast.
        if (v.getId() == R.id.tv_pic_tips) {
            int index = tipsDialog.getTag();
            Log.d(TAG, "show picture,index: " + index);
            String thumbUrl = mList.get(index).getThumb_url();
            if (!"".equals(thumbUrl)) {
                Intent intent = new Intent(this, PreviewPicActivity.class);
                intent.putExtra("thumbUrl", thumbUrl);
                startActivity(intent);
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_thumb_url_tips),
                        Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.tv_video_tips) {
            // The video choice starts a new task; it reads the row index from the dialog tag in
            // the background.
            requestVideoStreamListTask = new StartGetStreamVideoListTask(this);
            requestVideoStreamListTask.execute();
        }

        // The choice dialog closes for every click, including ids that match neither choice.
        tipsDialog.dismiss();
    }

    // onEvent接收Update事件
    public void onEvent(Object event) {
        // Posting through mHandler puts the marker update on the UI thread, whatever thread
        // delivers the event.
        if (event instanceof TcSendEvent.UpdateFirmwareEvent) {
            mHandler.sendEmptyMessage(UPDATE_FIRMWARE_STATUS);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Asks for page 1 with a limit that covers every page loaded so far, so one reply replaces
        // the whole list. For example, curPage 3 gives a limit of 300, and curPage 0 still asks
        // for 100.
        curOperator = DOWN_PULL_REFRESH;
        if (curPage == 0) {
            getPageStreamListFromServer(1, (curPage + 1) * pageSize);
        } else {
            getPageStreamListFromServer(1, curPage * pageSize);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Asks for the page after curPage with pageSize as the limit. Once curPage equals
        // totalPage it only logs and sends no request.
        curOperator = UP_PULL_LOAD;
        if (totalPage == -1) {
            System.out.println("onFooterRefresh,Not initial,mList is null...");
        }
        // Before the first reply totalPage is -1, so curPage 0 still passes this test and page 1
        // is requested.
        if (curPage >= 0 && curPage != totalPage) {
            System.out.println("onFooterRefresh getPageStreamListFromServer...");
            getPageStreamListFromServer(curPage + 1, pageSize);
        } else if (curPage == totalPage) {
            System.out.println("onFooterRefresh has load all...");
        }
    }
}
