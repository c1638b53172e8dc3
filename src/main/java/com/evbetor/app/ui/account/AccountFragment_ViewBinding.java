/*
 * Wires AccountFragment's account view and swap-account button to views under the given root, and
 * routes the button's clicks to onSwipeAccountClick. The button is also kept in swapAccountView,
 * so unbind can detach the click listener after nulling the fragment's fields. Unbind does nothing
 * after its first call.
 */
package com.evbetor.app.ui.account;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  private View swapAccountView;

  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    target.mView = Utils.findRequiredViewAsType(source, R.id.account_view, "field 'mView'", AccountView.class);
    View view;
    // The button is looked up once as a plain View and then cast, so the same view object backs
    // both the field and the listener.
    view = Utils.findRequiredView(source, R.id.account_swap_account, "field 'mSwapAccount' and method 'onSwipeAccountClick'");
    target.mSwapAccount = Utils.castView(view, R.id.account_swap_account, "field 'mSwapAccount'", Button.class);
    swapAccountView = view;
    // The debouncing listener suppresses rapid repeat clicks, so one tap starts the login screen
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSwipeAccountClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AccountFragment target = this.target;
    if (target == null) return;
    this.target = null;

    target.mView = null;
    target.mSwapAccount = null;

    // Removing the listener drops its reference to the fragment.
    swapAccountView.setOnClickListener(null);
    swapAccountView = null;
  }

}
