/*
 * Extends the shared accounts screen for a door's admin. Before the parent builds the list, it
 * records this user as the door's admin in SystemConfigManager's shared list. A tap on an account
 * asks for confirmation, then sends a replace-admin request to the cloud. The cloud's reply
 * arrives through onReplaceAdminAccount and, on state 200, opens ChangeAdminResetCode with the
 * door and the chosen account.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obbefen.door.BuildConfig;
import com.obbefen.door.bean.AccountStatusBean;
import com.obbefen.door.cloud.InputDataSaver;
import com.obbefen.door.cloud.ReplaceAdminAccount;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.SystemConfigManager;
import com.obbefen.door.norvevia.SharingInfo;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;

/**
 * The door's accounts as its admin sees them: the shared view's list, add and remove, and a tap on
 * an account hands admin to it: the cloud mails a code (ReplaceAdminAccount) that
 * ChangeAdminResetCode takes.
 */
public class AllAccountShowAdmin extends AllAccountShowShare implements AdapterView.OnItemClickListener,
        ReplaceAdminAccount.ReplaceAdminAccountResult {
    private ODPInfo door;
    private String replaceAcc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // door_id is an index into ODPManager's list, default 0.
        door = ODPManager.getmInstance().getOneODP(getIntent().getIntExtra("door_id", 0));
        if (door.getOdpSmpAccState() == 1) {
            // this user is the door's admin, so the shared view need not wait for one from the cloud
            SystemConfigManager.getInstance().getmSharedDbcList().put(
                    Utils.getPreString(door.getAccInfo().getOdpAcc()), LocalUserInfo.getInstance().getC2cAccount());
        }
        // Calling super.onCreate here means the map entry is already in place when the parent's
        // onCreate runs.
        super.onCreate(savedInstanceState);
        ((ListView) findViewById(R.id.account_list)).setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen e-mail is kept in a field because both the dialog's button and the later
        // cloud reply need it.
        replaceAcc = ((AccountStatusBean) parent.getItemAtPosition(position)).getShowEmail();
        new AlertDialog.Builder(this).setTitle(R.string.cloud_rec_replce_admin).setMessage(replaceAcc)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        InputDataSaver data = new InputDataSaver();
                        data.setUserDomain(BuildConfig.USER_DOMAIN);
                        data.setUserAccount(LocalUserInfo.getInstance().getC2cAccount());
                        data.setViewerBranch("");
                        data.setGroupId(door.getmDGID());
                        // The cloud identifies the door by the part of its C2C account before the
                        // '@' and by the group id that was set from the bind list.
                        data.setCamAccount(Utils.getPreString(door.getAccInfo().getOdpAcc()));
                        data.setShareUserAccount(replaceAcc);
                        new ReplaceAdminAccount(AllAccountShowAdmin.this).doExcute(data);
                    }
                }).setNegativeButton("Cancel", null).show();
    }

    @Override
    public void onReplaceAdminAccount(final SharingInfo one) {
        // The result is handled on the UI thread because it shows a Toast or starts an Activity.
        // Any state other than 200 shows the cloud's message and stays on this screen.
        runOnUiThread(new Runnable() {
            public void run() {
                if (one.getState() != 200) {
                    Toast.makeText(AllAccountShowAdmin.this, one.getStateMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(AllAccountShowAdmin.this, ChangeAdminResetCode.class)
                        .putExtra("odp_peer_id", door.getAccInfo().getOdpAcc()).putExtra("replace_acc", replaceAcc));
            }
        });
    }
}
