/*
 * Exit confirmation dialog whose two buttons both route to one stored listener. The listener gets
 * a fixed code in place of Android's button constant.
 */
package com.evbetor.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Asks before leaving the app; the listener gets which == 1 for "exit", 0 for "cancel".
 */
public class ExitDialog extends AlertDialog {

  private DialogInterface.OnClickListener listener;

  public ExitDialog(Context context) {
    super(context);
    setMessage("确定要退出吗？");
    // The listener is read at click time, so it may be set after construction but must be set
    // before any button is clicked.
    setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> listener.onClick(dialog, 0));
    setButton(BUTTON_POSITIVE, "退出", (dialog, which) -> listener.onClick(dialog, 1));
  }

  public void setOnButtonClickListener(DialogInterface.OnClickListener listener) {
    this.listener = listener;
  }
}
