/*
 * Lists a door's accounts and removes one by asking the door over C2C, then waits for the door's
 * answer on EventBus. A tap is first checked locally: one's own account and a missing system
 * password are refused without contacting the door. The adapter registers itself only when a
 * removal is sent and unregisters on the first 1028 answer. The pending entry is kept in a field,
 * so a second tap before the answer replaces it.
 */
package com.renrevia.doorbell.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbefen.door.bean.AccountStatusBean;
import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.TcSendCommand;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The door's accounts: the shown e-mail, its status, and a remove button. Removing sends 1027 to
 * the door (the screen's "door_id" picks it) and reports to the screen's handler with its codes:
 * 2002 removed, 2003 refused, 1001 no answer, 3000 one's own account, 4000 no system password,
 * 6000 the count changed.
 */
public class AccountListAdapterShare extends BaseAdapter {
    private final Context mContext;
    private final Handler mHandler;
    private final ArrayList<AccountStatusBean> mList;
    private AccountStatusBean removing;

    public AccountListAdapterShare(Context ctx, Handler handler, ArrayList<AccountStatusBean> list) {
        mContext = ctx;
        mHandler = handler;
        mList = list;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.account_list_item_share, null);
        }
        final AccountStatusBean one = mList.get(position);
        ((TextView) convertView.findViewById(R.id.acc_email)).setText(one.getShowEmail());
        ((ImageView) convertView.findViewById(R.id.acc_status)).setImageResource(
                one.getStatus() == 1 || one.getStatus() == 2 ? R.drawable.all_account_status_online : R.drawable.alert);
        convertView.findViewById(R.id.acc_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(one);
            }
        });
        return convertView;
    }

    private void remove(AccountStatusBean one) {
        // The comparison ignores case, so an e-mail that differs from the logged-in C2C account
        // only in letter case still counts as one's own.
        if (one.getShowEmail().equalsIgnoreCase(LocalUserInfo.getInstance().getC2cAccount())) {
            mHandler.sendEmptyMessage(3000);
            return;
        }
        if (TextUtils.isEmpty(Utils.ODP_System_Pwd)) {
            mHandler.sendEmptyMessage(4000);
            return;
        }
        // The door is found by its index from the hosting Activity's door_id extra, default 0, so
        // the adapter's context must be that Activity.
        ODPInfo door = ODPManager.getmInstance().getOneODP(((Activity) mContext).getIntent().getIntExtra("door_id", 0));
        removing = one;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        TcSendCommand.sendODPRemoveOneSMPAccount(door.getAccInfo().getOdpAcc(), door.getAccInfo().getOdpLocalAcc(),
                door.getAccInfo().getOdpLocalPwd(), one.geteMail(), Utils.ODP_System_Pwd);
        // Queues 1001 for 15 seconds later, which is the screen's no-answer notice.
        mHandler.sendEmptyMessageDelayed(1001, 15000);
    }

    /** The door's answer to 1027: a byte, 1 when the account is removed. */
    public void onEvent(ReceivedC2CEvent event) {
        // Events of other types, or without a message, are ignored and leave the adapter
        // registered for the real answer.
        if (event.getMsg() == null || event.getMsg().getEventType() != 1028) {
            return;
        }
        EventBus.getDefault().unregister(this);
        if (event.getMsg().getPayloadByte() != 1) {
            // A refused removal clears the stored system password, so the next attempt stops at
            // the empty-password check and reports 4000.
            Utils.ODP_System_Pwd = null;
            mHandler.sendEmptyMessage(2003);
            return;
        }
        // onEvent runs on the thread that posted the event, so the list change and
        // notifyDataSetChanged go through the handler's thread. 6000 is sent after them so the
        // screen reads the new count.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mList.remove(removing);
                notifyDataSetChanged();
                mHandler.sendEmptyMessage(6000);
            }
        });
        mHandler.sendEmptyMessage(2002);
    }
}
