package com.evbetor.app.ui.reader.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentManager;
import android.widget.CheckBox;

import com.evbetor.app.R;

/**
 * Offers to buy a chapter of the book (the reader knows which); the box asks to buy the following
 * chapters too.
 */
public class SubscribeDialog extends BottomSheetDialog {

  public interface OnSubscribeListener {
    void onSubscribe(boolean checked, boolean buyEveryTime);
  }

  private FragmentManager fragmentManager;
  private OnSubscribeListener listener;

  public SubscribeDialog(Context context, int bookId, int chapterId) {
    super(context);
  }

  public void setFragmentManager(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
  }

  public void setOnSubscribeListener(OnSubscribeListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_reader_subscribe);
    CheckBox autoBox = findViewById(R.id.reader_subscribe_auto);
    findViewById(R.id.reader_subscribe_submit).setOnClickListener(v -> {
      dismiss();
      listener.onSubscribe(true, autoBox.isChecked());
    });
  }

  /**
   * Nothing shows once the reader's fragments are gone.
   */
  @Override
  public void show() {
    if (fragmentManager != null && !fragmentManager.isDestroyed()) {
      super.show();
    }
  }
}
