/*
 * Wires EulaActivity's accept, decline and EULA web view fields to views looked up by id, and
 * clears them again on unbind.
 */
package com.renrevia.doorbell.ui.v7;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrevia.doorbell.R;
import com.obbefen.door.ui.ObservableWebView;

public class EulaActivity_ViewBinding implements Unbinder {
  private EulaActivity target;

  @UiThread
  public EulaActivity_ViewBinding(EulaActivity target) {
    // Looks the views up under the window's decor view, which holds the whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EulaActivity_ViewBinding(EulaActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type.
    target.accept = Utils.findRequiredViewAsType(source, R.id.accept, "field 'accept'", TextView.class);
    target.decline = Utils.findRequiredViewAsType(source, R.id.decline, "field 'decline'", TextView.class);
    target.mEulaTxt = Utils.findRequiredViewAsType(source, R.id.eula_txt, "field 'mEulaTxt'", ObservableWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EulaActivity target = this.target;
    // A second unbind call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accept = null;
    target.decline = null;
    target.mEulaTxt = null;
  }
}
