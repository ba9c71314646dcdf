/*
 * Shows which cloud accounts of one door device may share it, and lets the user grant or revoke
 * sharing by tapping a row. onCreate looks up the device by the "door_id" extra, sends an
 * account-status request and starts a 15 second timeout. The reply comes back as a bus event,
 * which rebuilds the shared list of rows and then asks the sharing service for its user list, so
 * that rows already shared can be marked. Row taps start a background task that sends an invite or
 * a cancel request. Each request reports back through one of the callback interfaces; the progress
 * dialogs and the timeout are shared state that those callbacks and ProcessHandler close.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;
import com.obbefen.door.BuildConfig;
import com.obbefen.door.bean.AccountStatusBean;
import com.obbefen.door.bean.CloudAccOpResult;
import com.obbefen.door.bean.ODPAccount;
import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.cloud.InputDataSaver;
import com.obbefen.door.cloud.SharingCamCancelByAdmin;
import com.obbefen.door.cloud.SharingCamInvite;
import com.obbefen.door.cloud.SharingUserListDownload;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.norvevia.SharingInfo;
import com.obbefen.door.message.PPDataParse;
import com.obbefen.door.message.ReceivedMessageType;
import com.obbefen.door.model.AccountPrivilege;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.ShareUserBean;
import com.obbefen.door.model.SystemConfigManager;
import com.obbefen.door.model.TcSendCommand;
import com.ypy.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself as the callback object to each sharing helper, so the three result
 * methods below are how every request it starts reports back.
 */
