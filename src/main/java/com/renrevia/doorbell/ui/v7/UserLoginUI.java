package com.renrevia.doorbell.ui.v7;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbefen.door.data.APPSharePre;
import com.renrevia.doorbell.R;

import butterknife.ButterKnife;

/**
 * The login screen: the account and password, log in, create an account and forgot password.
 */
public class UserLoginUI extends Activity {

    private final String TAG = "UserLoginUI";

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

        String[] params = APPSharePre.readC2CLoginParams(this);
        mWebAcc.setText(params[0]);
        mWebPwd.setText(params[1]);
    }
}
