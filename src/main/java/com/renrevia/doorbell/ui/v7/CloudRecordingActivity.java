/*
 * Shows and edits a doorbell's cloud recording settings and its plan state. On creation it
 * disables the setting rows and starts RequestMyPlanTask to fetch the owner's plans, with a
 * 10-second timeout armed. The plans callback fills myPlanMap, and ProcessHandler then runs
 * updateCloudServerData, which derives curMyPlanStatus and asks the device for its recording info.
 * The device's 1296 reply arrives through EventBus and is posted to the handler, which fills the
 * four record-length indices and the shown labels, and enables the rows for an active or trial
 * plan. Choosing a value in a row's dialog sends all four current values back to the device in one
 * command.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.R;
import com.obbefen.door.BuildConfig;
import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.cloud.DataInitManager;
import com.obbefen.door.cloud.InputDataSaver;
import com.obbefen.door.cloud.SPGetOwnerDeviceGroupPrivilegesPlans;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.norvevia.SpServiceInfo;
import com.obbefen.door.message.PPDataParse;
import com.obbefen.door.message.ReceivedMessageType;
import com.obbefen.door.model.MyPrivilagePlanData;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.TcSendCommand;
import com.ypy.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudRecordingActivity extends Activity
        implements View.OnClickListener, SPGetOwnerDeviceGroupPrivilegesPlans.SPGetOwnerDeviceGroupPrivilegesPlansResult {

    private static final String TAG = CloudRecordingActivity.class.getSimpleName();

    /**
     * Message code for ProcessHandler whose msg.obj carries the string payload of the device's
     * recording-info reply.
     */
    private static final int UPDATE_CLOUD_PARAMETERS = 1000;

    /**
     * Message code posted once a state-200 plan list is stored in myPlanMap, so
     * updateCloudServerData runs on the handler's thread.
     */
    private static final int UPDATE_CLOUD_SERVER_DATA = 4000;

    /**
     * Plan states kept in curMyPlanStatus; the values are not contiguous (the free trial is 4),
     * and the handler compares against the literals 1 and 2 for ACTIVE and EXPIRED.
     */
    private static final int NO_ACTIVE = 0;
    private static final int ACTIVE = 1;
    private static final int EXPIRED = 2;
    private static final int ACTIVE_FREE_TRIAL = 4;

    /**
     * A message code, not a duration; the delay it is sent with is TIME_OUT.
     */
    private static final int QUERY_TIME_OUT = 2000;

    /**
     * Its case has no break, so after the toast it also runs the UPDATE_CLOUD_SERVER_DATA case.
     */
    private static final int PARAMETER_MIS_MATCH = 3000;

    /**
     * Milliseconds before QUERY_TIME_OUT fires if the request chain has not completed.
     */
    private static final int TIME_OUT = 10000;

    /**
     * Selects which row a dialog edits, which list in DialogItems it draws from, and which fields
     * its choice is stored in.
     */
    enum DIALOG_ITEM {
        mDoorPress,
        mMotionDetec,
        preEventTime,
        postEventTime
    }

    /**
     * String forms of the four selected indices. These are sent as-is in the set command and
     * parsed back by getShowWhichIndex, and they keep these defaults until a device reply
     * overwrites them.
     */
    String callRecordTime = "4";
    String motionRecordTime = "1";
    String recordPreTime = "1";
    String recordPostTime = "1";
    /**
     * Integer mirrors of the same four indices, used to read labels from DialogItems and to trim
     * the dialog lists.
     */
    private int doorPressTime, eventTime, preTime, postTime;
    /**
     * Label lists, built once when the class loads. Door press has 7 entries (off, then 5 to 30
     * s), motion has 8 (off, motion, then 5 to 30 s), and pre and post event have 3 each (0, 5, 10
     * s). An index into a list is the value stored for the device, so door index 4 and motion
     * index 5 both name the 20 s label.
     */
    private final static String[][] DialogItems = new String[][]{
            {AppApplication.getInstance().getString(R.string.cr_off),
                    AppApplication.getInstance().getString(R.string.cr_5s),
                    AppApplication.getInstance().getString(R.string.cr_10s),
                    AppApplication.getInstance().getString(R.string.cr_15s),
                    AppApplication.getInstance().getString(R.string.cr_20s),
                    AppApplication.getInstance().getString(R.string.cr_25s),
                    AppApplication.getInstance().getString(R.string.cr_30s)},

            {AppApplication.getInstance().getString(R.string.cr_off),
                    AppApplication.getInstance().getString(R.string.cr_motion),
                    AppApplication.getInstance().getString(R.string.cr_5s),
                    AppApplication.getInstance().getString(R.string.cr_10s),
                    AppApplication.getInstance().getString(R.string.cr_15s),
                    AppApplication.getInstance().getString(R.string.cr_20s),
                    AppApplication.getInstance().getString(R.string.cr_25s),
                    AppApplication.getInstance().getString(R.string.cr_30s)},

            {AppApplication.getInstance().getString(R.string.cr_0s),
                    AppApplication.getInstance().getString(R.string.cr_5s),
                    AppApplication.getInstance().getString(R.string.cr_10s)},

            {AppApplication.getInstance().getString(R.string.cr_0s),
                    AppApplication.getInstance().getString(R.string.cr_5s),
                    AppApplication.getInstance().getString(R.string.cr_10s)},
    };

    /**
     * Selection scratch shared by every dialog. It is set to the current value when a dialog
     * opens, updated on each tap, and read by the OK button.
     */
    private int index = 0;

    private TextView txtTitle;


    private LinearLayout ll_expire_date, ll_auto_renewal, ll_door_button, ll_motion_dectection,
            ll_pre_event_time, ll_post_event_time, ll_my_plan;
    private View my_plan_view, my_plan_view2;
    private TextView mExpireShow, mAutoRenew, mCallLenShow, mMotionShow, mPreShow, mPostShow, tv_my_plan,
            mCallLenName, mMotionName, mPreName, mPostEventTimeTxt, mPostEventTimeTitle;

    private TextView tv_record_trigger_event,tv_record_length;

    private Context mContext;
    private ODPInfo doorInfo;

    private ProcessHandler mHandler;

    private RequestMyPlanTask requestPlanTask;

    /**
     * Plans keyed by DeviceGroupId and looked up with doorInfo.getmDGID(); a later entry with the
     * same group id replaces an earlier one.
     */
    private Map<String, MyPrivilagePlanData> myPlanMap = new HashMap<>();

    private String odpId;

    /**
     * Derived in updateCloudServerData and reset to NO_ACTIVE on errors and on timeout; the
     * handler reads it when the device reply arrives.
     */
    private int curMyPlanStatus = NO_ACTIVE;

    /**
     * Plan expiry in seconds, and the millisecond clock at the moment it was checked;
     * jumpActiveInterface turns the difference into days and hours.
     */
    private long mExpiredTime = 0;
    private long mCurTime = 0;

    /**
     * Set by processTimeOut and never cleared, so any device reply that arrives afterwards only
     * closes the progress dialog.
     */
    private boolean isTimeOut = false;

    String expirteTime;


    /**
     * Returns the door-press or motion labels, trimmed by data: 0 keeps all, 1 drops the 30 s
     * entry, and 2 drops the 25 s and 30 s entries; any other value returns null. Each call copies
     * the static array into a new list, so the removals never touch DialogItems. Example: with
     * data 2, the door list becomes off through 20 s, 5 entries.
     */
    private String[] getDoorPressAndMotionItems(int data, DIALOG_ITEM which) {
        if (which == DIALOG_ITEM.mDoorPress) {
            ArrayList<String> doorPressList = new ArrayList<String>(Arrays.asList(DialogItems[0]));
            if (data == 0) {
                return doorPressList.toArray(new String[doorPressList.size()]);
            } else if (data == 1) {
                doorPressList.remove(6);
                return doorPressList.toArray(new String[doorPressList.size()]);
            } else if (data == 2) {
                // Index 6 is removed first so that index 5 still names the 25 s entry when it is
                // removed next.
                doorPressList.remove(6);
                doorPressList.remove(5);
                return doorPressList.toArray(new String[doorPressList.size()]);
            }
        } else {
            ArrayList<String> doorPressList = new ArrayList<String>(Arrays.asList(DialogItems[1]));
            if (data == 0) {
                return doorPressList.toArray(new String[doorPressList.size()]);
            } else if (data == 1) {
                doorPressList.remove(7);
                return doorPressList.toArray(new String[doorPressList.size()]);
            } else if (data == 2) {
                // Same order in the 8-entry motion list: 30 s sits at 7 and 25 s at 6.
                doorPressList.remove(7);
                doorPressList.remove(6);
                return doorPressList.toArray(new String[doorPressList.size()]);
            }
        }

        return null;
    }

    /**
     * Trims the pre-event labels by the door and motion indices. If door is at most 4 and motion
     * at most 5 (20 s each), the shared DialogItems[2] itself is returned. Door 5 or motion 6 (25
     * s) leaves 0 s and 5 s, and door 6 or more or motion 7 or more (30 s) leaves only 0 s.
     * Example: door 5 with motion 3 fails the first test, passes the second, fails the inner test
     * and drops 10 s.
     */
    private String[] getPreEventItems(int doorData, int motionData) {
        ArrayList<String> preEventList = new ArrayList<String>(Arrays.asList(DialogItems[2]));
        if (doorData <= 4 && motionData <= 5) {

            return DialogItems[2];
        } else if (doorData < 6 && motionData < 7) {
            if (doorData < 5 && motionData < 6) {

            } else {
                preEventList.remove(2);
                return preEventList.toArray(new String[preEventList.size()]);
            }

        } else {
            preEventList.remove(2);
            preEventList.remove(1);
            return preEventList.toArray(new String[preEventList.size()]);
        }
        return null;
    }

    /**
     * Enables or greys the post-event row and its two texts. The motion dialog drives it, and it
     * greys the row again whenever labels are refreshed with a motion index other than 1.
     */
    private void checkUpdatePostTime(boolean enabled) {
        if (enabled) {
            ll_post_event_time.setEnabled(true);
            ll_post_event_time.setClickable(true);
            if (mPostEventTimeTxt != null)
            {
                mPostEventTimeTxt.setTextColor(getResources().getColor(R.color.menu_sub_text_color));
                mPostEventTimeTitle.setTextColor(getResources().getColor(R.color.menu_sub_text_color));
            }
        } else {
            ll_post_event_time.setEnabled(false);
            ll_post_event_time.setClickable(false);
            if (mPostEventTimeTxt != null)
            {
                mPostEventTimeTxt.setTextColor(getResources().getColor(R.color.gray));
                mPostEventTimeTitle.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    /**
     * Parses the four strings into the int index fields and always returns 1. Integer.valueOf
     * throws NumberFormatException on null or non-numeric text, so a reply that lacks one of the
     * keys stops the handler case before the labels are refreshed.
     */
    private int updateIndexFromDBC(String doorPress, String motion, String prev, String post) {
        doorPressTime = Integer.valueOf(doorPress);
        eventTime = Integer.valueOf(motion);
        preTime = Integer.valueOf(prev);
        postTime = Integer.valueOf(post);
        return 1;
    }

    /**
     * Shows the label for each index and skips any index past the end of its list, leaving the old
     * text; a negative index would throw. It runs after enableEventTimeSettings, so for any motion
     * index other than 1 the post-event row is greyed again even on an active plan.
     */
    private int updateAllEventShowTxt(int doorPressTime, int motionTime,
                                      int preTime, int postTime) {
        if (mCallLenShow != null && DialogItems[0].length > doorPressTime) {
            String doorPressItem = DialogItems[0][doorPressTime];
            mCallLenShow.setText(doorPressItem);
        }
        if (mMotionShow != null && DialogItems[1].length > motionTime) {
            String motionItem = DialogItems[1][motionTime];
            mMotionShow.setText(motionItem);
        }
        if (mPreShow != null && DialogItems[2].length > preTime) {
            String preItem = DialogItems[2][preTime];
            mPreShow.setText(preItem);
        }
        if (mPostShow != null && DialogItems[3].length > postTime) {
            String postItem = DialogItems[3][postTime];
            mPostShow.setText(postItem);
        }
        if (motionTime != 1) {
            checkUpdatePostTime(false);
        }
        return 1;
    }

    /**
     * Switches the door, motion, pre and post rows and their texts between enabled and grey; any
     * row whose view is null is skipped. Always returns 1.
     */
    private int enableEventTimeSettings(boolean enable) {
        if (ll_door_button != null) {
            if (enable) {
                ll_door_button.setClickable(true);
                ll_door_button.setEnabled(true);
                if (mCallLenShow != null)
                {
                    mCallLenShow.setTextColor(getResources().getColor(R.color.menu_sub_text_color));
                    mCallLenName.setTextColor(getResources().getColor(R.color.menu_sub_text_color));
                }
            } else {
                ll_door_button.setClickable(false);
                ll_door_button.setEnabled(false);
                if (mCallLenShow != null)
                {
                    mCallLenShow.setTextColor(getResources().getColor(R.color.gray));
                    mCallLenName.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        }

        if (ll_motion_dectection != null) {
            if (enable) {
                ll_motion_dectection.setClickable(true);
                ll_motion_dectection.setEnabled(true);
                if (mMotionShow != null)
                {
                    mMotionShow.setTextColor(getResources().getColor(R.color.menu_sub_text_color));
                    mMotionName.setTextColor(getResources().getColor(R.color.menu_sub_text_color));
                }
            } else {
                ll_motion_dectection.setClickable(false);
                ll_motion_dectection.setEnabled(false);
                if (mMotionShow != null)
                {
                    mMotionShow.setTextColor(getResources().getColor(R.color.gray));
                    mMotionName.setTextColor(getResources().getColor(R.color.gray));
                }
            }


        }

        if (ll_pre_event_time != null) {
            if (enable) {
                ll_pre_event_time.setClickable(true);
                ll_pre_event_time.setEnabled(true);
                if (mPreShow != null) {
                    mPreShow.setTextColor(getResources().getColor(R.color.menu_sub_text_color));
                    mPreName.setTextColor(getResources().getColor(R.color.menu_sub_text_color));
                }
            } else {
                ll_pre_event_time.setClickable(false);
                ll_pre_event_time.setEnabled(false);
                if (mPreShow != null) {
                    mPreShow.setTextColor(getResources().getColor(R.color.gray));
                    mPreName.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        }


        // For the post row only the value text is recoloured here; its title follows
        // checkUpdatePostTime and updateSettings.
        if (ll_post_event_time != null) {
            if (enable) {
                ll_post_event_time.setClickable(true);
                ll_post_event_time.setEnabled(true);
                if (mPostShow != null)
                    mPostShow.setTextColor(getResources().getColor(R.color.menu_sub_text_color));
            } else {
                ll_post_event_time.setClickable(false);
                ll_post_event_time.setEnabled(false);
                if (mPostShow != null) {
                    mPostShow.setTextColor(getResources().getColor(R.color.gray));
                }

            }
        }

        return 1;
    }


    /**
     * Order matters here. EventBus is registered before the request so the device reply cannot go
     * unheard, setContentView comes before every findViewById, and mHandler exists before the task
     * starts because onPreExecute posts the timeout through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        EventBus.getDefault().register(this);

        android.app.ActionBar.LayoutParams lp = new android.app.ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        // The action bar gets a custom layout whose back button finishes the screen and whose
        // title view is reused for this screen's title.
        View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar, null);
        getActionBar().setCustomView(viewTitleBar, lp);
        getActionBar().setDisplayShowCustomEnabled(true);

        final ImageView img = (ImageView) getActionBar().getCustomView().findViewById(R.id.btn_back);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudRecordingActivity.this.finish();
            }
        });

        txtTitle = (TextView) getActionBar().getCustomView().findViewById(android.R.id.title);
        txtTitle.setText(getResources().getString(R.string.function_19));

        setContentView(R.layout.cloud_recording);

        // Clears the window background so only the layout draws behind the content.
        getWindow().setBackgroundDrawable(null);

        ll_expire_date = (LinearLayout) findViewById(R.id.ll_expire_date);
        ll_auto_renewal = (LinearLayout) findViewById(R.id.ll_auto_renewal);

        ll_door_button = (LinearLayout) findViewById(R.id.ll_door_button);
        ll_motion_dectection = (LinearLayout) findViewById(R.id.ll_motion_dectection);
        ll_pre_event_time = (LinearLayout) findViewById(R.id.ll_pre_event_time);
        ll_post_event_time = (LinearLayout) findViewById(R.id.ll_post_event_time);
        ll_my_plan = (LinearLayout) findViewById(R.id.ll_my_plan);
        my_plan_view = findViewById(R.id.ll_my_plan_view1);
        my_plan_view2 = findViewById(R.id.ll_my_plan_view2);
        tv_my_plan = (TextView) findViewById(R.id.tv_my_plan);


        ll_expire_date.setOnClickListener(this);
        ll_door_button.setOnClickListener(this);
        ll_motion_dectection.setOnClickListener(this);
        ll_pre_event_time.setOnClickListener(this);
        ll_post_event_time.setOnClickListener(this);
        ll_my_plan.setOnClickListener(this);


        mPostEventTimeTxt = (TextView) findViewById(R.id.tv_post_event_time);
        mPostEventTimeTitle = (TextView) findViewById(R.id.post_title_txt);

        tv_record_trigger_event = (TextView) findViewById(R.id.record_trigger_event);
        tv_record_length = (TextView) findViewById(R.id.record_length);
        Paint recordTriggerPaint = tv_record_trigger_event.getPaint();
        Paint recordLengthPaint = tv_record_length.getPaint();
        // setFlags replaces all paint flags with underline alone, so anti-aliasing has to be
        // switched back on after it.
        recordTriggerPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        recordTriggerPaint.setAntiAlias(true);//抗锯齿
        recordTriggerPaint.setStrokeWidth(10);
        recordTriggerPaint.setColor(getResources().getColor(R.color.black));

        recordLengthPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        recordLengthPaint.setAntiAlias(true);//抗锯齿
        recordLengthPaint.setStrokeWidth(10);
        recordLengthPaint.setColor(getResources().getColor(R.color.black));

        mAutoRenew = (TextView) findViewById(R.id.tv_auto_renewal);
        mExpireShow = (TextView) findViewById(R.id.tv_expire_date);
        mCallLenShow = (TextView) findViewById(R.id.tv_doorbell_status);
        mMotionShow = (TextView) findViewById(R.id.tv_motion_time);
        mPreShow = (TextView) findViewById(R.id.tv_pre_event_time);

        mCallLenName = (TextView) findViewById(R.id.tv_doorbell_name);
        mMotionName = (TextView) findViewById(R.id.tv_motion_name);
        mPreName = (TextView) findViewById(R.id.tv_pre_event_name);

        // mPostShow is bound to the same view as mPostEventTimeTxt.
        mPostShow = (TextView) findViewById(R.id.tv_post_event_time);
        // Must follow the setOnClickListener calls, which make the rows clickable. Rows start
        // disabled and grey, and only a device reply under an active or trial plan enables them.
        updateSettings(false);

        // door_id selects the device from ODPManager; doorInfo then supplies the group id for plan
        // lookups and the account fields for every device command.
        odpId = getIntent().getStringExtra("door_id");
        doorInfo = ODPManager.getmInstance().getOneODP(odpId);


        mHandler = new ProcessHandler(this);
        requestPlanTask = new RequestMyPlanTask();
        requestPlanTask.execute();

    }


    /**
     * Runs its work on the main thread, since it is created there in onCreate. It holds the screen
     * only through a weak reference, and it drops messages once the screen has been collected.
     */
    private static class ProcessHandler extends Handler {
        private WeakReference<CloudRecordingActivity> mRefActivity;

        public ProcessHandler(CloudRecordingActivity mActivity) {
            mRefActivity = new WeakReference<CloudRecordingActivity>(mActivity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            CloudRecordingActivity mActivity = mRefActivity.get();
            if (mActivity != null) {
                switch (msg.what) {
                    case UPDATE_CLOUD_PARAMETERS: {
                        // Stops the timeout and closes the progress dialog first, even when the
                        // reply comes after a timeout has already fired.
                        mActivity.processReceiveInfo();
                        if (mActivity.isTimeOut) {
                            Log.i(TAG, "has Timeout,not change UI...");
                            return;
                        }
                        // Literal 1 is ACTIVE and shows the expiry row, the auto-renew row and
                        // both separators. A free trial shows only the expiry row and the first
                        // separator, and EXPIRED hides them all and re-enables the plan row.
                        // NO_ACTIVE changes no visibility here.
                        if (mActivity.curMyPlanStatus == 1) {//active
                            mActivity.my_plan_view.setVisibility(View.VISIBLE);
                            mActivity.my_plan_view2.setVisibility(View.VISIBLE);
                            mActivity.ll_expire_date.setVisibility(View.VISIBLE);
                            mActivity.ll_auto_renewal.setVisibility(View.VISIBLE);

                            String groupId = mActivity.doorInfo.getmDGID();
                            MyPrivilagePlanData planData = mActivity.myPlanMap.get(groupId);
                            int type = mActivity.curMyPlanStatus;
                            // Shows the remaining days and hours from the expiry saved by
                            // updateCloudServerData, plus the auto-renew state and the plan name.
                            mActivity.jumpActiveInterface(mActivity.mExpiredTime, mActivity.mCurTime, planData, type);
                        } else if (mActivity.curMyPlanStatus == ACTIVE_FREE_TRIAL) {
                            mActivity.my_plan_view.setVisibility(View.VISIBLE);
                            mActivity.ll_expire_date.setVisibility(View.VISIBLE);

                            String groupId = mActivity.doorInfo.getmDGID();
                            MyPrivilagePlanData planData = mActivity.myPlanMap.get(groupId);
                            int type = mActivity.curMyPlanStatus;
                            mActivity.jumpActiveInterface(mActivity.mExpiredTime, mActivity.mCurTime, planData, type);

                        } else if (mActivity.curMyPlanStatus == 2) {
                            mActivity.ll_expire_date.setVisibility(View.GONE);
                            mActivity.ll_auto_renewal.setVisibility(View.GONE);
                            mActivity.my_plan_view.setVisibility(View.GONE);
                            mActivity.my_plan_view2.setVisibility(View.GONE);
                            mActivity.tv_my_plan.setText(mActivity.getString(R.string.not_actived_text));
                            mActivity.ll_my_plan.setEnabled(true);
                        }


                        // The payload is the string array from the 1296 reply; PPDataParse turns
                        // it into key/value pairs, which are read by name.
                        String[] str = (String[]) msg.obj;
                        HashMap<String, String> value = PPDataParse.parsePPDataStrArray(str);
                        mActivity.expirteTime = value.get("Expired_time");
                        mActivity.callRecordTime = value.get("Call_record_len");
                        mActivity.motionRecordTime = value.get("Motion_record_len");
                        mActivity.recordPreTime = value.get("Record_pre_len");
                        mActivity.recordPostTime = value.get("Post_event_len");
                        mActivity.updateIndexFromDBC(mActivity.callRecordTime, mActivity.motionRecordTime,
                                mActivity.recordPreTime, mActivity.recordPostTime);
                        // Only an active or trial plan enables editing. For other states the
                        // values are shown, but the rows stay grey.
                        if (mActivity.curMyPlanStatus == 1 || mActivity.curMyPlanStatus == 4) {
                            mActivity.updateSettings(true);
                            mActivity.enableEventTimeSettings(true);
                        }
                        mActivity.updateAllEventShowTxt(mActivity.doorPressTime,
                                mActivity.eventTime,
                                mActivity.preTime,
                                mActivity.postTime);
                        break;
                    }
                    case QUERY_TIME_OUT: {
                        // The timeout resets the state to NO_ACTIVE before the screen is greyed.
                        mActivity.curMyPlanStatus = 0;
                        mActivity.processTimeOut();
                        break;
                    }
                    case PARAMETER_MIS_MATCH:
                        Toast.makeText(mActivity.mContext, R.string.cr_parameters_mismatch, Toast.LENGTH_LONG).show();
                    case UPDATE_CLOUD_SERVER_DATA:
                        mActivity.updateCloudServerData();
                        break;
                }
            }
        }
    }

    /**
     * Receives the plan list. A null result or any state other than 200 and 462 removes the
     * timeout and disables the plan row, and 462 shows the not-activated text. State 200 parses
     * Data into myPlanMap and hands over to the handler. UI work goes through runOnUiThread or
     * mHandler, so the callback may come from any thread.
     */
    @Override
    public void onSPGetOwnerDeviceGroupPrivilegesPlansResult(SpServiceInfo one) {
        if (one == null) {
            mHandler.removeMessages(QUERY_TIME_OUT);
            curMyPlanStatus = NO_ACTIVE;
            final SpServiceInfo spServiceInfo = one;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // onCancelled is called directly only to close the dialog and clear
                    // requestPlanTask; it does not cancel the AsyncTask.
                    if (requestPlanTask != null)
                        requestPlanTask.onCancelled();
                    ll_my_plan.setEnabled(false);
                    ll_my_plan.setClickable(false);
                    tv_my_plan.setTextColor(getResources().getColor(R.color.gray));
                    if (spServiceInfo != null)
                        Toast.makeText(CloudRecordingActivity.this, spServiceInfo.getStateMessage(), Toast.LENGTH_SHORT).show();
                }
            });

            return;
        }
        System.out.println("onSPGetOwnerDeviceGroupPrivilegesPlansResult: " + one.getData());
        if (one.getState() == 200) {
            try {
                // Each element must carry all seven keys. getString throws on a missing one, the
                // catch logs it and no handler message is sent, so the timeout fires instead.
                // Elements parsed before the failure stay in myPlanMap.
                JSONObject jsonObject = new JSONObject(one.getData());
                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    MyPrivilagePlanData planData = new MyPrivilagePlanData();
                    String productId = jsonObject2.getString("ProductId");
                    String deviceGroupId = jsonObject2.getString("DeviceGroupId");
                    String expires = jsonObject2.getString("Expires");  // "-1" not active
                    String opened = jsonObject2.getString("Opened");
                    String active = jsonObject2.getString("Active");
                    String description = jsonObject2.getString("Description");
                    String autoRenewal = jsonObject2.getString("AutoRenewal");
                    planData.setProductId(productId);
                    planData.setDeviceGroupId(deviceGroupId);
                    planData.setExpires(expires);
                    planData.setOpened(opened);
                    planData.setActive(active);
                    planData.setDescription(description);
                    planData.setAutoRenewal(autoRenewal);
                    myPlanMap.put(deviceGroupId, planData);
                }
                mHandler.sendEmptyMessage(UPDATE_CLOUD_SERVER_DATA);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        } else if (one.getState() == 462) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    curMyPlanStatus = NO_ACTIVE;
                    mHandler.removeMessages(QUERY_TIME_OUT);
                    if (requestPlanTask != null)
                        requestPlanTask.onCancelled();
                    ll_expire_date.setVisibility(View.GONE);
                    ll_auto_renewal.setVisibility(View.GONE);
                    my_plan_view.setVisibility(View.GONE);
                    my_plan_view2.setVisibility(View.GONE);
                    tv_my_plan.setText(getString(R.string.not_actived_text));
                }
            });
        } else {
            // Here one is non-null, so its state message can be shown in the toast.
            mHandler.removeMessages(QUERY_TIME_OUT);
            curMyPlanStatus = NO_ACTIVE;
            final SpServiceInfo spServiceInfo = one;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (requestPlanTask != null)
                        requestPlanTask.onCancelled();
                    ll_my_plan.setEnabled(false);
                    ll_my_plan.setClickable(false);
                    tv_my_plan.setTextColor(getResources().getColor(R.color.gray));
                    Toast.makeText(CloudRecordingActivity.this, spServiceInfo.getStateMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        processReceiveInfo();
        // Unregistering stops further device replies from reaching onEvent once the screen is
        // gone.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Shows the progress dialog and starts the plan request off the main thread. The result comes
     * back through the activity's plans callback, not through onPostExecute, which does nothing.
     */
    class RequestMyPlanTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener {
        private ProgressDialog mProgress;

        public RequestMyPlanTask() {
        }

        @Override
        protected void onPreExecute() {
            // This timeout is scheduled before the request starts and covers the whole chain: plan
            // list, then the expire-time query, then the 1296 ack. A state-200 plan reply does not
            // remove it; only the ack, an error path or the screen's destroy does. If the chain
            // stalls anywhere, QUERY_TIME_OUT fires after TIME_OUT (10000 ms).
            mHandler.sendEmptyMessageDelayed(QUERY_TIME_OUT, TIME_OUT);
            // Back cancels the dialog, and onCancel then cancels the task; a touch outside the
            // dialog does nothing.
            mProgress = new ProgressDialog(mContext);
            mProgress.setTitle(getString(R.string.ntut_tip_11));
            mProgress.setOnCancelListener(this);
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
            mProgress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Only starts the request; the plan list arrives in
            // onSPGetOwnerDeviceGroupPrivilegesPlansResult.
            doRequestMyPlan();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

        @Override
        protected void onCancelled() {
            mProgress.dismiss();
            requestPlanTask = null;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
        }
    }


    /**
     * Routes taps on the four setting rows to their dialogs. A tap on the plan row opens
     * MyPlanSubscribeActivity with the status, the door id and the plan texts taken from the
     * door's group plan.
     */
    @Override
    public void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.ll_door_button:
                popupDoorBtnSetting();
                break;
            case R.id.ll_motion_dectection:
                popupMotionDectionSetting();
                break;
            case R.id.ll_pre_event_time:
                popupPreEventSetting();
                break;
            case R.id.ll_post_event_time:
                popupPostEventSetting();
                break;
            case R.id.ll_my_plan:
                MyPrivilagePlanData data = myPlanMap.get(doorInfo.getmDGID());
                intent = new Intent(this, MyPlanSubscribeActivity.class);
                intent.putExtra("curMyPlanStatus", curMyPlanStatus);
                intent.putExtra("door_id", odpId);
                intent.putExtra("door_plan", getDoorPlan());
                intent.putExtra("door_plan_title", getPlanTitle());
                startActivity(intent);
                break;
        }

    }

    /**
     * Returns the first comma field of the plan description, or empty if there is no plan or no
     * description; for example, "A,B,C" gives "A".
     */
    private String getPlanTitle() {
        MyPrivilagePlanData planData = myPlanMap.get(doorInfo.getmDGID());
        if (planData == null || TextUtils.isEmpty(planData.getDescription())) {
            return "";
        }
        return planData.getDescription().split(",")[0];
    }

    /**
     * Numbers the description fields after the first, one per line and trimmed: "A, B ,C" gives
     * "1. B\n2. C\n". A single field, a missing plan or an empty description all give "".
     */
    private String getDoorPlan() {
        MyPrivilagePlanData planData = myPlanMap.get(doorInfo.getmDGID());
        String tmpStr[] = null;
        if (planData != null) {
            String description = planData.getDescription();
            if (!TextUtils.isEmpty(description)) {
                try {
                    tmpStr = description.split(",");

                    int size = tmpStr.length;
                    String s = "";
                    if (size > 1) {
                        String[] planStringArr = new String[size];
                        for (int i = 0; i < size; i++) {
                            planStringArr[i] = tmpStr[i].trim();
                        }
                        for (int i = 1; i < planStringArr.length; i++)
                            s += i + ". " + planStringArr[i] + "\n";

                        return s;
                    } else {
                        return "";
                    }


                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }


            }
        }
        return "";
    }

    /**
     * Shows fields 2 to 4 of the description as a numbered list. With fewer fields the index error
     * is caught and the fields already read are kept, so "A,B" shows B followed by two empty
     * entries.
     */
    private void popupMyPlanDialog() {
        String[] data = new String[]{"", "", ""};
        MyPrivilagePlanData planData = myPlanMap.get(doorInfo.getmDGID());
        if (planData != null) {
            String description = planData.getDescription();
            if (!TextUtils.isEmpty(description)) {
                String tmpStr[];
                try {
                    tmpStr = description.split(",");
                    data[0] = tmpStr[1].trim();
                    data[1] = tmpStr[2].trim();
                    data[2] = tmpStr[3].trim();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.myplan_text));
        builder.setMessage("1." + data[0] + "\n" + "2." + data[1] + "\n" + "3." + data[2]);
        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void popupPreEventSetting() {
        showChooseDialog(DIALOG_ITEM.preEventTime);
    }

    private void popupPostEventSetting() {
        showChooseDialog(DIALOG_ITEM.postEventTime);
    }

    private void popupDoorBtnSetting() {
        showChooseDialog(DIALOG_ITEM.mDoorPress);
    }

    private void popupMotionDectionSetting() {
        showChooseDialog(DIALOG_ITEM.mMotionDetec);

    }

    /**
     * Builds a single-choice dialog for one row, with the current value preselected. OK shows the
     * chosen label, stores it in both the string and int fields and sends all four values to the
     * device. Cancel sends nothing, though index keeps the last tap.
     */
    private void showChooseDialog(final DIALOG_ITEM whichOne) {
        String[] items = null;
        String title = "";
        switch (whichOne) {
            case mDoorPress:
                // Both the door and motion lists are trimmed by the pre-event index.
                items = getDoorPressAndMotionItems(preTime, DIALOG_ITEM.mDoorPress);
                title = mContext.getString(R.string.function_27);
                break;
            case mMotionDetec:
                items = getDoorPressAndMotionItems(preTime, DIALOG_ITEM.mMotionDetec);
                title = mContext.getString(R.string.function_28);
                break;
            case preEventTime:
                // The pre-event list depends on the current door and motion choices; the
                // post-event list is always shown in full.
                items = getPreEventItems(doorPressTime, eventTime);
                title = mContext.getString(R.string.function_29);
                break;
            case postEventTime:
                items = DialogItems[2];
                title = mContext.getString(R.string.function_30);
                break;
        }

        new AlertDialog.Builder(CloudRecordingActivity.this)
                .setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(items, index = getShowWhichIndex(whichOne), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        index = i;
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (whichOne) {
                            case mDoorPress:
                                updateCRTxt(DIALOG_ITEM.mDoorPress, index);
                                callRecordTime = String.valueOf(index);
                                doorPressTime = index;
                                break;
                            case mMotionDetec:
                                updateCRTxt(DIALOG_ITEM.mMotionDetec, index);
                                motionRecordTime = String.valueOf(index);
                                eventTime = index;
                                if (index == 1) {// post-event time is only available for the motion option
                                    checkUpdatePostTime(true);
                                } else {
                                    checkUpdatePostTime(false);
                                }
                                break;
                            case preEventTime:
                                updateCRTxt(DIALOG_ITEM.preEventTime, index);
                                preTime = index;
                                recordPreTime = String.valueOf(index);
                                break;
                            case postEventTime:
                                updateCRTxt(DIALOG_ITEM.postEventTime, index);
                                postTime = index;
                                recordPostTime = String.valueOf(index);
                                break;
                        }
                        // The command carries all four string fields at once, so the three
                        // unchanged values are resent as they were last stored.
                        TcSendCommand.sendCommandSetCRInfo(doorInfo.getAccInfo().getOdpAcc(),
                                doorInfo.getAccInfo().getOdpLocalAcc(),
                                doorInfo.getAccInfo().getOdpLocalPwd(),
                                callRecordTime,
                                motionRecordTime,
                                recordPreTime,
                                recordPostTime);
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Sets one row's label from its list by the chosen index; post-event reads DialogItems[2],
     * whose labels match DialogItems[3].
     */
    private void updateCRTxt(DIALOG_ITEM one, int index) {
        switch (one) {
            case mDoorPress:
                String doorPressItem = DialogItems[0][index];
                mCallLenShow.setText(doorPressItem);
                break;
            case mMotionDetec:
                String motionItem = DialogItems[1][index];
                mMotionShow.setText(motionItem);
                break;
            case preEventTime:
                String preItem = DialogItems[2][index];
                mPreShow.setText(preItem);
                break;
            case postEventTime:
                String postItem = DialogItems[2][index];
                mPostShow.setText(postItem);
                break;
        }
    }

    /**
     * Parses the stored string for a row into the dialog's preselected index; non-numeric text
     * throws NumberFormatException.
     */
    private int getShowWhichIndex(DIALOG_ITEM one) {
        int ret = 0;
        switch (one) {
            case mDoorPress:
                ret = Integer.valueOf(callRecordTime);
                break;
            case mMotionDetec:
                ret = Integer.valueOf(motionRecordTime);
                break;
            case preEventTime:
                ret = Integer.valueOf(recordPreTime);
                break;
            case postEventTime:
                ret = Integer.valueOf(recordPostTime);
                break;
        }
        return ret;
    }


    /**
     * EventBus handler for device messages, run on whichever thread posts the event; only 1296 and
     * 1298 are handled. The 1296 reply cancels the timeout here and passes its payload to
     * ProcessHandler, which updates the UI on the main thread.
     */
    public void onEvent(ReceivedC2CEvent event) {
        ReceivedMessageType msg = event.getMsg();
        // 1296: get recording info ack
        if (msg != null && msg.getEventType() == 1296) {
            mHandler.removeMessages(QUERY_TIME_OUT);
            String[] str = msg.getPayloadStr();
            for (String s : str) {
                Log.d(TAG, "SMP_GET_RECORDING_INFO_ACK:" + s);
            }
            // obtainMessage takes a pooled Message already targeted at mHandler.
            Message cloudMsg = mHandler.obtainMessage();
            cloudMsg.obj = str;
            cloudMsg.what = UPDATE_CLOUD_PARAMETERS;
            mHandler.sendMessage(cloudMsg);
        } else if (msg != null && msg.getEventType() == 1298) {
            // 1298: set recording info ack
            byte ret = msg.getPayloadByte();
            // The set reply is only logged; the screen already shows the chosen value.
            Log.d(TAG, "SMP_SET_RECORDING_INFO_ACK:" + ret);

        }

    }

    /**
     * Reads the door's group plan, derives curMyPlanStatus, then asks the device for its recording
     * info, whose 1296 reply continues the chain. Expires is in seconds and is compared as
     * expiredTime * 1000 against the millisecond clock. Example: Expires 5000 with a clock of
     * 4,000,000 ms gives 5,000,000 > 4,000,000, so the plan is ACTIVE. With no map entries, or no
     * plan for the group, nothing is sent and the timeout fires.
     */
    private void updateCloudServerData() {
        if (myPlanMap.size() > 0) {
            String groupID = doorInfo.getmDGID();
            System.out.println("updateCloudServerData groupID: " + groupID);
            MyPrivilagePlanData planData =
                    myPlanMap.get(groupID);
            if (planData != null) {
                String expire = planData.getExpires();
                String[] des = null;
                try {
                    String str = planData.getDescription();
                    // A null description throws here; the catch leaves des null, which selects the
                    // Expires branch below.
                    des = str.split(",");
                    Log.d(TAG, "plan description====> " + des.toString());
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }


                if (des != null && des[0] != null && des[0].contains(BuildConfig.MODULE_CR_PLAN)) {// free-trial plan: expiry is taken from the description
                    try {
                        String st = des[0];
                        // The trial's expiry replaces Expires on the stored plan, so later reads
                        // see it.
                        String tmpExpire = getTmpExpireTime(st);
                        planData.setExpires(tmpExpire);
                        long expiredTime = Long.parseLong(planData.getExpires());
                        long curTime = System.currentTimeMillis();
                        System.out.println("expiredTime: " + expiredTime + " curTime: " + curTime);
                        if (expiredTime * 1000 > curTime) {
                            curMyPlanStatus = ACTIVE_FREE_TRIAL;
                            mExpiredTime = expiredTime;
                            mCurTime = curTime;
                            TcSendCommand.sendCommandQueryExpireTime(doorInfo.getAccInfo().getOdpAcc(),
                                    doorInfo.getAccInfo().getOdpLocalAcc(),
                                    doorInfo.getAccInfo().getOdpLocalPwd());
                        } else {
                            curMyPlanStatus = EXPIRED;
                            TcSendCommand.sendCommandQueryExpireTime(doorInfo.getAccInfo().getOdpAcc(),
                                    doorInfo.getAccInfo().getOdpLocalAcc(),
                                    doorInfo.getAccInfo().getOdpLocalPwd());
                        }
                    } catch (Exception e) {
                        // A non-numeric expiry ends here before the query is sent, so the screen
                        // waits for the timeout.
                        e.printStackTrace();
                    }


                } else {
                    if (!"-1".equals(expire)) {   // -1  Not active
                        try {
                            long expiredTime = Long.parseLong(planData.getExpires());
                            long curTime = System.currentTimeMillis();
                            System.out.println("expiredTime: " + expiredTime + " curTime: " + curTime);
                            if (expiredTime * 1000 > curTime) {
                                curMyPlanStatus = ACTIVE;
                                mExpiredTime = expiredTime;
                                mCurTime = curTime;
                                TcSendCommand.sendCommandQueryExpireTime(doorInfo.getAccInfo().getOdpAcc(),
                                        doorInfo.getAccInfo().getOdpLocalAcc(),
                                        doorInfo.getAccInfo().getOdpLocalPwd());
                            } else {
                                curMyPlanStatus = EXPIRED;
                                TcSendCommand.sendCommandQueryExpireTime(doorInfo.getAccInfo().getOdpAcc(),
                                        doorInfo.getAccInfo().getOdpLocalAcc(),
                                        doorInfo.getAccInfo().getOdpLocalPwd());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The device is queried even without a plan, so its current record lengths
                        // are still shown, greyed.
                        curMyPlanStatus = NO_ACTIVE;
                        TcSendCommand.sendCommandQueryExpireTime(doorInfo.getAccInfo().getOdpAcc(),
                                doorInfo.getAccInfo().getOdpLocalAcc(),
                                doorInfo.getAccInfo().getOdpLocalPwd());
                        ll_expire_date.setVisibility(View.GONE);
                        ll_auto_renewal.setVisibility(View.GONE);
                        my_plan_view.setVisibility(View.GONE);
                        my_plan_view2.setVisibility(View.GONE);
                        tv_my_plan.setText(getString(R.string.not_actived_text));
                    }
                }

                // From this plan the log screens offer a clip's play and download, and the trial
                // screen shows a running trial.
                doorInfo.setIsCloudRecording(curMyPlanStatus == ACTIVE || curMyPlanStatus == ACTIVE_FREE_TRIAL ? 1 : 0);
                // A trial stores its expiry seconds; every other state stores 0.
                doorInfo.setIsFreeTrial(curMyPlanStatus == ACTIVE_FREE_TRIAL ? 1 : 0);
                doorInfo.setFreeTrialExpire(curMyPlanStatus == ACTIVE_FREE_TRIAL ? mExpiredTime : 0);
            }
        }
    }

    /**
     * Returns the text between the first "(" and the first ")", or "-1" if the input is empty or
     * the brackets are absent or reversed: "T(1234)" gives "1234" and "T" gives "-1". With only
     * ")" present, indexOf("(") is -1, so the text before ")" is returned, and the caller's
     * parseLong fails on anything non-numeric.
     */
    private String getTmpExpireTime(String des) {
        String s = "";
        if (TextUtils.isEmpty(des)) {
            s = "-1";
        } else {
            int first = des.indexOf("(");
            int end = des.indexOf(")");
            if (first < end) {
                s = des.substring(first + 1, end);
            } else {
                s = "-1";
            }
        }
        return s;
    }

    /**
     * Shows the remaining time as whole days plus leftover hours, with 0 hours shown as 1.
     * Example: 50 hours left (180,000,000 ms) gives 2 days 2 hours, and exactly 48 hours gives 2
     * days 1 hour. Auto-renew shows on for "1" in any case, off otherwise, and stays unchanged
     * when null. planData must be non-null.
     */
    private void jumpActiveInterface(long expiredTime, long curTime, MyPrivilagePlanData planData, int type) {
        long days = (expiredTime * 1000 - curTime) / (1000 * 60 * 60 * 24);
        long hours = ((expiredTime * 1000 - curTime) / (1000 * 60 * 60)) % 24;
        if (hours == 0) {
            hours = 1;
        }
        mExpireShow.setText(String.valueOf(days) + " " + getResources().getString(R.string.myplan_days)
                + " " + String.valueOf(hours) + " " + getResources().getString(R.string.myplan_hours));
        String autoRenewal = planData.getAutoRenewal();
        if (autoRenewal != null) {
            if (autoRenewal.equalsIgnoreCase("1")) {
                mAutoRenew.setText(R.string.on);
            } else {
                mAutoRenew.setText(R.string.off);
            }
        }
        if (type == ACTIVE_FREE_TRIAL) {
            tv_my_plan.setText(getString(R.string.free_trial));
        } else {
            String[] description;
            try {
                description = planData.getDescription().split(",");
                tv_my_plan.setText(description[0]);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Called when the device reply arrives, and at destroy: it stops the timeout and closes the
     * progress dialog.
     */
    private void processReceiveInfo() {
        mHandler.removeMessages(QUERY_TIME_OUT);
        if (requestPlanTask != null) {
            requestPlanTask.onCancelled();
        }
    }

    /**
     * Closes the dialog and marks the timeout so a later reply does not enable the rows. It then
     * greys the texts, disables the plan row and shows a toast.
     */
    private void processTimeOut() {
        if (requestPlanTask != null) {
            requestPlanTask.onCancelled();
        }
        isTimeOut = true;
        mExpireShow.setText("");
        if (mPostEventTimeTxt != null)
        {
            mPostEventTimeTxt.setTextColor(getResources().getColor(R.color.gray));
            mPostEventTimeTitle.setTextColor(getResources().getColor(R.color.gray));
        }

        if (mCallLenShow != null)
            mCallLenShow.setTextColor(getResources().getColor(R.color.gray));
        if (mMotionShow != null)
            mMotionShow.setTextColor(getResources().getColor(R.color.gray));
        if (mPreShow != null)
            mPreShow.setTextColor(getResources().getColor(R.color.gray));
        ll_my_plan.setEnabled(false);
        ll_my_plan.setClickable(false);
        tv_my_plan.setTextColor(getResources().getColor(R.color.gray));
        Toast.makeText(mContext, getString(R.string.ntut_tip_12), Toast.LENGTH_LONG).show();
    }

    /**
     * Enables or greys all four setting rows and their value texts together; the door, motion and
     * pre-event name texts are left as they are.
     */
    private void updateSettings(boolean enable) {
        ll_door_button.setEnabled(enable);
        ll_door_button.setClickable(enable);
        ll_motion_dectection.setEnabled(enable);
        ll_pre_event_time.setClickable(enable);
        ll_motion_dectection.setClickable(enable);
        ll_pre_event_time.setEnabled(enable);

        ll_post_event_time.setEnabled(enable);
        ll_post_event_time.setClickable(enable);
        if (enable) {
            if (mPostEventTimeTxt != null)
            {
                mPostEventTimeTxt.setTextColor(getResources().getColor(R.color.menu_sub_text_color));
                mPostEventTimeTitle.setTextColor(getResources().getColor(R.color.menu_sub_text_color));
            }

            if (mCallLenShow != null)
                mCallLenShow.setTextColor(getResources().getColor(R.color.menu_sub_text_color));
            if (mMotionShow != null)
                mMotionShow.setTextColor(getResources().getColor(R.color.menu_sub_text_color));
            if (mPreShow != null)
                mPreShow.setTextColor(getResources().getColor(R.color.menu_sub_text_color));
        } else {
            if (mPostEventTimeTxt != null)
            {
                mPostEventTimeTxt.setTextColor(getResources().getColor(R.color.gray));
                mPostEventTimeTitle.setTextColor(getResources().getColor(R.color.gray));
            }
            if (mCallLenShow != null)
                mCallLenShow.setTextColor(getResources().getColor(R.color.gray));
            if (mMotionShow != null)
                mMotionShow.setTextColor(getResources().getColor(R.color.gray));

            if (mPreShow != null)
                mPreShow.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Fills the shared InputDataSaver from DataInitManager with the domain and the logged-in
     * account, then starts the request with this screen as the result listener.
     */
    private void doRequestMyPlan() {
        SPGetOwnerDeviceGroupPrivilegesPlans plan = new SPGetOwnerDeviceGroupPrivilegesPlans(this);
        InputDataSaver data = DataInitManager.getmInputData();
        data.setUserDomain(BuildConfig.USER_DOMAIN);
        data.setUserAccount(LocalUserInfo.getInstance().getC2cAccount());
        data.setViewerBranch("");
        plan.doExcute(data);
    }
}
