package com.evbetor.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Asks, on leaving the reader, whether to put the book on the shelf: "add" answers 1, "cancel" 0.
 */
public class ExitHintDialog extends AlertDialog {

  private DialogInterface.OnClickListener listener;

  public ExitHintDialog(Context context) {
    super(context);
    setMessage("喜欢这本书就加入书架吧");
    setButton(BUTTON_POSITIVE, "加入书架", (dialog, which) -> listener.onClick(dialog, 1));
    setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> listener.onClick(dialog, 0));
  }

  public void setOnButtonClickListener(DialogInterface.OnClickListener listener) {
    this.listener = listener;
  }
}
