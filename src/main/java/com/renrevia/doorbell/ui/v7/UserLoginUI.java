/*
 * Logs a user into the cloud, and runs sign-up and password recovery through small dialogs. Login
 * writes the typed account into LocalUserInfo, prepares the shared InputDataSaver in initCloud,
 * and asks SystemConfigManager to log in, listening for the C2C outcome. Success saves the login,
 * turns on auto-login and opens the home. Sign-up and recovery chain presenter requests through
 * their callbacks on one shared saver, and on success only copy the credentials into the login
 * fields.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvevia.c2c.C2CEvent;
import com.obbefen.door.BuildConfig;
import com.obbefen.door.cloud.DataInitManager;
import com.obbefen.door.cloud.EACAccVerifyPresener;
import com.obbefen.door.cloud.EACForgetPwdPresener;
import com.obbefen.door.cloud.EACForgetPwdVerifyPre;
import com.obbefen.door.cloud.EACModPwdPresener;
import com.obbefen.door.cloud.EACSignupPresener;
import com.obbefen.door.cloud.InputDataSaver;
import com.obbefen.door.data.APPSharePre;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.model.SystemConfigManager;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.AlarmManagerUtil;

import butterknife.ButterKnife;

/**
 * The login screen: the account and password, log in, create an account and forgot password.
 */
public class UserLoginUI extends Activity implements View.OnClickListener, SystemConfigManager.C2CRegResult {