public class CloudManagementActivity extends Activity implements
        SharingUserListDownload.SharingUserListDownloadResult, SharingCamInvite.SharingCamInviteResult,
        SharingCamCancelByAdmin.SharingCamCancelResult, AdapterView.OnItemClickListener {
    private static final String TAG = CloudManagementActivity.class
            .getSimpleName();

    /**
     * Each helper field is replaced by a new instance on every request, so it only holds the most
     * recent call.
     */
    private SharingUserListDownload sharingUserListDownload;
    private SharingCamInvite sharingCamInvite;
    private SharingCamCancelByAdmin sharingCamCancelByAdmin;

    private Context mContext;

    /**
     * Set when a task starts and set back to null by that task's onCancelled; the result callbacks
     * use it to close the matching dialog.
     */
    private CamCancelInviteTask camCancelInviteTask;
    private CamInviteTask camInviteTask;
    private TextView txtTitle;

    private ListView mLvAccount;
    /**
     * This same list object is handed to MyAdapter, so the rows shown are exactly what
     * processAllSmpAccount and the callbacks write here, once notifyDataSetChanged runs.
     */
    private ArrayList<AccountPrivilege> mList;
    private MyAdapter mAdapter;

    private ProgressDialog proDialog;
    private ProcessHandler mHandler;
    /**
     * These three codes are shared by ProcessHandler and dismissDialogAndToast as message ids and
     * as toast selectors.
     */
    private static final int GET_SMP_ACC_OK = 1;
    private static final int GET_SMP_ACC_FAIL = 2;
    private static final int TIME_OUT_GET_ACC = 3;
    private ODPInfo doorInfo;
    private String odpId;
    /**
     * Index of the last tapped row, or -1 before any tap; the invite and cancel callbacks flip
     * privilege only when it is 0 or more.
     */
    private int curClickPosition = -1;

    /**
     * Closes the status-request progress dialog and shows the toast that matches status; any other
     * code only closes the dialog. Any exception from the dialog or toast is printed and dropped,
     * so a late call cannot crash the caller.
     */
    private void dismissDialogAndToast(int status) {
        try {
            if (null != proDialog) {
                proDialog.dismiss();
            }
            switch (status) {
                case GET_SMP_ACC_OK:
                    Toast.makeText(mContext,
                            mContext.getString(R.string.request_ok),
                            Toast.LENGTH_SHORT).show();
                    break;
                case GET_SMP_ACC_FAIL:
                    Toast.makeText(mContext,
                            mContext.getString(R.string.request_fail),
                            Toast.LENGTH_SHORT).show();
                    break;
                case TIME_OUT_GET_ACC:
                    Toast.makeText(mContext,
                            mContext.getString(R.string.request_time_out),
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View viewTitleBar = getLayoutInflater().inflate(
                R.layout.actionbar, null);
        ActionBar bar = getActionBar();
        bar.setCustomView(viewTitleBar, lp);

        bar.setDisplayShowCustomEnabled(true);

        ImageView img = (ImageView) bar.getCustomView().findViewById(
                R.id.btn_back);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudManagementActivity.this.finish();
            }
        });
        txtTitle = ((TextView) bar.getCustomView().findViewById(
                android.R.id.title));
        txtTitle.setText(getResources().getString(R.string.function_31));
        // The handler is built here on the main thread, so its no-argument constructor binds it to
        // the main looper and its messages run on the UI thread.
        mHandler = new ProcessHandler(this);
        // Registers onEvent for bus events; onDestroy must unregister, or the bus keeps delivering
        // to a destroyed activity.
        EventBus.getDefault().register(this);

        setContentView(R.layout.cloud_management);
        getWindow().setBackgroundDrawable(null);

        // doorInfo and its account info are used by every later request, so a missing or unknown
        // "door_id" stops the screen here.
        odpId = getIntent().getStringExtra("door_id");
        doorInfo = ODPManager.getmInstance().getOneODP(odpId);
        ODPAccount odpAccount = doorInfo.getAccInfo();

        mList = new ArrayList<AccountPrivilege>();
        mLvAccount = (ListView) findViewById(R.id.all_cloud_account);
        mAdapter = new MyAdapter(mList);
        mLvAccount.setAdapter(mAdapter);
        mLvAccount.setOnItemClickListener(this);

        // Send get all smp-account request to server
        TcSendCommand.sendODPRequestSMPAccountStatus(odpAccount.getOdpAcc(),
                odpAccount.getOdpLocalAcc(), odpAccount.getOdpLocalPwd());
        // proDialog is null on the first run, so show() creates it; the else branch only reshows
        // an existing dialog.
        if (null == proDialog) {
            proDialog = ProgressDialog.show(this,
                    getString(R.string.nortek_operation_connecting),
                    getString(R.string.nortek_operation_process));
        } else
            proDialog.show();

        // Back may cancel the dialog, but that only hides it; the pending timeout message still
        // fires later.
        proDialog.setCancelable(true);
        proDialog.setCanceledOnTouchOutside(false);
        // 1000 * 15 = 15000 ms. If no OK or FAIL message or failed sharing-list reply removes it
        // first, the progress dialog closes with a timeout toast after 15 seconds.
        mHandler.sendEmptyMessageDelayed(TIME_OUT_GET_ACC, 1000 * 15);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // Example: a row whose privilege is false starts an invite for its shown email; a row
        // already privileged, including the admin row that processAllSmpAccount marks, starts a
        // cancel instead.
        String userAccount = mList.get(position).getAccountInfo().getShowEmail();
        // Stored before the task starts so the result callback knows which row to flip when the
        // reply arrives.
        curClickPosition = position;
        if (!mList.get(position).isPrivilege()) {
            camInviteTask = new CamInviteTask(userAccount);
            camInviteTask.execute();
        } else {
            camCancelInviteTask = new CamCancelInviteTask(userAccount);
            camCancelInviteTask.execute();
        }
    }

    @Override
    public void onSharingUserListDownloadResult(final SharingInfo one) {
        System.out.println("onSharingUserListDownloadResult State: "
                + one.getState() + " " + one.getStateMessage());
        // State 200 is the only value treated as success; any other state counts as failure and
        // shows the service's state message.
        if (one.getState() == 200) {
            System.out.println("onSharingUserListDownloadResult Success,data= "
                    + one.getData());
            // Sending OK first removes the pending timeout and closes the dialog, even if parsing
            // the user list below fails.
            mHandler.sendEmptyMessage(GET_SMP_ACC_OK);
            try {
                // A JSONException from parseData skips all marking, and rows keep the privilege
                // they already had.
                List<ShareUserBean> shareUserList = parseData(one.getData());
                for (AccountPrivilege accountBean : mList) {
                    String account = accountBean.getAccountInfo().getShowEmail();
                    // The local user's own row is always marked privileged and is not checked
                    // against the shared list.
                    if (LocalUserInfo.getInstance().getC2cAccount().equals(account)) {
                        accountBean.setPrivilege(true);
                        continue;
                    }
                    // Example: if UserList holds "a@x" and the row shows "a@x", that row becomes
                    // privileged; this pass only ever sets true and never clears a flag.
                    for (ShareUserBean shareUser : shareUserList) {
                        if (account.equals(shareUser.getShared_account())) {
                            accountBean.setPrivilege(true);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "Error Message: " + e.getMessage());
            }
        } else {
            System.out
                    .println("onSharingUserListDownloadResult Failed...");
            // On failure the timeout is removed and the dialog closed directly, without going
            // through the handler.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHandler.removeMessages(TIME_OUT_GET_ACC);
                    proDialog.dismiss();
                    Toast.makeText(mContext, one.getStateMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Posted to the list view so the adapter refresh runs on the UI thread; it runs on both
        // the success and the failure path.
        mLvAccount.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSharingCamInviteResult(SharingInfo one) {
        System.out.println("onSharingCamInviteResult State: " + one.getState()
                + " " + one.getStateMessage());
        if (one.getState() == 200) {
            System.out.println("onSharingCamInviteResult Success...");
            // Privilege is flipped locally instead of reloading the list, so the row shows the new
            // state right away.
            if (curClickPosition >= 0) {
                AccountPrivilege accountPrivilege = mList.get(curClickPosition);
                boolean isPrivilege = accountPrivilege.isPrivilege();
                accountPrivilege.setPrivilege(!isPrivilege);
                CloudAccOpResult result = new CloudAccOpResult();
                // The result starts unacknowledged with 5 retries and op type 2, and is passed to
                // SystemConfigManager to report to the device.
                result.setRecivedAck(false);
                result.setRetryTimes(5);
                String acc = accountPrivilege.getAccountInfo().getShowEmail();
                // The shown email is turned back into a full C2C account with the server name from
                // R.string.defaultC2CServer before it is sent.
                acc = Utils.toC2CAccount(
                        AppApplication.getInstance().getString(R.string.defaultC2CServer),
                        acc);
                result.setOpAccResult(acc);
                result.setOpDBCAcc(doorInfo.getAccInfo().getOdpAcc());
                Log.d("tst", "=== "
                        + accountPrivilege.getAccountInfo().getShowEmail());
                result.setOpType(2);
                SystemConfigManager.getInstance().startSendResultToDBC(result);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != camInviteTask) {
                        // onCancelled is called directly to close the task's dialog and clear
                        // camInviteTask, because onPostExecute does nothing and the reply arrives
                        // only after doInBackground has returned.
                        camInviteTask.onCancelled();
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });

        } else {
            System.out.println("onSharingCamInviteResult Failed...");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != camInviteTask) {
                        camInviteTask.onCancelled();
                    }
                    Toast.makeText(
                            mContext,
                            getResources().getString(
                                    R.string.sharing_doorbell_failed_tips),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onSharingCamCancelResult(SharingInfo one) {
        System.out.println("onSharingCamCancelResult State: " + one.getState()
                + " " + one.getStateMessage());
        if (one.getState() == 200) {
            System.out.println("onSharingCamCancelResult Success...");
            // Same steps as onSharingCamInviteResult, but the op type sent to the device is 4
            // instead of 2.
            if (curClickPosition >= 0) {
                AccountPrivilege accountPrivilege = mList.get(curClickPosition);
                boolean isPrivilege = accountPrivilege.isPrivilege();
                accountPrivilege.setPrivilege(!isPrivilege);
                CloudAccOpResult result = new CloudAccOpResult();
                result.setRecivedAck(false);
                result.setRetryTimes(5);
                String acc = accountPrivilege.getAccountInfo().getShowEmail();
                acc = Utils.toC2CAccount(
                        AppApplication.getInstance().getString(R.string.defaultC2CServer),
                        acc);
                result.setOpAccResult(acc);
                result.setOpDBCAcc(doorInfo.getAccInfo().getOdpAcc());
                Log.d("tst", "=== "
                        + accountPrivilege.getAccountInfo().getShowEmail());
                result.setOpType(4);
                SystemConfigManager.getInstance().startSendResultToDBC(result);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != camCancelInviteTask) {
                        // Closes the cancel dialog, which the user cannot dismiss, so this call or
                        // the failure branch below is the only way it closes.
                        camCancelInviteTask.onCancelled();
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            System.out.println("onSharingCamCancelResult Failed...");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != camCancelInviteTask) {
                        camCancelInviteTask.onCancelled();
                    }
                    Toast.makeText(
                            mContext,
                            getResources()
                                    .getString(
                                            R.string.cancel_sharing_doorbell_failed_tips),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Expects a JSON object that holds a "UserList" array; without that array a JSONException is
     * thrown. An entry without "Account" is kept, with an empty account.
     */
    private List<ShareUserBean> parseData(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);

        JSONArray jsonArray = jsonObject.getJSONArray("UserList");

        List<ShareUserBean> dataList = new ArrayList<ShareUserBean>();

        // getJSONObject throws if an array entry is not an object, and that exception ends the
        // whole parse.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject userJson = jsonArray.getJSONObject(i);

            String shared_account = "";

            try {
                shared_account = userJson.getString("Account");
            } catch (JSONException e) {
                // a missing account leaves the entry empty
            }

            ShareUserBean shareUserBean = new ShareUserBean();
            shareUserBean.setShared_account(shared_account);

            dataList.add(shareUserBean);
        }

        return dataList;
    }

    /**
     * doInBackground only starts the cancel request; the dialog shown in onPreExecute stays open
     * until onSharingCamCancelResult calls onCancelled.
     */
    class CamCancelInviteTask extends AsyncTask<Void, Void, Void> implements
            DialogInterface.OnCancelListener {
        private ProgressDialog mProgress;
        private String userAccount;

        public CamCancelInviteTask(String userAccount) {
            this.userAccount = userAccount;
        }

        protected void onPreExecute() {
            mProgress = new ProgressDialog(mContext);
            mProgress.setTitle(null);
            mProgress.setMessage(getString(R.string.cancel_sharing_dialog_tips));
            mProgress.setOnCancelListener(this);
            // Not cancelable, so onCancel is never triggered from this dialog and the user must
            // wait for the service reply.
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            inviteCancelShareUserByAdmin(this.userAccount, doorInfo);

            return null;
        }

        protected void onPostExecute(Void result) {
        }

        /**
         * Called directly by the result callbacks and also by AsyncTask after cancel(true); either
         * way it closes the dialog and clears the activity's task field.
         */
        @Override
        protected void onCancelled() {
            mProgress.dismiss();
            camCancelInviteTask = null;
        }

        /**
         * Cancelling the task stops only the AsyncTask; a request that has already been sent can
         * still call back later.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            cancel(true);
        }

    }

    /**
     * Same flow as CamCancelInviteTask, except that the user may cancel this dialog with Back,
     * which cancels the task through onCancel.
     */
    class CamInviteTask extends AsyncTask<Void, Void, Void> implements
            DialogInterface.OnCancelListener {
        private ProgressDialog mProgress;
        private String userAccount;

        public CamInviteTask(String userAccount) {
            this.userAccount = userAccount;
        }

        protected void onPreExecute() {
            mProgress = new ProgressDialog(mContext);
            mProgress.setTitle(null);
            mProgress.setMessage(getString(R.string.sharing_dialog_tips));
            mProgress.setOnCancelListener(this);
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
            mProgress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the AsyncTask worker thread; the result is delivered through
            // onSharingCamInviteResult.
            inviteShareUser(this.userAccount);
            return null;
        }

        protected void onPostExecute(Void result) {
        }

        @Override
        protected void onCancelled() {
            mProgress.dismiss();
            camInviteTask = null;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            cancel(true);
        }

    }

    /**
     * Called by the event bus for every received C2C event; only event type 1026, the
     * account-status reply requested in onCreate, is handled.
     */
    @SuppressWarnings("unused")
    public void onEvent(ReceivedC2CEvent event) {
        ReceivedMessageType msg = event.getMsg();
        if (null != msg && msg.getEventType() == 1026) {
            String[] payload = event.getMsg().getPayloadStr();
            for (String s : payload) {
                System.out.print(s);
                System.out.println();
            }
            // A result value of "1" in either letter case means success; any other value sends
            // GET_SMP_ACC_FAIL, which closes the dialog with a failure toast.
            if (PPDataParse
                    .parsePPDataStrArray(payload, (short) 1026)
                    .get("Get_SMP_result").equalsIgnoreCase("1")) {
                // The payload holds one result entry and then pairs of entries; for example 9
                // strings give (9-1)/2 = 4 pairs.
                int smpNum = (payload.length - 1) / 2;
                if (smpNum < 0) {
                    Log.d(TAG, "Request all smp account number < 0......");
                    mHandler.sendEmptyMessage(GET_SMP_ACC_FAIL);
                } else {
                    // The rows must be rebuilt before the sharing list is requested, because the
                    // download callback marks rows that already exist in mList.
                    processAllSmpAccount(payload);
                    downloadSharingUserList();
                }
            } else {
                mHandler.sendEmptyMessage(GET_SMP_ACC_FAIL);
                Log.d(TAG, "Request all smp account failed......");
            }
        }

    }

    /**
     * Rebuilds mList from the keys SMP_account1 to SMP_account4 and SMP_account_state1 to
     * SMP_account_state4, skipping any slot whose account is null or empty, so the list holds 0 to
     * 4 rows.
     */
    private void processAllSmpAccount(String[] payload) {
        mList.clear();
        HashMap<String, String> value = PPDataParse.parsePPDataStrArray(payload,
                (short) 1026);
        for (int i = 1; i <= 4; i++) {
            String acc = value.get("SMP_account" + i);
            if (TextUtils.isEmpty(acc))
                continue;
            String status = value.get("SMP_account_state" + i);
            AccountPrivilege accountPrivilege = new AccountPrivilege();
            AccountStatusBean one = new AccountStatusBean();
            one.seteMail(acc);
            one.setShowEmail(Utils.processOrignalLoginAccount(acc));
            // The state string for a slot with an account must be a decimal integer, or
            // Integer.parseInt throws.
            one.setStatus(Integer.parseInt(status));
            // The local user's row is marked admin and privileged only when the device's SMP
            // account state is 1; every other row is non-admin and keeps its default privilege
            // until the sharing list arrives.
            if (doorInfo.getOdpSmpAccState() == 1
                    && LocalUserInfo.getInstance().getC2cAccount()
                    .equals(one.getShowEmail())) {
                one.setAdmin(true);
                accountPrivilege.setPrivilege(true);
            } else
                one.setAdmin(false);
            accountPrivilege.setAccountInfo(one);
            mList.add(accountPrivilege);
        }

    }

    /**
     * Builds the invite request from the local C2C account, the device group id and the shortened
     * device account, with an empty viewer branch, and sends it through a new SharingCamInvite.
     */
    private void inviteShareUser(String shareUserAccount) {
        sharingCamInvite = new SharingCamInvite(this);
        final InputDataSaver data = new InputDataSaver();
        data.setUserDomain(BuildConfig.USER_DOMAIN);
        data.setUserAccount(LocalUserInfo.getInstance().getC2cAccount());
        data.setViewerBranch("");
        data.setGroupId(this.doorInfo.getmDGID());
        data.setCamAccount(Utils.getPreString(this.doorInfo.getAccInfo()
                .getOdpAcc()));
        data.setShareUserAccount(shareUserAccount);

        sharingCamInvite.doExcute(data);
    }

    /**
     * Same fields as inviteShareUser, but taken from the ODPInfo passed in and sent through
     * SharingCamCancelByAdmin.
     */
    private void inviteCancelShareUserByAdmin(String shareUserAccount,
                                              ODPInfo mODPInfo) {
        sharingCamCancelByAdmin = new SharingCamCancelByAdmin(this);
        final InputDataSaver data = new InputDataSaver();
        data.setCamAccount(Utils.getPreString(mODPInfo.getAccInfo().getOdpAcc()));
        data.setUserAccount(LocalUserInfo.getInstance().getC2cAccount());
        data.setUserDomain(BuildConfig.USER_DOMAIN);
        data.setViewerBranch("");
        data.setGroupId(mODPInfo.getmDGID());
        data.setShareUserAccount(shareUserAccount);
        // call sharing API
        sharingCamCancelByAdmin.doExcute(data);
    }

    /**
     * Asks for the users this device is already shared with; no viewer branch or share-user
     * account is set. The reply goes to onSharingUserListDownloadResult.
     */
    private void downloadSharingUserList() {
        sharingUserListDownload = new SharingUserListDownload(this);
        InputDataSaver data = new InputDataSaver();
        data.setUserDomain(BuildConfig.USER_DOMAIN);
        data.setUserAccount(LocalUserInfo.getInstance().getC2cAccount());
        data.setGroupId(this.doorInfo.getmDGID());

        data.setCamAccount(Utils.getPreString(this.doorInfo.getAccInfo().getOdpAcc()));
        sharingUserListDownload.doExcute(data);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no bus event reaches onEvent after the activity is
        // gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Caches the two child views of a recycled row so getView does not search for them again.
     */
    static class ViewHolder {
        private ImageView iv_privilege;
        private TextView tv_account;
    }

    class MyAdapter extends BaseAdapter {
        /**
         * Holds the activity's own mList reference, so the adapter shows what the activity writes
         * once notifyDataSetChanged is called.
         */
        private List<AccountPrivilege> mList;

        public MyAdapter(List<AccountPrivilege> mList) {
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
            ViewHolder holder;
            // A new row is inflated only when there is no view to reuse; reused rows carry their
            // holder in the tag.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.cloud_management_item, null);
                holder.tv_account = (TextView) convertView
                        .findViewById(R.id.tv_account);
                holder.iv_privilege = (ImageView) convertView
                        .findViewById(R.id.iv_account_privilege);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            AccountStatusBean accountInfo = mList.get(position).getAccountInfo();
            if (null != accountInfo) {
                holder.tv_account.setText(accountInfo.getShowEmail());
            }
            // Every branch sets the icon's visibility, because a reused row still has the state of
            // the row it showed before.
            if (((AccountPrivilege) getItem(position)).isPrivilege()) {
                // Admin rows hide the icon; other privileged rows show R.drawable.cloud_icon and
                // unprivileged rows show R.drawable.cloud_gray.
                if (accountInfo.isAdmin()) {
                    holder.iv_privilege.setVisibility(View.INVISIBLE);
                } else {
                    holder.iv_privilege.setVisibility(View.VISIBLE);
                    holder.iv_privilege.setImageDrawable(getResources()
                            .getDrawable(R.drawable.cloud_icon));
                }

            } else {
                holder.iv_privilege.setVisibility(View.VISIBLE);
                holder.iv_privilege.setImageDrawable(getResources().getDrawable(
                        R.drawable.cloud_gray));
            }
            return convertView;
        }

    }

    /**
     * Static, with only a weak reference to the activity, so the pending 15 second timeout message
     * does not keep a closed activity in memory.
     */
    private static class ProcessHandler extends Handler {
        private WeakReference<CloudManagementActivity> mHostActivity;

        public ProcessHandler(CloudManagementActivity hostActivity) {
            super();
            mHostActivity = new WeakReference<CloudManagementActivity>(hostActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            System.out.println("Handler... process");
            final CloudManagementActivity mActivity = mHostActivity.get();
            // the activity may already be gone when a delayed message arrives
            if (mActivity == null) {
                super.handleMessage(msg);
                return;
            }
            switch (msg.what) {
                // OK and FAIL both remove the pending timeout before closing the dialog, so the
                // timeout toast does not appear as well.
                case GET_SMP_ACC_OK:
                    removeMessages(TIME_OUT_GET_ACC);
                    mActivity.dismissDialogAndToast(GET_SMP_ACC_OK);
                    break;
                case GET_SMP_ACC_FAIL:
                    removeMessages(TIME_OUT_GET_ACC);
                    mActivity.dismissDialogAndToast(GET_SMP_ACC_FAIL);
                    break;
                // The timeout only closes the dialog and shows a toast; it does not retry the
                // request or clear the list.
                case TIME_OUT_GET_ACC:
                    mActivity.dismissDialogAndToast(TIME_OUT_GET_ACC);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
