/*
 * Binds AccountActivity's mToolbar to the Toolbar found under a root view, which is the window's
 * decor view by default, and nulls it on unbind. The lookup throws if the id is missing or the
 * view is not a Toolbar.
 */
package com.evbetor.app.ui.account;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  public AccountActivity_ViewBinding(AccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountActivity_ViewBinding(AccountActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AccountActivity target = this.target;
    if (target == null) return;
    // Clearing the target first makes any later unbind call return immediately.
    this.target = null;

    target.mToolbar = null;
  }

}
