package com.evbetor.app.ui.reader.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Chapter;

/**
 * Offers to buy a chapter of the book, showing its title and cost; the box asks to buy the
 * following chapters too.
 */
public class SubscribeDialog extends BottomSheetDialog {

  public interface OnSubscribeListener {
    void onSubscribe(boolean subscribe, boolean buyEveryTime);
  }

  private FragmentManager fragmentManager;
  private OnSubscribeListener listener;
  private Chapter chapter;
  private int price;

  public SubscribeDialog(Context context, int bookId, int chapterId) {
    super(context);
  }

  public void setFragmentManager(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
  }

  /**
   * The chapter on offer and the book's price per thousand words.
   */
  public void setChapter(Chapter chapter, int price) {
    this.chapter = chapter;
    this.price = price;
  }

  public void setOnSubscribeListener(OnSubscribeListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_reader_subscribe);
    CheckBox autoBox = findViewById(R.id.reader_subscribe_auto);
    ((TextView) findViewById(R.id.reader_subscribe_title)).setText(chapter.title);
    // The cost is whole thousands of words times the price, as the server charges it.
    ((TextView) findViewById(R.id.reader_subscribe_detail)).setText(getContext().getString(
        R.string.subscribe_detail_pattern, chapter.wordCount, chapter.wordCount / 1000 * price));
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
