/*
 * Fills the login screen's view fields on a UserLoginUI and later clears them. The one-argument
 * constructor searches the activity window's decor view, and the other searches any given root
 * view. unbind nulls the fields and may run only once.
 */
package com.renrevia.doorbell.ui.v7;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrevia.doorbell.R;

public class UserLoginUI_ViewBinding implements Unbinder {
  private UserLoginUI target;

  @UiThread
  public UserLoginUI_ViewBinding(UserLoginUI target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserLoginUI_ViewBinding(UserLoginUI target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class,
    // and the quoted string names the field in that error.
    target.mForgotPwd = Utils.findRequiredViewAsType(source, R.id.forget_pwd_txt, "field 'mForgotPwd'", TextView.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.login_ok, "field 'mLogin'", Button.class);
    target.mCreateAccount = Utils.findRequiredViewAsType(source, R.id.create_account_txt, "field 'mCreateAccount'", Button.class);
    target.mWebAcc = Utils.findRequiredViewAsType(source, R.id.user_account_input, "field 'mWebAcc'", EditText.class);
    target.mWebPwd = Utils.findRequiredViewAsType(source, R.id.user_pwd_input, "field 'mWebPwd'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserLoginUI target = this.target;
    // A second unbind call ends here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mForgotPwd = null;
    target.mLogin = null;
    target.mCreateAccount = null;
    target.mWebAcc = null;
    target.mWebPwd = null;
  }
}
