package com.evbetor.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.evbetor.app.R;

/**
 * A spinner with a line of text, shown while work is under way.
 */
public class LoadingDialog extends Dialog {

  private final TextView messageView;

  public LoadingDialog(Context context) {
    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_loading);
    messageView = findViewById(R.id.loading_message);
  }

  public void setMessage(String message) {
    messageView.setText(message);
  }
}
