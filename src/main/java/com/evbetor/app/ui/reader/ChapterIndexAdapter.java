/*
 * Lists the chapters in the reader's drawer. Every row takes its text colour from the current
 * ReaderSettings, except the current chapter, which is in the accent colour. A paid chapter shows
 * its marker. Both setters redraw every row, because a change to either affects all of them.
 */
package com.evbetor.app.ui.reader;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.ui.reader.reader.ReaderSettings;

/**
 * The contents in the reader's drawer, in the reader's colours; the chapter being read stands out.
 */
public class ChapterIndexAdapter extends BaseQuickAdapter<Chapter, BaseViewHolder> {

  private ReaderSettings settings;
  /**
   * This starts at 0, so no row is highlighted until setCurrentChapter is called, unless a
   * chapter's id is 0.
   */
  private int currentChapterId;

  public ChapterIndexAdapter(ReaderSettings settings) {
    super(R.layout.item_reader_chapter, null);
    this.settings = settings;
  }

  /**
   * The highlight moves from the old row to the new one, so every row is redrawn.
   */
  public void setCurrentChapter(int chapterId) {
    currentChapterId = chapterId;
    notifyDataSetChanged();
  }

  /**
   * New settings change the colour of every row that is not current, so all rows are redrawn.
   */
  public void setSettings(ReaderSettings settings) {
    this.settings = settings;
    notifyDataSetChanged();
  }

  @Override
  protected void convert(BaseViewHolder helper, Chapter item) {
    // The paid marker is visible only for chapters whose vip flag is 1; for all others it is gone.
    helper.setText(R.id.chapter_title, item.title).setGone(R.id.chapter_vip, item.vip == 1);
    TextView title = helper.getView(R.id.chapter_title);
    title.setTextColor(item.chapterId == currentChapterId
        ? mContext.getResources().getColor(R.color.colorAccent) : settings.getTextColor());
  }
}