    TextView mForgotPwd;
    Button mLogin;
    Button mCreateAccount;
    EditText mWebAcc;
    EditText mWebPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login);
        ButterKnife.bind(this);
        getActionBar().setTitle(R.string.login_title);

        // The fields are prefilled from the saved login, with element 0 used as the account and
        // element 1 as the password.
        String[] params = APPSharePre.readC2CLoginParams(this);
        mWebAcc.setText(params[0]);
        mWebPwd.setText(params[1]);
        mLogin.setOnClickListener(this);
        mCreateAccount.setOnClickListener(this);
        mForgotPwd.setOnClickListener(this);
        // With auto-login set to 1, the saved fields are submitted at once. If they are empty,
        // only the empty-fields toast shows.
        if (APPSharePre.readAppAutoLogin(this) == 1) {
            login();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_ok:
            login();
            break;
        case R.id.create_account_txt:
            // initCloud runs before the dialog, so the saver and handles exist when the request is
            // sent.
            initCloud();
            final View signUp = twoFields(R.string.login_account_hint, R.string.login_pwd_hint);
            ask(R.string.create_account, signUp, new Runnable() {
                public void run() {
                    signUp(text(signUp, R.id.edit_one), text(signUp, R.id.edit_two));
                }
            });
            break;
        case R.id.forget_pwd_txt:
            initCloud();
            final View forgot = oneField(R.string.login_account_hint);
            ask(R.string.forget_password, forgot, new Runnable() {
                public void run() {
                    forgotPassword(text(forgot, R.id.edit));
                }
            });
            break;
        default:
            break;
        }
    }

    /** Takes the typed account as the logged-in user, sets the cloud client going and starts the login. */
    private void login() {
        String acc = mWebAcc.getText().toString().trim().toLowerCase();
        String pwd = mWebPwd.getText().toString();
        if (TextUtils.isEmpty(acc) || TextUtils.isEmpty(pwd)) {
            toast(getString(R.string.cloud_fields_empty));
            return;
        }
        LocalUserInfo user = LocalUserInfo.getInstance();
        user.setC2cAccount(acc);
        user.setC2cPassword(pwd);
        // The user is set before initCloud, so the saver it prepares holds this account, password
        // and server.
        user.setC2cServer(BuildConfig.USER_DOMAIN);
        initCloud();
        startLogin(DataInitManager.getmInputData());
    }

    /** The login of the user in the saver: the EAC (cloud) login, retried until it succeeds, and the C2C one. */
    void startLogin(InputDataSaver data) {
        // Registered before the login starts. onC2CRegResult removes it on success and on failure
        // alike.
        SystemConfigManager.getInstance().addC2CRegResult(this);
        SystemConfigManager.getInstance().startEACAndC2CLogin(data);
    }

    /** The C2C registration's outcome: on success the login is saved and the home opens. */
    @Override
    public void onC2CRegResult(final C2CEvent event) {
        runOnUiThread(new Runnable() {
            public void run() {
                SystemConfigManager scm = SystemConfigManager.getInstance();
                scm.removeC2CRegResult(UserLoginUI.this);
                // Only C2C_REGISTER_DONE counts as success. Any other event shows login_c2c_failed
                // and leaves the typed fields for another try.
                if (event != C2CEvent.C2C_REGISTER_DONE) {
                    toast(getString(R.string.login_c2c_failed));
                    return;
                }
                LocalUserInfo user = LocalUserInfo.getInstance();
                // The credentials are read back from LocalUserInfo as login() set them, with the
                // account already lower-cased.
                APPSharePre.saveC2CLoginParams(UserLoginUI.this, user.getC2cAccount(), user.getC2cPassword(), user.getC2cServer());
                scm.setAppAutoLogin(1);
                scm.saveAppAutoLogin(UserLoginUI.this);
                // Starts the repeating update broadcast, which UserSystemSettings cancels on
                // logout.
                AlarmManagerUtil.sendUpdateBroadcastRepeat(UserLoginUI.this);
                startActivity(new Intent(UserLoginUI.this, UserSystemSettings.class));
                finish();
            }
        });
    }

    /** The cloud client: the shared request saver, filled with the user, and the service handles. */
    private void initCloud() {
        DataInitManager manager = DataInitManager.getInstance();
        // The saver is fetched only after InitInputDataSaver runs, and that same saver is passed
        // to all three initialisers.
        manager.InitInputDataSaver();
        InputDataSaver data = DataInitManager.getmInputData();
        manager.initializeSharingHandle(this, data);
        manager.initializeStreamListHandle(this, data);
        manager.initializeSP(this, data);
    }

    private void signUp(final String acc, final String pwd) {
        final InputDataSaver data = DataInitManager.getmInputData();
        // The presenters take their input from the saver passed to doExcute, so the values are set
        // on it first.
        data.setSignupAcc(acc);
        data.setSignupPwd(pwd);
        new EACSignupPresener(new EACSignupPresener.OnDatachange() {
            public void onDataChange(int state, String des) {
                // Step one creates the account; on 200 the code is sent and askCode opens a dialog
                // for it. Step two runs in that dialog's OK and verifies the account with the code
                // now in the saver. On success the account and password are copied into the login
                // fields, and no login is started.
                if (result(state, des, R.string.cloud_code_sent)) {
                    askCode(new Runnable() {
                        public void run() {
                            new EACAccVerifyPresener(new EACAccVerifyPresener.OnVerifyDatachange() {
                                public void onVerifyDatachange(int state, String des) {
                                    if (result(state, des, R.string.cloud_account_ready)) {
                                        fill(acc, pwd);
                                    }
                                }
                            }).doExcute(data);
                        }
                    });
                }
            }
        }).doExcute(data);
    }

    private void forgotPassword(final String acc) {
        final InputDataSaver data = DataInitManager.getmInputData();
        // Recovery needs only the account here. The code and the new password come later from the
        // second dialog.
        data.setSignupAcc(acc);
        new EACForgetPwdPresener(new EACForgetPwdPresener.OnDatachange() {
            public void onDataChange(int state, String des) {
                if (result(state, des, R.string.cloud_code_sent)) {
                    // The dialog is built on the UI thread because this callback may come from a
                    // worker thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            final View reset = twoFields(R.string.cloud_code, R.string.cloud_new_pwd);
                            ask(R.string.forget_password, reset, new Runnable() {
                                public void run() {
                                    // Both values go into the saver that the verify request and
                                    // the change request read.
                                    data.setRandCode(text(reset, R.id.edit_one));
                                    data.setUserNewPassword(text(reset, R.id.edit_two));
                                    resetPassword(acc, data);
                                }
                            });
                        }
                    });
                }
            }
        }).doExcute(data);
    }

    /** Verifies the mailed code, then sets the new password with it. */
    private void resetPassword(final String acc, final InputDataSaver data) {
        // The new password is captured now so fill can show it after the change succeeds.
        final String pwd = data.getUserNewPassword();
        new EACForgetPwdVerifyPre(new EACForgetPwdVerifyPre.OnVerifyDatachange() {
            public void onVerifyDataChange(int state, String des) {
                // A failed code check stops here, so the password change request is never sent.
                if (state != 200) {
                    toast(getString(R.string.cloud_failed, des));
                    return;
                }
                new EACModPwdPresener(new EACModPwdPresener.OnModifyDatachange() {
                    public void onModifyDataChange(int state, String des) {
                        if (result(state, des, R.string.cloud_pwd_reset)) {
                            fill(acc, pwd);
                        }
                    }
                }).doExcute(data);
            }
        }).doExcute(data);
    }

    /** Shows the outcome of a cloud request (from a worker thread); true when it succeeded. */
    private boolean result(int state, String des, int okText) {
        // 200 is the only success status. For example, state 401 with des "x" shows cloud_failed
        // formatted with "x" and returns false.
        toast(state == 200 ? getString(okText) : getString(R.string.cloud_failed, des));
        return state == 200;
    }

    private void askCode(final Runnable then) {
        runOnUiThread(new Runnable() {
            public void run() {
                final View code = oneField(R.string.cloud_code);
                ask(R.string.create_account, code, new Runnable() {
                    public void run() {
                        // Written through getmInputData(), the same accessor signUp took its saver
                        // from, so the verify request sees the code.
                        DataInitManager.getmInputData().setRandCode(text(code, R.id.edit));
                        then.run();
                    }
                });
            }
        });
    }

    private void fill(final String acc, final String pwd) {
        runOnUiThread(new Runnable() {
            public void run() {
                mWebAcc.setText(acc);
                mWebPwd.setText(pwd);
            }
        });
    }

    /**
     * Can be called from presenter callbacks on any thread, because the toast itself is made on
     * the UI thread.
     */
    private void toast(final String text) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(UserLoginUI.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The single field of this layout is R.id.edit, which text() reads.
     */
    private View oneField(int label) {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_one_eidit, null);
        ((TextView) v.findViewById(R.id.edit_name)).setText(label);
        return v;
    }

    private View twoFields(int labelOne, int labelTwo) {
        View v = LayoutInflater.from(this).inflate(R.layout.account_add_dlg, null);
        // The third row is hidden. The fields read are edit_one and edit_two.
        v.findViewById(R.id.lin_three).setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.name_one)).setText(labelOne);
        ((TextView) v.findViewById(R.id.name_two)).setText(labelTwo);
        return v;
    }

    private static String text(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    private void ask(int title, View form, final Runnable onOk) {
        // Cancel has no listener, so it only closes the dialog and nothing is sent. The form is
        // read only when OK is tapped.
        new AlertDialog.Builder(this).setTitle(title).setView(form)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
