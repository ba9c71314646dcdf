/*
 * Shows the licence text from the app's bundled assets in a web view, then waits for one of two
 * taps, both handled in onClick by view id. Accepting opens the login screen. Either choice
 * finishes this screen, so it never stays on the back stack.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obbefen.door.ui.ObservableWebView;
import com.renrevia.doorbell.R;

import butterknife.ButterKnife;

/**
 * The launcher: shows the end-user licence agreement. Accept goes on to the login screen, decline
 * closes the app.
 */
public class EulaActivity extends Activity implements View.OnClickListener {

    private final String TAG = "EulaActivity";

    TextView accept;
    TextView decline;
    ObservableWebView mEulaTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eula_activity);
        ButterKnife.bind(this);
        getActionBar().setTitle(R.string.eula_title);
        mEulaTxt.loadUrl("file:///android_asset/eula.html");
        accept.setOnClickListener(this);
        decline.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.accept:
            Log.d(TAG, "EULA accepted");
            startActivity(new Intent(this, UserLoginUI.class));
            // Finishing right after starting the login screen means Back from login does not bring
            // the licence back.
            finish();
            break;
        case R.id.decline:
            Log.d(TAG, "EULA declined");
            finish();
            break;
        default:
            break;
        }
    }
}
