/*
 * Binds LoginFragment's mLoginView to the login_view view and nulls it on unbind; the lookup
 * throws if that view is missing or is not a LoginView.
 */
package com.evbetor.app.ui.authorization;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.mLoginView = Utils.findRequiredViewAsType(source, R.id.login_view, "field 'mLoginView'", LoginView.class);
  }

  @Override public void unbind() {
    LoginFragment target = this.target;
    // A second unbind fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginView = null;
  }
}
