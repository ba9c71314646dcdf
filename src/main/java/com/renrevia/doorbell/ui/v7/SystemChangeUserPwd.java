/*
 * Lets a signed-in user change the C2C password: onClick checks the three fields against the
 * stored password and a set of strength rules, and only when every check passes does
 * doWebLoginAndChangePwd fill the shared InputDataSaver and start an EACModUserPwdPresener
 * request. The presenter reports back through onModifyDataChange, which this activity implements.
 * On status 200 it saves the new credentials, turns on auto-login, restarts registration and opens
 * UserLoginUI in a fresh task. The newPwd field links the two halves, because the success branch
 * saves that field and not a value handed back by the presenter.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvevia.c2c.C2CHandle;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;
import com.obbefen.door.BuildConfig;
import com.obbefen.door.cloud.DataInitManager;
import com.obbefen.door.cloud.EACModUserPwdPresener;
import com.obbefen.door.cloud.InputDataSaver;
import com.obbefen.door.data.APPSharePre;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.model.SystemConfigManager;

public class SystemChangeUserPwd extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener,
        EACModUserPwdPresener.OnModifyDatachange {

	private final String TAG = "SystemChangeUserPwd";
	private EditText mEditCurrent;
	private EditText mEditNewPwd;
	private EditText mEditConfirmPwd;
	private TextView mActiveButton;

	private EACModUserPwdPresener mEACModUserPwdPresener;
	private ProgressDialog mProgress;

    private Context mContext;

    private String account;
    private String name;
    private String domain;

    /**
     * Overwritten on every tap of the change button, before any validation, and read later in
     * onModifyDataChange, so the success branch saves whatever was typed last.
     */
    private String newPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the Runnable inside onModifyDataChange, where this refers to the Runnable and
        // not the activity.
        mContext = this;
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The custom title bar's back arrow is routed to the btn_back case of onClick.
        View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar, null);
        getActionBar().setCustomView(viewTitleBar, lp);
        getActionBar().setDisplayShowCustomEnabled(true);
        ImageView img = (ImageView) getActionBar().getCustomView().findViewById(R.id.btn_back);
        img.setOnClickListener(this);
        TextView txtTitle = (TextView) getActionBar().getCustomView().findViewById(android.R.id.title);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.door_pwd));
        txtTitle.setText(spanBuilder);

		setContentView(R.layout.system_change_user_pwd);

		mEditCurrent = (EditText) findViewById(R.id.door_phone_current_pwd);
		mEditNewPwd = (EditText) findViewById(R.id.door_phone_new_pwd);
		mEditConfirmPwd = (EditText) findViewById(R.id.door_phone_reenter_pwd);

		mActiveButton = (TextView) findViewById(R.id.activie_password);
		mActiveButton.setOnClickListener(this);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activie_password:
            String oldPwd = mEditCurrent.getText().toString();
            newPwd = mEditNewPwd.getText().toString();
            String confirmPwd = mEditConfirmPwd.getText().toString();
            // Checks run in this order and only the first failure is shown; for example, a
            // six-character new password with an empty confirmation gets the password_4 message,
            // because the empty-field checks come before the length check.
            if (oldPwd.isEmpty()) {
                Toast.makeText(this, getString(R.string.password_1), Toast.LENGTH_SHORT).show();
            } else if (!oldPwd.equals(LocalUserInfo.getInstance().getC2cPassword())) {
                Toast.makeText(this, getString(R.string.password_error), Toast.LENGTH_SHORT).show();
            } else if (newPwd.isEmpty()) {
                Toast.makeText(this, getString(R.string.password_3), Toast.LENGTH_SHORT).show();
            } else if (confirmPwd.isEmpty()) {
                Toast.makeText(this, getString(R.string.password_4), Toast.LENGTH_SHORT).show();
            } else if (newPwd.length() < 8) {
                Toast.makeText(this, getResources().getString(R.string.pnp_pwd_tip_6),Toast.LENGTH_SHORT).show();
            } else if (Utils.isDigit(newPwd)) {
                Toast.makeText(this, getResources().getString(R.string.pnp_pwd_tip_7),Toast.LENGTH_SHORT).show();
            } else if (!Utils.isContainOneUpper(newPwd)) {
                Toast.makeText(this, getResources().getString(R.string.pnp_pwd_tip_8),Toast.LENGTH_SHORT).show();
            } else if (!Utils.isContainOneLower(newPwd)) {
                Toast.makeText(this, getResources().getString(R.string.pnp_pwd_tip_9),Toast.LENGTH_SHORT).show();
            } else if (Utils.isCharacter(newPwd)) {
                Toast.makeText(this, getResources().getString(R.string.pnp_pwd_tip_10),Toast.LENGTH_SHORT).show();
            } else if (!newPwd.equals(confirmPwd)) {
                Toast.makeText(this, getString(R.string.password_5), Toast.LENGTH_SHORT).show();
            } else {
                DataInitManager.getmInputData().setUserNewPassword(newPwd);
                doWebLoginAndChangePwd(oldPwd, newPwd);
            }
            break;
        case R.id.btn_back:
            finish();
            break;
        default:
            break;
        }
    }

	/**
	 * Shows a cancelable progress dialog, then fills the shared InputDataSaver with the build's
	 * user domain, the current C2C account, the new password and an empty viewer branch, because
	 * doExcute receives that object.
	 */
	protected void doWebLoginAndChangePwd(String oldPwd, String newPwd) {
		mProgress = new ProgressDialog(this);
		mProgress.setTitle(null);
		mProgress.setMessage(getString(R.string.ntut_tip_11));
		mProgress.setOnCancelListener(this);
		mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
		mProgress.show();

		InputDataSaver inputDataSaver = DataInitManager.getmInputData();
		inputDataSaver.setUserDomain(BuildConfig.USER_DOMAIN);
		inputDataSaver.setSignupAcc(LocalUserInfo.getInstance().getC2cAccount());
		inputDataSaver.setUserNewPassword(newPwd);
		inputDataSaver.setViewerBranch("");
		// A new presenter is made for each attempt, with this activity as its listener.
		mEACModUserPwdPresener = new EACModUserPwdPresener(this);
		mEACModUserPwdPresener.doExcute(inputDataSaver);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only closes the dialog; the presenter is not touched, so its later result still reaches
		// onModifyDataChange and may toast or navigate.
		mProgress.dismiss();
	}

	@Override
	public void onModifyDataChange(final int state, final String des) {
		// Dialog, toast and activity calls must run on the UI thread; runOnUiThread posts the work
		// there, or runs it at once when already on it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mProgress.dismiss();
				// 200 is the only status treated as success; any other status shows ntut_tip_5
				// followed by the des text.
				if (state == 200) {
					Toast.makeText(mContext, R.string.ntut_tip_3, Toast.LENGTH_SHORT).show();
                    account = LocalUserInfo.getInstance().getC2cAccount();
                    name = LocalUserInfo.getInstance().getLocalName();
                    domain = getString(R.string.def_reg_domain);
                    // Both overloads are called, the second also storing the local name; the
                    // domain saved here comes from def_reg_domain, not the BuildConfig domain used
                    // for the request.
                    APPSharePre.saveC2CLoginParams(mContext, account, newPwd, domain);
                    APPSharePre.saveC2CLoginParams(mContext, account, newPwd, domain, name);
                    Log.d(TAG, account + " " + domain + " " + name);
					LocalUserInfo.getInstance().setC2cPassword(newPwd);

                    // Auto-login mode is set to 2 and persisted, then registration restarts
                    // against def_reg_srv, before the login screen opens.
                    SystemConfigManager.getInstance().setAppAutoLogin(2);
                    SystemConfigManager.getInstance().saveAppAutoLogin(mContext);
                    C2CHandle.getInstance().startRegisterProcess(getString(R.string.def_reg_srv), "", "");

                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so back cannot
                    // return to the settings screens.
                    startActivity(new Intent(mContext, UserLoginUI.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
					finish();
				} else {
					String msg = getString(R.string.ntut_tip_5);
					msg = msg + des;
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
