/*
 * Binds RegisterFragment's mRegisterView to register_view, throwing if it is absent or of another
 * type, and nulls the field on unbind.
 */
package com.evbetor.app.ui.authorization;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    this.target = target;

    target.mRegisterView = Utils.findRequiredViewAsType(source, R.id.register_view, "field 'mRegisterView'", RegisterView.class);
  }

  @Override public void unbind() {
    RegisterFragment target = this.target;
    // Unbinding twice fails because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRegisterView = null;
  }
}
